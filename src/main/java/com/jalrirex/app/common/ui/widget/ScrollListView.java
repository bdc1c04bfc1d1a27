/*
 * List view that registers itself as its own scroll listener. It forwards each onScroll call,
 * together with the most recent scroll state, to one optional listener. The state arrives
 * separately through onScrollStateChanged and is stored in a field so that onScroll can attach it.
 */
package com.jalrirex.app.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可监听列表滚动的 ListView
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {

	/** 列表滚动回调 */
	public interface OnScrollChangeListener {
		void onScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState);
	}

	private OnScrollChangeListener scrollChangeListener;
	/**
	 * Starts as idle, so scroll reports that arrive before any state change carry the idle state.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public ScrollListView(Context context) {
		super(context);
		// This takes the list's single scroll-listener slot. A later setOnScrollListener from a
		// caller would replace it and stop both state tracking and forwarding.
		setOnScrollListener(this);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnScrollListener(this);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.scrollChangeListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount, scrollState);
		}
	}
}
