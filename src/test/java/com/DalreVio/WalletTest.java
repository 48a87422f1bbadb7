/*
 * Drives the wallet screens end to end with Robolectric against the Backend that TestHelp.server()
 * reseeds, with one downline member added before each test. Each test logs in through
 * TestHelp.login and reaches a screen from a home tile or the drawer. It then checks what the user
 * sees (texts, toasts, list rows) and the server's state (member balances, ledgers, WalletOps
 * request lists). The app's requests run on real threads, so the helpers idle the main looper
 * after each click and poll with until. The nested Device provider can be registered under the
 * contacts or media authority, and every query gets one phone-number row.
 */
package com.DalreVio;

import static com.DalreVio.TestHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Backend;
import server.WalletOps;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The Backend from setUp; tests read member records from its members map and also change them
     * (balance, mcode) so that the screens' next requests see the change.
     */
    private Backend b;

    @Before
    public void setUp() throws Exception {
        // server() clears LoginPrefs and reseeds, so each test starts logged out, with RT1001
        // (mobile 9876543210) at a balance of 5000, as the checks below assume.
        b = server();
        // a downline member of the demo retailer (not a seed: other tests count the members)
        b.addMember("RT2001", "9123456780", "down123", "Downline Retailer", "5", "RT1001", 250);
    }

    /** Opens the wallet from the home tile and waits for its balance. */
    private static Wallet wallet(HomeActivity home, String balance) throws Exception {
        // next() drains started intents until one names Wallet, so intents started before it are
        // dropped.
        click(home, R.id.add_fund);
        Wallet w = next(Wallet.class);
        // The balance arrives from a worker thread; the label reads "Rs." plus two spaces and two
        // decimals, e.g. "Rs.  5000.00".
        until(() -> text(w, R.id.mybal).equals("Rs.  " + balance));
        return w;
    }

    /** Shows the wallet's tab and returns its view. */
    private static View tab(Wallet w, int position, Class<? extends Fragment> type) {
        ((ViewPager) w.findViewById(R.id.pager)).setCurrentItem(position);
        // Idling after setCurrentItem lets the pager attach the page's fragment before the
        // manager's fragments are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : w.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Reached when no attached fragment has the class, so calling tab() alone checks which
        // fragment type a position holds.
        throw new AssertionError(type);
    }

    /** Picks a drawer item on the home screen and builds the screen it starts. */
    private static <T extends Activity> ActivityController<T> drawer(HomeActivity home, int item, Class<T> type) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Unlike next(), this reads only the next started intent, so the drawer item must start
        // its screen at once; the controller is returned so a test can destroy the screen.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /** The text of view id in row i of the list. */
    private static String row(ListView lv, int i, int id) {
        // Builds a fresh row view from the adapter on every call, so it reads whatever the adapter
        // holds at that moment.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private static void transfer(View tab, String mobile, String amount) {
        // A null mobile keeps the number already in the field, as after a contact pick.
        if (mobile != null) ((EditText) tab.findViewById(R.id.number)).setText(mobile);
        ((EditText) tab.findViewById(R.id.amount)).setText(amount);
        tab.findViewById(R.id.send).performClick();
        // Idling lets the click's result show: a toast from the form's checks, or the confirmation
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device's media scanner (a camera's file:// target stays a file) and contacts (each has one number). */
    public static class Device extends ContentProvider {
        /**
         * call returns an empty Bundle, insert returns null and delete and update change nothing.
         */
        public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection: every query gives one row whose single
         * Phone.DATA column holds "+91 91234-56780".
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DATA});
            c.addRow(new Object[]{"+91 91234-56780"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logs out through the drawer and logs in as another member. */
    private static HomeActivity loginAs(HomeActivity home, String mobile, String password) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.log_out, 0);
        // log_out starts Login; next() waits for it.
        Login l = next(Login.class);
        type(l, R.id.input_name, mobile);
        type(l, R.id.input_password, password);
        click(l, R.id.login_bt);
        // Unlike login(), this does not check the stored LoginPrefs.
        return next(HomeActivity.class);
    }

    /** A row of the wallet history: amount, Cr/Dr, balance after, narration. */
    private static String history(HomeActivity home) throws Exception {
        // Built through drawer(), so the history screen must start straight from the drawer item.
        ListView lv = (ListView) drawer(home, R.id.wallet_history, WalletHistory.class).get().findViewById(R.id.trans_list);
        // The list arrives from a worker thread; the adapter is set only then.
        until(() -> lv.getAdapter() != null);
        // Row 0 is the top row; in the transfer test each member has just one entry, so it is that
        // transfer.
        return row(lv, 0, R.id.amount) + " " + row(lv, 0, R.id.crdr) + " " + row(lv, 0, R.id.balance) + " " + row(lv, 0, R.id.narration);
    }

    @Test
    public void walletShowsThreeTabsAndTheBalance() throws Exception {
        Wallet w = wallet(login(), "5000.00");
        TabLayout tabs = (TabLayout) w.findViewById(R.id.tab_layout);
        // Three tabs; their titles are joined with spaces for one comparison.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Fund Transfer Fund Request Add Money", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // These calls fail with an AssertionError unless positions 1 and 2 hold these fragment
        // types.
        tab(w, 1, fund.class);
        tab(w, 2, WalletTabAddFund.class);
    }

    /** A transfer to a downline member picked from the contacts; it shows in both members' wallet history. */
    @Test
    public void fundTransferShowsInBothHistories() throws Exception {
        HomeActivity home = login();
        Wallet w = wallet(home, "5000.00");
        View tab = tab(w, 0, WalletTabFundTransfer.class);
        // With READ_CONTACTS granted, the contact button goes on to the picker instead of asking
        // for permission.
        shadowOf(w.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Device answers contact queries, whatever contact id the result carries.
        Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
        tab.findViewById(R.id.contact).performClick();
        Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
        // Contact id 7 has no meaning: Device ignores the uri.
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The screen reduces "+91 91234-56780" to the ten digits 9123456780, dropping the country
        // code, space and dash.
        assertEquals("9123456780", ((EditText) tab.findViewById(R.id.number)).getText().toString());
        // A null mobile keeps the picked number.
        transfer(tab, null, "300");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Shows only after the dialog's positive button confirms the transfer.
        assertEquals("Fund Transferred Successfully", toast());
        // 5000.00 - 300 = 4700.00, reloaded after success.
        until(() -> text(w, R.id.mybal).equals("Rs.  4700.00"));
        // A successful transfer clears the number field.
        assertEquals("", ((EditText) tab.findViewById(R.id.number)).getText().toString());
        // 250 + 300 = 550 on the server.
        assertEquals(550, b.members.get("RT2001").balance, 0);
        // The sender's row: Dr, with the balance after, 4700.00.
        assertEquals("300.00 Dr 4700.00 Fund Transfer to 9123456780 Downline Retailer", history(home));
        // After logging in as the receiver, the Cr row shows 550.00.
        assertEquals("300.00 Cr 550.00 Fund Transfer from 9876543210 Demo Retailer", history(loginAs(home, "9123456780", "down123")));
    }

    /** The form's checks, an unknown member and a transfer larger than the balance change nothing. */
    @Test
    public void refusedTransfersChangeNothing() throws Exception {
        Wallet w = wallet(login(), "5000.00");
        View tab = tab(w, 0, WalletTabFundTransfer.class);
        // A nine-digit number fails the form's check before anything is sent.
        transfer(tab, "912345678", "300");
        assertEquals("Please enter Mobile number", toast());
        // An empty amount is refused next, with a valid number in place.
        transfer(tab, "9123456780", "");
        assertEquals("Please enter amount", toast());
        // These two pass the form's checks and are refused by the server after the confirmation:
        // 9000000001 is no downline member, and 5000.50 is 0.50 over the balance of 5000.
        for (String[] c : new String[][]{{"9000000001", "100", "Member Not Found In Your Downline"}, {"9123456780", "5000.50", "Insufficient Balance"}}) {
            transfer(tab, c[0], c[1]);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(c[2], toast());
        }
        // Both balances and both ledgers are as before the refusals.
        assertEquals(5000, b.members.get("RT1001").balance, 0);
        assertEquals(250, b.members.get("RT2001").balance, 0);
        assertTrue(b.members.get("RT1001").ledger.isEmpty() && b.members.get("RT2001").ledger.isEmpty());
    }

    /** Add money records a pending request and opens the payment page; backing out leaves the balance. */
    @Test
    public void addMoneyGoesToThePaymentPage() throws Exception {
        Wallet w = wallet(login(), "5000.00");
        View tab = tab(w, 2, WalletTabAddFund.class);
        // An empty amount is refused with a toast and no screen starts.
        tab.findViewById(R.id.wallet_btn).performClick();
        assertEquals("Enter Amount", toast());
        ((EditText) tab.findViewById(R.id.amount)).setText("500");
        tab.findViewById(R.id.wallet_btn).performClick();
        WalletWebview page = next(WalletWebview.class);
        // The top-up is recorded as Pending before the payment page opens.
        WalletOps.Request r = WalletOps.list(b, "topups").get(0);
        assertEquals("RT1001 500.00 Pending", r.member + " " + r.amount + " " + r.status);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL carries the amount, the request id as txnid, and ends with the return
        // page for that same id.
        assertTrue(url, url.contains("amt=500&") && url.contains("txnid=" + r.id + "&") && url.endsWith("pgreturn.aspx?id=" + r.id));
        // Backing out of the page reports failure and finishes it.
        page.onBackPressed();
        assertEquals("Request Failed..", toast());
        assertTrue(page.isFinishing());
        // A pending top-up does not change the balance.
        assertEquals(5000, b.members.get("RT1001").balance, 0);
    }

    /** Once the payment page shows the gateway's site, the wallet update screen follows. */
    @Test
    public void paymentPageMovesOnToTheUpdateScreen() throws Exception {
        View tab = tab(wallet(login(), "5000.00"), 2, WalletTabAddFund.class);
        ((EditText) tab.findViewById(R.id.amount)).setText("500");
        tab.findViewById(R.id.wallet_btn).performClick();
        WalletWebview page = next(WalletWebview.class);
        ((WebView) page.findViewById(R.id.webView)).loadUrl("https://upayrc.com/");
        // The page finishes once that load is seen; until polls for it.
        until(page::isFinishing);
        Intent i = shadowOf(page).getNextStartedActivity();
        // The next screen is FinalWalletUpdate, with the amount as a string extra, "500".
        assertEquals(FinalWalletUpdate.class.getName() + " 500", i.getComponent().getClassName() + " " + i.getStringExtra("amount"));
    }

    /** Leaving the wallet while a transfer is on its way still shows the transfer's result. */
    @Test
    public void transferAnsweredAfterLeavingTheWallet() throws Exception {
        // The wallet is built by hand, not with next(), to keep its controller and destroy it
        // mid-request.
        click(login(), R.id.add_fund);
        ActivityController<Wallet> c = Robolectric.buildActivity(Wallet.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View tab = tab(c.get(), 0, WalletTabFundTransfer.class);
        synchronized (b) { // the server answers once the wallet is closed
            transfer(tab, "9123456780", "300");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling starts the transfer request after the confirmation.
            shadowOf(Looper.getMainLooper()).idle();
            // The wallet is destroyed before the lock on b is released.
            c.pause().stop().destroy();
        }
        // The toast still shows after the wallet is gone, once the server answers.
        assertEquals("Fund Transferred Successfully", toast());
        // 250 + 300 on the server, as in the transfer from the open wallet.
        assertEquals(550, b.members.get("RT2001").balance, 0);
    }

    /** A gallery pick that the provider gives no file path for leaves the proof unset. */
    @Test
    public void galleryPickWithoutFilePathLeavesNoProof() throws Exception {
        click(login(), R.id.fund_request);
        Activity_fund a = next(Activity_fund.class);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers Device under the media authority, so a query for the picked image gets only
        // the phone column and no file path.
        Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
        click(a, R.id.btproof);
        // Item 1 of the proof dialog is the gallery pick here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The result uri is the picker's uri with id 5 appended; Device answers it like any other.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "5")));
        // With no path the button keeps its label, so no proof is set.
        assertEquals("Select proof", text(a, R.id.btproof));
    }

    /** Fund request from the home tile with a camera photo as proof, after the form's checks. */
    @Test
    public void fundRequestWithCameraProof() throws Exception {
        click(login(), R.id.fund_request);
        Activity_fund a = next(Activity_fund.class);
        // With nothing chosen, the bank check fails first.
        click(a, R.id.recharge);
        assertEquals("Please Select Bank", toast());
        ((Spinner) a.findViewById(R.id.frombank)).setSelection(1);
        ((Spinner) a.findViewById(R.id.tobank)).setSelection(3);
        ((Spinner) a.findViewById(R.id.paymode)).setSelection(2);
        // Idling lets the spinners' selection listeners run before the next submit.
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.recharge);
        // Checks run in order: bank, DD or cheque number, amount, remark; each test line fixes
        // one.
        assertEquals("Enter Valid DD or Cheque Number", toast());
        type(a, R.id.ddnumber, "CHQ123");
        type(a, R.id.amount, "50");
        click(a, R.id.recharge);
        // 50 is refused by the minimum-amount check; 1500 passes it.
        assertEquals("Enter Amount More Then Rs-100", toast());
        type(a, R.id.amount, "1500");
        click(a, R.id.recharge);
        assertEquals("Fill Remark", toast());
        type(a, R.id.remark, "Deposit slip");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
        click(a, R.id.btproof);
        // Item 0 of the proof dialog starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 image at JPEG quality 90: small, but a decodable file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The button label changes once the photo is read.
        assertEquals("Uploaded", text(a, R.id.btproof));
        // Drops any toast left from the proof step, so toast() returns the submit's.
        ShadowToast.reset();
        click(a, R.id.recharge);
        assertEquals("Fund Request Sent Successfully", toast());
        // A successful request returns to the home screen.
        next(HomeActivity.class);
        WalletOps.Request r = WalletOps.list(b, "fundrequests").get(0);
        // Bank names and mode follow the spinner positions chosen above (1, 3 and 2).
        assertEquals("1500.00 State Bank of India ICICI Bank Cheque CHQ123 Deposit slip Pending",
                r.amount + " " + r.bank + " " + r.toBank + " " + r.mode + " " + r.number + " " + r.remark + " " + r.status);
        // The proof is stored as a string of more than 20 characters.
        assertTrue(r.proof.length() > 20);
    }

    /** A fund request from the wallet's tab, then its list from the tab's link. */
    @Test
    public void fundRequestsAreListed() throws Exception {
        Wallet w = wallet(login(), "5000.00");
        View tab = tab(w, 1, fund.class);
        ((Spinner) tab.findViewById(R.id.frombank)).setSelection(2);
        ((Spinner) tab.findViewById(R.id.tobank)).setSelection(1);
        ((Spinner) tab.findViewById(R.id.paymode)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) tab.findViewById(R.id.amount)).setText("2500");
        ((EditText) tab.findViewById(R.id.remark)).setText("Cash at branch");
        tab.findViewById(R.id.recharge).performClick();
        assertEquals("Fund Request Sent Successfully", toast());
        // Success starts home; the tab's view stays usable for the list link.
        next(HomeActivity.class);
        tab.findViewById(R.id.listfundrequest).performClick();
        ListView lv = (ListView) next(ListFundRequest.class).findViewById(R.id.listfund);
        until(() -> lv.getAdapter() != null);
        // Exactly one request, the one just sent.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("RT1001 Rs. 2500.00 HDFC Bank State Bank of India 0 Pending", row(lv, 0, R.id.mmbrid) + " " + row(lv, 0, R.id.amount) + " "
                + row(lv, 0, R.id.bankname) + " " + row(lv, 0, R.id.revBank) + " " + row(lv, 0, R.id.ddnum) + " " + row(lv, 0, R.id.reqstatus));
        // The date is compared with the server's stored value, since it is set when the request is
        // recorded.
        assertEquals(WalletOps.list(b, "fundrequests").get(0).date, row(lv, 0, R.id.reqdt));
    }

    /** Downline balances from the drawer, refreshed by the screen's 10-second timer. */
    @Test
    public void downlineBalancesRefresh() throws Exception {
        ActivityController<DownlineBal> c = drawer(login(), R.id.downline_bal, DownlineBal.class);
        ListView lv = (ListView) c.get().findViewById(R.id.trans_list);
        until(() -> lv.getAdapter() != null);
        // RT2001, added in setUp, is the one downline member.
        assertEquals("Total Records : 1", text(c.get(), R.id.totalrecord));
        assertEquals("Downline Retailer RT2001 250.00", row(lv, 0, R.id.name) + " " + row(lv, 0, R.id.mem_id) + " " + row(lv, 0, R.id.bal));
        // Changed on the server only; the screen sees it on its next timed reload.
        b.members.get("RT2001").balance = 975;
        // until allows up to 60 seconds, longer than the timer's period.
        until(() -> row(lv, 0, R.id.bal).equals("975.00"));
        // Destroys the screen once the check has passed.
        c.destroy();
    }

    @Test
    public void myCommissionByOperator() throws Exception {
        ListView lv = (ListView) drawer(login(), R.id.mycomm, MyCommission.class).get().findViewById(R.id.listfund);
        until(() -> lv.getAdapter() != null);
        // 28 operators are listed; row 9 is checked for name, percent and service type.
        assertEquals(28, lv.getAdapter().getCount());
        assertEquals("Tata Sky 3.00 % DTH", row(lv, 9, R.id.opname) + " " + row(lv, 9, R.id.mycomm) + " " + row(lv, 9, R.id.sertyp));
    }

    /** A session the server refuses sends the list screens to Login. */
    @Test
    public void refusedSessionGoesToLogin() throws Exception {
        HomeActivity home = login();
        // A changed mcode on the server no longer matches the app's stored session.
        b.members.get("RT1001").mcode = "elsewhere";
        // Each pair is a drawer item and its screen; 0 marks a screen with no drawer item, built
        // directly.
        Object[][] screens = {{R.id.wallet_history, WalletHistory.class}, {R.id.downline_bal, DownlineBal.class},
                {R.id.mycomm, MyCommission.class}, {0, ListFundRequest.class}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) s[1];
            ActivityController<?> c = s[0].equals(0) ? Robolectric.buildActivity(type).setup() : drawer(home, (Integer) s[0], type);
            // Each screen's first request is refused with this toast.
            assertEquals("Other Device Is Logged Please Login Again !!", toast());
            // Other started intents are skipped until one names Login.
            until(() -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return i != null && i.getComponent().getClassName().equals(Login.class.getName());
            });
            // Each screen is destroyed before the next is opened.
            c.destroy();
        }
    }
}
