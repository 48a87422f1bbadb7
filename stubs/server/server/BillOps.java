// Stand-in backend: the electricity bill fetch (see Backend). Bills are paid through the order page
// (RechargeOps), whose records tell whether a bill is paid.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class BillOps {
    /** The billers' bills, by operator code and consumer number: {name, amount, due date}. */
    @SuppressWarnings("unchecked")
    static Map<String, String[]> bills(Backend b) {
        return (Map<String, String[]>) b.state.computeIfAbsent("bills", k -> new LinkedHashMap<String, String[]>());
    }

    /** Electricity answers are cut by position: {"result":["line","line",...]} (an 11-character head). */
    static String lines(String... lines) {
        StringBuilder s = new StringBuilder("{\"result\":[");
        for (int i = 0; i < lines.length; i++) s.append(i > 0 ? "," : "").append('"').append(lines[i]).append('"');
        return s.append("]}").toString();
    }

    static void register(final Backend b) {
        b.seed(() -> {
            bills(b).put("MSE|1100223344", new String[]{"Ramesh Kumar", "1250.00", "15-01-2027"});
            bills(b).put("BSE|2200112233", new String[]{"Sunita Devi", "840.00", "20-01-2027"});
        });
        b.op("elec", f -> {
            if (b.session(f) == null) return lines(Backend.NOT_ACTIVE);
            String[] bill = bills(b).get(f.get("operatorcode") + "|" + f.get("canumber"));
            if (bill == null) return lines("No bill found for consumer " + f.get("canumber"));
            boolean paid = false;
            for (RechargeOps.Rec r : RechargeOps.recs(b)) {
                paid |= r.number.equals(f.get("canumber")) && r.operator.equals(f.get("operatorcode")) && r.status.equals("Success");
            }
            return lines("Consumer: " + f.get("canumber"), "Name: " + bill[0], "Bill Amount: " + bill[1],
                    "Due Date: " + bill[2], "Status: " + (paid ? "Paid" : "Unpaid"));
        });
    }
}
