/*
 * Exercises the home dashboard, the navigation drawer and the screens they open, checking each
 * against records the server keeps in its state map and members. The helpers poll the queue of
 * started activities, run drawer items by id, step the drawer's slide and fill the help dialog.
 * Tests combine them to check which screen each tile or item starts. Several tests set RT1001's
 * deviceid to another value so the server refuses the session, then expect the OTHER toast and a
 * start of Login. A Geocoder shadow gives the contact screen a fixed address.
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
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.DalreVio.Idmr.LoginSignup;
import com.DalreVio.mom_dmr.Dmr_Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Message the screens toast when the server refuses the session.
     */
    static final String OTHER = "Other Device Is Logged Please Login Again !!";
    Backend b;

    @Before
    public void setUp() throws Exception {
        b = server();
    }

    /** Waits for the next activity start and returns its intent. */
    static Intent started() throws Exception {
        Intent[] i = new Intent[1];
        // The array lets the lambda keep the intent it polled. Each poll consumes one start, so
        // successive calls return the starts in order.
        until(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    static String screen() throws Exception {
        return started().getComponent().getClassName();
    }

    /** Taps a drawer item of a MainActivity screen. */
    static void item(Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // performIdentifierAction runs the same selection handler a tap would; idling then lets it
        // start its screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T viaDrawer(Activity a, int id, Class<T> type) throws Exception {
        item(a, id);
        return next(type);
    }

    /** Runs the drawer's slide (Robolectric draws no frames) until it settles open at the END side. */
    static boolean openAtEnd(DrawerLayout d) {
        // Up to 100 steps of 20 ms, that is two seconds of looper time. computeScroll moves the
        // drawer's scroller one step each time, and the result says whether it ended fully open.
        for (int i = 0; i < 100 && !d.isDrawerOpen(GravityCompat.END); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            d.computeScroll();
        }
        return d.isDrawerOpen(GravityCompat.END);
    }

    static List<Map<String, String>> records(String name) {
        @SuppressWarnings("unchecked")
        List<Map<String, String>> r = (List<Map<String, String>>) Backend.get().state.get("home." + name);
        return r;
    }

    /** Types a query into the open help dialog and taps OK. */
    static void ask(String query) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.query)).setText(query);
        d.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardShowsProfileBalanceTilesAndQuitDialog() throws Exception {
        HomeActivity home = login();
        // Waits for the shown balance to end in the member's balance formatted by Backend.money.
        until(() -> text(home, R.id.mybal).endsWith(Backend.money(b.members.get("RT1001").balance)));
        assertEquals("Demo Retailer", text(home, R.id.name_profile));
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        assertEquals("Demo Retailer", ((TextView) nav.getHeaderView(0).findViewById(R.id.name_profiledrower)).getText().toString());
        ImageView dp = (ImageView) home.findViewById(R.id.dp), dpDrawer = (ImageView) nav.getHeaderView(0).findViewById(R.id.dpdrower);
        until(() -> dp.getDrawable() instanceof BitmapDrawable && dpDrawer.getDrawable() instanceof BitmapDrawable);
        // tiles and screens are parallel arrays. Prepaid and postpaid both open Mobile and differ
        // only in the "prepost" preference, which the first tile sets to "prepaid".
        int[] tiles = {R.id.laypripaid, R.id.laypostpaid, R.id.layele, R.id.laydatacard, R.id.laydthrecharge,
                R.id.laylandlinerecharge, R.id.laymanytransfer, R.id.layhistory, R.id.fund_request, R.id.add_fund};
        Class<?>[] screens = {Mobile.class, Mobile.class, Electricity.class, DataCard.class, DTH.class, LandLine.class,
                LoginSignup.class, Transaction.class, Activity_fund.class, Wallet.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), screen());
            if (i == 0) assertEquals("prepaid", home.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("prepost", ""));
        }
        home.onBackPressed();
        // Back opens a quit dialog, and its positive button finishes the home activity.
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerOpensAtEndFromEveryScreenStartsItemsAndLogsOut() throws Exception {
        HomeActivity home = login();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        click(home, R.id.new_nav_drawer);
        assertTrue(openAtEnd(drawer));
        // items has 17 ids but screens only 16, so the loop stops before refer, which is handled
        // below with the toolbar check.
        int[] items = {R.id.gas, R.id.water, R.id.broadband, R.id.insurence, R.id.creditcard, R.id.homeemi,
                R.id.mutualfund, R.id.wallet_history, R.id.downline_bal, R.id.mycomm, R.id.transfer, R.id.sendermob,
                R.id.createuser, R.id.change_pass, R.id.contactUs, R.id.help, R.id.refer};
        Class<?>[] screens = {Gas.class, Water.class, BroadBand.class, Insurance.class, CreditCard.class, HomeEmi.class,
                MutualFund.class, WalletHistory.class, DownlineBal.class, MyCommission.class, DMRActivity.class,
                Dmr_Login.class, Createuser.class, ChangePassword.class, ContactUs.class, Help.class};
        for (int i = 0; i < screens.length; i++) {
            item(home, items[i]);
            assertEquals(screens[i].getName(), screen());
        }
        item(home, R.id.refer);
        // Both are MainActivity screens: ReferFriend from the drawer, and Helpsupport built
        // directly with the "val" extra it reads. Clicking each ImageButton in the toolbar must
        // open the drawer at the END side.
        MainActivity[] toggled = {next(ReferFriend.class), Robolectric.buildActivity(Helpsupport.class,
                new Intent(home, Helpsupport.class).putExtra("val", "recharge")).setup().get()};
        for (MainActivity a : toggled) {
            Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
            }
            assertTrue(openAtEnd(a.drawer));
        }
        item(home, R.id.log_out);
        assertEquals(Login.class.getName(), screen());
        assertTrue(home.isFinishing());
        // Logging out starts Login, finishes home and removes each of these session keys from
        // LoginPrefs.
        for (String k : new String[]{"logged", "mcode", "devid", "info", "bal"}) {
            assertFalse(k, home.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).contains(k));
        }
    }

    @Test
    public void aepsOpensStorePageOrTheAppAndShowsRefusal() throws Exception {
        HomeActivity home = login();
        click(home, R.id.aeps);
        // With the app not installed, the tap starts a market: store page and toasts the refusal.
        assertEquals("market://details?id=aepsapp.paisanikal.com.aepsandroid", started().getData().toString());
        assertEquals("Please download Paisa Nikal App From Play Store...", toast());
        ComponentName app = new ComponentName("aepsapp.paisanikal.com.aepsandroid", "aepsapp.Main");
        // Registering a launchable activity for that package makes the app visible to the package
        // manager, so the next tap hands off to it.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(app, launcher);
        click(home, R.id.aeps);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The token sent is the one in the second "aeps" record, the one made by this tap.
        assertEquals(records("aeps").get(1).get("token"), send.getStringExtra("token"));
        assertEquals("RT1001", send.getStringExtra("agentCode"));
        b.members.get("RT1001").deviceid = "another";
        click(home, R.id.aeps);
        // A refused session gets Backend.NOT_ACTIVE, and the record count stays at 2, so the
        // refusal recorded nothing.
        assertEquals(Backend.NOT_ACTIVE, toast());
        assertEquals(2, records("aeps").size());
    }

    @Test
    public void changePasswordChecksFormAndOldPasswordThenLogsInWithNewOne() throws Exception {
        ChangePassword cp = viaDrawer(login(), R.id.change_pass, ChangePassword.class);
        // Each row is old, new and confirm text plus the expected toast. Checks run in order:
        // empty old, empty new, empty confirm, mismatch, wrong old password, then success.
        String[][] steps = {{"", "", "", "Enter Old Password"}, {"wrong", "", "", "Enter New Password"},
                {"wrong", "secret9", "", "Please Conform Password"}, {"wrong", "secret9", "secret8", "Password Not Match"},
                {"wrong", "secret9", "secret9", "Old Password Is Wrong"}, {PASSWORD, "secret9", "secret9", "Password Changed Successfully"}};
        for (String[] s : steps) {
            type(cp, R.id.old_pass, s[0]);
            type(cp, R.id.new_pass, s[1]);
            type(cp, R.id.re_pass, s[2]);
            click(cp, R.id.change);
            assertEquals(s[3], toast());
        }
        next(HomeActivity.class);
        assertEquals("secret9", b.members.get("RT1001").password);
        // Clearing the preferences makes Login show its form, so the new password is really used
        // to sign in.
        cp.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        Login login = open(Login.class);
        type(login, R.id.input_name, MOBILE);
        type(login, R.id.input_password, "secret9");
        click(login, R.id.login_bt);
        next(HomeActivity.class);
    }

    @Test
    public void createUserAddsDownlineMemberAndRefusesEmptySpinner() throws Exception {
        HomeActivity home = login();
        int members = b.members.size();
        // With type "6" the screen refuses to create users and leaves the member-type spinner
        // empty, so submit asks for a type and the member count stays unchanged.
        b.members.get("RT1001").type = "6";
        Createuser none = viaDrawer(home, R.id.createuser, Createuser.class);
        assertEquals("You Cannot Create Users", toast());
        type(none, R.id.mobile_number, "9123456789");
        type(none, R.id.username, "New Customer");
        click(none, R.id.submit);
        assertEquals("please select membertype", toast());
        assertEquals(members, b.members.size());

        b.members.get("RT1001").type = "5";
        Createuser c = viaDrawer(home, R.id.createuser, Createuser.class);
        Spinner type = c.findViewById(R.id.member_type), pkg = c.findViewById(R.id.pkg);
        until(() -> type.getCount() == 2);
        // setSelection(int) calls the listener itself under Robolectric and again on layout, so two
        // package requests would race; this form calls it once, on layout, as a tap does.
        type.setSelection(1, false);
        // Three packages load for type 1, and index 2 is chosen.
        until(() -> pkg.getCount() == 3);
        pkg.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        type(c, R.id.mobile_number, "9123456789");
        type(c, R.id.username, "New Customer");
        click(c, R.id.submit);
        String t = toast();
        Backend.Member u = b.byMobile("9123456789");
        // The toast includes the id the server generated, so the expected text is built from the
        // created member.
        assertEquals("User " + u.id + " Created, Password Sent To 9123456789", t);
        assertEquals("RT1001", u.parent);
        assertEquals("6", u.type);
        assertEquals("62", records("users").get(0).get("package"));
        // A successful submit clears the form.
        assertEquals("", text(c, R.id.mobile_number));
    }

    @Test
    public void createUserDropsPackagesWhoseRequestFails() throws Exception {
        Createuser c = viaDrawer(login(), R.id.createuser, Createuser.class);
        Spinner type = c.findViewById(R.id.member_type), pkg = c.findViewById(R.id.pkg);
        until(() -> type.getCount() == 2);
        type.setSelection(1, false);
        until(() -> pkg.getCount() == 3);
        pkg.setSelection(2);
        // Switching to type 0 and back to 1 after the session is refused makes the package request
        // fail. The earlier packages are dropped, so submit asks for a package again.
        type.setSelection(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        b.members.get("RT1001").deviceid = "another";
        type.setSelection(1, false);
        assertEquals("JSONException", toast());
        click(c, R.id.submit);
        assertEquals("please select package", toast());
    }

    @Test
    public void referFriendSendsTheTypedName() throws Exception {
        ReferFriend r = viaDrawer(login(), R.id.refer, ReferFriend.class);
        // The referral link carries the member id as rid.
        assertTrue(text(r, R.id.link).endsWith("rid=RT1001"));
        type(r, R.id.f_name, "Ravi");
        type(r, R.id.f_number, "9000000001");
        type(r, R.id.f_email, "ravi@mail.test");
        click(r, R.id.invite_btn);
        // Friend details alone are not enough: the sender's own name is required.
        assertEquals("Please Insert Your Name", toast());
        type(r, R.id.my_name, "Demo");
        click(r, R.id.invite_btn);
        assertEquals("Invitation Sent To Ravi", toast());
        Map<String, String> rec = records("referrals").get(0);
        assertEquals("Demo", rec.get("myname"));
        assertEquals("9000000001", rec.get("fmobile"));
    }

    /** A device geocoder that knows the place on the contact map. */
    @Implements(Geocoder.class)
    public static class KnownPlace {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.getDefault());
            a.setFeatureName("Court More");
            a.setLocality("Asansol");
            a.setAdminArea("West Bengal");
            a.setCountryName("India");
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = KnownPlace.class)
    public void contactUsShowsCompanyData() throws Exception {
        HomeActivity home = login();
        ContactUs c;
        synchronized (b) { // the server answers once the map is ready, as on a device
            c = viaDrawer(home, R.id.contactUs, ContactUs.class);
        }
        until(() -> text(c, R.id.tv_site).equals("www.dalrevio.test"));
        assertEquals(" 0343-2555100 9800012345", text(c, R.id.tv_mob));
        assertEquals("support@dalrevio.test", text(c, R.id.tv_mail));
        // The address joins the company name with the geocoder's fields, separated by ", ".
        assertEquals("DalreVio Retail Services , Court More, Asansol, West Bengal, India", text(c, R.id.tv_address));
    }

    @Test
    public void downlineBalanceStopsRefreshingWhileHidden() throws Exception {
        login();
        b.members.get("RT1001").deviceid = "another";
        ActivityController<DownlineBal> c = Robolectric.buildActivity(DownlineBal.class).setup();
        // With the session refused, the first refresh on setup toasts OTHER and starts Login.
        assertEquals(OTHER, toast());
        assertEquals(Login.class.getName(), screen());
        c.pause().stop();
        for (int i = 0; i < 12; i++) { // past the 10 s refresh period
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No Login started during the hidden period shows the timer stopped with the activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        c.restart().start().resume();
        // Resuming restarts the refresh, which is refused again.
        assertEquals(OTHER, toast());
        assertEquals(Login.class.getName(), screen());
        c.destroy(); // its timer would go on refreshing into later tests
    }

    @Test
    public void helpRecordsTicketsAndRefusesEmptyQuery() throws Exception {
        Help h = viaDrawer(login(), R.id.help, Help.class);
        click(h, R.id.layhelpaddmoney);
        ask("");
        assertEquals("Please Enter Your Query", toast());
        ask("Money not added");
        // Ticket ids are HT followed by digits.
        assertTrue(toast().matches("Ticket HT\\d+ Registered, We Will Contact You Soon"));
        click(h, R.id.layhelprecharge);
        Helpsupport hs = next(Helpsupport.class);
        ((ListView) hs.findViewById(R.id.listsolu)).performItemClick(null, 3, 0);
        ask("DTH recharge failed");
        toast();
        Map<String, String> first = records("tickets").get(0), second = records("tickets").get(1);
        // The first ticket has an empty subcategory: "Add Money" + "|" + "" + "||" + detail gives
        // "Add Money|||Money not added".
        assertEquals("Add Money|||Money not added", first.get("category") + "|" + first.get("subcategory") + "||" + first.get("detail"));
        assertEquals("recharge|DTH|DTH recharge failed", second.get("category") + "|" + second.get("subcategory") + "|" + second.get("detail"));
    }

    @Test
    public void refusedSessionSendsScreensToLogin() throws Exception {
        HomeActivity home = login();
        // From here on every server call is refused, and each screen below must toast OTHER and
        // start Login.
        b.members.get("RT1001").deviceid = "another";
        ChangePassword cp = open(ChangePassword.class);
        type(cp, R.id.old_pass, PASSWORD);
        type(cp, R.id.new_pass, "x");
        type(cp, R.id.re_pass, "x");
        click(cp, R.id.change);
        assertEquals(OTHER, toast());
        assertEquals(Login.class.getName(), screen());
        open(Createuser.class);
        assertEquals(OTHER, toast());
        assertEquals(Login.class.getName(), screen());
        ReferFriend r = open(ReferFriend.class);
        for (int id : new int[]{R.id.f_name, R.id.f_email, R.id.my_name}) type(r, id, "Ravi");
        type(r, R.id.f_number, "9000000001");
        click(r, R.id.invite_btn);
        assertEquals(OTHER, toast());
        assertEquals(Login.class.getName(), screen());
        click(open(Help.class), R.id.layhelpaddmoney);
        ask("Money not added");
        assertEquals(OTHER, toast());
        assertEquals(Login.class.getName(), screen());
        Helpsupport hs = Robolectric.buildActivity(Helpsupport.class, new Intent(home, Helpsupport.class)
                .putExtra("val", "transfermoney")).setup().get();
        ((ListView) hs.findViewById(R.id.listsolu)).performItemClick(null, 0, 0);
        ask("Promo balance missing");
        assertEquals(OTHER, toast());
        assertEquals(Login.class.getName(), screen());
        // No refused call recorded a ticket, and the password is still the old "demo123".
        assertNull(records("tickets"));
        assertEquals("demo123", b.members.get("RT1001").password);
    }
}
