package com.jalrirex.app.user.ui.view.wheelview;

/**************************************************************************************
 * Notifying of clicks.
 * OnWheelClickListener must implement onClicked(WheelView wheel, int itemIndex).
 ***************************************************************************************
 */
public interface OnWheelClickListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onClicked(WheelView wheel, int itemIndex);
}
