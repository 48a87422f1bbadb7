/*
 * A browse-plans tab that lists the rows of TabPagerActivity.show_list whose category is Data/2G,
 * using BrowsePlanAdapter. The category match ignores case and also accepts the text with the
 * slash escaped by a backslash.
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

public class Net2G_Plan extends Fragment {
	ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String, String>>();
	ListView net2g_listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container,
				false);

		net2g_listview = (ListView) rootView.findViewById(R.id.browse_list);
		// The list is kept with the fragment instance, so it is emptied before filtering;
		// otherwise a recreated view would show rows twice.
		net2g_list.clear();
		for (int i = 0; i < TabPagerActivity.show_list.size(); i++) {
			// The second literal is Data\/2G, the category with its slash still JSON-escaped.
			if ((TabPagerActivity.show_list.get(i).get("category"))
					.compareToIgnoreCase("Data/2G") == 0
					|| (TabPagerActivity.show_list.get(i).get("category"))
					.compareToIgnoreCase("Data\\/2G") == 0
					)
				net2g_list.add(TabPagerActivity.show_list.get(i));
		}
		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(),
				net2g_list);
		net2g_listview.setAdapter(adapter);
		return rootView;
	}
}
