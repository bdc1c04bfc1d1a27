/*
 * Estimates a ListView's scroll offset in pixels. Each call records the height and top of the
 * first visible child under its adapter position. The offset is the sum of recorded heights above
 * that position minus the child's current top. Positions never recorded count as 0.
 */
package com.jalrirex.app.comment.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

/**
 * 滚动偏移量追踪
 */
public class ListScrollTracker {
	private SparseArray itemInfos;
	private int firstPosition;
	private int scrollOffset;
	
	public ListScrollTracker() {
		itemInfos = new SparseArray(0);
		firstPosition = 0;
	}
	
	/**
	 * An empty list keeps the previous offset. Example: rows 0 and 1 recorded as 100 and 120 px,
	 * row 2 first visible at top -30, gives 220 + 30 = 250.
	 */
	public int updateScrollOffset(ListView listView) {
		firstPosition = listView.getFirstVisiblePosition();
		View firstVisibleItem = listView.getChildAt(0);
    	if(firstVisibleItem != null) {
    		ItemInfo info = (ItemInfo) itemInfos.get(firstPosition);
        	if(info == null) {
        		info = new ItemInfo();
        	}
        	info.height = firstVisibleItem.getHeight();
        	info.top = firstVisibleItem.getTop();
        	itemInfos.append(firstPosition, info);
    		
    		scrollOffset = computeOffset();
    	}
    	return scrollOffset;
	}
	
	private int computeOffset() {
		int totalHeight = 0;
		for(int i = 0; i < firstPosition; i++) {
			ItemInfo info = (ItemInfo) itemInfos.get(i);
			if(info != null) {
				totalHeight += info.height;
			}
		}
		ItemInfo info = (ItemInfo) itemInfos.get(firstPosition);
		if(info == null) {
    		info = new ItemInfo();
    	}
		return totalHeight - info.top;
	}
	
	class ItemInfo {
		int height = 0;
		int top = 0;
	}
}
