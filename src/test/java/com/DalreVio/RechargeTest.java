/*
 * Drives the recharge screens (prepaid, postpaid, DTH and data card forms, plan tabs, the order
 * page, payment and history) under Robolectric against the backend from server(). Tests check
 * screen text together with the records and member balances read through RechargeOps and the
 * members map. Forms are reached by tapping home tiles, while OrderPage can also be built directly
 * from the extras a prepaid form sends. Plan tabs are found in the fragment manager by class or by
 * the pager's tag. Operator detection, plan loading and surcharge fetches finish later, so most
 * steps poll with until.
 */
package com.DalreVio;

import static com.DalreVio.TestHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.Payment.MPSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Backend;
import server.RechargeOps;
import server.RechargeOps.Rec;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Reassigned from server() before each test; tests seed it, change member balances and codes
     * on it, and read records back from it.
     */
    private Backend b;

    @Before
    public void setUp() throws Exception {
        b = server();
    }

    /** A recharge of the demo retailer, recorded as the server's recharge records it. */
    private Rec rec(String number, String operator, String circle, double amount) {
        // Fills the request fields RechargeOps.record reads and stores a Success recharge for
        // RT1001, seeding the recent list and history without going through the screens.
        Map<String, String> f = new HashMap<>();
        f.put("number", number);
        f.put("operatorcode", operator);
        f.put("circlecode", circle);
        return RechargeOps.record(b, b.members.get("RT1001"), f, amount, "Success");
    }

    /**
     * Taps a view on the given screen and returns the activity of the expected type that was
     * started; used for home tiles and for buttons that open the next screen.
     */
    private static <T extends Activity> T tile(Activity home, int id, Class<T> type) throws Exception {
        click(home, id);
        return next(type);
    }

    /** OrderPage as Mobile starts it for a prepaid recharge of Airtel, Delhi, once it shows the total. */
    private static OrderPage order(String amount) throws Exception {
        // The total is filled after the page loads, and for this prepaid order it is expected to
        // equal the amount with no surcharge, so "149" must show as "149.0".
        OrderPage o = opened(amount);
        until(() -> text(o, R.id.ordertotal_text).equals(amount + ".0"));
        return o;
    }

    private static OrderPage opened(String amount) {
        // Extras a prepaid form would pass for 9876500001 on AT in DL: category mob, service type
        // 1, no promo, with the pay amount equal to the amount.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderPage.class).putExtra("cat", "mob")
                .putExtra("number", "9876500001").putExtra("papply", "N").putExtra("op_name", "Airtel")
                .putExtra("op_code", "AT").putExtra("cir_code", "DL").putExtra("promoCode", "0").putExtra("promoamt", "0")
                .putExtra("servicetype", "1").putExtra("promotype", "0").putExtra("service_name", "Prepaid-Mobile")
                .putExtra("amount", amount).putExtra("promomessage", "").putExtra("payamt", amount);
        // setup() runs create, start and resume, so the page begins its loading at once; callers
        // wait for the result.
        return Robolectric.buildActivity(OrderPage.class, i).setup().get();
    }

    /** The list of a plan tab once it has rows. */
    private static ListView tab(FragmentActivity a, Class<?> page, int list) throws Exception {
        // A one-element array lets the lambda store its find, since lambdas may only capture
        // effectively final locals. Each poll scans all fragments, keeps a matching one whose view
        // exists, and succeeds once that list has an adapter with at least one row.
        ListView[] found = new ListView[1];
        until(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) found[0] = (ListView) f.getView().findViewById(list);
            }
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0;
        });
        return found[0];
    }

    /** Swipes a plan pager to its last tab and back, then visits each tab: rows of its plan and add-on lists. */
    private static String swipedRows(FragmentActivity a, ViewPager pager) {
        // Moves without animation from tab 1 to the last tab and back down to tab 1 (with 5 tabs:
        // 1,2,3,4 then 3,2,1), so tabs far from the current one can be taken down and built again.
        // Each tab is then read by the tag FragmentPagerAdapter gives it, "android:switcher:<pager
        // id>:<position>", giving "plan rows/add-on rows" per tab, e.g. "[6/0, 2/0]".
        int n = pager.getAdapter().getCount();
        for (int i = 1; i < n; i++) pager.setCurrentItem(i, false);
        for (int i = n - 2; i > 0; i--) pager.setCurrentItem(i, false);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            pager.setCurrentItem(i, false);
            View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            rows.add(rows((ListView) v.findViewById(R.id.browse_list)) + "/" + rows((ListView) v.findViewById(R.id.browse_listaddon)));
        }
        return rows.toString();
    }

    private static void tapPrice(ListView list, int row) {
        // Clicks the price in a row view built from the adapter, the same way the Mom tests reach
        // row buttons.
        list.getAdapter().getView(row, null, list).findViewById(R.id.price).performClick();
    }

    private static int rows(ListView list) {
        // Counts 0 while no adapter is set, so it can be polled before data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void prepaidFormFindsOperatorListsLastAndOpensOrder() throws Exception {
        // The seeded recharge gives the recent list one row; typing "700" is expected to show it,
        // and the full number is expected to resolve to the VF and MU it was recorded with, while
        // a new number resolves to AT and DL.
        rec("7000012345", "VF", "MU", 199);
        Mobile m = tile(login(), R.id.laypripaid, Mobile.class);
        until(() -> rows(m.recent) == 1);
        type(m, R.id.number, "700");
        assertEquals(View.VISIBLE, m.recLayout.getVisibility());
        type(m, R.id.number, "7000012345");
        until(() -> "VF".equals(m.operatorcode) && "MU".equals(m.circlecode));
        type(m, R.id.number, "9876500001");
        until(() -> "AT".equals(m.operatorcode) && "DL".equals(m.circlecode));
        type(m, R.id.amount, "149");
        click(m, R.id.recharge);
        OrderPage o = next(OrderPage.class);
        assertEquals("9876500001", text(o, R.id.number_text));
        assertEquals("Airtel", text(o, R.id.operator_text));
        assertEquals("Prepaid-Mobile", text(o, R.id.service_text));
        until(() -> text(o, R.id.ordertotal_text).equals("149.0"));
    }

    @Test
    public void mobileFormRefusesBadInput() throws Exception {
        Mobile m = tile(login(), R.id.laypripaid, Mobile.class);
        // The checks fire in order: a 5-digit number, no operator, no circle, no amount, then 3
        // refused by the minimum; no activity is started by any of them.
        type(m, R.id.number, "98765");
        click(m, R.id.recharge);
        assertEquals("Enter valid Mobile number", toast());
        type(m, R.id.number, "9000000001");
        click(m, R.id.recharge);
        assertEquals("Please Select Operator", toast());
        // Position 1 is expected to map to operator AT, and circle position 1 to DL.
        m.op.setSelection(1);
        until(() -> "AT".equals(m.operatorcode));
        click(m, R.id.recharge);
        assertEquals("Please Select Circle", toast());
        m.cir.setSelection(1);
        until(() -> "DL".equals(m.circlecode));
        click(m, R.id.recharge);
        assertEquals("Please Enter Amount", toast());
        type(m, R.id.amount, "3");
        click(m, R.id.recharge);
        assertEquals("Please Enter Amount More Then Rs 3", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void browsePlansByCategoryAndTapPrice() throws Exception {
        Mobile m = tile(login(), R.id.laypripaid, Mobile.class);
        type(m, R.id.number, "9876500001");
        until(() -> "AT".equals(m.operatorcode) && "DL".equals(m.circlecode));
        TabPagerActivity t = tile(m, R.id.browse, TabPagerActivity.class);
        ListView all = tab(t, BrowsePlan.class, R.id.browse_list);
        // The All tab holds 6 plans and Topup 2; tapping the first price copies 149 into the form
        // and closes the browser.
        assertEquals(6, rows(all));
        assertEquals(2, rows(tab(t, Topup_plan.class, R.id.browse_list)));
        tapPrice(all, 0);
        assertEquals("149", m.enteredAmount.getText().toString());
        assertTrue(t.isFinishing());
        // Reopening the browser must load Topup again with its 2 rows, not add to the earlier
        // ones.
        TabPagerActivity again = tile(m, R.id.browse, TabPagerActivity.class);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(tab(again, Topup_plan.class, R.id.browse_list)));
    }

    @Test
    public void planTabsShowEachRowOnceAfterSwipingAwayAndBack() throws Exception {
        HomeActivity home = login();
        Mobile m = tile(home, R.id.laypripaid, Mobile.class);
        type(m, R.id.number, "9876500001");
        until(() -> "AT".equals(m.operatorcode) && "DL".equals(m.circlecode));
        TabPagerActivity t = tile(m, R.id.browse, TabPagerActivity.class);
        tab(t, BrowsePlan.class, R.id.browse_list);
        // The prepaid pager has 5 tabs with no add-ons; after the DTH operator TS is picked, its
        // pager has 4 tabs, the first two with one add-on each.
        assertEquals("[6/0, 2/0, 1/0, 1/0, 1/0]", swipedRows(t, t.viewPager));
        DTH d = tile(home, R.id.laydthrecharge, DTH.class);
        d.op.setSelection(1);
        until(() -> "TS".equals(d.operatorcode));
        TabPagerDthActivity dt = tile(d, R.id.browse, TabPagerDthActivity.class);
        tab(dt, Onemonthdth.class, R.id.browse_list);
        assertEquals("[2/1, 2/1, 1/0, 2/0]", swipedRows(dt, dt.viewPager));
    }

    @Test
    public void dthPlansFillAmountAndRechargeOpensOrder() throws Exception {
        DTH d = tile(login(), R.id.laydthrecharge, DTH.class);
        d.op.setSelection(1);
        until(() -> "TS".equals(d.operatorcode));
        TabPagerDthActivity t = tile(d, R.id.browse, TabPagerDthActivity.class);
        ListView month = tab(t, Onemonthdth.class, R.id.browse_list);
        assertEquals(2, rows(month));
        // The add-on list sits in the same tab as the monthly plans.
        assertEquals(1, rows(tab(t, Onemonthdth.class, R.id.browse_listaddon)));
        tapPrice(month, 0);
        assertTrue(t.isFinishing());
        assertEquals("250", d.enteredAmount.getText().toString());
        type(d, R.id.dthnumber, "1234567890");
        click(d, R.id.datarecharge);
        OrderPage o = next(OrderPage.class);
        assertEquals("DTH", text(o, R.id.service_text));
        assertEquals("Tata Sky", text(o, R.id.operator_text));
        assertEquals("250", text(o, R.id.amount_text));
    }

    @Test
    public void dataCardRechargeOpensOrder() throws Exception {
        DataCard d = tile(login(), R.id.laydatacard, DataCard.class);
        d.op.setSelection(1);
        until(() -> "ATD".equals(d.operatorcode));
        type(d, R.id.datacard_number, "8800112233");
        type(d, R.id.amount, "199");
        click(d, R.id.datarecharge);
        OrderPage o = next(OrderPage.class);
        assertEquals("Datacard", text(o, R.id.service_text));
        assertEquals("8800112233", text(o, R.id.number_text));
        assertEquals("Airtel Datacard", text(o, R.id.operator_text));
    }

    @Test
    public void walletPaymentAddsSurchargeDebitsAndListsTheRecharge() throws Exception {
        // The postpaid tile sets operator and circle by hand. The order shows 500 plus a 5.00
        // surcharge, 505.0, and paying from the wallet debits all of it, 5000 to 4495, with 505.0
        // as the recorded amount.
        Mobile m = tile(login(), R.id.laypostpaid, Mobile.class);
        type(m, R.id.number, "9123456789");
        m.op.setSelection(1);
        m.cir.setSelection(1);
        until(() -> "ATP".equals(m.operatorcode) && "DL".equals(m.circlecode));
        type(m, R.id.amount, "500");
        OrderPage o = tile(m, R.id.recharge, OrderPage.class);
        until(() -> text(o, R.id.ordertotal_text).equals("505.0"));
        assertEquals("5.00", text(o, R.id.surcharge_text));
        RechargeStatus s = tile(o, R.id.makepaymant_btn, RechargeStatus.class);
        Rec r = RechargeOps.recs(b).get(0);
        assertEquals("Success", text(s, R.id.status));
        assertEquals(r.ref, text(s, R.id.opmsg));
        assertEquals("9123456789 ATP DL 505.0", r.number + " " + r.operator + " " + r.circle + " " + r.amount);
        // Balances are doubles, hence the small tolerance.
        assertEquals(4495, b.members.get("RT1001").balance, 0.001);
        HomeActivity home = tile(s, R.id.ok_btn, HomeActivity.class);
        // Back on home the shown balance refreshes, and the postpaid form lists the new recharge
        // as recent.
        until(() -> text(home, R.id.mybal).contains("4495.00"));
        Mobile again = tile(home, R.id.laypostpaid, Mobile.class);
        until(() -> rows(again.recent) == 1);
    }

    @Test
    public void shortBalanceIsRefusedAndARefusedSessionGoesToLogin() throws Exception {
        HomeActivity home = login();
        // Dropping the balance below 149 before the order opens makes payment refuse; balance and
        // records stay untouched and the pay button comes back enabled.
        b.members.get("RT1001").balance = 100;
        OrderPage o = order("149");
        click(o, R.id.makepaymant_btn);
        assertEquals("Insufficient Balance", toast());
        assertEquals(100, b.members.get("RT1001").balance, 0);
        assertTrue(RechargeOps.recs(b).isEmpty());
        until(() -> o.findViewById(R.id.makepaymant_btn).isEnabled());
        // Changing the member's mcode on the server makes the next request answer with the
        // other-device message, after which Login is started.
        b.members.get("RT1001").mcode = "elsewhere";
        click(home, R.id.layhistory);
        next(Transaction.class);
        assertEquals("Other Device Is Logged Please Login Again !!", toast());
        next(Login.class);
    }

    @Test
    public void counterCustomerPaysThroughGatewayWhichAnswersUnpaid() throws Exception {
        // This counter customer logs in as CT2001; with the wallet box unchecked, pay opens the
        // gateway with the pending record's id and the amount formatted to two decimals.
        Login login = open(Login.class);
        type(login, R.id.input_name, "9123400000");
        type(login, R.id.input_password, "ct1234");
        click(login, R.id.login_bt);
        next(HomeActivity.class);
        OrderPage o = order("149");
        assertFalse(((CheckBox) o.findViewById(R.id.check_wallet)).isChecked());
        MPSActivity g = tile(o, R.id.makepaymant_btn, MPSActivity.class);
        // The gateway reports the payment unfinished and closes; the record stays Pending,
        // CT2001's balance of 1000 and ledger are unchanged, and pay is enabled again.
        assertEquals("Payment not completed", toast());
        assertTrue(g.isFinishing());
        Rec r = RechargeOps.recs(b).get(0);
        assertEquals("CT2001 Pending 149.0", r.member + " " + r.status + " " + r.amount);
        assertEquals(r.id, g.getIntent().getStringExtra("transId"));
        assertEquals("149.00", g.getIntent().getStringExtra("amount"));
        assertEquals(1000, b.members.get("CT2001").balance, 0);
        assertTrue(b.members.get("CT2001").ledger.isEmpty());
        assertTrue(o.findViewById(R.id.makepaymant_btn).isEnabled());
    }

    @Test
    public void payWaitsForTheTotalWithSurcharge() throws Exception {
        login();
        OrderPage o;
        synchronized (b) { // the stand-in answers the surcharge once the test lets go
            o = opened("149");
            // The surcharge has not arrived while the lock is held, so pay must start disabled.
            assertFalse(o.findViewById(R.id.makepaymant_btn).isEnabled());
        }
        View pay = o.findViewById(R.id.makepaymant_btn);
        // Once the lock is released the total arrives and pay enables; the recorded 149 shows this
        // prepaid order carried no surcharge.
        until(pay::isEnabled);
        tile(o, R.id.makepaymant_btn, RechargeStatus.class);
        assertEquals(149, RechargeOps.recs(b).get(0).amount, 0);
    }

    @Test
    public void historySearchAndDispute() throws Exception {
        // Two recharges are seeded; the one recorded last is expected first in the list, and
        // searching "98" leaves only 9876500001.
        Rec first = rec("9876500001", "AT", "DL", 149);
        rec("8800112233", "ATD", "", 199);
        Transaction t = tile(login(), R.id.layhistory, Transaction.class);
        until(() -> rows(t.list) == 2);
        assertEquals("8800112233", ((Transaction.RechargeData) t.list.getAdapter().getItem(0)).getMob());
        type(t, R.id.serch_et, "98");
        assertEquals(1, rows(t.list));
        t.list.getAdapter().getView(0, null, t.list).findViewById(R.id.add_bt).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty query is refused; after text is entered, the complaint is registered under the
        // first record's id, the dialog closes and the query is stored on that record.
        d.findViewById(R.id.bt_ok).performClick();
        assertEquals("Please Enter Your Query", toast());
        ((EditText) d.findViewById(R.id.query)).setText("Not credited");
        d.findViewById(R.id.bt_ok).performClick();
        assertEquals("Complaint registered for " + first.id, toast());
        until(() -> !d.isShowing());
        assertEquals("Not credited", first.dispute);
    }
}
