package com.DalreVio;

import static com.DalreVio.TestHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Login login = next(Login.class);
        assertTrue(login.findViewById(R.id.login_bt).isShown());
        View root = login.getWindow().getDecorView();
        System.out.println("Login screen: " + texts(root, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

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
            Cursor c = db.selectQuery("SELECT * FROM " + table);
            assertTrue(table, c.moveToFirst());
            assertTrue(table, c.getString(0).contains("\"O") || c.getString(0).length() > 10);
        }
        assertEquals("RT1001", home.getSharedPreferences("LoginPrefs", 0).getString("userid", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Login login = open(Login.class);
        type(login, R.id.input_name, MOBILE);
        type(login, R.id.input_password, "wrong");
        click(login, R.id.login_bt);
        assertEquals("Invalid User Id Or Password", toast());
        assertFalse(login.getSharedPreferences("LoginPrefs", 0).contains("logged"));
    }

    @Test
    public void shortIdAndEmptyPasswordAreRefusedOnTheForm() throws Exception {
        Login login = open(Login.class);
        type(login, R.id.input_name, "98765");
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.login_bt);
        assertEquals("Enter User id", ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.input_layout_name)).getError());
        type(login, R.id.input_name, MOBILE);
        type(login, R.id.input_password, "");
        click(login, R.id.login_bt);
        assertEquals("Enter Password", ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.input_layout_password)).getError());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getLatestToast() == null);
    }
}
