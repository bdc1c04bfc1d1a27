package com.jalrirex.app.user.ui.view.wheelview;

/**************************************************************************************
 * Notifying of scrolling.
 * OnWheelScrollListener must implement onScrollingStarted(WheelView wheel)
 * and onScrollingFinished(WheelView wheel).
 ***************************************************************************************
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
