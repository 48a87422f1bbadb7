// Stand-in backend: recharges and bill payments through the order page, and their history (see Backend).
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RechargeOps {
    /** A recharge or bill payment, as the order page sent it. */
    static final class Rec {
        String id, member, number, operator, operatorName, type, circle, account, ref, status, date;
        double amount;
    }

    /** Every recorded recharge and pending gateway order, oldest first. */
    @SuppressWarnings("unchecked")
    static List<Rec> recs(Backend b) {
        return (List<Rec>) b.state.computeIfAbsent("recharges", k -> new ArrayList<Rec>());
    }

    /** The operator's service type (1 prepaid, 2 postpaid, ...) and name, or null. */
    static String[] operator(String code) {
        for (String[] o : EntryOps.OPERATORS) {
            if (o[1].equals(code)) return o;
        }
        return null;
    }

    /** The fee on a payment: none on prepaid, data card and DTH recharges, else 1% and at least 5. */
    static double surcharge(String[] op, double amount) {
        if (op[0].equals("1") || op[0].equals("3") || op[0].equals("5")) return 0;
        return Math.max(5, Math.round(amount) / 100.0);
    }

    static Rec record(Backend b, Backend.Member m, Map<String, String> f, double amount, String status) {
        String[] op = operator(f.get("operatorcode"));
        Rec r = new Rec();
        r.id = b.nextId("TX");
        r.ref = status.equals("Success") ? b.nextId("OP") : "";
        r.member = m.id;
        r.number = f.get("number");
        r.operator = op[1];
        r.operatorName = op[2];
        r.type = op[0];
        r.circle = f.get("circlecode");
        r.account = f.get("account");
        r.amount = amount;
        r.status = status;
        r.date = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date());
        recs(b).add(r);
        return r;
    }

    static JSONObject row(Rec r) throws Exception {
        return Backend.row("ResponseCode", "1", "Mobile", r.number, "TransId", r.id, "status", r.status, "Date", r.date,
                "amount", Backend.money(r.amount), "Operatorname", r.operatorName, "operatorref", r.ref,
                "CircleName", String.valueOf(r.circle));
    }

    static void register(final Backend b) {
        b.op("surcharge", f -> {
            Backend.Member m = b.session(f);
            String[] op = operator(f.get("operatorcode"));
            if (m == null) return Backend.answer("surcharge", false, Backend.NOT_ACTIVE);
            if (op == null) return Backend.answer("surcharge", false, "Invalid Operator");
            double amount = Double.parseDouble(f.get("amount"));
            return Backend.answer("surcharge", true, "Surcharge", "Surcharge", Backend.money(surcharge(op, amount)));
        });
        b.op("recharge", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("Recharge", false, Backend.NOT_ACTIVE);
            if (operator(f.get("operatorcode")) == null) return Backend.answer("Recharge", false, "Invalid Operator");
            double amount;
            try {
                amount = Double.parseDouble(f.get("amount"));
            } catch (RuntimeException e) {
                return Backend.answer("Recharge", false, "Invalid Amount");
            }
            if (amount <= 0) return Backend.answer("Recharge", false, "Invalid Amount");
            if (m.balance < amount) return Backend.answer("Recharge", false, "Insufficient Balance");
            Rec r = record(b, m, f, amount, "Success");
            b.post(m, -amount, "Recharge " + r.number + " " + r.operatorName);
            return Backend.answer("Recharge", true, "Recharge Successful", "Status", r.status, "OperatorRef", r.ref,
                    "TransactionID", r.id);
        });
        b.op("recreq", f -> {
            Backend.Member m = b.session(f);
            String[] op = operator(f.get("operatorcode"));
            if (m == null) return Backend.answer("recreq", false, Backend.NOT_ACTIVE);
            if (op == null) return Backend.answer("recreq", false, "Invalid Operator");
            double amount = Double.parseDouble(f.get("amount"));
            Rec r = record(b, m, f, amount + surcharge(op, amount), "Pending");
            return Backend.answer("recreq", true, "Order Created", "transactionid", r.id,
                    "Payableamount", Backend.money(r.amount));
        });
        b.op("last", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("last", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (Rec r : recs(b)) {
                if (r.member.equals(m.id) && !r.status.equals("Pending")) rows.add(0, row(r));
            }
            return rows.isEmpty() ? Backend.answer("last", false, "No Record Found") : Backend.list("last", rows);
        });
    }
}
