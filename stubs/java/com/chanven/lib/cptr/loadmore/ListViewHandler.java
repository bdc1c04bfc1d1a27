// Replacement for chanven CommonPullToRefresh (com.chanven.lib.cptr.loadmore.ListViewHandler): puts the
// load-more footer under a ListView/GridView and reports when the list is scrolled to its end.
package com.chanven.lib.cptr.loadmore;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewHandler implements AbsListView.OnScrollListener {

    /** Receives the list's scroll events, which the handler itself takes from the list. */
    public interface OnListScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final Runnable onScrollBottom;
    private OnListScrollListener listScrollListener;
    private int scrollState = SCROLL_STATE_IDLE;

    public ListViewHandler(AbsListView listView, View footer, Runnable onScrollBottom) {
        this.onScrollBottom = onScrollBottom;
        if (footer != null) {
            if (listView instanceof ListView) {
                ((ListView) listView).addFooterView(footer, null, false);
            } else if (listView instanceof GridViewWithHeaderAndFooter) {
                ((GridViewWithHeaderAndFooter) listView).addFooterView(footer);
            }
        }
        listView.setOnScrollListener(this);
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        this.listScrollListener = listener;
    }

    private static boolean atEnd(AbsListView view) {
        int count = view.getCount();
        return count > 0 && view.getLastVisiblePosition() >= count - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (state == SCROLL_STATE_IDLE && atEnd(view)) {
            onScrollBottom.run();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listScrollListener != null) {
            listScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onScrollBottom.run();
        }
    }
}
