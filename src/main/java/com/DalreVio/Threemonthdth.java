/*
 * Shows the three-month DTH plans and their add-ons, both held in static lists on
 * TabPagerDthActivity. onCreateView copies both lists into this fragment's fields and binds the
 * plan list to a BrowsePlanDthAdapter. Only when add-ons exist does it reveal the add-on section,
 * bound to a BrowseplanaddoneAdapter; an empty list hides its view instead.
 */
package com.DalreVio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Threemonthdth extends Fragment {
    ListView net2g_listview,browse_listaddon;
    LinearLayout addonactive;

    ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> addonlist = new ArrayList<HashMap<String, String>>();

    public Threemonthdth() {
        // Required empty public constructor
    }
  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.browseplans, container, false);
        net2g_listview =(ListView)rootView.findViewById(R.id.browse_list);
        addonactive=(LinearLayout)rootView.findViewById(R.id.addonslistview);
        browse_listaddon=(ListView)rootView.findViewById(R.id.browse_listaddon);
        // The static lists must already be filled before this view is created; the rows are copied
        // into this fragment's own lists, emptied first.
        net2g_list.clear(); addonlist.clear();
        for (int i = 0; i< TabPagerDthActivity.listthreemonth.size(); i++) {

            net2g_list.add(TabPagerDthActivity.listthreemonth.get(i));
        }
      for (int j = 0; j< TabPagerDthActivity.listaddonthreemonth.size(); j++) {

          addonlist.add(TabPagerDthActivity.listaddonthreemonth.get(j));
      }


            // An empty plan list only hides its ListView; the adapter below is still created and
            // attached to it.
            if (net2g_list.size() == 0) {

                net2g_listview.setVisibility(View.GONE);
            }


        BrowsePlanDthAdapter adapter = new BrowsePlanDthAdapter(getActivity(), net2g_list);

        net2g_listview.setAdapter(adapter);


        // After the copy above, this static list has the same size as addonlist, so testing either
        // gives the same result.
        if(TabPagerDthActivity.listaddonthreemonth.size()==0) {
            addonactive.setVisibility(View.GONE);
        }
        else
        {
            addonactive.setVisibility(View.VISIBLE);

            // The add-on adapter is created only in this branch, so with no add-ons
            // browse_listaddon is left without an adapter.
            BrowseplanaddoneAdapter adapternew= new BrowseplanaddoneAdapter(getActivity(), addonlist);
            browse_listaddon.setAdapter(adapternew);
        }
        return rootView;
    }
}
