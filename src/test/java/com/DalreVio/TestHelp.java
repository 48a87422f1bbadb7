package com.DalreVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Backend;

/** Shared steps of the tests: the stand-in server, waiting for the app's worker threads, login. */
final class TestHelp {
    /**
     * The demo retailer's login, seeded by the server as RT1001 with a balance of 5000.
     */
    static final String MOBILE = "9876543210";
    static final String PASSWORD = "demo123";

    private TestHelp() {
    }

    /** Starts (once) and reseeds the stand-in server; clears the app's stored session; sets the device id. */
    static Backend server() throws Exception {
        Backend b = Backend.start();
        // commit() writes synchronously, so no "logged" flag from an earlier test is still there
        // when the next activity reads LoginPrefs.
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        // a device has an ANDROID_ID; Robolectric's is null, which the login would store as no devid
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0b7e21d4c6");
        return b;
    }

    /** Runs the main looper until the condition holds (the app's requests run on real threads). */
    static void until(Callable<Boolean> condition) throws Exception {
        // A 60-second cap, so a reply that never comes fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Delivers whatever the worker threads posted to the main thread before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // Leaves the worker threads time to run between checks.
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /** Waits until an activity of the given class is started and builds it. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        // An array, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        until(() -> {
            Intent i;
            // Drains the started-activity queue. Intents for other classes are dropped, so a later
            // next() for such a class won't see them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Built from the started intent, so its extras reach the new activity.
        T a = Robolectric.buildActivity(type, found[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Waits for a toast and returns its text, trimmed. */
    static String toast() throws Exception {
        until(() -> ShadowToast.getLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast().trim();
        // Cleared, so the next toast() waits for a new toast instead of returning this one again.
        ShadowToast.reset();
        return t;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs the demo retailer in through the login screen and returns the home screen. */
    static HomeActivity login() throws Exception {
        Login login = open(Login.class);
        type(login, R.id.input_name, MOBILE);
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.login_bt);
        HomeActivity home = next(HomeActivity.class);
        assertEquals("logged", home.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("logged", ""));
        return home;
    }
}
