/*
 * Drives the money-transfer screens under Robolectric against the backend returned by server(),
 * then checks both what the screens show and the backend state read through MomOps and the members
 * map. Each test starts with lookup, which picks the drawer item and submits a sender mobile. The
 * helpers then chain from the sender's home screen to the beneficiary list, a row's pay or verify
 * button, and the form submission. Screens load their data behind a dialog, so steps wait with
 * waitDialog or until before they tap. The figures asserted, such as retailer RT1001's balance of
 * 5000 and the sender limit of 25000, are the data the tests expect server() to hold.
 */
package com.DalreVio;

import static com.DalreVio.TestHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.DalreVio.mom_dmr.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;
import server.MomOps;

/** Money transfer by sender (mom_dmr): lookup, profile, beneficiaries, verification, transfer, IPIN reset. */
@RunWith(RobolectricTestRunner.class)
public class MomTest {
    /**
     * The registered sender: the tests expect its profile to show Ravi Kumar and its only
     * beneficiary to be Sita Devi, while other numbers such as 9000000001 are refused.
     */
    static final String SENDER = "9988776655";
    Backend b;

    /**
     * Runs before each test, so every test asserts against the backend kept in b, which it also
     * reads directly for balances, beneficiaries and transactions.
     */
    @Before
    public void setUp() throws Exception {
        b = server();
    }

    /** Opens "Money Transfer" in the drawer and looks the sender up. */
    private static home_beneficiary lookup(HomeActivity home, String mobile) throws Exception {
        // Passes the drawer's MenuItem straight to the listener, as a tap would, so the sender
        // login screen is started without driving the drawer UI.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.sendermob));
        Dmr_Login d = next(Dmr_Login.class);
        type(d, R.id.mob_nmbr, mobile);
        click(d, R.id.login);
        return next(home_beneficiary.class);
    }

