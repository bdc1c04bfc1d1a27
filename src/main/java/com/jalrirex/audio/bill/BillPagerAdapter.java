/*
 * Serves prebuilt AudioBillSingleListView pages from a list shared with its owner. Each page's key
 * object is the view itself, so pages are added and removed as they are.
 */
package com.jalrirex.audio.bill;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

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
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The owner may have cleared the list before the pager destroys old positions. The size
        // check avoids reading past the end.
        if(pageViews.size()> position)
            ((ViewPager)container).removeView(pageViews.get(position));
    }
}
