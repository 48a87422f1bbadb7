// Stand-in backend: the home, drawer and account screens' operations (see Backend): the member's
// photo, AEPS sign-on, password change, downline users, referrals, company contact and help tickets.
package server;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class HomeOps {
    /** Member types: id, name, prefix of the member ids. A member creates types below its own. */
    static final String[][] TYPES = {{"3", "Master Distributor", "MD"}, {"4", "Distributor", "DT"},
            {"5", "Retailer", "RT"}, {"6", "Customer", "CT"}};
    /** Packages: member type id, package id, name. */
    static final String[][] PACKAGES = {{"3", "31", "Master Standard"}, {"4", "41", "Distributor Standard"},
            {"5", "51", "Retailer Standard"}, {"5", "52", "Retailer Gold"}, {"6", "61", "Customer Basic"},
            {"6", "62", "Customer Plus"}};
    static final String[] COMPANY = {"DalreVio Retail Services", "0343-2555100", "9800012345",
            "support@dalrevio.test", "www.dalrevio.test"};
    private static byte[] photo;

    /** A record list of this group (referrals, tickets, created users, AEPS tokens). */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> records(Backend b, String name) {
        return (List<Map<String, String>>) b.state.computeIfAbsent("home." + name, k -> new ArrayList<Map<String, String>>());
    }

    static Map<String, String> record(Backend b, String name, String... pairs) {
        Map<String, String> r = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) r.put(pairs[i], pairs[i + 1]);
        records(b, name).add(r);
        return r;
    }

    /** The member type that m may create, or null. */
    static String[] type(Backend.Member m, String id) {
        for (String[] t : TYPES) {
            if (t[0].equals(id) && Integer.parseInt(id) > Integer.parseInt(m.type)) return t;
        }
        return null;
    }

    /** The default member photo (no screen uploads one): a small PNG, made once. */
    static synchronized byte[] photo() throws Exception {
        if (photo == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xFF, 0x6F, 0x00));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            photo = out.toByteArray();
        }
        return photo;
    }

    static void register(final Backend b) {
        // The photo URL of the login answer (/img/<id>.png) is a plain GET without OPERATIONNAME.
        b.op(null, f -> photo());
        b.op("aepslogin", f -> {
            Backend.Member m = b.session(f);
            if (m == null) {
                return new JSONObject().put("RESP_CODE", "0").put("RESP_MSG", Backend.NOT_ACTIVE);
            }
            Map<String, String> t = record(b, "aeps", "member", m.id, "token", UUID.randomUUID().toString(),
                    "ts", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject().put("token", t.get("token")).put("contactNo", m.mobile)
                    .put("agentCode", m.id).put("ts", t.get("ts"));
            return new JSONObject().put("RESP_CODE", "100").put("RESP_MSG", "Success").put("DATA", data.toString());
        });
        b.op("cpass", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("cpass", false, Backend.NOT_ACTIVE);
            if (!m.password.equals(f.get("oldpass"))) return Backend.answer("cpass", false, "Old Password Is Wrong");
            if (String.valueOf(f.get("newpass")).isEmpty()) return Backend.answer("cpass", false, "Enter New Password");
            m.password = f.get("newpass");
            return Backend.answer("cpass", true, "Password Changed Successfully");
        });
        b.op("membertype", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("membertype", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (String[] t : TYPES) {
                if (type(m, t[0]) != null) {
                    rows.add(Backend.row("ResponseCode", "1", "ResponseStatus", "Member Types", "membertype", t[1], "membertypeid", t[0]));
                }
            }
            return rows.isEmpty() ? Backend.answer("membertype", false, "You Cannot Create Users") : Backend.list("membertype", rows);
        });
        b.op("package", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("package", false, Backend.NOT_ACTIVE);
            List<Object> rows = new ArrayList<>();
            for (String[] p : PACKAGES) {
                if (p[0].equals(f.get("membertypeid")) && type(m, p[0]) != null) {
                    rows.add(Backend.row("PackageName", p[2], "PackageID", p[1]));
                }
            }
            return Backend.list("package", rows);
        });
        b.op("REGUSR", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("REGUSR", false, Backend.NOT_ACTIVE);
            String[] t = type(m, String.valueOf(f.get("membertypeid")));
            String pkg = null;
            for (String[] p : PACKAGES) {
                if (t != null && p[0].equals(t[0]) && p[1].equals(f.get("package"))) pkg = p[1];
            }
            String mobile = String.valueOf(f.get("mobile"));
            if (t == null || pkg == null) return Backend.answer("REGUSR", false, "Invalid Member Type Or Package");
            if (!mobile.matches("[0-9]{10}")) return Backend.answer("REGUSR", false, "Invalid Mobile Number");
            if (String.valueOf(f.get("name")).trim().isEmpty()) return Backend.answer("REGUSR", false, "Enter Name");
            if (b.byMobile(mobile) != null) return Backend.answer("REGUSR", false, "Mobile Number Already Registered");
            String password = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            Backend.Member u = b.addMember(b.nextId(t[2]), mobile, password, f.get("name"), t[0], m.id, 0);
            record(b, "users", "member", u.id, "parent", m.id, "package", pkg);
            return Backend.answer("REGUSR", true, "User " + u.id + " Created, Password Sent To " + mobile);
        });
        b.op("refer", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("refer", false, Backend.NOT_ACTIVE);
            String mobile = String.valueOf(f.get("fmobile"));
            if (!mobile.matches("[0-9]{10}")) return Backend.answer("refer", false, "Invalid Mobile Number");
            if (b.byMobile(mobile) != null) return Backend.answer("refer", false, "Your Friend Is Already A Member");
            record(b, "referrals", "member", m.id, "fmobile", mobile, "myname", f.get("myname"), "fname", f.get("fname"),
                    "femail", f.get("femail"));
            return Backend.answer("refer", true, "Invitation Sent To " + f.get("fname"));
        });
        b.op("contact", f -> b.session(f) == null ? Backend.answer("contact", false, Backend.NOT_ACTIVE)
                : Backend.answer("contact", true, "Contact", "CompanyName", COMPANY[0], "Phone", COMPANY[1],
                "Mobile", COMPANY[2], "Email", COMPANY[3], "Website", COMPANY[4]));
        b.op("help", f -> {
            Backend.Member m = b.session(f);
            if (m == null) return Backend.answer("help", false, Backend.NOT_ACTIVE);
            if (String.valueOf(f.get("detail")).trim().isEmpty()) return Backend.answer("help", false, "Please Enter Your Query");
            String id = b.nextId("HT");
            record(b, "tickets", "id", id, "member", m.id, "category", f.get("category"),
                    "subcategory", f.get("subcategory"), "detail", f.get("detail"), "status", "Open");
            return Backend.answer("help", true, "Ticket " + id + " Registered, We Will Contact You Soon");
        });
    }
}
