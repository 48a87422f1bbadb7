/*
 * Supplies the month fragment for each of the four DTH tabs in TabPagerDthActivity. Position 2
 * gives Sixmonthdth, which reads the six-month static lists.
 */
package com.DalreVio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerDthAdapter extends FragmentPagerAdapter{

    public TabsPagerDthAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Positions 0 to 3 give the one, three, six and twelve month fragments, and any other index
     * returns null.
     */
    @Override
    public Fragment getItem(int index) {

        // a failed construction falls through to the next tab's fragment
        switch (index) {
            case 0:
                try {
                    return new Onemonthdth();
                } catch (Exception e) {
                }
                case 1:
                try {
                    return new Threemonthdth();
                } catch (Exception e) {
                }
            case 2:
                try {
                    return new Sixmonthdth();
                } catch (Exception e) {
                }
            case 3:
                try {
                    return new Twelvemonthdth();
                } catch (Exception e) {
                }

        }

        return null;
    }

    /**
     * Kept at four to match the four tab labels in TabPagerDthActivity.
     */
    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 4;
    }

}
