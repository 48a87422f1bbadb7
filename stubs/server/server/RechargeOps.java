// Stand-in backend: recharges and bill payments through the order page, and their history (see Backend).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RechargeOps {
    /** A recharge or bill payment, as the order page sent it; dispute is the member's complaint. */
    public static final class Rec {
        public String id, member, number, operator, operatorName, type, circle, account, ref, status, date, dispute;
        public double amount;
    }

    /** The number-to-operator table: number series (first four digits), operator code, circle code. */
    static final String[][] SERIES = {{"9876", "AT", "DL"}, {"9820", "VF", "MU"}, {"7021", "JO", "MH"}, {"9448", "BS", "KA"}};
    /** Prepaid plans: operator, circle ("*" for all), price, validity, description, category. */
    static final String[][] PLANS = {
            {"AT", "*", "149", "28 days", "Unlimited calls, 1GB/day", "Tariff Voucher"},
            {"AT", "*", "10", "NA", "Talktime Rs 7.47", "Topup"},
            {"AT", "*", "98", "28 days", "6GB data", "Data/2G"},
            {"AT", "DL", "251", "28 days", "50GB 3G data", "3G"},
            {"AT", "*", "26", "28 days", "250 local SMS", "SMS Pack"},
            {"AT", "*", "399", "56 days", "Unlimited calls, 1.5GB/day, Full talktime", "Full Talktime"},
            {"VF", "*", "199", "28 days", "Unlimited calls, 1.5GB/day", "Tariff Voucher"},
            {"VF", "*", "16", "1 day", "1GB data", "Data/2G"},
            {"JO", "*", "239", "28 days", "Unlimited calls, 1.5GB/day", "Tariff Voucher"},
            {"BS", "*", "107", "35 days", "3GB data, 200 minutes", "Topup"}};
    /** DTH plans: operator, plan name, description, prices for 1, 3, 6 and 12 months ("" for none), add-on ("1"). */
    static final String[][] DTH_PLANS = {
            {"TS", "Hindi Basic", "180 channels", "250", "700", "1350", "2600", ""},
            {"TS", "Sports Max", "220 channels with sports", "399", "1150", "", "4400", ""},
            {"TS", "Kids Pack", "12 kids channels", "49", "140", "", "", "1"},
            {"DT", "Family Pack", "200 channels", "230", "660", "1290", "2500", ""}};
    static final String[] MONTHS = {"1 MONTHS", "3 MONTHS", "6 MONTHS", "1 YEAR"};

    /** Every recorded recharge and pending gateway order, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Rec> recs(Backend b) {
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

    public static Rec record(Backend b, Backend.Member m, Map<String, String> f, double amount, String status) {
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
                "CircleName", circleName(r.circle));
    }

    static String circleName(String code) {
        for (String[] c : EntryOps.CIRCLES) {
            if (c[0].equals(code)) return c[1];
        }
        return String.valueOf(code);
    }

    /** The member's recharges of one service type, newest first, as lastpp and lastpo list them. */
    static JSONObject history(Backend b, Map<String, String> f, String op, String type) throws Exception {
        Backend.Member m = b.session(f);
        if (m == null) return Backend.answer(op, false, Backend.NOT_ACTIVE);
        List<Object> rows = new ArrayList<>();
        for (Rec r : recs(b)) {
            if (r.member.equals(m.id) && r.type.equals(type) && !r.status.equals("Pending")) rows.add(0, row(r));
        }
        return rows.isEmpty() ? Backend.answer(op, false, "No Record Found") : Backend.list(op, rows);
    }

    static void register(final Backend b) {
        // a counter customer: a "CT" member pays through the payment gateway
        b.seed(() -> b.addMember("CT2001", "9123400000", "ct1234", "Counter Customer", "6", null, 1000));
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
        b.op("lastpp", f -> history(b, f, "lastpp", "1"));
        b.op("lastpo", f -> history(b, f, "lastpo", "2"));
        b.op("opcdata", f -> {
            if (b.session(f) == null) return Backend.answer("opcdata", false, Backend.NOT_ACTIVE);
            String mobile = String.valueOf(f.get("mobile"));
            for (int i = recs(b).size() - 1; i >= 0; i--) {
                Rec r = recs(b).get(i);
                if (r.type.equals("1") && mobile.equals(r.number)) {
                    return Backend.answer("opcdata", true, "Found", "operatorcode", r.operator, "circlecode", r.circle);
                }
            }
            for (String[] s : SERIES) {
                if (mobile.length() == 10 && mobile.startsWith(s[0])) {
                    return Backend.answer("opcdata", true, "Found", "operatorcode", s[1], "circlecode", s[2]);
                }
            }
            return Backend.answer("opcdata", false, "Operator Not Found");
        });
        b.op("bplan", f -> {
            if (b.session(f) == null) return Backend.answer("bplan", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (String[] p : PLANS) {
                if (p[0].equals(f.get("operatorid")) && (p[1].equals("*") || p[1].equals(f.get("circleid")))) {
                    rows.add(Backend.row("ResponseCode", "1", "price", p[2], "validity", p[3], "description", p[4],
                            "category", p[5]));
                }
            }
            return rows.isEmpty() ? Backend.answer("bplan", false, "No Plan Found") : Backend.list("bplan", rows);
        });
        b.op("dthplandata", f -> {
            if (b.session(f) == null) return Backend.answer("dthplandata", false, Backend.NOT_ACTIVE);
            JSONObject records = new JSONObject();
            for (String[] p : DTH_PLANS) {
                if (!p[0].equals(f.get("operatorid"))) continue;
                JSONObject rs = new JSONObject();
                for (int i = 0; i < 4; i++) {
                    if (!p[3 + i].isEmpty()) rs.put(MONTHS[i], p[3 + i]);
                }
                String key = p[7].isEmpty() ? "Plan" : "Add-On Pack";
                if (!records.has(key)) records.put(key, new JSONArray());
                records.getJSONArray(key).put(Backend.row("plan_name", p[1], "desc", p[2], "rs", rs));
            }
            return new JSONObject().put("records", records);
        });
        b.op("dispute", f -> {
            Backend.Member m = b.session(f);
            Rec found = null;
            for (Rec r : recs(b)) {
                if (m != null && r.member.equals(m.id) && r.id.equals(f.get("transid"))) found = r;
            }
            String details = String.valueOf(f.get("details")).trim();
            String message = m == null ? Backend.NOT_ACTIVE : found == null ? "Invalid Transaction"
                    : details.isEmpty() ? "Please Enter Your Query" : "Complaint registered for " + found.id;
            boolean ok = message.startsWith("Complaint");
            if (ok) found.dispute = details;
            return Backend.list("dispute", Backend.row("ResponseCode", ok ? "1" : "0", "ResponseMessage", message));
        });
    }
}
