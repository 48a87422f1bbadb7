/*
 * A browse-plans tab that lists the rows of TabPagerActivity.show_list whose category equals "3G",
 * ignoring case, using BrowsePlanAdapter.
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

public class Net3G_Plan extends Fragment {
	ArrayList<HashMap<String, String>> net3g_list = new ArrayList<HashMap<String, String>>();
	ListView net3g_listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container,
				false);
		net3g_listview = (ListView) rootView.findViewById(R.id.browse_list);
		// The list is kept with the fragment instance, so it is emptied before filtering to keep a
		// recreated view from repeating rows.
		net3g_list.clear();
		for (int i = 0; i < TabPagerActivity.show_list.size(); i++) {
			if ((TabPagerActivity.show_list.get(i).get("category"))
					.compareToIgnoreCase("3G") == 0)
				net3g_list.add(TabPagerActivity.show_list.get(i));
		}
		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(),
				net3g_list);
		net3g_listview.setAdapter(adapter);
		return rootView;
	}

}
