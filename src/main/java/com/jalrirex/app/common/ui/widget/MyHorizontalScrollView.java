/*
 * Horizontal scroll view that forwards each change of its scroll position to one optional
 * listener, passing only the new x offset.
 */
package com.jalrirex.app.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听横向滚动位置的 HorizontalScrollView
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** 横向滚动回调，l 为当前横向滚动位置 */
	public interface ScrollChangeListener {
		void onScrollChanged(int l);
	}

	private ScrollChangeListener scrollChangeListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Only one listener is kept. A new one replaces the old, and null stops the callbacks.
	 */
	public void setOnScrollChangedListener(ScrollChangeListener listener) {
		this.scrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class handles the scroll first, so the listener sees the new offset only after
		// the view has processed it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(l);
		}
	}
}
