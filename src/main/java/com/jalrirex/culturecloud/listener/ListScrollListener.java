/*
 * Estimates how many pixels a ListView has scrolled and reports that value to a subclass through
 * onOffsetChanged on every scroll event. Rows may differ in height, so the height of each row is
 * recorded the first time it is the top visible row, and rows not yet recorded are counted at the
 * average of the recorded ones.
 */
package com.jalrirex.culturecloud.listener;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public abstract class ListScrollListener implements AbsListView.OnScrollListener {

    /**
     * Maps an adapter position to its measured height. A height is stored once, so later changes
     * in a row's height are not seen.
     */
    private Map<Integer, Integer> itemHeights = new HashMap<>();
    private ListView listView;

    public ListScrollListener(ListView listView) {
        this.listView = listView;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        View firstVisibleChild = listView.getChildAt(0);
        if (firstVisibleChild == null) {
            return;
        }
        // Only the top visible row is measured, so lower rows get a height only after they have
        // reached the top.
        if (!itemHeights.containsKey(firstVisibleItem)) {
            itemHeights.put(firstVisibleItem, firstVisibleChild.getHeight());
        }
        int scrollY = computeOffset(firstVisibleItem, firstVisibleChild);
        onOffsetChanged(scrollY);
    }

    /**
     * 计算滚动偏移值
     */
    private int computeOffset(int firstVisibleItem, View firstVisibleChild) {
        int itemHeightAvailable = 0;
        int totalHeight = 0;
        // Example: firstVisibleItem 3, with heights recorded for rows 0, 1 and 3 of 100, 120 and
        // 110. Total is 330, available is 3 and the average is 110, so the estimate is 330 + (4 −
        // 3) × 110 = 440. If the bottom of row 3 is at 60, the offset is 380.
        for (int i = 0; i <= firstVisibleItem; i ++) {
            Integer height = itemHeights.get(i);
            if (height != null) {
                totalHeight += height.intValue();
                itemHeightAvailable += 1;
            }
        }
        // Keeps the average below from dividing by zero.
        if (itemHeightAvailable == 0) {
            return 0;
        }
        int average = totalHeight / itemHeightAvailable;
        return totalHeight + (firstVisibleItem + 1 - itemHeightAvailable) * average - firstVisibleChild.getBottom();
    }

    /**
     * 滚动偏移回调
     * @param offset 滚动偏移值
     */
    protected abstract void onOffsetChanged(int offset);

}