    private static void waitDialog() throws Exception {
        // Uses the latest dialog's dismissal as the sign that a screen's request has finished, so
        // it assumes a dialog has already been shown.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The beneficiary list opened from the sender's home screen, once it holds n rows. */
    private static ListView list(Activity home, int n) throws Exception {
        // Waiting for the dialog first keeps the tap from landing while sender data is still
        // loading; the later wait needs an adapter with exactly n rows, so a wrong n times out
        // instead of returning a partial list.
        waitDialog();
        click(home, R.id.beneficiary);
        ListView l = (ListView) next(Benificiary_list.class).findViewById(R.id.beneficiary_list);
        until(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
        return l;
    }

    private static View row(ListView l, int i) {
        // Builds a fresh row view from the adapter rather than reading a laid-out child, so
        // buttons in the row can be clicked without depending on the list's layout.
        return l.getAdapter().getView(i, null, l);
    }

    private static String label(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Transfer_mom transfer(Activity home) throws Exception {
        // Expects exactly one beneficiary and taps its pay button; the name check confirms the
        // transfer screen loaded Sita Devi before the caller types anything.
        row(list(home, 1), 0).findViewById(R.id.pay).performClick();
        Transfer_mom t = next(Transfer_mom.class);
        waitDialog();
        assertTrue(text(t, R.id.name).endsWith("Sita Devi"));
        return t;
    }

    private static Beneficiary_Verify verify(Activity home) throws Exception {
        // The Not Verified check is a precondition for the verification tests, which rely on the
        // only beneficiary starting unverified.
        row(list(home, 1), 0).findViewById(R.id.view_verify).performClick();
        Beneficiary_Verify v = next(Beneficiary_Verify.class);
        waitDialog();
        assertTrue(text(v, R.id.name).endsWith("Sita Devi"));
        assertTrue(text(v, R.id.isVerified).endsWith("Not Verified"));
        return v;
    }

    /**
     * Passing an empty string leaves that field blank, which is how the tests reach the
     * empty-amount and empty-IPIN checks.
     */
    private static void pay(Activity t, String amount, String ipin) {
        type(t, R.id.mom_amount, amount);
        type(t, R.id.ipin, ipin);
        click(t, R.id.verify_acc);
    }

    @Test
    public void senderLookupOpensHomeAndUnknownSenderIsRefused() throws Exception {
        HomeActivity home = login();
        home_beneficiary h = lookup(home, SENDER);
        waitDialog();
        click(h, R.id.beneficiary);
        assertEquals("Ravi Kumar", next(Benificiary_list.class).getIntent().getStringExtra("cstname"));
        // A refused lookup starts Dmr_Login again and finishes the home screen that was opened for
        // the unknown number.
        h = lookup(home, "9000000001");
        assertEquals("Sender Not Registered", toast());
        next(Dmr_Login.class);
        assertTrue(h.isFinishing());
    }

    @Test
    public void tapsAfterFailedLookupsShowMessage() throws Exception {
        HomeActivity home = login();
        home_beneficiary h = lookup(home, "9000000001");
        assertEquals("Sender Not Registered", toast());
        // With no sender loaded, beneficiary and transfer taps only show a toast, while profile
        // still opens and repeats the refusal, also when coming back from it.
        click(h, R.id.beneficiary);
        assertEquals("Sender Details Not Found", toast());
        click(h, R.id.transfer);
        assertEquals("Sender Details Not Found", toast());
        click(h, R.id.profile);
        Senderprofile_mom p = next(Senderprofile_mom.class);
        assertEquals("Sender Not Registered", toast());
        click(p, R.id.back);
        next(home_beneficiary.class);
        assertEquals("Sender Not Registered", toast());
        h = lookup(home, SENDER);
        waitDialog();
        // Opening transfer from the sender's home screen instead of a beneficiary row leaves no
        // beneficiary chosen, so the screen warns on open and refuses to pay.
        click(h, R.id.transfer);
        Transfer_mom t = next(Transfer_mom.class);
        assertEquals("Beneficiary Not Found", toast());
        pay(t, "500", "1234");
        assertEquals("Beneficiary Details Not Found", toast());
    }

    @Test
    public void profileShowsNameAndAvailableLimit() throws Exception {
        home_beneficiary h = lookup(login(), SENDER);
        waitDialog();
        click(h, R.id.profile);
        Senderprofile_mom p = next(Senderprofile_mom.class);
        // The limit is loaded after the screen opens, so the test polls for it; endsWith allows
        // for label text before each value.
        until(() -> text(p, R.id.r_availlimit).endsWith("25000.00"));
        assertTrue(text(p, R.id.p_name).endsWith("Ravi Kumar"));
        assertTrue(text(p, R.id.p_mobile).endsWith(SENDER));
    }

    @Test
    public void addBeneficiaryThenListShowsIt() throws Exception {
        home_beneficiary h = lookup(login(), SENDER);
        waitDialog();
        click(h, R.id.add_beneficiary);
        Add_Benificiary a = next(Add_Benificiary.class);
        click(a, R.id.submit);
        assertEquals("Please Enter Beneficiary Name", toast());
        type(a, R.id.name, "Asha Rao");
        type(a, R.id.mob_nmbr, "9822233344");
        type(a, R.id.accnt_nmbr, "5550001111");
        type(a, R.id.re_enter_accnt, "5550001112");
        type(a, R.id.ifsc, "hdfc0000123");
        click(a, R.id.submit);
        assertEquals("Account Number Does Not Match", toast());
        type(a, R.id.re_enter_accnt, "5550001111");
        click(a, R.id.submit);
        assertEquals("Beneficiary Added Successfully", toast());
        ListView l = (ListView) next(Benificiary_list.class).findViewById(R.id.beneficiary_list);
        until(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
        // Row 0 is the existing Sita Devi, so the new beneficiary is row 1; its IFSC was typed as
        // hdfc0000123 and is expected uppercased, with the bank name next to the account.
        assertEquals("Asha Rao", label(row(l, 1), R.id.ben_id));
        assertEquals("A/C : 5550001111  HDFC Bank\nIFSC : HDFC0000123", label(row(l, 1), R.id.accnt_alise));
        // Adding a beneficiary does not verify it.
        assertFalse(MomOps.bens(b).get(1).verified);
    }

    @Test
    public void verifyBeneficiaryByIpin() throws Exception {
        Beneficiary_Verify v = verify(lookup(login(), SENDER));
        click(v, R.id.submit);
        assertEquals("Please Enter IPIN", toast());
        type(v, R.id.ipin, "9999");
        click(v, R.id.submit);
        assertEquals("Invalid IPIN", toast());
        // A wrong IPIN costs nothing: the balance stays 5000, no transaction is recorded and the
        // beneficiary stays unverified.
        assertEquals(5000, b.members.get("RT1001").balance, 0);
        assertTrue(MomOps.txns(b).isEmpty() && !MomOps.bens(b).get(0).verified);
        type(v, R.id.ipin, "1234");
        click(v, R.id.submit);
        VerifyStatus s = next(VerifyStatus.class);
        until(() -> text(s, R.id.status).equals("Success: Beneficiary Sita Devi Verified"));
        assertEquals(MomOps.txns(b).get(0).receipt, text(s, R.id.mobile));
        assertTrue(MomOps.bens(b).get(0).verified);
        // Successful verification records one transaction whose receipt is shown and debits 1 from
        // the retailer, 5000 to 4999.
        assertEquals(4999, b.members.get("RT1001").balance, 0);
    }

    @Test
    public void transferByIpin() throws Exception {
        Transfer_mom t = transfer(lookup(login(), SENDER));
        // The checks fire in order: empty amount first, then 99 against the minimum of 100, then
        // the empty IPIN.
        click(t, R.id.verify_acc);
        assertEquals("Please Enter Amount", toast());
        pay(t, "99", "");
        assertEquals("Minimum amount should be 100 Rs.", toast());
        pay(t, "500", "");
        assertEquals("Please Enter IPIN", toast());
        pay(t, "500", "1234");
        TransactionStatus s = next(TransactionStatus.class);
        MomOps.Txn x = MomOps.txns(b).get(0);
        assertEquals(x.receipt, text(s, R.id.mobile));
        assertEquals("500 Rs.", text(s, R.id.amount));
        assertEquals("Transaction Successful", text(s, R.id.status));
        // The 500 comes off both the retailer balance, 5000 to 4500, and the sender's available
        // limit, 25000 to 24500.
        assertEquals(4500, b.members.get("RT1001").balance, 0);
        assertEquals(24500, MomOps.sender(b, SENDER).available, 0);
    }

    @Test
    public void transferOverLimitOrBalanceIsRefused() throws Exception {
        // 25001 is one over the 25000 limit; 5001 is within the limit but over the 5000 balance.
        // Each refusal returns to home_beneficiary, so the next attempt starts from there, and
        // neither records a transaction or moves the balance.
        pay(transfer(lookup(login(), SENDER)), "25001", "1234");
        assertEquals("Amount Exceeds Available Limit 25000.00", toast());
        pay(transfer(next(home_beneficiary.class)), "5001", "1234");
        assertEquals("Insufficient Balance", toast());
        next(home_beneficiary.class);
        assertTrue(MomOps.txns(b).isEmpty());
        assertEquals(5000, b.members.get("RT1001").balance, 0);
    }

    @Test
    public void ipinResetOnBothScreens() throws Exception {
        home_beneficiary h = lookup(login(), SENDER);
        Beneficiary_Verify v = verify(h);
        click(v, R.id.reset_pin);
        assertEquals("Reset pin sent Successfully", toast());
        // A reset replaces the IPIN, so 1234 is refused afterwards; the second reset changes it
        // again, so the first reset's value is refused too and only the current value read from
        // the backend pays, debiting 100 to leave 4900.
        String ipin = MomOps.sender(b, SENDER).ipin;
        assertNotEquals("1234", ipin);
        type(v, R.id.ipin, "1234");
        click(v, R.id.submit);
        assertEquals("Invalid IPIN", toast());
        Transfer_mom t = transfer(h);
        click(t, R.id.reset_pin);
        assertEquals("Reset pin sent Successfully", toast());
        assertNotEquals(ipin, MomOps.sender(b, SENDER).ipin);
        pay(t, "100", ipin);
        assertEquals("Invalid IPIN", toast());
        pay(transfer(next(home_beneficiary.class)), "100", MomOps.sender(b, SENDER).ipin);
        next(TransactionStatus.class);
        assertEquals(4900, b.members.get("RT1001").balance, 0);
    }
}
