/*
 * Estimates how far a ListView with rows of differing heights has scrolled, by caching each row's
 * height and top whenever it is the first visible row and summing the cached heights above the
 * current first row. Rows never seen at the top count as zero, so updateScrollDistance must run on
 * every scroll.
 */
package com.jalrirex.app.common.util;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

/**
 * 用于计算带有条目视图各不一样的 ListView 的滚动距离工具类
 */
public class ListScrollTracker {

	// 用于报存ListView每个条目的高度和顶部距离
	private SparseArray itemOffsets = new SparseArray(0);
	// 当前第一个可视item的索引
	private int firstPosition = 0;
	// 滚动距离
	private int scrollDistance;


	public int updateScrollDistance(ListView listView) {
		firstPosition = listView.getFirstVisiblePosition();

		// 得到第一个可视item的视图
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			// 从缓存中取出该item的偏移信息
			ItemOffset itemOffset = (ItemOffset) itemOffsets.get(firstPosition);
			if (itemOffset == null) {
				// 缓存中没有则创建一个ItemOffset对象
				itemOffset = new ItemOffset();
			}
			itemOffset.height = firstChild.getHeight();
			itemOffset.top = firstChild.getTop();
			// 将对象缓存
			itemOffsets.append(firstPosition, itemOffset);
			// 计算滚动偏移
			scrollDistance = calculateScrollDistance();
		}
		return scrollDistance;
	}

	/**
	 * 计算滚动偏移
	 *
	 * @return 返回滚动偏移
	 */
	private int calculateScrollDistance() {
		int height = 0;
		for (int i = 0; i < firstPosition; i++) {
			ItemOffset itemOffset = (ItemOffset) itemOffsets.get(i);
			if (itemOffset != null) {
				height += itemOffset.height;
			}
		}
		ItemOffset firstItem = (ItemOffset) itemOffsets.get(firstPosition);
		if (firstItem == null) {
			firstItem = new ItemOffset();
		}
		// top turns negative as the row slides up, so subtracting it adds the hidden part: heights
		// 100 and 120 above a row at top -30 give 250.
		return height - firstItem.top;
	}

	class ItemOffset {

		// 该条目高度
		int height = 0;
		// 偏移的高度
		int top = 0;

		public ItemOffset() {

		}
	}
}
