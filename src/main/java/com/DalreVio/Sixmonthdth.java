/*
 * Builds the six-month DTH tab by copying the static six-month plan and add-on lists, which
 * TabPagerDthActivity fills from its download, into this fragment's own lists and binding each to
 * a list view. The plan list is hidden when empty, and the add-on container is shown only when at
 * least one add-on exists.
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

public class Sixmonthdth extends Fragment
{
    ListView net2g_listview,browse_listaddon;
    ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> addonlist = new ArrayList<HashMap<String, String>>();
    LinearLayout addonactive;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.browseplans, container, false);
        net2g_listview = (ListView)rootView.findViewById(R.id.browse_list);
        addonactive = (LinearLayout)rootView.findViewById(R.id.addonslistview);
        browse_listaddon = (ListView)rootView.findViewById(R.id.browse_listaddon);
        // Clearing first means a second onCreateView on the same fragment instance, as when the
        // pager rebuilds the view, does not append duplicates.
        net2g_list.clear(); addonlist.clear();
        for(int i=0;i<TabPagerDthActivity.listsixmonth.size();i++)
        {
            net2g_list.add(TabPagerDthActivity.listsixmonth.get(i));
        }
        for(int j=0;j<TabPagerDthActivity.listaddonsixmonth.size();j++)
        {
            addonlist.add(TabPagerDthActivity.listaddonsixmonth.get(j));
        }
        if(net2g_list.size()==0)
        {
            net2g_listview.setVisibility(View.GONE);
        }
        BrowsePlanDthAdapter adapter = new BrowsePlanDthAdapter(getActivity(),net2g_list);
        net2g_listview.setAdapter(adapter);
        // Same result as testing addonlist, which was just copied from this list.
        if(TabPagerDthActivity.listaddonsixmonth.size()==0)
        {
            addonactive.setVisibility(View.GONE);
        }else {
            addonactive.setVisibility(View.VISIBLE);
            BrowseplanaddoneAdapter adapternew = new BrowseplanaddoneAdapter(getActivity(),addonlist);
            browse_listaddon.setAdapter(adapternew);
        }
    	return rootView;
        }
}
