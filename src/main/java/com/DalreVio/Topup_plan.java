/*
 * Shows the top-up tab. It keeps only the rows of TabPagerActivity.show_list whose "category" is
 * "Tariff Voucher" or "Topup", ignoring case, and binds them to a BrowsePlanAdapter.
 */
package com.DalreVio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Topup_plan extends Fragment {
    ListView topup_listview;
    ArrayList<HashMap<String, String>> topup_list = new ArrayList<HashMap<String, String>>();

    public Topup_plan() {
        // Required empty public constructor
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      
        View rootView = inflater.inflate(
                R.layout.browseplans, container, false);
        topup_listview=(ListView)rootView.findViewById(R.id.browse_list);
        // Writes the shared list's size to standard output as a trace; nothing reads it.
        System.out.println(TabPagerActivity.show_list.size());

        // Cleared first so a recreated view does not add the same rows twice to this long-lived
        // field.
        topup_list.clear();
        for (int i = 0; i< TabPagerActivity.show_list.size(); i++) {

            // compareToIgnoreCase returns 0 only for equal text, so "TOPUP" matches but "Topup
            // Plan" does not.
            if ((TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Tariff Voucher")==0||TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Topup")==0) ) {
                topup_list.add(TabPagerActivity.show_list.get(i));
            }
        }
        BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), topup_list);
        topup_listview.setAdapter(adapter);
        return rootView;
    }
   
    
}
