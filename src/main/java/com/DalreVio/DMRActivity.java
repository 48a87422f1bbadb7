/*
 * Money-transfer screen with two tabs, paged by a Pager in "dmr" mode for the stored member id.
 * The balance saved in the login preferences is shown at once. A Balance refresh is then started,
 * so the cached value shows until that refresh finishes.
 */
package com.DalreVio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Money transfer tabs: send money and the transfer report, with the wallet balance on top.
 */
public class DMRActivity extends AppCompatActivity {
    SharedPreferences settings;
    String memberid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Money Transfer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // An absent memberid falls back to "", which is still handed to the Pager below.
        memberid = settings.getString("memberid", "").toString();
        TextView mybal = (TextView) findViewById(R.id.mybal);
        // Shows the rupee sign and the cached "bal"; if the key is absent, only the sign and
        // spaces appear.
        mybal.setText(getString(R.string.Rs) + "  " + settings.getString("bal", "").toString());
        new Balance(this).refresh();

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Send Money"));
        tabLayout.addTab(tabLayout.newTab().setText("Report"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count is read from the tabs added above, so it is 2, and pages and tabs cannot
        // drift apart.
        viewPager.setAdapter(new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), "dmr", memberid));
        // These two listeners link pager and tabs both ways: a swipe selects the tab, and a tab
        // tap changes the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
