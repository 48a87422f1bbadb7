/*
 * Sets up the drawer layout and routes the drawer menu's items to screens. onCreate installs the
 * layout and the item listener, and onPostCreate wires the toolbar button to open the END drawer.
 * Back presses close that drawer before leaving the screen. Picking an item closes the drawer and
 * starts the matching screen. The logout item instead clears the saved login fields and restarts
 * at Login.
 */
package com.DalreVio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.DalreVio.mom_dmr.Dmr_Login;

/**
 * Base of the screens that live in the navigation drawer: they add their own layout into
 * {@link #drawer}; the drawer's menu opens the screens that nothing else starts.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /** The screens' drawer toggles open the START side; the menu is at the END side. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This runs in onPostCreate, after a subclass's onCreate has set up its toolbar. The click
        // listener set here therefore replaces any navigation listener set there. A screen with no
        // R.id.toolbar is left alone.
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.END);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open END drawer and leaves the screen only when the drawer is
        // already shut.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed for every item, logout included, before any screen starts.
        drawer.closeDrawer(GravityCompat.END);
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.gas: screen = Gas.class; break;
            case R.id.water: screen = Water.class; break;
            case R.id.broadband: screen = BroadBand.class; break;
            case R.id.insurence: screen = Insurance.class; break;
            case R.id.creditcard: screen = CreditCard.class; break;
            case R.id.homeemi: screen = HomeEmi.class; break;
            case R.id.mutualfund: screen = MutualFund.class; break;
            case R.id.wallet_history: screen = WalletHistory.class; break;
            case R.id.downline_bal: screen = DownlineBal.class; break;
            case R.id.mycomm: screen = MyCommission.class; break;
            case R.id.createuser: screen = Createuser.class; break;
            case R.id.change_pass: screen = ChangePassword.class; break;
            case R.id.refer: screen = ReferFriend.class; break;
            case R.id.contactUs: screen = ContactUs.class; break;
            case R.id.help: screen = Help.class; break;
            case R.id.transfer: screen = DMRActivity.class; break;
            case R.id.sendermob: screen = Dmr_Login.class; break;
            // Logout removes the login keys from "LoginPrefs" with commit(), which writes before
            // returning, so the Login screen starts from cleared values. The two flags clear the
            // activities above Login, and finish() ends this one.
            case R.id.log_out: {
                SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                editor.remove("logged");
                editor.remove("userid");
                editor.remove("info");
                editor.remove("devid");
                editor.remove("devip");
                editor.remove("bal");
                editor.remove("mcode");
                editor.remove("mob");
                editor.commit();
                startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                return true;
            }
        }
        // An id not in the switch leaves screen null, so nothing starts, but true is still
        // returned and the item counts as handled.
        if (screen != null) {
            startActivity(new Intent(this, screen));
        }
        return true;
    }
}
