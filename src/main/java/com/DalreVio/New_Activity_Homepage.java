/*
 * Adds the homepage layout to the drawer inherited from MainActivity and makes the new_nav_drawer
 * view open the drawer from the end edge when tapped.
 */
package com.DalreVio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class New_Activity_Homepage extends MainActivity {
    LinearLayout ndrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.new_activity_homepage, null, false);
        drawer.addView(v, 0);
        // The drawer field is looked up again by id after the layout is added, and the click
        // listener below uses this reference.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ndrawer = (LinearLayout) findViewById(R.id.new_nav_drawer);
        ndrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.END);
            }
        });
    }
}
