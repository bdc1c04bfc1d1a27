/*
 * Serves a caller-supplied list of fragments as ViewPager pages and remembers the page the pager
 * last made primary. The list is kept by reference, not copied, so its order is the page order.
 */
package com.jalrirex.app.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以 Fragment 列表为页面的 ViewPager 适配器，记录当前显示的 Fragment
 */
public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

	private final List<? extends Fragment> fragments;
	private Fragment currentFragment;

	public FragmentTabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager never asks getItem for a position.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// This is stored before the superclass call, so getCurrentFragment already sees the new
		// page while the superclass runs. It stays null until the pager first sets a primary item.
		currentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}
}
