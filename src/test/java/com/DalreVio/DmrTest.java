/*
 * Drives the money-transfer screens end to end under Robolectric and checks both what they show
 * and what the server holds afterwards. setUp takes the backend from server() and its member
 * RT1001, whose wallet the transfers debit. The private helpers wait for a shown dialog, a loaded
 * list or a started Login screen. Tests chain them in the order a user would: open the remitter
 * home, tap a beneficiary row, fill the dialog, confirm. Assertions read server fields such as
 * balance, ledger and the "dmr.sms" map directly, so a test can enter a valid OTP without the
 * device receiving it. Two tests hold the server's monitor or recreate an activity to check
 * threading and rotation.
 */
package com.DalreVio;

import static com.DalreVio.TestHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.DalreVio.Idmr.IdmrAddNewBeneficiary;
import com.DalreVio.Idmr.Idmr_main;
import com.DalreVio.Idmr.Idmr_transreport;
import com.DalreVio.Idmr.LoginSignup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Backend;
import server.MomOps;

/** Money transfer: the remitter flow (Idmr) and the DMR tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DmrTest {
    static final String REMITTER = "9811111111"; // seeded, verified, one beneficiary (RAVI KUMAR, SBI)
    /**
     * Backend the app talks to; tests read its state and members and also change them to set up
     * refusals.
     */
    Backend b;
    /**
     * The demo retailer RT1001, whose wallet balance and ledger the transfers debit.
     */
    Backend.Member m;

    @Before
    public void setUp() throws Exception {
        // login() signs in as RT1001, so m is the member whose balance the screens show.
        b = server();
        m = b.members.get("RT1001");
    }

    @SuppressWarnings("unchecked")
    private String sms(String mobile) {
        // The server records the code it sends to each mobile in the "dmr.sms" map kept under
        // state, and reading it lets a test type a valid OTP. The cast is unchecked because state
        // holds values of mixed types.
        return ((Map<String, String>) b.state.get("dmr.sms")).get(mobile);
    }

    /** Waits for a shown dialog holding the view and returns it. */
    private static Dialog dialogWith(int id) throws Exception {
        // Checking isShowing and the view id matters because the latest dialog may be an earlier,
        // dismissed one, or a different dialog still on top.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the next dialog or toast is in
        // place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void startsLogin() throws Exception {
        until(() -> {
            // Drains the queue of started activities, skipping any that are not Login. Intents
            // consumed here are gone for later next() calls.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(Login.class.getName())) return true;
            }
            return false;
        });
    }

    private static ListView list(Activity a, int id, int count) throws Exception {
        ListView l = (ListView) a.findViewById(id);
        // The adapter is set or refilled once the server replies, so waiting for the exact count
        // keeps a test from reading an empty or stale list.
        until(() -> l.getAdapter() != null && l.getAdapter().getCount() == count);
        return l;
    }

    private static View row(ListView l, int i) {
        // getView with a null convertView inflates a fresh row bound to item i, so tests can click
        // row buttons without the ListView laying out.
        return l.getAdapter().getView(i, null, l);
    }

    /** The seeded remitter's home, as LoginSignup opens it. */
    private static Idmr_main remitterHome() throws Exception {
        // Started with the extra LoginSignup passes. Waiting for exactly one beneficiary assumes
        // the seeded state, so a call made while a second beneficiary exists would keep waiting.
        Idmr_main im = Robolectric.buildActivity(Idmr_main.class,
                new Intent().putExtra("sender_mobile", REMITTER)).setup().get();
        list(im, R.id.list_beneficiary, 1);
        return im;
    }

    /** Transfer from the first beneficiary's row: amount, then "Yes" on the confirmation. */
    private static String transfer(Idmr_main im, String amount) throws Exception {
        // The amount goes into the row's dialog, transfer is tapped, then the positive button of
        // the confirmation AlertDialog. The returned toast is the server's reply, for example
        // "Transaction Successful, IMPS Ref…" for "1000".
        row(list(im, R.id.list_beneficiary, 1), 0).findViewById(R.id.row_transfer).performClick();
        Dialog d = dialogWith(R.id.impsorneft);
        ((EditText) d.findViewById(R.id.amount)).setText(amount);
        clickIn(d, R.id.transfer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return toast();
    }

    @Test
    public void remitterRegistersWithOtpThenLogsIn() throws Exception {
        // Tapping the money-transfer tile on the home screen opens LoginSignup.
        click(login(), R.id.laymanytransfer);
        LoginSignup ls = next(LoginSignup.class);
        type(ls, R.id.mobile_no, "9123456780");
        click(ls, R.id.login_btn);
        // An unknown mobile is refused with a toast, and the registration fields appear after it.
        assertEquals("You are not Registered !! Please Register first.", toast());
        until(() -> ls.findViewById(R.id.register).isShown());
        type(ls, R.id.sender_name, "Asha");
        type(ls, R.id.sender_lastname, "Rao");
        type(ls, R.id.pin_code, "560001");
        click(ls, R.id.register);
        Dialog otp = dialogWith(R.id.otp);
        String sent = sms("9123456780");
        ((EditText) otp.findViewById(R.id.otp)).setText(sent.equals("000000") ? "111111" : "000000");
        clickIn(otp, R.id.verify_otp);
        assertEquals("Invalid OTP", toast());
        ((EditText) otp.findViewById(R.id.otp)).setText(sent);
        clickIn(otp, R.id.verify_otp);
        assertEquals("Login Succesful", toast());
        Idmr_main im = next(Idmr_main.class);
        until(() -> text(im, R.id.profile_name).equals("Asha Rao"));
        // A newly registered remitter starts with the full limit of 50000 and no beneficiaries,
        // which shows the norecord view.
        assertEquals("Rs. 50000", text(im, R.id.remain_limit));
        until(() -> im.findViewById(R.id.norecord).isShown());
        // now known and verified: straight to the remitter's home
        click(ls, R.id.backlogin);
        click(ls, R.id.login_btn);
        assertEquals("Login Succesful", toast());
        next(Idmr_main.class);
    }

    @Test
    public void beneficiaryAddedWithLookedUpNameAndDeletedWithOtp() throws Exception {
        login();
        Idmr_main im = remitterHome();
        click(im, R.id.add_beneficiary);
        IdmrAddNewBeneficiary add = next(IdmrAddNewBeneficiary.class);
        Spinner banks = (Spinner) add.findViewById(R.id.bankspinner);
        // The bank spinner is loaded once it holds four entries; selecting index 2 fills the IFSC
        // field from the chosen bank.
        until(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);
        banks.setSelection(2);
        until(() -> text(add, R.id.ifsccode).equals("HDFC0000001"));
        type(add, R.id.account_number, "50100012345678");
        // getname asks the server for the account holder's name; the test expects the name to
        // arrive, not to be typed.
        click(add, R.id.getname);
        until(() -> text(add, R.id.beneficiary_name).equals("SITA DEVI"));
        click(add, R.id.button_addbene);
        assertEquals("Beneficiary Added Successfully", toast());
        // After adding, a new Idmr_main opens, with the new beneficiary in row 1 behind the seeded
        // one.
        Idmr_main im2 = next(Idmr_main.class);
        View sita = row(list(im2, R.id.list_beneficiary, 2), 1);
        assertEquals("SITA DEVI", ((TextView) sita.findViewById(R.id.row_name)).getText().toString());
        sita.findViewById(R.id.row_delete).performClick();
        Dialog otp = dialogWith(R.id.otp);
        ((EditText) otp.findViewById(R.id.otp)).setText(sms(REMITTER));
        clickIn(otp, R.id.verify_otp);
        assertEquals("Beneficiary Deleted Successfully", toast());
        View left = row(list(im2, R.id.list_beneficiary, 1), 0);
        assertEquals("RAVI KUMAR", ((TextView) left.findViewById(R.id.row_name)).getText().toString());
    }

    @Test
    public void transferDebitsWalletLowersLimitAndIsReported() throws Exception {
        login();
        Idmr_main im = remitterHome();
        // Worked numbers: a 1000 transfer with a 10 charge moves the balance from 5000 to 3990,
        // writes a last ledger Debit of "1010.00", and lowers the limit from 50000 to 49000.
        assertTrue(transfer(im, "1000").startsWith("Transaction Successful, IMPS Ref"));
        until(() -> text(im, R.id.remain_limit).equals("Rs. 49000"));
        assertEquals(3990, m.balance, 0.001);
        assertEquals("1010.00", m.ledger.get(m.ledger.size() - 1).getString("Debit"));
        click(im, R.id.idmr_transhistory);
        Idmr_transreport report = next(Idmr_transreport.class);
        View r = row(list(report, R.id.list_search, 1), 0);
        assertEquals("RAVI KUMAR", ((TextView) r.findViewById(R.id.to)).getText().toString());
        // In the report row the acno view carries the amount, 1000.00, and chrg the 10.00 charge.
        assertEquals("1000.00", ((TextView) r.findViewById(R.id.acno)).getText().toString());
        assertEquals("10.00", ((TextView) r.findViewById(R.id.chrg)).getText().toString());
    }

    @Test
    public void transferOverBalanceOrLimitIsRefusedAndChangesNothing() throws Exception {
        login();
        Idmr_main im = remitterHome();
        // 4995 alone is below the 5000 balance, so the expected refusal shows the charge is
        // counted together with the amount.
        assertEquals("Insufficient Balance", transfer(im, "4995"));
        assertEquals(5000, m.balance, 0.001);
        // Raising the balance isolates the limit check: 50001 is one over the 50000 still allowed.
        m.balance = 100000;
        assertEquals("Remitter Limit Exceeded, Remaining 50000", transfer(im, "50001"));
        assertEquals(100000, m.balance, 0.001);
        // Neither refusal leaves a ledger entry, and a newly opened remitter home still shows the
        // full limit.
        assertTrue(m.ledger.isEmpty());
        assertEquals("Rs. 50000", text(remitterHome(), R.id.remain_limit));
    }

    private DMRActivity dmrTabs(HomeActivity home) throws Exception {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // Calls the drawer handler directly rather than tapping the menu. A bank spinner holding
        // four entries shows the screen has loaded.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.transfer));
        DMRActivity d = next(DMRActivity.class);
        Spinner banks = (Spinner) d.findViewById(R.id.bank_spinner);
        until(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);
        return d;
    }

    @Test
    public void sendMoneyDebitsWalletSavesReceiverAndIsReported() throws Exception {
        HomeActivity home = login();
        DMRActivity d = dmrTabs(home);
        // With no earlier transfers, the report tab toasts "No Record Found" as it opens.
        assertEquals("No Record Found", toast());
        assertTrue(d.findViewById(R.id.norecord).isShown());
        ((Spinner) d.findViewById(R.id.bank_spinner)).setSelection(1);
        type(d, R.id.acnum, "30001234567");
        type(d, R.id.reacnum, "30001234567");
        type(d, R.id.recname, "RAVI KUMAR");
        type(d, R.id.amount, "500");
        type(d, R.id.sendermob, REMITTER);
        // addbenefi saves the receiver before the transfer, which is why the second opening offers
        // it as a suggestion.
        click(d, R.id.addbenefi);
        click(d, R.id.proceesstrans);
        assertTrue(toast().startsWith("Money Sent Successfully, IMPS Ref"));
        // 500 plus the 10 charge is 510, so the balance goes from 5000 to 4490.
        until(() -> text(d, R.id.mybal).endsWith("4490.00"));
        assertEquals(4490, m.balance, 0.001);
        // Adds a record to the other flow's transfer list with a later timestamp. The merged
        // report is expected to list it first (row 0), with the DMR transfer second.
        MomOps.Txn mom = new MomOps.Txn(); // a transfer of the sender flow, later than the one above
        mom.member = m.id;
        mom.name = "SITA DEVI";
        mom.amount = 700;
        mom.receipt = "MR1";
        mom.trxnid = "TR1";
        mom.date = "31-12-2099 23:59";
        MomOps.txns(b).add(mom);
        // opened again: the saved receiver is suggested, and the report lists both flows' transfers
        DMRActivity d2 = dmrTabs(home);
        ListView suggestions = list(d2, R.id.acoountlist, 1);
        // Typing the prefix "3000" shows the rl suggestion panel, filtered to the one saved
        // account. Tapping that row fills the name, the confirmation number and the bank spinner.
        type(d2, R.id.acnum, "3000");
        assertTrue(d2.findViewById(R.id.rl).isShown());
        assertEquals(1, suggestions.getAdapter().getCount());
        row(suggestions, 0).performClick();
        assertEquals("RAVI KUMAR", text(d2, R.id.recname));
        assertEquals("30001234567", text(d2, R.id.reacnum));
        assertEquals("State Bank of India", ((Spinner) d2.findViewById(R.id.bank_spinner)).getSelectedItem());
        ListView report = list(d2, R.id.list_search, 2);
        assertEquals("SITA DEVI", ((TextView) row(report, 0).findViewById(R.id.to)).getText().toString());
        assertEquals("500.00", ((TextView) row(report, 1).findViewById(R.id.acno)).getText().toString());
    }

    @Test
    public void dmrOffOrRefusedSessionStopsTheScreens() throws Exception {
        // With dmr set to "0" before login, the money-transfer tile refuses with a toast instead
        // of opening LoginSignup.
        m.dmr = "0";
        HomeActivity home = login();
        click(home, R.id.laymanytransfer);
        assertEquals("Dmr Not Active...", toast());
        // A different mcode makes the stored session stale, so both LoginSignup and DMRActivity
        // refuse it and start Login.
        m.mcode = "MC-other-device";
        LoginSignup ls = open(LoginSignup.class);
        type(ls, R.id.mobile_no, REMITTER);
        click(ls, R.id.login_btn);
        assertEquals("Other Device Is Logged Please Login Again !!", toast());
        startsLogin();
        open(DMRActivity.class);
        assertEquals("Other Device Is Logged Please Login Again !!", toast());
        startsLogin();
    }

    /** The transfer report asks the server without holding up the screen: it opens while the server is busy. */
    @Test
    public void transferReportOpensWhileTheServerIsBusy() throws Exception {
        login();
        // held tells the test that the busy thread owns b's monitor. opened is counted down only
        // after open() returns, and openedFirst records whether that happened within 5 s while the
        // lock was still held. If opening the report waited on the server's monitor, open would
        // block until the await gave up, leaving false.
        CountDownLatch held = new CountDownLatch(1), opened = new CountDownLatch(1);
        boolean[] openedFirst = {false};
        Thread busy = new Thread(() -> {
            synchronized (b) {
                held.countDown();
                try {
                    openedFirst[0] = opened.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        busy.start();
        held.await();
        Idmr_transreport report = open(Idmr_transreport.class);
        opened.countDown();
        // Joining ensures openedFirst has been written before it is read.
        busy.join();
        assertTrue(openedFirst[0]);
        // Once the lock is released the request completes, and the member's empty transfer history
        // shows norecord.
        until(() -> report.findViewById(R.id.norecord).isShown());
    }

    /** The transfer report's date picker is still there after a rotation, and sets the date. */
    @Test
    public void transferReportDatePickerSurvivesRotation() throws Exception {
        login();
        // The controller is kept so recreate() can stand in for a rotation; the date picker opened
        // from lll must be shown again by the recreated activity.
        ActivityController<Idmr_transreport> c = Robolectric.buildActivity(Idmr_transreport.class).setup();
        click(c.get(), R.id.lll);
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month index 2 shows as 3 in the
        // day/month/year text the field expects.
        d.updateDate(2024, 2, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/3/2024", text(c.get(), R.id.serch_et));
    }
}
