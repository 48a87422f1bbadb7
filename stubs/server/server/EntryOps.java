// Stand-in backend: login, session and the entry screens' operations (see Backend).
package server;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class EntryOps {
    /** Operators per service type 1-14: code, name. */
    static final String[][] OPERATORS = {
            {"1", "AT", "Airtel"}, {"1", "VF", "Vodafone"}, {"1", "JO", "Jio"}, {"1", "BS", "BSNL"},
            {"2", "ATP", "Airtel Postpaid"}, {"2", "VFP", "Vodafone Postpaid"},
            {"3", "ATD", "Airtel Datacard"}, {"3", "JOD", "Jio Datacard"},
            {"4", "BSV", "BSNL Special"},
            {"5", "TS", "Tata Sky"}, {"5", "DT", "Dish TV"},
            {"6", "ATL", "Airtel Landline"}, {"6", "BSL", "BSNL Landline"},
            {"7", "MSE", "MSEB Electricity"}, {"7", "BSE", "BSES Rajdhani"},
            {"8", "MGL", "Mahanagar Gas"}, {"8", "IGL", "Indraprastha Gas"},
            {"9", "LIC", "LIC India"}, {"9", "ICP", "ICICI Prudential"},
            {"10", "OTH", "Other Services"},
            {"11", "DJB", "Delhi Jal Board"}, {"11", "MCW", "Municipal Water"},
            {"12", "ATB", "Airtel Broadband"}, {"12", "HWB", "Hathway Broadband"},
            {"13", "HDC", "HDFC Credit Card"}, {"13", "SBC", "SBI Credit Card"},
            {"14", "HDE", "HDFC Home Loan"}, {"14", "BJE", "Bajaj Finance EMI"}};
    static final String[][] CIRCLES = {{"DL", "Delhi"}, {"MH", "Maharashtra"}, {"MU", "Mumbai"}, {"KA", "Karnataka"}};
    static final String[][] BANKS = {{"1", "State Bank of India"}, {"2", "HDFC Bank"}, {"3", "ICICI Bank"}};
    /** The company's own accounts, where retailers deposit money: bank, branch, type, number, IFSC. */
    static final String[][] COMPANY_BANKS = {
            {"State Bank of India", "Connaught Place New Delhi", "Current", "30412876541", "SBIN0000691"},
            {"HDFC Bank", "Andheri East Mumbai", "Current", "50200012345678", "HDFC0000543"}};
    private static final Random RANDOM = new Random();

    /** Sign-ups waiting for their OTP step, by mobile: {otp, email, refid}. */
    @SuppressWarnings("unchecked")
    static Map<String, String[]> pending(Backend b) {
        return (Map<String, String[]>) b.state.computeIfAbsent("signups", k -> new HashMap<String, String[]>());
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    static void register(final Backend b) {
        b.op("login", f -> {
            Backend.Member m = b.byMobile(f.get("mobile"));
            if (m == null || !m.password.equals(f.get("password"))) {
                return Backend.answer("login", false, "Invalid User Id Or Password");
            }
            m.mcode = b.nextId("MC");
            m.deviceid = f.get("deviceid");
            return Backend.answer("login", true, "Login Successful", "Memberid", m.id, "MyCode", m.mcode,
                    "Mobile", m.mobile, "DMR", m.dmr, "MemberImage", "http://127.0.0.1:" + Backend.PORT + "/img/" + m.id + ".png",
                    "Balance", Backend.money(m.balance), "Email", m.email, "MemberName", m.name, "Msrno", m.id.substring(2));
        });
        b.op("bal", f -> {
            Backend.Member m = b.session(f);
            return m == null ? Backend.answer("bal", false, Backend.NOT_ACTIVE)
                    : Backend.answer("bal", true, "Balance", "balance", Backend.money(m.balance));
        });
        b.op("optrs", f -> {
            Backend.Member m = b.session(f);
            if (m == null) {
                return Backend.answer("circle", false, Backend.NOT_ACTIVE);
            }
            List<Object> circles = new ArrayList<>();
            for (String[] c : CIRCLES) {
                circles.add(Backend.row("ResponseCode", "1", "CircleName", c[1], "Circlecode", c[0]));
            }
            List<Object> banks = new ArrayList<>();
            for (String[] c : BANKS) {
                banks.add(Backend.row("BankerMasterName", c[1], "BankerMasterID", c[0]));
            }
            List<Object> operators = new ArrayList<>();
            for (String[] o : OPERATORS) {
                operators.add(Backend.row("ServiceTypeID", o[0], "OperatorCode", o[1], "OperatorName", o[2], "opcname", "0"));
            }
            return Backend.list("circle", circles)
                    .put("fbank", new JSONArray(banks)).put("tbank", new JSONArray(banks))
                    .put("news", new JSONArray().put(Backend.row("NewsName", "Welcome", "NewsDesc", "Recharge and pay bills from your wallet")))
                    .put("member", new JSONArray().put(Backend.row("Memberid", m.id, "LastLogin", "today")))
                    .put("optrs", new JSONArray(operators));
        });
        b.op("forgotpassword", f -> {
            Backend.Member m = b.byMobile(f.get("mobile"));
            if (m == null || !m.mobile.equals(f.get("mobile"))) {
                return Backend.answer("forgotpassword", false, "Mobile Number Not Registered");
            }
            m.password = digits(6);
            return Backend.answer("forgotpassword", true, "New Password Sent To Your Mobile");
        });
        b.op("signup", f -> {
            String mobile = f.get("mobile"), refid = String.valueOf(f.get("refid"));
            if (mobile == null || !mobile.matches("[0-9]{10}")) return Backend.answer("signup", false, "Invalid Mobile Number");
            if (b.byMobile(mobile) != null) return Backend.answer("signup", false, "Mobile Number Already Registered");
            if (!refid.isEmpty() && b.byMobile(refid) == null) return Backend.answer("signup", false, "Invalid Referral Id");
            String otp = digits(6);
            pending(b).put(mobile, new String[]{otp, f.get("email"), refid});
            return Backend.answer("signup", true, "OTP Sent To Your Mobile");
        });
        b.op("signupverify", f -> {
            String[] p = pending(b).get(f.get("mobile"));
            if (p == null || !p[1].equals(f.get("email")) || !p[2].equals(f.get("refid"))) {
                return Backend.answer("signupverify", false, "No Pending Registration");
            }
            if (!p[0].equals(f.get("otp"))) return Backend.answer("signupverify", false, "Wrong Otp");
            pending(b).remove(f.get("mobile"));
            Backend.Member ref = b.byMobile(p[2]);
            Backend.Member m = b.addMember(b.nextId("RT"), f.get("mobile"), digits(6), f.get("mobile"), "5",
                    ref == null ? null : ref.id, 0);
            m.email = p[1];
            return Backend.answer("signupverify", true, "Registration Successful, Password Sent To Your Mobile");
        });
        b.op("companybank", f -> {
            List<Object> rows = new ArrayList<>();
            for (String[] a : COMPANY_BANKS) {
                rows.add(Backend.row("ResponseCode", "1", "ResponseStatus", "Company Bank Details", "MemberName", a[0],
                        "AccountType", a[2], "BankBranch", a[1], "AccountNumber", a[3], "Email", "accounts@dalrevio.test",
                        "IFSCCode", a[4]));
            }
            return Backend.list("companybank", rows);
        });
    }
}
