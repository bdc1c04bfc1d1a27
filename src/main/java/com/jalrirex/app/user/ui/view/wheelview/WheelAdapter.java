package com.jalrirex.app.user.ui.view.wheelview;

/**************************************************************************************
 * Core interface of the wheel adapters.
 **************************************************************************************
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
}
