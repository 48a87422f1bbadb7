/*
 * Supplies tab fragments to a pager for three screens and picks the set of fragments by checking
 * the activity string passed in for a keyword. getItem builds a new fragment on each call.
 * getCount returns the tab count given by the caller, so that count must match the cases getItem
 * has for the chosen keyword.
 */
package com.DalreVio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Pager extends FragmentStatePagerAdapter {
    //integer to count number of tabs
    int mNumOfTabs;
    String member_id;
    String act;
    //Constructor to the class
    public Pager(FragmentManager fm, int NumOfTabs,String activity,String memberid) {
        super(fm);
        // Must match the cases in getItem: 2 for dmr or login and 3 for wallet. A higher count
        // makes getItem return null for the extra positions.
        this.mNumOfTabs = NumOfTabs;
        this.act = activity;
        this.member_id = memberid;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        if(act.contains("dmr")) {
            // The checks run in the order dmr, login, wallet. A position with no case in a
            // matching block falls through to the next check, so a value that contains more than
            // one keyword can mix fragment sets.
            switch (position) {
                case 0:
                    DMRSendMoney tab1 = new DMRSendMoney();
                    return tab1;
                case 1:
                    DMRTXNReport tab2 = new DMRTXNReport();
                    return tab2;
            }
        }
        if(act.contains("login")) {
            switch (position) {
                case 0:
                    LogInTab tab1 = new LogInTab();
                    return tab1;
                case 1:
                    SignUp tab2 = new SignUp();
                    return tab2;
            }
        }
        if(act.contains("wallet")) {
            switch (position) {
                case 0:
                    WalletTabFundTransfer tab1 = new WalletTabFundTransfer();
                    return tab1;
                case 1:
                    fund tab2 = new fund();
                    return tab2;
                case 2:
                    WalletTabAddFund tab3 = new WalletTabAddFund();
                    return tab3;
            }
        }
        // Reached when act contains none of the keywords, or when no matching block has a case for
        // the position.
        return null;
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
