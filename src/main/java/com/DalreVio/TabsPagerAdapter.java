/*
 * Supplies the fragment for each of the five mobile plan tabs in TabPagerActivity, in label order:
 * all plans, tariff voucher, 2G, 3G and SMS.
 */
package com.DalreVio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter{
	
	public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
 
    /**
     * An index outside 0 to 4 matches no case and returns null.
     */
    @Override
    public Fragment getItem(int index) {
    	
        // a failed construction falls through to the next tab's fragment
        switch (index) {
        case 0:
            try {
            	return new BrowsePlan();
            } catch (Exception e) {
            }
        case 1:
            try {
            	return new Topup_plan();
            } catch (Exception e) {
            }
            case 2:

                try {
                    return new Net2G_Plan();
                } catch (Exception e) {
                }
            case 3:

                try {
                    return new Net3G_Plan();
                } catch (Exception e) {
                }
            case 4:

                try {
                    return new SMSPlan();
                } catch (Exception e) {
                }
 
        }
 
        return null;
    }
 
    /**
     * This count must equal the five tab labels in TabPagerActivity, or tabs and pages fall out of
     * step.
     */
    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 5;
    }
 
}
