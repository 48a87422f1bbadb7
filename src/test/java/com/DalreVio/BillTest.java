/*
 * Runs Robolectric tests that pay bills through the app's screens against an in-process Backend.
 * Each test logs in, fills a form, and checks that each missing field brings the expected toast.
 * It then pays through OrderPage and checks the backend's last recorded payment and the member's
 * balance. The balance checks assume member RT1001 starts with 5000 and CT2001 with 1000.
 */
package com.DalreVio;

import static com.DalreVio.TestHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Payment.MPSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Backend;
import server.RechargeOps;
import server.RechargeOps.Rec;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * The backend for the current test, assigned again before each test.
     */
    private Backend b;

    @Before
    public void setUp() throws Exception {
        b = server();
    }

    /** The server's last recorded payment. */
    private Rec last() {
        // The newest record is the last element. get() throws when no payment has been recorded.
        List<Rec> recs = RechargeOps.recs(b);
        return recs.get(recs.size() - 1);
    }

    private double balance(String member) {
        return b.members.get(member).balance;
    }

    private static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling the main looper runs the selection listener before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T drawer(HomeActivity home, int item, Class<T> type) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(type);
    }

    /** Clicks the submit button: the refusal, then "Select Operator" and "Enter Amount"; then the order page. */
    private static OrderPage order(Activity a, String refusal, String number, String amount) throws Exception {
        // With a refusal given, it checks the refusal message first, then checks that "Select
        // Operator" and "Enter Amount" follow as each field is filled. Null skips these checks.
        if (refusal != null) {
            click(a, R.id.datarecharge);
            assertEquals(refusal, toast());
            type(a, R.id.dthnumber, number);
            click(a, R.id.datarecharge);
            assertEquals("Select Operator", toast());
            pick(a, R.id.spinner2, 1);
            click(a, R.id.datarecharge);
            assertEquals("Enter Amount", toast());
        }
        type(a, R.id.dthnumber, number);
        pick(a, R.id.spinner2, 1);
        type(a, R.id.amount, amount);
        // Only some screens have a customer-number field, and it is filled only when present.
        if (a.findViewById(R.id.custnumabre_edit) != null) type(a, R.id.custnumabre_edit, "9876511111");
        click(a, R.id.datarecharge);
        return next(OrderPage.class);
    }

    /** Waits for the total with surcharge, pays from the wallet and returns the status screen. */
    private static RechargeStatus pay(OrderPage o, String total) throws Exception {
        // The total appears after a delay, so until() polls until it matches.
        until(() -> text(o, R.id.ordertotal_text).equals(total));
        click(o, R.id.makepaymant_btn);
        return next(RechargeStatus.class);
    }

    @Test
    public void electricityBillIsFetchedAndPaidWithTheCustomerNumber() throws Exception {
        HomeActivity home = login();
        click(home, R.id.layele);
        Electricity e = next(Electricity.class);
        click(e, R.id.tv_viewdetails);
        assertEquals("Enter Valid Consumer Number", toast());
        type(e, R.id.ca_no, "1100229999");
        click(e, R.id.tv_viewdetails);
        assertEquals("Select Provider", toast());
        pick(e, R.id.elec_provider, 1);
        click(e, R.id.tv_viewdetails);
        // An unknown consumer number gives a "no bill found" line instead of details.
        until(() -> text(e, R.id.tv_details).equals("No bill found for consumer 1100229999\n"));
        type(e, R.id.ca_no, "1100223344");
        click(e, R.id.tv_viewdetails);
        until(() -> text(e, R.id.tv_details).startsWith("Consumer: 1100223344\n"));
        assertEquals("Consumer: 1100223344\nName: Ramesh Kumar\nBill Amount: 1250.00\nDue Date: 15-01-2027\n"
                + "Status: Unpaid\n", text(e, R.id.tv_details));
        // After a successful fetch, the button label reads "Bill Information".
        assertEquals("Bill Information", text(e, R.id.tv_viewdetails));
        click(e, R.id.recharge);
        assertEquals("Please Enter Amount", toast());
        type(e, R.id.amount_edit, "1250");
        click(e, R.id.recharge);
        assertEquals("Please Enter Customer Number", toast());
        type(e, R.id.custnumabre_edit, "9876511111");
        type(e, R.id.due_date, "15-01-2027");
        type(e, R.id.bellingunit, "BU42");
        click(e, R.id.recharge);
        // A bill of 1250 totals 1262.5, and 5000 - 1262.5 = 3737.5 remains.
        RechargeStatus s = pay(next(OrderPage.class), "1262.5");
        assertEquals("1100223344", text(s, R.id.mobile));
        // The backend's account field holds the customer number, while the status screen shows the
        // consumer number.
        assertEquals("9876511111", last().account);
        assertEquals("MSEB Electricity", last().operatorName);
        assertEquals(5000 - 1262.5, balance("RT1001"), 0.001);
        click(e, R.id.tv_viewdetails);
        // Fetching the same bill again shows that it is now paid.
        until(() -> text(e, R.id.tv_details).contains("Status: Paid"));
    }

    /** A consumer number typed with a trailing comma cuts the bill answer short: a message, no crash. */
    @Test
    public void electricityBillFetchOfAShortAnswerEndsWithAMessage() throws Exception {
        HomeActivity home = login();
        click(home, R.id.layele);
        Electricity e = next(Electricity.class);
        // A trailing comma makes the reply too short, which must end in a toast rather than a
        // crash.
        type(e, R.id.ca_no, "1100229999,");
        pick(e, R.id.elec_provider, 1);
        click(e, R.id.tv_viewdetails);
        // The toast is checked only after the progress dialog has closed.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error in Fetching Data", toast());
    }

    @Test
    public void landlineSendsItsAccountNumber() throws Exception {
        HomeActivity home = login();
        click(home, R.id.laylandlinerecharge);
        LandLine l = next(LandLine.class);
        type(l, R.id.landlinenumber, "2345678");
        click(l, R.id.datarecharge);
        // A number alone is refused until an STD code is typed.
        assertEquals("Enter LandLine Number", toast());
        type(l, R.id.std_code, "022");
        click(l, R.id.datarecharge);
        assertEquals("Select Operator", toast());
        pick(l, R.id.spinner2, 1);
        click(l, R.id.datarecharge);
        assertEquals("Enter Amount", toast());
        type(l, R.id.amount, "800");
        type(l, R.id.acnumber, "AC556677");
        click(l, R.id.datarecharge);
        pay(next(OrderPage.class), "808.0");
        // The STD code and the number are joined with a hyphen.
        assertEquals("022-2345678", last().number);
        assertEquals("AC556677", last().account);
        assertEquals("Airtel Landline", last().operatorName);
        assertEquals(5000 - 808, balance("RT1001"), 0.001);
    }

    /** Gas, water, broadband, insurance and home EMI from the drawer; each payment is in the history. */
    @Test
    public void drawerBillsArePaidAndListedInHistory() throws Exception {
        HomeActivity home = login();
        int[] items = {R.id.gas, R.id.water, R.id.broadband, R.id.insurence, R.id.homeemi};
        Class<?>[] screens = {Gas.class, Water.class, BroadBand.class, Insurance.class, HomeEmi.class};
        String[] refusals = {"Enter Gas Number", "Enter Water Number", "Enter BroadBand Number",
                "Enter Insurance Number", "Enter homeemi Number"};
        String[] operators = {"Mahanagar Gas", "Delhi Jal Board", "Airtel Broadband", "LIC India", "HDFC Home Loan"};
        for (int i = 0; i < items.length; i++) {
            Activity a = drawer(home, items[i], screens[i].asSubclass(Activity.class));
            // For i = 0, the number is "10000000" and 100 becomes "105.0". For i = 4, 500 becomes
            // "505.0". The five totals add up to 1525.
            pay(order(a, refusals[i], "10000" + i + "00", (i + 1) + "00"), (i + 1) * 100 + 5 + ".0");
            assertEquals("10000" + i + "00", last().number);
            assertEquals(operators[i], last().operatorName);
        }
        assertEquals(5000 - 1525, balance("RT1001"), 0.001);
        click(home, R.id.layhistory);
        Transaction t = next(Transaction.class);
        ListView list = (ListView) t.findViewById(R.id.list_search);
        until(() -> list.getAdapter() != null);
        // The history shows five rows, newest first: row 0 is HDFC Home Loan at 505.00 and row 4
        // is Mahanagar Gas at 105.00.
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(operators[4 - i], ((TextView) row.findViewById(R.id.op_name)).getText().toString());
            assertEquals((5 - i) * 100 + 5 + ".00", ((TextView) row.findViewById(R.id.amt)).getText().toString());
        }
    }

    @Test
    public void creditCardTakesAFullCardNumber() throws Exception {
        HomeActivity home = login();
        CreditCard c = drawer(home, R.id.creditcard, CreditCard.class);
        pick(c, R.id.cardtype, 2);
        type(c, R.id.bank_name, "HDFC Bank");
        // The 12-digit number typed here is refused with "Enter CreditCard Number" inside order(),
        // which then types the 16-digit number.
        type(c, R.id.dthnumber, "411111111111");
        pay(order(c, "Enter CreditCard Number", "4111111111111111", "2000"), "2020.0");
        assertEquals("4111111111111111", last().number);
        assertEquals("HDFC Credit Card", last().operatorName);
        // 2000 plus 20 gives a total of 2020.
        assertEquals(5000 - 2020, balance("RT1001"), 0.001);
    }

    @Test
    public void mutualFundPaysAsItsDthForm() throws Exception {
        HomeActivity home = login();
        MutualFund m = drawer(home, R.id.mutualfund, MutualFund.class);
        // The mutual fund screen behaves as the DTH form: same refusal, operator Tata Sky, and no
        // surcharge, so 300 stays 300.0.
        pay(order(m, "Enter DTH Number", "1234567890", "300"), "300.0");
        assertEquals("Tata Sky", last().operatorName);
        assertEquals(5000 - 300, balance("RT1001"), 0.001);
    }

    /** A "CT" member's water, broadband, home EMI and credit-card bills go to the gateway, which answers unpaid. */
    @Test
    public void gatewayBillsOfACustomerReachThePaymentPage() throws Exception {
        // Logs in as a CT member directly instead of through login().
        Login login = open(Login.class);
        type(login, R.id.input_name, "9123400000");
        type(login, R.id.input_password, "ct1234");
        click(login, R.id.login_bt);
        HomeActivity home = next(HomeActivity.class);
        int[] items = {R.id.water, R.id.broadband, R.id.homeemi, R.id.creditcard};
        Class<?>[] screens = {Water.class, BroadBand.class, HomeEmi.class, CreditCard.class};
        for (int i = 0; i < items.length; i++) {
            Activity a = drawer(home, items[i], screens[i].asSubclass(Activity.class));
            // The refusal checks are skipped here. The credit card at i == 3 needs a 16-digit
            // number.
            OrderPage o = order(a, null, i == 3 ? "4111111111111111" : "2000000" + i, "500");
            until(() -> text(o, R.id.ordertotal_text).equals("505.0"));
            // Pay-from-wallet is unchecked for this member, so the payment goes to MPSActivity.
            assertFalse(((CheckBox) o.findViewById(R.id.check_wallet)).isChecked());
            click(o, R.id.makepaymant_btn);
            next(MPSActivity.class);
            assertEquals("Payment not completed", toast());
            // Each payment is recorded as Pending with the total of 505.
            assertEquals("Pending", last().status);
            assertEquals(i == 3 ? "4111111111111111" : "2000000" + i, last().number);
            assertEquals(505, last().amount, 0.001);
        }
        // The wallet balance stays at 1000, because nothing was taken from it.
        assertEquals(1000, balance("CT2001"), 0.001);
    }
}
