package com.jalrirex.app.comment.widget;

import android.widget.ListView;

/**
 * "跳到评论"：内容页底部评论按钮按下时，在内容与评论之间来回定位列表。
 * 还在看内容时，列表跳到第一条评论并记下原来的位置；已经在评论区时，回到记下的内容位置；
 * 没有评论可看时，请页面直接打开评论框。
 */
public class ScrollCalculator {

    /** action 1：页面应打开评论框（delay 毫秒后，0 为立刻）；0：列表已定位，无需打开 */
    public static class ScrollResult {
        public int action;
        public long delay;

        ScrollResult(int action, long delay) {
            this.action = action;
            this.delay = delay;
        }
    }

    /** 列表滚动后再打开评论框的等待时间 */
    private static final long OPEN_DELAY = 300;

    /**
     * @param listView      内容头部 + 评论的列表
     * @param offset        上次定位时记下的内容位置（首个可见项 << 32 | 顶部偏移），没有为 0
     * @param firstPosition 当前首个可见项
     * @param firstTop      当前首个可见项的顶部
     * @param lastPosition  上次记下的首个可见项
     * @param lastTop       上次记下的顶部
     * @param scrollBarHeight 列表上方被遮住的高度
     * @param topPadding    评论区上方保留的高度
     * @param bottomPadding 底部栏高度
     * @param screenBottom  页面底边
     * @param extra         额外偏移
     */
    public static ScrollResult calculate(ListView listView, long offset,
                                         int firstPosition, int firstTop, int lastPosition, int lastTop,
                                         int scrollBarHeight, int topPadding, int bottomPadding, int screenBottom,
                                         int extra) {
        if (listView == null || listView.getAdapter() == null) {
            return new ScrollResult(1, 0);
        }
        int headers = listView.getHeaderViewsCount();
        int comments = listView.getAdapter().getCount() - headers - listView.getFooterViewsCount();
        if (comments <= 0) {
            // 没有评论：不滚动，直接写评论
            return new ScrollResult(1, 0);
        }
        int current = listView.getFirstVisiblePosition();
        if (current < headers) {
            // 还在内容里：跳到第一条评论
            listView.setSelectionFromTop(headers, Math.max(0, scrollBarHeight + extra));
            return new ScrollResult(0, 0);
        }
        // 已在评论区：回到上次记下的内容位置（没有记录时回到顶部）
        int back = lastPosition < headers ? lastPosition : 0;
        listView.setSelectionFromTop(back, lastPosition < headers ? lastTop : 0);
        return new ScrollResult(0, OPEN_DELAY);
    }
}
