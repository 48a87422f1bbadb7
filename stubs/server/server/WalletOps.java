// Stand-in backend: wallet transfers, top-up requests, fund requests, the ledger, downline balances
// and commission (see Backend).
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WalletOps {
    /** A fund request (addfund) or a wallet top-up (wrequest), as the app sent it. */
    public static final class Request {
        public String id, member, amount, bank, mode, number, toBank, remark, proof, date, status = "Pending";
    }

    /** Commission in percent per service type 1-14 (EntryOps.OPERATORS), with the type's name. */
    static final String[][] COMMISSION = {{"Prepaid", "2.50"}, {"Postpaid", "1.00"}, {"Datacard", "2.50"},
            {"Special", "2.00"}, {"DTH", "3.00"}, {"Landline", "0.50"}, {"Electricity", "0.50"}, {"Gas", "0.50"},
            {"Insurance", "0.75"}, {"Other", "0.25"}, {"Water", "0.50"}, {"Broadband", "0.50"},
            {"Credit Card", "0.20"}, {"Home EMI", "0.20"}};

    /** The records of "topups" (wrequest) or "fundrequests" (addfund), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Request> list(Backend b, String name) {
        return (List<Request>) b.state.computeIfAbsent(name, k -> new ArrayList<Request>());
    }

    /** The amount as a positive number, else null. */
    static Double amount(String s) {
        try {
            double v = Double.parseDouble(s);
            return v > 0 ? v : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Request record(Backend b, String list, Backend.Member m, Map<String, String> f) {
        Request r = new Request();
        r.id = b.nextId(list.equals("topups") ? "WR" : "FR");
        r.member = m.id;
        r.amount = Backend.money(amount(f.get("amount")));
        r.bank = f.get("frombank");
        r.mode = f.get("paymentmode");
        r.number = f.get("chequenumber");
        r.toBank = f.get("tobank");
        r.remark = f.get("remark");
        r.proof = f.get("paymentproof");
        r.date = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date());
        list(b, list).add(r);
        return r;
    }

    static void register(final Backend b) {
        b.op("trf", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("trf", false, Backend.NOT_ACTIVE);
            Backend.Member to = b.byMobile(f.get("tonumber"));
            Double amount = amount(f.get("amount"));
            if (to == null || !m.id.equals(to.parent)) return Backend.answer("trf", false, "Member Not Found In Your Downline");
            if (amount == null) return Backend.answer("trf", false, "Invalid Amount");
            if (m.balance < amount) return Backend.answer("trf", false, "Insufficient Balance");
            b.post(m, -amount, "Fund Transfer to " + to.mobile + " " + to.name);
            b.post(to, amount, "Fund Transfer from " + m.mobile + " " + m.name);
            return Backend.answer("trf", true, "Fund Transferred Successfully");
        });
        b.op("wrequest", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("wrequest", false, Backend.NOT_ACTIVE);
            if (amount(f.get("amount")) == null) return Backend.answer("wrequest", false, "Invalid Amount");
            Request r = record(b, "topups", m, f);
            return Backend.answer("wrequest", true, "Request Created", "transactionid", r.id);
        });
        b.op("addfund", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("addfund", false, Backend.NOT_ACTIVE);
            if (amount(f.get("amount")) == null) return Backend.answer("addfund", false, "Invalid Amount");
            record(b, "fundrequests", m, f);
            return Backend.answer("addfund", true, "Fund Request Sent Successfully");
        });
        b.op("listfundrequest", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("listfundrequest", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (Request r : list(b, "fundrequests")) {
                if (r.member.equals(m.id)) rows.add(0, Backend.row("ResponseCode", "1", "MemberID", r.member,
                        "Amount", r.amount, "BankName", r.bank, "PaymentMode", r.mode, "ChequeOrDDNumber", r.number,
                        "ReceiverBank", r.toBank, "RequestStatus", r.status, "RequestDate", r.date));
            }
            return rows.isEmpty() ? Backend.answer("listfundrequest", false, "No Record Found") : Backend.list("listfundrequest", rows);
        });
        b.op("ewtran", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("ewtran", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (JSONObject l : m.ledger) {
                boolean cr = !l.getString("Credit").equals("0.00");
                rows.add(0, Backend.row("ResponseCode", "1", "amount", l.getString(cr ? "Credit" : "Debit"),
                        "Factor", cr ? "Cr" : "Dr", "Balance", l.getString("Balance"), "Date", l.getString("Date"),
                        "narration", l.getString("Narration")));
            }
            return rows.isEmpty() ? Backend.answer("ewtran", false, "No Record Found") : Backend.list("ewtran", rows);
        });
        b.op("dwbal", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("dwbal", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (Backend.Member d : b.members.values()) {
                if (m.id.equals(d.parent)) rows.add(Backend.row("ResponseCode", "1", "balance", Backend.money(d.balance),
                        "firstname", d.name, "memberid", d.id));
            }
            return rows.isEmpty() ? Backend.answer("dwbal", false, "No Record Found") : Backend.list("dwbal", rows);
        });
        b.op("mycomm", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("mycomm", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (String[] o : EntryOps.OPERATORS) {
                String[] c = COMMISSION[Integer.parseInt(o[0]) - 1];
                rows.add(Backend.row("ResponseCode", "1", "OperatorName", o[2], "MyCommission", c[1] + " %", "ServiceType", c[0]));
            }
            return Backend.list("mycomm", rows);
        });
    }
}
