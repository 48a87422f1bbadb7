/*
 * Shows a transaction-report fragment full-screen in the activity's content area, with no layout
 * of its own, and an up button that finishes the activity.
 */
package com.DalreVio.Idmr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.DalreVio.DMRTXNReport;

/**
 * Transfer history: shows the DMRTXNReport fragment (dmrmytranlist lists the retailer's transfers of every flow).
 */
public class Idmr_transreport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Transaction Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DMRTXNReport()).commit();
        }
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
