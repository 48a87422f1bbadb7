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

/**
 * Tab for one-month DTH plans with their add-ons, copied from static lists in TabPagerDthActivity
 * that must be filled before this view is created.
 */
public class Onemonthdth extends Fragment {

	ListView net2g_listview,browse_listaddon;
	ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> addonlist = new ArrayList<HashMap<String, String>>();
	LinearLayout addonactive;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container,
				false);

		net2g_listview = (ListView) rootView.findViewById(R.id.browse_list);
		addonactive=(LinearLayout)rootView.findViewById(R.id.addonslistview);
		
		
		browse_listaddon= (ListView) rootView.findViewById(R.id.browse_listaddon);
		
		// The lists are fields kept with the fragment instance, so they are emptied before each
		// copy; a view created again shows each row once.
		net2g_list.clear(); addonlist.clear();
		for (int i = 0; i < TabPagerDthActivity.listonemonth.size(); i++) {
			
				net2g_list.add(TabPagerDthActivity.listonemonth.get(i));
		}
		
		for (int j = 0; j < TabPagerDthActivity.listaddononemonth.size(); j++) {
			
			addonlist.add(TabPagerDthActivity.listaddononemonth.get(j));
	}
		if(net2g_list.size()==0){
			net2g_listview.setVisibility(View.GONE);
		}
		BrowsePlanDthAdapter adapter = new BrowsePlanDthAdapter(getActivity(),
				net2g_list);
		
		net2g_listview.setAdapter(adapter);
		
		

		// This reads the source list rather than the copy; the two are equal in size.
		if(TabPagerDthActivity.listaddononemonth.size()==0){
			addonactive.setVisibility(View.GONE);
		}else{
			addonactive.setVisibility(View.VISIBLE);
			BrowseplanaddoneAdapter adapternew = new BrowseplanaddoneAdapter(getActivity(),
					addonlist);
		
			browse_listaddon.setAdapter(adapternew);
		}
		
		return rootView;
	}
	
}
