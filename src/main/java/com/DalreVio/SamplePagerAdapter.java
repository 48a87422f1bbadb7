package com.DalreVio;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/** A pager adapter with no pages; HomeActivity only declares a field of this type. */
public class SamplePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key.
        return view == object;
    }
}
