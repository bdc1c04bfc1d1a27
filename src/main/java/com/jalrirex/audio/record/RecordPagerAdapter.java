/*
 * A pager adapter over a list of record views that it does not own. Each page object is the view
 * itself: it is added to the pager when instantiated and removed when destroyed, so the page count
 * follows the shared list.
 */
package com.jalrirex.audio.record;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RecordPagerAdapter extends PagerAdapter {

    private List<AudioBroadcastRecordView> records;

    public RecordPagerAdapter(List<AudioBroadcastRecordView> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(records.get(position));
        return records.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removal is skipped when the list has shrunk below position, as it does while setData
        // clears and rebuilds it.
        if (records.size() > position) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(records.get(position));
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
