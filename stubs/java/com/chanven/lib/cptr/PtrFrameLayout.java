// Replacement for chanven CommonPullToRefresh (com.chanven.lib.cptr.PtrFrameLayout): a layout around one
// content view (a list, grid, RecyclerView or scroll view). Pulling the content down past the header
// height starts a refresh (PtrHandler.onRefreshBegin, when checkCanDoRefresh allows it) until
// refreshComplete; with load-more enabled a footer under the list starts OnLoadMoreListener.loadMore
// when the list is scrolled to its end or the footer is clicked, until loadMoreComplete(hasMore).
// Header and footer are built in code.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ListViewHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import java.util.ArrayDeque;

public class PtrFrameLayout extends FrameLayout {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_LOAD_MORE = "点击加载更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NO_MORE = "没有更多数据了";
    protected static final int FOOTER_TEXT_COLOR = 0xff999999;

    private final TextView headerView;
    private final FrameLayout footerView;
    private final TextView footerText;
    private final int touchSlop;

    private View contentView;
    private PtrHandler ptrHandler;
    private boolean refreshing;
    private int offset;
    private boolean disableWhenHorizontalMove;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean horizontalMoved;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;
    private boolean loadMoreFailed;
    private View loadMoreTarget;
    private ListViewHandler listViewHandler;
    private ListViewHandler.OnListScrollListener listScrollListener;
    private RecyclerView.OnScrollListener recyclerScrollListener;
    private final Runnable scrollBottom = new Runnable() {
        @Override
        public void run() {
            if (!loadMoreFailed) {
                performLoadMore();
            }
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = dp(16);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerView.setTextColor(0xff666666);
        headerView.setPadding(0, pad, 0, pad);
        headerView.setText(TEXT_PULL);
        headerView.setVisibility(INVISIBLE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setTextColor(FOOTER_TEXT_COLOR);
        footerText.setPadding(0, pad, 0, pad);
        footerText.setText(TEXT_LOAD_MORE);
        footerText.setVisibility(GONE);
        footerView = new FrameLayout(context);
        footerView.addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoadMore();
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- content ----

    /** The content: the first child that is not the header. */
    public View getContentView() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    /**
     * The library throws when more than two children are inflated and takes them as header and
     * content. Here the text header built in the constructor is moved to the front. getContentView
     * takes the first other child, and any further child is ignored.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the header stays on top of the content
        bringChildToFront(headerView);
        if (loadMoreEnable) {
            setupLoadMore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
        if (loadMoreEnable) {
            setupLoadMore();
        }
    }

    // ---- pull to refresh ----

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        this.disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private int headerHeight() {
        int h = headerView.getMeasuredHeight();
        return h > 0 ? h : dp(50);
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        headerView.setTranslationY(offset - headerHeight());
        headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private void moveTo(int newOffset) {
        offset = Math.max(0, newOffset);
        if (!refreshing) {
            headerView.setText(offset >= headerHeight() ? TEXT_RELEASE : TEXT_PULL);
        }
        applyOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (!isEnabled() || content == null || ptrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                horizontalMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && !refreshing) {
                    if (disableWhenHorizontalMove && !horizontalMoved
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        horizontalMoved = true;
                    }
                    if (!horizontalMoved && dy > touchSlop && dy > Math.abs(dx)
                            && ptrHandler.checkCanDoRefresh(this, content, headerView)) {
                        dragging = true;
                        lastY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                if (dragging) {
                    // half of the finger's way, as a resistance
                    moveTo(offset + (int) ((ev.getY() - lastY) / 2));
                    lastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The header is snapped straight to its refresh position with no scrolling
                    // animation, unlike the library.
                    if (offset >= headerHeight()) {
                        startRefresh();
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText(TEXT_REFRESHING);
        moveTo(headerHeight());
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /** Starts a refresh as if pulled: shows the header and calls onRefreshBegin. */
    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * atOnce is ignored, and the refresh always starts immediately. In the library, atOnce false
     * first scrolls the header down and only then calls onRefreshBegin.
     */
    public void autoRefresh(boolean atOnce) {
        if (refreshing || ptrHandler == null) {
            return;
        }
        startRefresh();
    }

    /** Ends the refresh and hides the header. */
    public void refreshComplete() {
        // The header jumps back at once. The library scrolls it back over a duration and can keep
        // it shown for a minimum loading time.
        refreshing = false;
        moveTo(0);
    }

    // ---- load more ----

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /** Shows (with its last text) or hides the footer; while hidden no more is loaded. */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable) {
            setupLoadMore();
        }
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Ends a load-more; with hasMore false the footer tells that all is loaded and no more is asked. */
    public void loadMoreComplete(boolean hasMore) {
        finishLoadMore(hasMore, hasMore ? TEXT_LOAD_MORE : TEXT_NO_MORE, FOOTER_TEXT_COLOR, false);
    }

    /** Ends a load-more with this footer text and colour; failed keeps it from loading until clicked. */
    protected void finishLoadMore(boolean hasMore, CharSequence footer, int color, boolean failed) {
        loadingMore = false;
        this.hasMore = hasMore;
        this.loadMoreFailed = failed;
        footerText.setText(footer);
        footerText.setTextColor(color);
        if (loadMoreEnable) {
            setupLoadMore();
            footerText.setVisibility(VISIBLE);
        }
    }

    /** Passes the scroll events of a ListView/GridView content on to this listener. */
    protected void setListScrollListener(ListViewHandler.OnListScrollListener listener) {
        this.listScrollListener = listener;
        if (listViewHandler != null) {
            listViewHandler.setOnListScrollListener(listener);
        }
    }

    private void showFooter(CharSequence text, int color) {
        footerText.setText(text);
        footerText.setTextColor(color);
        footerText.setVisibility(VISIBLE);
    }

    private void performLoadMore() {
        if (!loadMoreEnable || loadingMore || !hasMore || refreshing) {
            return;
        }
        loadingMore = true;
        loadMoreFailed = false;
        showFooter(TEXT_LOADING, FOOTER_TEXT_COLOR);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.loadMore();
        }
    }

    /** The list inside the content (the content itself or the first list found under it). */
    private View findLoadMoreTarget() {
        View content = getContentView();
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (content != null) queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof AbsListView || v instanceof RecyclerView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
            }
        }
        return null;
    }

    private void setupLoadMore() {
        if (loadMoreTarget == null) {
            loadMoreTarget = findLoadMoreTarget();
            if (loadMoreTarget instanceof AbsListView) {
                listViewHandler = new ListViewHandler((AbsListView) loadMoreTarget, footerView, scrollBottom);
                listViewHandler.setOnListScrollListener(listScrollListener);
            } else if (loadMoreTarget instanceof RecyclerView) {
                recyclerScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                            scrollBottom.run();
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        attachRecyclerFooter();
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            scrollBottom.run();
                        }
                    }
                };
                ((RecyclerView) loadMoreTarget).addOnScrollListener(recyclerScrollListener);
            }
        }
        attachRecyclerFooter();
    }

    /** The footer goes into a RecyclerAdapterWithHF once the RecyclerView has one. */
    private void attachRecyclerFooter() {
        if (loadMoreTarget instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) loadMoreTarget).getAdapter();
            if (adapter instanceof RecyclerAdapterWithHF && !((RecyclerAdapterWithHF) adapter).hasFooter(footerView)) {
                ((RecyclerAdapterWithHF) adapter).addFooter(footerView);
            }
        }
    }
}
