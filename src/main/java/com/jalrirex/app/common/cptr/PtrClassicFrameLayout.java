package com.jalrirex.app.common.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.ListViewHandler;

/**
 * The app's pull-to-refresh layout: chanven's PtrFrameLayout with its classic header, plus a
 * footer tip after load-more (loadMoreComplete with a message and colour), a failed load-more
 * state and a scroll listener for list content.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String TEXT_LOAD_FAIL = "加载失败，点击重试";

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载更多结束，底部显示提示文字
     */
    public void loadMoreComplete(boolean hasMore, String msg) {
        loadMoreComplete(hasMore, msg, null);
    }

    /**
     * 加载更多结束，底部以指定颜色（如 "#E64A46"）显示提示文字；颜色无效时用默认颜色
     */
    public void loadMoreComplete(boolean hasMore, String msg, String color) {
        int textColor = FOOTER_TEXT_COLOR;
        if (color != null) {
            try {
                textColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                textColor = FOOTER_TEXT_COLOR;
            }
        }
        finishLoadMore(hasMore, msg == null ? "" : msg, textColor, false);
    }

    /**
     * 加载更多失败，点击底部重试
     */
    public void setLoadMoreFail() {
        finishLoadMore(true, TEXT_LOAD_FAIL, FOOTER_TEXT_COLOR, true);
    }

    public void setOnScrollListenner(ListViewHandler.OnListScrollListener listener) {
        setListScrollListener(listener);
    }
}
