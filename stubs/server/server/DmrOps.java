// Stand-in backend: money transfer to bank accounts: the remitter flow (ipay_*) and the DMR tabs (dmr*) (see Backend).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class DmrOps {
    /** Banks: code, name, universal IFSC, account number length. */
    static final String[][] BANKS = {{"SBIN", "State Bank of India", "SBIN0000001", "11"},
            {"HDFC", "HDFC Bank", "HDFC0000001", "14"}, {"ICIC", "ICICI Bank", "ICIC0000001", "12"}};
    /** The banks' account data: bank code, account, holder. */
    static final String[][] ACCOUNTS = {{"SBIN", "30001234567", "RAVI KUMAR"},
            {"HDFC", "50100012345678", "SITA DEVI"}, {"ICIC", "000401234567", "AMIT SHAH"}};
    static final int LIMIT = 50000;

    static final class Remitter {
        String id, mobile, name, pincode, otp;
        boolean verified;
        int limit = LIMIT;
        final List<Bene> benes = new ArrayList<>();
    }

    static final class Bene {
        String id, name, account, ifsc, bank, last = "", deleteOtp;
    }

    /** A transfer from a retailer's wallet to a bank account, of either flow. */
    static final class Txn {
        String member, name, account, id, ref, date;
        double amount, charge;
    }

    @SuppressWarnings("unchecked")
    static <T> T state(Backend b, String key, Object empty) {
        return (T) b.state.computeIfAbsent(key, k -> empty);
    }

    static Map<String, Remitter> remitters(Backend b) {
        return state(b, "dmr.remitters", new HashMap<String, Remitter>());
    }

    static List<Txn> txns(Backend b) {
        return state(b, "dmr.txns", new ArrayList<Txn>());
    }

    /** The SMS outbox: the last OTP sent to each mobile. */
    static Map<String, String> sms(Backend b) {
        return state(b, "dmr.sms", new HashMap<String, String>());
    }

    static String sendOtp(Backend b, String mobile) {
        String otp = String.format("%06d", new Random().nextInt(1000000));
        sms(b).put(mobile, otp);
        return otp;
    }

    static String[] bank(int column, String value) {
        for (String[] k : BANKS) {
            if (k[column].equalsIgnoreCase(String.valueOf(value))) return k;
        }
        return null;
    }

    /** The fee on a transfer: 1%, at least 10. */
    static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    static Remitter remitter(Backend b, Map<String, String> f) {
        for (Remitter r : remitters(b).values()) {
            if (r.id.equals(f.get("remitterid")) && r.verified) return r;
        }
        return null;
    }

    static Bene bene(Remitter r, String id) {
        for (Bene e : r.benes) {
            if (e.id.equals(id)) return e;
        }
        return null;
    }

    /** {"op":[{"ResponseCode":"1","ResponseStatus":"{\"xml\":[{statuscode,status}], name: [rows]...}"}]} */
    static JSONObject ipay(String op, String code, String status, Object... arrays) throws Exception {
        JSONObject in = new JSONObject().put("xml", new JSONArray().put(Backend.row("statuscode", code, "status", status)));
        for (int i = 0; i + 1 < arrays.length; i += 2) {
            in.put((String) arrays[i], arrays[i + 1] instanceof List ? new JSONArray((List<?>) arrays[i + 1])
                    : new JSONArray().put(arrays[i + 1]));
        }
        return Backend.answer(op, true, in.toString());
    }

    static String date() {
        return new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date());
    }

    /** A Createdate (dd-MM-yyyy HH:mm) as yyyyMMddHHmm. */
    static String when(JSONObject row) {
        String d = row.optString("Createdate");
        return d.length() < 16 ? d : d.substring(6, 10) + d.substring(3, 5) + d.substring(0, 2) + d.substring(11);
    }

    /** Debits amount plus charge from the retailer's wallet and records the transfer, or says why not (null: done). */
    static String transfer(Backend b, Backend.Member m, String name, String account, String bankName, double amount,
                           Txn[] out) {
        double charge = charge(amount);
        if (m.balance < amount + charge) return "Insufficient Balance";
        Txn t = new Txn();
        t.member = m.id;
        t.name = name;
        t.account = account;
        t.amount = amount;
        t.charge = charge;
        t.id = b.nextId("DT");
        t.ref = b.nextId("IMPS");
        t.date = date();
        txns(b).add(t);
        b.post(m, -(amount + charge), "Money Transfer " + t.id + " to " + name + " A/C " + account + " " + bankName);
        out[0] = t;
        return null;
    }

    static void register(final Backend b) {
        b.seed(() -> {
            Remitter r = new Remitter();
            r.id = "R1";
            r.mobile = "9811111111";
            r.name = "Demo Remitter";
            r.pincode = "110001";
            r.verified = true;
            Bene e = new Bene();
            e.id = "B1";
            e.name = ACCOUNTS[0][2];
            e.account = ACCOUNTS[0][1];
            e.ifsc = BANKS[0][2];
            e.bank = BANKS[0][1];
            r.benes.add(e);
            remitters(b).put(r.mobile, r);
        });
        b.op("ipay_remitterlogin", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_remitterlogin", false, Backend.NOT_ACTIVE);
            Remitter r = remitters(b).get(f.get("mobile"));
            if (r == null) return ipay("ipay_remitterlogin", "RNF", "Remitter Not Found");
            if (!r.verified) r.otp = sendOtp(b, r.mobile);
            List<Object> items = new ArrayList<>();
            for (Bene e : r.benes) {
                items.add(Backend.row("id", e.id, "name", e.name, "account", e.account, "bank", e.bank, "ifsc", e.ifsc,
                        "last_success_date", e.last));
            }
            return ipay("ipay_remitterlogin", "TXN", "Transaction Successful", "remitter",
                    Backend.row("id", r.id, "mobile", r.mobile, "name", r.name, "remaininglimit", String.valueOf(r.limit),
                            "is_verified", r.verified ? "1" : "0"), "beneficiary", items, "item", items);
        });
        b.op("ipay_remitterregistration", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_remitterregistration", false, Backend.NOT_ACTIVE);
            String mobile = f.get("mobile");
            if (mobile == null || !mobile.matches("[6-9][0-9]{9}")) {
                return ipay("ipay_remitterregistration", "IMN", "Invalid Mobile Number");
            }
            if (remitters(b).containsKey(mobile)) return ipay("ipay_remitterregistration", "RAE", "Remitter Already Registered");
            Remitter r = new Remitter();
            r.id = b.nextId("R");
            r.mobile = mobile;
            r.name = (f.get("name") + " " + f.get("surname")).trim();
            r.pincode = f.get("zip");
            r.otp = sendOtp(b, mobile);
            remitters(b).put(mobile, r);
            return ipay("ipay_remitterregistration", "TXN", "OTP Sent To " + mobile, "remitter",
                    Backend.row("id", r.id, "is_verified", "0"));
        });
        b.op("ipay_remittervalidate", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_remittervalidate", false, Backend.NOT_ACTIVE);
            Remitter r = remitters(b).get(f.get("mobile"));
            if (r == null || !r.id.equals(f.get("remitterid"))) return ipay("ipay_remittervalidate", "RNF", "Remitter Not Found");
            if (r.otp == null || !r.otp.equals(f.get("otp"))) return ipay("ipay_remittervalidate", "IOV", "Invalid OTP");
            r.verified = true;
            r.otp = null;
            return ipay("ipay_remittervalidate", "TXN", "Remitter Verified");
        });
        b.op("ipay_getbanks", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_getbanks", false, Backend.NOT_ACTIVE);
            JSONArray a = new JSONArray();
            for (String[] k : BANKS) a.put(Backend.row("bank_name", k[1], "branch_ifsc", k[2]));
            return Backend.answer("ipay_getbanks", true, a.toString());
        });
        b.op("ipay_beneficiaryaccountvalidation", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_beneficiaryaccountvalidation", false, Backend.NOT_ACTIVE);
            if (remitter(b, f) == null) return ipay("ipay_beneficiaryaccountvalidation", "RNF", "Remitter Not Found");
            String ifsc = String.valueOf(f.get("ifsc"));
            for (String[] a : ACCOUNTS) {
                if (ifsc.startsWith(a[0]) && a[1].equals(f.get("account"))) {
                    return ipay("ipay_beneficiaryaccountvalidation", "TXN", "Account Verified", "data", Backend.row("benename", a[2]));
                }
            }
            return ipay("ipay_beneficiaryaccountvalidation", "IAN", "Invalid Account Number");
        });
        b.op("ipay_beneficiaryregistration", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_beneficiaryregistration", false, Backend.NOT_ACTIVE);
            Remitter r = remitter(b, f);
            String ifsc = String.valueOf(f.get("ifsc"));
            String[] k = bank(0, ifsc.length() < 4 ? "" : ifsc.substring(0, 4));
            String account = String.valueOf(f.get("account"));
            if (r == null) return Backend.answer("ipay_beneficiaryregistration", false, "Remitter Not Found");
            if (k == null || !account.matches("[0-9]{9,18}")) {
                return Backend.answer("ipay_beneficiaryregistration", false, "Invalid Account Or IFSC");
            }
            for (Bene e : r.benes) {
                if (e.account.equals(account) && e.ifsc.equalsIgnoreCase(ifsc)) {
                    return Backend.answer("ipay_beneficiaryregistration", false, "Beneficiary Already Registered");
                }
            }
            Bene e = new Bene();
            e.id = b.nextId("B");
            e.name = f.get("benename");
            e.account = account;
            e.ifsc = ifsc;
            e.bank = k[1];
            r.benes.add(e);
            return ipay("ipay_beneficiaryregistration", "TXN", "Beneficiary Registered", "beneficiary", Backend.row("id", e.id));
        });
        b.op("ipay_beneficiarydelete", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_beneficiarydelete", false, Backend.NOT_ACTIVE);
            Remitter r = remitter(b, f);
            Bene e = r == null ? null : bene(r, f.get("beneid"));
            if (e == null) return ipay("ipay_beneficiarydelete", "BNF", "Beneficiary Not Found");
            e.deleteOtp = sendOtp(b, r.mobile);
            return ipay("ipay_beneficiarydelete", "TXN", "OTP Sent To " + r.mobile);
        });
        b.op("ipay_beneficiarydeleteotpvalidation", f -> {
            if (b.session(f) == null) return Backend.answer("ipay_beneficiarydeleteotpvalidation", false, Backend.NOT_ACTIVE);
            Remitter r = remitter(b, f);
            Bene e = r == null ? null : bene(r, f.get("beneid"));
            if (e == null) return ipay("ipay_beneficiarydeleteotpvalidation", "BNF", "Beneficiary Not Found");
            if (e.deleteOtp == null || !e.deleteOtp.equals(f.get("otp"))) {
                return ipay("ipay_beneficiarydeleteotpvalidation", "IOV", "Invalid OTP");
            }
            r.benes.remove(e);
            return ipay("ipay_beneficiarydeleteotpvalidation", "TXN", "Beneficiary Deleted Successfully");
        });
        b.op("ipay_createtransaction", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("ipay_createtransaction", false, Backend.NOT_ACTIVE);
            Remitter r = remitter(b, f);
            Bene e = r == null ? null : bene(r, f.get("beneid"));
            if (e == null) return ipay("ipay_createtransaction", "BNF", "Beneficiary Not Found");
            int amount;
            try {
                amount = Integer.parseInt(f.get("amount"));
            } catch (RuntimeException x) {
                amount = 0;
            }
            if (amount < 100) return ipay("ipay_createtransaction", "IAT", "Minimum Amount Should be 100 Rs.");
            if (amount > r.limit) return ipay("ipay_createtransaction", "LMT", "Remitter Limit Exceeded, Remaining " + r.limit);
            Txn[] t = new Txn[1];
            String refused = transfer(b, m, e.name, e.account, e.bank, amount, t);
            if (refused != null) return ipay("ipay_createtransaction", "IAB", refused);
            r.limit -= amount;
            e.last = t[0].date;
            return ipay("ipay_createtransaction", "TXN", "Transaction Successful, IMPS Ref " + t[0].ref);
        });

        b.op("dmrbanklist", f -> {
            if (b.session(f) == null) return Backend.answer("dmrbanklist", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (String[] k : BANKS) {
                rows.add(Backend.row("ResponseCode", "1", "ResponseStatus", "Bank List", "BankName", k[1], "BankCode", k[0],
                        "AccountLength", k[3]));
            }
            return Backend.list("dmrbanklist", rows);
        });
        b.op("dmrbeneficiarylist", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("dmrbeneficiarylist", false, Backend.NOT_ACTIVE);
            List<JSONObject> rows = state(b, "dmr.receivers." + m.id, new ArrayList<JSONObject>());
            return rows.isEmpty() ? Backend.answer("dmrbeneficiarylist", false, "No Record Found") : Backend.list("dmrbeneficiarylist", rows);
        });
        b.op("dmrsendmoney", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("dmrsendmoney", false, Backend.NOT_ACTIVE);
            String[] k = bank(0, f.get("bankcode"));
            String account = String.valueOf(f.get("accno"));
            if (k == null || account.length() != Integer.parseInt(k[3]) || !account.matches("[0-9]+")) {
                return Backend.answer("dmrsendmoney", false, "Invalid Account Number");
            }
            double amount;
            try {
                amount = Double.parseDouble(f.get("amount"));
            } catch (RuntimeException x) {
                amount = 0;
            }
            if (amount <= 0) return Backend.answer("dmrsendmoney", false, "Invalid Amount");
            Txn[] t = new Txn[1];
            String refused = transfer(b, m, f.get("sname"), account, k[1], amount, t);
            if (refused != null) return Backend.answer("dmrsendmoney", false, refused);
            if ("1".equals(f.get("addsender"))) {
                List<JSONObject> rows = state(b, "dmr.receivers." + m.id, new ArrayList<JSONObject>());
                rows.removeIf(o -> o.optString("ReceiverAccountNo").equals(account) && o.optString("BankName").equals(k[1]));
                rows.add(Backend.row("ResponseCode", "1", "ResponseStatus", "Beneficiary List", "ReceiverName", t[0].name,
                        "BankName", k[1], "ReceiverAccountNo", account));
            }
            return Backend.answer("dmrsendmoney", true, "Money Sent Successfully, IMPS Ref " + t[0].ref);
        });
        b.op("dmrmytranlist", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("dmrmytranlist", false, Backend.NOT_ACTIVE);
            List<JSONObject> rows = new ArrayList<>();
            for (Txn t : txns(b)) {
                if (t.member.equals(m.id)) {
                    rows.add(Backend.row("name", t.name, "amount", Backend.money(t.amount), "Charges", Backend.money(t.charge),
                            "TxnId", t.id, "IMPSref", t.ref, "Createdate", t.date));
                }
            }
            rows.addAll(MomOps.transfers(b, m.id));
            if (rows.isEmpty()) return Backend.answer("dmrmytranlist", false, "No Record Found");
            // newest first, across the flows
            java.util.Collections.reverse(rows);
            rows.sort((x, y) -> when(y).compareTo(when(x)));
            for (JSONObject o : rows) o.put("ResponseCode", "1").put("ResponseStatus", "Transaction List");
            return Backend.list("dmrmytranlist", rows);
        });
    }
}
