package com.jalrirex.audio.bill;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are views built in advance and shared with AudioBillListView. The adapter only attaches
 * and detaches them.
 */
public class BillPagerAdapter extends PagerAdapter {
    private List<AudioBillSingleListView> pageViews;

    public BillPagerAdapter(List<AudioBillSingleListView> pageViews){
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int arg1) {
        arg0.addView(pageViews.get(arg1));
        return pageViews.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The size check skips positions that are no longer in the list after it was cleared.
        if(pageViews.size()> position)
            ((ViewPager)container).removeView(pageViews.get(position));
    }
}
