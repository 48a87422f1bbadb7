/*
 * Supplies a pager with five plan tabs, each a MobilePlansFragment that differs only in its
 * "planid" value: TOPUP, FTT, DATA, SPL and ROM for positions 0 to 4. The constructor reads the
 * operator and circle values from the given bundle once. getItem then copies those same four
 * values into a fresh argument bundle for every fragment it creates, so all five tabs query the
 * same operator and circle.
 */
package com.DalreVio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPlanAdapter extends FragmentPagerAdapter {
    String opid;
    String circleid;
    String opname;
    String circlename;
    Bundle fragmentdata;

	/**
	 * Bundle.getString returns null for an absent key, so a missing entry is stored as null and
	 * passed on unchanged to every tab. The value read under "operator" is forwarded to the
	 * fragments under the key "operatorid".
	 */
	public TabsPlanAdapter(FragmentManager fm,Bundle fragmentd) {
		super(fm);
        fragmentdata = fragmentd;
        opid = fragmentdata.getString("operator");
        circleid = fragmentdata.getString("circleid");
        opname = fragmentdata.getString("op_name");
        circlename = fragmentdata.getString("circle_name");
	}

	@Override
	public Fragment getItem(int position) {

		// Each case builds its own Bundle because setArguments ties that bundle to its fragment.
		// The cases differ only in the planid string; the other four values are copied
		// identically.
		switch (position) {
            case 0:
                Bundle data = new Bundle();
                data.putString("planid", "TOPUP");

                data.putString("operatorid", opid);
                data.putString("circleid", circleid);
                data.putString("op_name", opname);
                data.putString("circle_name", circlename);
                Fragment topup= new MobilePlansFragment();
                topup.setArguments(data);
                return topup;
            case 1:
                Bundle data2 = new Bundle();
                data2.putString("planid", "FTT");

                data2.putString("operatorid", opid);
                data2.putString("circleid", circleid);
                data2.putString("op_name", opname);
                data2.putString("circle_name", circlename);

                Fragment ftt= new MobilePlansFragment();
                ftt.setArguments(data2);
                return ftt;
            case 2:
                Bundle data3 = new Bundle();
                data3.putString("planid", "DATA");

                data3.putString("operatorid", opid);
                data3.putString("circleid", circleid);
                data3.putString("op_name", opname);
                data3.putString("circle_name", circlename);

                Fragment data_2g= new MobilePlansFragment();
                data_2g.setArguments(data3);
                return data_2g;

            case 3:
                Bundle data4 = new Bundle();
                data4.putString("planid", "SPL");

                data4.putString("operatorid", opid);
                data4.putString("circleid", circleid);
                data4.putString("op_name", opname);
                data4.putString("circle_name", circlename);
                Fragment spl= new MobilePlansFragment();
                spl.setArguments(data4);
                return spl;
            case 4:
                Bundle data5 = new Bundle();
                data5.putString("planid", "ROM");

                data5.putString("operatorid", opid);
                data5.putString("circleid", circleid);
                data5.putString("op_name", opname);
                data5.putString("circle_name", circlename);
                Fragment rom= new MobilePlansFragment();
                rom.setArguments(data5);
                return rom;

        }


		// Reached only for positions outside 0 to 4, which the pager does not request while
		// getCount returns 5.
		return null;
	}

	@Override
	public int getCount() {
		// Must equal the number of cases in getItem; raising it without adding a case makes
		// getItem return null for the new position.
		return 5;
	}

}
