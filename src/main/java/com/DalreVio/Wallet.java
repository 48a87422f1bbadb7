/*
 * Hosts the wallet's three tabs in a ViewPager fed by a Pager in "wallet" mode, keeping tabs and
 * pages in step. The member id read at start goes to the Pager. A balance refresh runs each time
 * the screen resumes. Permission answers for request code 1 are passed on to the fund-transfer
 * fragment, which asked through this activity.
 */
package com.DalreVio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The wallet screen: tabs for fund transfer, fund request and add money, with the balance in
 * R.id.mybal, which the tabs refresh through Balance.
 */
public class Wallet extends AppCompatActivity {
    /**
     * ctx is this activity, set when the object is built; onResume hands it to Balance.
     */
    Context ctx = this;
    String memberid;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wallet");

        // Reads the "LoginPrefs" file; memberid falls back to "" when the key is absent.
        SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        memberid = settings.getString("memberid", "").toString();

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Fund Transfer"));
        tabLayout.addTab(tabLayout.newTab().setText("Fund Request"));
        tabLayout.addTab(tabLayout.newTab().setText("Add Money"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count is fixed at 3 to match the three tabs added above, so adding or removing
        // a tab means changing this number too.
        final Pager adapter = new Pager(getSupportFragmentManager(), 3, "wallet", memberid);
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator; the tab listener below moves the pager on taps, so each
        // side follows the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setOnTabSelectedListener replaces any earlier listener instead of adding one. Only
        // selection is handled; unselect and reselect do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Balance bl = new Balance(ctx);
        bl.refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // WalletTabFundTransfer asks for contacts through the activity (code 1): hand it the answer
        if (requestCode == 1 && getSupportFragmentManager().getFragments() != null) {
            // Other fragments, and any request code other than 1, receive nothing from here.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof WalletTabFundTransfer)
                    f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
