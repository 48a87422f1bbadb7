/*
 * Covers the entry screens: splash, login, the saved session, password reset, sign-up and the bank
 * list. Each test drives activities under Robolectric and checks toasts, LoginPrefs, local
 * database tables and server members. setUp calls server() so the app has a backend to talk to.
 * Tests then chain screens through next(), which hands over whichever activity the previous step
 * started. One test renders the login screen to a PNG and prints its visible texts as a smoke
 * check.
 */
package com.DalreVio;

import static com.DalreVio.TestHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    @Before
    public void setUp() throws Exception {
        server();
    }

    /** The start (README): Splash until the login screen shows; prints its texts, writes target/login.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashOpensLogin() throws Exception {
        open(Splash.class);
        // Advancing three seconds of main-looper time fires the splash's delayed move to Login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Login login = next(Login.class);
        assertTrue(login.findViewById(R.id.login_bt).isShown());
        View root = login.getWindow().getDecorView();
        System.out.println("Login screen: " + texts(root, new StringBuilder()));
        // Drawing into a bitmap needs the NATIVE graphics mode set on this test. compress
        // returning true confirms the PNG was written into the target directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    /**
     * Walks the view tree depth first. For each shown TextView it appends the text, or the hint
     * when the text is empty, in brackets. isShown also leaves out views hidden through an
     * ancestor.
     */
    private static StringBuilder texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) {
            CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.append('[').append(t).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void loginStoresEveryOperatorTable() throws Exception {
        HomeActivity home = login();
        TestAdapter db = new TestAdapter(home).open();
        for (String table : new String[]{"opele", "opdth", "opdatacard", "oppre", "oppost", "opland", "opinsu",
                "opwater", "opbroadband", "opgas", "opcreditcard", "ophomeemi"}) {
            // Each operator table must have at least one row after login. The check on its first
            // column is loose: it must contain the characters "O or be longer than 10 characters.
            Cursor c = db.selectQuery("SELECT * FROM " + table);
            assertTrue(table, c.moveToFirst());
            assertTrue(table, c.getString(0).contains("\"O") || c.getString(0).length() > 10);
        }
        // Login stores the member id under "userid" in LoginPrefs.
        assertEquals("RT1001", home.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Login login = open(Login.class);
        type(login, R.id.input_name, MOBILE);
        type(login, R.id.input_password, "wrong");
        click(login, R.id.login_bt);
        assertEquals("Invalid User Id Or Password", toast());
        // A failed login leaves no "logged" key, so reopening Login will not skip to the home
        // screen.
        assertFalse(login.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).contains("logged"));
    }

    @Test
    public void shortIdAndEmptyPasswordAreRefusedOnTheForm() throws Exception {
        Login login = open(Login.class);
        // A five-digit id is refused on the form itself through the TextInputLayout error.
        type(login, R.id.input_name, "98765");
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.login_bt);
        assertEquals("Enter User id", ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.input_layout_name)).getError());
        type(login, R.id.input_name, MOBILE);
        type(login, R.id.input_password, "");
        click(login, R.id.login_bt);
        assertEquals("Enter Password", ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.input_layout_password)).getError());
        // The sleep and idle give any request the form might have sent time to post a toast; a
        // null latest toast shows neither error reached the server.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getLatestToast() == null);
    }

    @Test
    public void savedSessionOpensHomeUntilAnotherLoginTakesIt() throws Exception {
        SharedPreferences p = login().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Removing "circle" and emptying opgas lets the test check that reopening Login with a
        // saved session reloads both.
        p.edit().remove("circle").commit();
        new TestAdapter(RuntimeEnvironment.getApplication()).open().executeQuery("DELETE FROM opgas");
        open(Login.class);
        HomeActivity home = next(HomeActivity.class);
        assertTrue(p.getString("circle", "").contains("Delhi"));
        assertTrue(new TestAdapter(home).open().selectQuery("SELECT * FROM opgas").moveToFirst());
        // The demo retailer logs in on another device: the stored session is no longer the last one.
        new URL("http://127.0.0.1:18080/api?OPERATIONNAME=login&mobile=" + MOBILE + "&password=" + PASSWORD
                + "&deviceid=other").openStream().close();
        ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
        // A new Login checks the saved session on setup, toasts the change and clears logged,
        // mcode and info, then shows the form.
        assertEquals("Mobile IP Changed Please Log In Again...", toast());
        assertFalse(p.contains("logged") || p.contains("mcode") || p.contains("info"));
        until(() -> c.get().findViewById(R.id.login_bt) != null && c.get().findViewById(R.id.login_bt).isShown());
    }

    @Test
    public void forgotPasswordIssuesANewOne() throws Exception {
        click(open(Login.class), R.id.tv_forgetpass);
        ForgetActivity f = next(ForgetActivity.class);
        // Three cases in order: a short number is refused on the form, an unknown number by the
        // server, and the demo retailer's number gets a new password.
        type(f, R.id.mob, "98765");
        click(f, R.id.bt);
        assertEquals("Enter 10 Digit Mobile Number..", toast());
        type(f, R.id.mob, "9000000001");
        click(f, R.id.bt);
        assertEquals("Mobile Number Not Registered", toast());
        type(f, R.id.mob, MOBILE);
        click(f, R.id.bt);
        assertEquals("New Password Sent To Your Mobile", toast());
        next(Login.class);
        // The server has replaced the password, so the old PASSWORD no longer matches.
        assertFalse(Backend.get().byMobile(MOBILE).password.equals(PASSWORD));
    }

    /** The sign-up is the first id-making call after the reset: the demo retailer must keep its id. */
    @Test
    public void signUpWithOtpCreatesAMemberWhoCanLogIn() throws Exception {
        Login login = open(Login.class);
        assertTrue(shadowOf(login).clickMenuItem(R.id.signup));
        Signup_Activity s = next(Signup_Activity.class);
        type(s, R.id.mobile, "9123456789");
        type(s, R.id.email, "new@shop.test");
        click(s, R.id.signup);
        // The terms check comes before the field checks, so it fails first even though mobile and
        // email are filled.
        assertEquals("Accept Terms & Conditions", toast());
        ((RadioButton) s.findViewById(R.id.terms_redo)).setChecked(true);
        type(s, R.id.mobile, "");
        click(s, R.id.signup);
        assertEquals("Enter Mobile Number", toast());
        type(s, R.id.mobile, "9123456789");
        type(s, R.id.email, "new.shop.test");
        click(s, R.id.signup);
        assertEquals("Enter Valid Email", toast());
        type(s, R.id.email, "new@shop.test");
        type(s, R.id.referalid, MOBILE);
        click(s, R.id.signup);
        Otp otp = next(Otp.class);
        // The code is not passed in the intent, so the test reads it from server state.
        assertFalse(otp.getIntent().hasExtra("otp"));
        type(otp, R.id.otp, "000000x");
        click(otp, R.id.bt);
        String t = toast();
        // When the first toast is the raw reply beginning with "{", the next toast is read
        // instead.
        assertEquals("Wrong Otp", t.startsWith("{") ? toast() : t); // the screen shows the raw reply first
        // The code reaches the user by SMS: the stand-in keeps it with the pending sign-up.
        @SuppressWarnings("unchecked")
        Map<String, String[]> pending = (Map<String, String[]>) Backend.get().state.get("signups");
        // pending maps each mobile to an array whose element 0 is the code sent.
        type(otp, R.id.otp, pending.get("9123456789")[0]);
        click(otp, R.id.bt);
        login = next(Login.class);
        assertEquals("Registration Success", toast());
        Backend.Member m = Backend.get().byMobile("9123456789");
        assertEquals("new@shop.test", m.email);
        // MOBILE typed as the referral id makes RT1001 the new member's parent.
        assertEquals("RT1001", m.parent);
        type(login, R.id.input_name, m.mobile);
        type(login, R.id.input_password, m.password);
        click(login, R.id.login_bt);
        // Clearing LoginPrefs makes login() sign in afresh, and the stored "userid" of RT1001
        // confirms the demo retailer's id is unchanged after the sign-up created a member.
        next(HomeActivity.class).getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("RT1001", login().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", ""));
    }

    @Test
    public void bankDetailsListsTheCompanyAccounts() throws Exception {
        assertTrue(shadowOf(open(Login.class)).clickMenuItem(R.id.bnk));
        ListView lv = (ListView) next(BankDetails.class).findViewById(R.id.lv);
        until(() -> lv.getAdapter() != null);
        // The company list holds two accounts; row 1 is checked for name and IFSC.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("HDFC Bank", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("HDFC0000543", ((TextView) row.findViewById(R.id.tv_ifsc)).getText().toString());
    }
}
