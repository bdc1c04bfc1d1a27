/*
 * ViewPager adapter whose pages are a fixed list of views that are already built. Each view is its
 * own page key.
 */
package com.jalrirex.app.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以视图列表为页面的 ViewPager 适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

	private final List<? extends View> pageViews;

	public BannerPagerAdapter(List<? extends View> pageViews) {
		this.pageViews = pageViews;
	}

	/** 取指定位置的页面视图，越界时返回 null */
	public View getViewAt(int position) {
		if (pageViews == null || position < 0 || position >= pageViews.size()) {
			return null;
		}
		return pageViews.get(position);
	}

	@Override
	public int getCount() {
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		// Android rejects adding a view that still has a parent, so a page still attached
		// somewhere else is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = pageViews.indexOf(object);
		// Views that are no longer in the list report POSITION_NONE, so ViewPager drops them on
		// notifyDataSetChanged. Views still in the list report their current index.
		return index >= 0 ? index : POSITION_NONE;
	}
}
