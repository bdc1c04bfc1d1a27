package com.jalrirex.shot.readilyshoot.detail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The horizontal pager of one report inside the vertical detail list: while the user swipes it
 * sideways, the parent list is asked not to take the touch.
 */
public class DecoratorViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			boolean disallow = ev.getAction() != MotionEvent.ACTION_UP
					&& ev.getAction() != MotionEvent.ACTION_CANCEL;
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getX();
				mDownY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				disallow = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
			}
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
		return super.dispatchTouchEvent(ev);
	}
}
