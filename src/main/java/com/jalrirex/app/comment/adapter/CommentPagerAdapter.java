/*
 * Pager adapter over a fixed list of views that are already built: a page's view is added to the
 * container when it is shown and removed when it is destroyed, and the view itself serves as the
 * page key.
 */
package com.jalrirex.app.comment.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 评论框里录音页与回放页的翻页适配器
 */
public class CommentPagerAdapter extends PagerAdapter {

    private List<View> views;

    public CommentPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view that still has a parent cannot be added again; addView throws in that case.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
