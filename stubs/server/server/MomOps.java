// Stand-in backend: money transfer by sender (package mom_dmr): senders (consumer id = mobile),
// their beneficiaries, IPIN payments and their status (see Backend).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MomOps {
    /** A sender; id is the mobile number. */
    public static final class Sender {
        public String id, name, ipin;
        public double limit, available;
    }

    public static final class Ben {
        public String id, cstid, name, mobile, account, ifsc, bank;
        public boolean verified;
    }

    /** A payment by IPIN (a transfer, or a beneficiary's 1-rupee verification). */
    public static final class Txn {
        public String receipt, trxnid, member, cstid, bid, name, account, status, date;
        public double amount;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    static final String[][] BANKS = {{"SBIN", "State Bank of India"}, {"HDFC", "HDFC Bank"}, {"ICIC", "ICICI Bank"}};

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Backend b, String name) {
        return (List<T>) b.state.computeIfAbsent(name, k -> new ArrayList<T>());
    }

    public static List<Sender> senders(Backend b) {
        return list(b, "momSenders");
    }

    public static List<Ben> bens(Backend b) {
        return list(b, "momBens");
    }

    public static List<Txn> txns(Backend b) {
        return list(b, "momTxns");
    }

    public static Sender sender(Backend b, String id) {
        for (Sender s : senders(b)) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    static Ben ben(Backend b, String cstid, String bid, String account) {
        for (Ben x : bens(b)) {
            if (x.cstid.equals(cstid) && (x.id.equals(bid) || x.account.equals(account))) return x;
        }
        return null;
    }

    /** The member's recorded payments, oldest first: name, account, amount, Charges, TxnId, IMPSref, Createdate, status. */
    static List<JSONObject> transfers(Backend b, String memberId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Txn t : txns(b)) {
            if (t.member.equals(memberId)) {
                rows.add(Backend.row("name", t.name, "account", t.account, "amount", Backend.money(t.amount),
                        "Charges", "0.00", "TxnId", t.receipt, "IMPSref", t.trxnid, "Createdate", t.date, "status", t.status));
            }
        }
        return rows;
    }

    static Ben addBen(Backend b, String id, String cstid, String name, String mobile, String account, String ifsc) {
        Ben x = new Ben();
        x.id = id;
        x.cstid = cstid;
        x.name = name;
        x.mobile = mobile;
        x.account = account;
        x.ifsc = ifsc;
        x.bank = ifsc.substring(0, 4);
        for (String[] k : BANKS) {
            if (k[0].equals(x.bank)) x.bank = k[1];
        }
        bens(b).add(x);
        return x;
    }

    static void register(final Backend b) {
        b.seed(() -> {
            Sender s = new Sender();
            s.id = "9988776655";
            s.name = "Ravi Kumar";
            s.ipin = "1234";
            s.limit = s.available = 25000;
            senders(b).add(s);
            addBen(b, "MB1", s.id, "Sita Devi", "9811122233", "123456789012", "SBIN0001234");
        });
        b.op("getconsumerdetailsbyconsumerid", f -> {
            String op = "getconsumerdetailsbyconsumerid";
            Sender s = sender(b, f.get("cstid"));
            if (b.session(f) == null) return Backend.answer(op, false, Backend.NOT_ACTIVE);
            if (s == null) return Backend.answer(op, false, "Sender Not Registered");
            return Backend.answer(op, true, Backend.row("CustomerName", s.name).toString());
        });
        b.op("getkycstatusandlimit", f -> {
            Sender s = sender(b, f.get("cstid"));
            if (b.session(f) == null) return Backend.answer("getkycstatusandlimit", false, Backend.NOT_ACTIVE);
            if (s == null) return Backend.answer("getkycstatusandlimit", false, "Sender Not Registered");
            return Backend.answer("getkycstatusandlimit", true, Backend.row("AvailableLimit", Backend.money(s.available)).toString());
        });
        b.op("getbeneficiarylistbyconsumerid", f -> {
            String op = "getbeneficiarylistbyconsumerid";
            Sender s = sender(b, f.get("cstid"));
            if (b.session(f) == null) return Backend.answer(op, false, Backend.NOT_ACTIVE);
            if (s == null) return Backend.answer(op, false, "Sender Not Registered");
            JSONArray rows = new JSONArray();
            for (Ben x : bens(b)) {
                if (x.cstid.equals(s.id)) {
                    rows.put(Backend.row("BeneficiaryId", x.id, "BeneficiaryName", x.name, "AccountNumber", x.account,
                            "IFSCCode", x.ifsc, "BankName", x.bank, "IsBeneficiaryVerified", String.valueOf(x.verified)));
                }
            }
            return Backend.answer(op, true, rows.toString());
        });
        b.op("addbeneficiary", f -> {
            Sender s = sender(b, f.get("cstid"));
            String account = f.get("accountno"), ifsc = String.valueOf(f.get("ifsc"));
            if (b.session(f) == null) return Backend.answer("addbeneficiary", false, Backend.NOT_ACTIVE);
            if (s == null) return Backend.answer("addbeneficiary", false, "Sender Not Registered");
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return Backend.answer("addbeneficiary", false, "Invalid IFSC Code");
            if (ben(b, s.id, null, account) != null) return Backend.answer("addbeneficiary", false, "Beneficiary Already Exists");
            addBen(b, b.nextId("MB"), s.id, f.get("benename"), f.get("benemobile"), account, ifsc);
            return Backend.answer("addbeneficiary", true, "Beneficiary Added Successfully");
        });
        b.op("getbeneficiarydetails", f -> {
            Ben x = ben(b, String.valueOf(f.get("cstid")), null, f.get("bacno"));
            if (b.session(f) == null) return Backend.answer("getbeneficiarydetails", false, Backend.NOT_ACTIVE);
            if (x == null) return Backend.answer("getbeneficiarydetails", false, "Beneficiary Not Found");
            return Backend.answer("getbeneficiarydetails", true, Backend.row("BeneficiaryMobileNumber", x.mobile,
                    "BeneficiaryName", x.name, "AccountNumber", x.account, "IFSCCode", x.ifsc,
                    "IsBeneficiaryVerified", String.valueOf(x.verified)).toString());
        });
        b.op("resetcustomeripin", f -> {
            Sender s = sender(b, f.get("custid"));
            if (b.session(f) == null) return Backend.answer("resetcustomeripin", false, Backend.NOT_ACTIVE);
            if (s == null) return Backend.answer("resetcustomeripin", false, "Sender Not Registered");
            String old = s.ipin;
            while (s.ipin.equals(old)) s.ipin = String.format("%04d", RANDOM.nextInt(10000));
            return Backend.answer("resetcustomeripin", true, "true");
        });
        b.op("submitpaymentipin", f -> pay(b, f));
        b.op("momgettransactionstatusforverifycust", f -> {
            String op = "momgettransactionstatusforverifycust";
            if (b.session(f) == null) return Backend.answer(op, false, Backend.NOT_ACTIVE);
            for (Txn t : txns(b)) {
                if (t.receipt.equals(f.get("reciptid")) && t.bid.equals(f.get("bid"))) {
                    return Backend.answer(op, true, t.status + ": Beneficiary " + t.name + " Verified");
                }
            }
            return Backend.answer(op, false, "Transaction Not Found");
        });
    }

    private static JSONObject pay(Backend b, Map<String, String> f) throws Exception {
        String op = "submitpaymentipin";
        Backend.Member m = b.session(f);
        Sender s = sender(b, f.get("cstid"));
        Ben x = s == null ? null : ben(b, s.id, String.valueOf(f.get("bid")), null);
        double amount;
        try {
            amount = Double.parseDouble(f.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (m == null) return Backend.answer(op, false, Backend.NOT_ACTIVE);
        if (s == null) return Backend.answer(op, false, "Sender Not Registered");
        if (x == null) return Backend.answer(op, false, "Beneficiary Not Found");
        if (!s.ipin.equals(f.get("ipin"))) return Backend.answer(op, false, "Invalid IPIN");
        if (amount <= 0) return Backend.answer(op, false, "Invalid Amount");
        if (amount > s.available) return Backend.answer(op, false, "Amount Exceeds Available Limit " + Backend.money(s.available));
        if (amount > m.balance) return Backend.answer(op, false, "Insufficient Balance");
        Txn t = new Txn();
        t.receipt = b.nextId("MR");
        t.trxnid = f.get("trxnid");
        t.member = m.id;
        t.cstid = s.id;
        t.bid = x.id;
        t.name = x.name;
        t.account = x.account;
        t.amount = amount;
        t.status = "Success";
        t.date = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date());
        txns(b).add(t);
        s.available -= amount;
        x.verified = true;
        b.post(m, -amount, "Money Transfer to " + x.name + " A/C " + x.account + " " + t.receipt);
        return Backend.answer(op, true, Backend.row("ResponseMessage", "Transaction Successful", "ReceiptID", t.receipt).toString());
    }
}
