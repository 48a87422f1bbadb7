/*
 * Fragment that lists plans from the static show_list of TabPagerActivity using BrowsePlanAdapter;
 * the adapter holds that same list object, and its size is printed when the view is created.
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

public class BrowsePlan extends Fragment {

    ListView allplan_listview;
    ArrayList<HashMap<String, String>> allplan_list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.browseplans, container, false);

        allplan_listview = (ListView)rootView.findViewById(R.id.browse_list);
        System.out.println(TabPagerActivity.show_list.size());
        BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), TabPagerActivity.show_list);
        allplan_listview.setAdapter(adapter);

        return rootView;
    }


}
