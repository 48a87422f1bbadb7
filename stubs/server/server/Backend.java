// Stand-in for the app's backend (the real server cannot be had here): a small working server on
// 127.0.0.1 that keeps members, sessions, wallets and ledgers in memory and answers each operation
// the app sends in the shape the app parses. The operations live in the *Ops classes beside it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** The port of R.string.domain_name. */
    public static final int PORT = 18080;
    public static final String NOT_ACTIVE = "Your account not active";

    /** An operation: takes the request's form fields, returns a JSONObject or a raw String. */
    public interface Op {
        Object handle(Map<String, String> f) throws Exception;
    }

    /** A member: a retailer, or a downline user created under one. */
    public static class Member {
        public String id, mobile, password, name, email, type, parent, dmr, mcode = "", deviceid;
        public double balance;
        /** The wallet ledger, newest last: each row as WalletHistory and the server's lists need it. */
        public final List<JSONObject> ledger = new ArrayList<>();
    }

    private static Backend instance;
    private final HttpServer http;
    private final Map<String, Op> ops = new HashMap<>();
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** Free state of each Ops class, cleared by reset(). */
    public final Map<String, Object> state = new HashMap<>();
    private final List<Runnable> seeds = new ArrayList<>();
    private int sequence;

    /** Starts the server once per class loader and gives it fresh seed data. */
    public static synchronized Backend start() throws IOException {
        // A server another sandbox started since holds the port: take it back.
        if (instance == null || System.getProperties().get("backend.http") != instance.http) {
            instance = new Backend();
        }
        instance.reset();
        return instance;
    }

    public static Backend get() {
        return instance;
    }

    private Backend() throws IOException {
        // Each Robolectric sandbox loads this class anew: the server of an earlier one gives way.
        Object earlier = System.getProperties().get("backend.http");
        if (earlier instanceof HttpServer) ((HttpServer) earlier).stop(0);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        System.getProperties().put("backend.http", http);
        http.createContext("/", this::serve);
        http.start();
        EntryOps.register(this);
        HomeOps.register(this);
        RechargeOps.register(this);
        BillOps.register(this);
        WalletOps.register(this);
        DmrOps.register(this);
        MomOps.register(this);
    }

    public void op(String name, Op op) {
        ops.put(name, op);
    }

    /** Clears every record and seeds the demo retailer. */
    public synchronized void reset() {
        members.clear();
        state.clear();
        sequence = 1000;
        Member m = addMember("RT1001", "9876543210", "demo123", "Demo Retailer", "5", null, 5000);
        m.email = "demo@retail.test";
        m.dmr = "1";
        for (Runnable seed : seeds) seed.run();
    }

    /** Adds seed data that reset() writes after the demo retailer. */
    public void seed(Runnable seed) {
        seeds.add(seed);
    }

    public synchronized Member addMember(String id, String mobile, String password, String name, String type,
                                         String parent, double balance) {
        Member m = new Member();
        m.id = id;
        m.mobile = mobile;
        m.password = password;
        m.name = name;
        m.email = "";
        m.type = type;
        m.parent = parent;
        m.dmr = "0";
        m.balance = balance;
        members.put(id, m);
        return m;
    }

    public synchronized Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile) || m.id.equalsIgnoreCase(mobile)) return m;
        }
        return null;
    }

    /** The member whose last login the request's mcode and deviceid belong to, else null. */
    public synchronized Member session(Map<String, String> f) {
        String mcode = f.get("mcode");
        if (mcode == null || mcode.isEmpty()) return null;
        for (Member m : members.values()) {
            if (mcode.equals(m.mcode) && String.valueOf(f.get("deviceid")).equals(m.deviceid)) return m;
        }
        return null;
    }

    public synchronized String nextId(String prefix) {
        String id;
        do {
            id = prefix + (++sequence);
        } while (members.containsKey(id));
        return id;
    }

    /** Moves money into (amount > 0) or out of a wallet and writes the ledger row. */
    public synchronized void post(Member m, double amount, String narration) {
        m.balance += amount;
        JSONObject row = new JSONObject();
        try {
            row.put("TransactionID", nextId("W"));
            row.put("Date", new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date()));
            row.put("Narration", narration);
            row.put("Credit", amount > 0 ? money(amount) : "0.00");
            row.put("Debit", amount < 0 ? money(-amount) : "0.00");
            row.put("Balance", money(m.balance));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        m.ledger.add(row);
    }

    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** {"op":[{"ResponseCode":"1"|"0","ResponseStatus":status, pairs...}]} */
    public static JSONObject answer(String op, boolean ok, String status, Object... pairs) throws Exception {
        JSONObject row = row(pairs);
        row.put("ResponseCode", ok ? "1" : "0");
        row.put("ResponseStatus", status);
        return list(op, row);
    }

    public static JSONObject row(Object... pairs) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    public static JSONObject list(String op, Object... rows) throws Exception {
        JSONArray a = new JSONArray();
        for (Object r : rows) {
            if (r instanceof List) {
                for (Object o : (List<?>) r) a.put(o);
            } else {
                a.put(r);
            }
        }
        return new JSONObject().put(op, a);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            Map<String, String> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), f);
            form(read(ex.getRequestBody()), f);
            String name = f.get("OPERATIONNAME");
            Op op = ops.get(name);
            Object res;
            synchronized (this) {
                res = op == null ? answer(String.valueOf(name), false, "Unknown operation") : op.handle(f);
            }
            out = (res instanceof byte[]) ? (byte[]) res : String.valueOf(res).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
        } catch (Exception e) {
            e.printStackTrace();
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void form(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
