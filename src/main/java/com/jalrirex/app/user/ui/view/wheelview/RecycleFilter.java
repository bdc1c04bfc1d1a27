package com.jalrirex.app.user.ui.view.wheelview;

/**
 * Tells ItemRecycler which item views of a wheel stay in its layout: the items of the visible range.
 */
public interface RecycleFilter {
	boolean isKept(int index);
}
