/*
 * Keeps the header of the first visible group drawn at the top of an ExpandableListView and pushes
 * it up as the next group scrolls in. The header view comes from OnHeaderUpdateListener. onMeasure
 * and onLayout size and place it, and dispatchDraw paints it over the rows. onScroll calls
 * updateHeader to move it and let the listener refresh it for the current group. The list
 * registers itself as its own scroll listener and forwards events to any listener set by callers.
 * Touches inside the header go to dispatchTouchEvent, which clicks a child of the header or
 * toggles the group.
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 组头固定的ExpandableListView
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener{
	/** 用来展示headerview */
	private View headerView;
	/** headerView宽高度 */
	private int headerWidth, headerHeight;
	private OnScrollListener scrollListener;
	/** 第一可见group上的所有非group点击事件和点击后的view */
	private View pressedView;
	private boolean headerPressed = false;
	protected boolean groupClickEnabled = true;
	private OnHeaderUpdateListener headerUpdateListener;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		init();
	}

	private void init(){
		setFadingEdgeLength(0);
		setOnScrollListener(this);
	}

	/**
	 * The list itself stays registered as the real scroll listener, so header updates keep
	 * running. A listener from outside is kept in scrollListener and called after, and passing
	 * this list clears it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		if (onScrollListener != this) {
			scrollListener = onScrollListener;
		} else {
			scrollListener = null;
		}
		super.setOnScrollListener(this);
	}

	/**
	 * groupClickEnabled only decides whether taps on the pinned header toggle the group; ordinary
	 * group rows still go through the given listener.
	 */
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean groupClickEnabled) {
		this.groupClickEnabled = groupClickEnabled;
		super.setOnGroupClickListener(onGroupClickListener);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener onHeaderUpdateListener) {
		headerUpdateListener = onHeaderUpdateListener;
		if (onHeaderUpdateListener == null) {
			headerView = null;
			headerHeight = 0;
			headerWidth = 0;
			return;
		}
		// 设置headerView内容
		headerView = onHeaderUpdateListener.getHeaderView();
		// The header is set up for the group of the first visible row at once, so it shows the
		// right content before any scroll.
		long elp = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = getPackedPositionGroup(elp);
		onHeaderUpdateListener.configureHeader(headerView, groupPosition);
		requestLayout();
		postInvalidate();
	}

	@Override
	// 测量headerview宽高度
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView == null) {
			return;
		}
		// The header is not a child of the list, so it is measured here with the list's own specs
		// after the list measures itself.
		measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		headerWidth = headerView.getMeasuredWidth();
		headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	//摆放headerView
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView == null) {
			return;
		}
		int headerTop = headerView.getTop();
		// Keeps the header's current top, which updateHeader may have set below zero, together
		// with the measured size.
		headerView.layout(0, headerTop, headerWidth, headerTop + headerHeight);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null) {
			// Drawn after the rows, so it covers the first visible item.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		int itemPosition = pointToPosition(x, y);
		// 事件开始
		if (headerView != null && y >= headerView.getTop() && y <= headerView.getBottom()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// 找到点击事件下的view
				pressedView = findTouchedView(headerView, x, y);
				headerPressed = true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// 如果在可见的group上点击事件在同一个view上结束（down与up在同一个view上），则响应该点击事件
				if (findTouchedView(headerView, x, y) == pressedView && pressedView.isClickable()) {
					pressedView.performClick();
					invalidate(new Rect(0, 0, headerWidth, headerHeight));
				} else {
					if (groupClickEnabled) {
						// itemPosition is the list row under the touch, lying beneath the header,
						// so its group is the one shown in the header.
						long elp = getExpandableListPosition(itemPosition);
						int groupPosition = getPackedPositionGroup(elp);
						if (groupPosition != INVALID_POSITION && headerPressed) {
							if (isGroupExpanded(groupPosition)) {
								collapseGroup(groupPosition);
							} else {
								expandGroup(groupPosition);
							}
						}
					}
				}
				headerPressed = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 找出touch事件下的view，方法非执行效率优
	 */
	private View findTouchedView(View parent, int x, int y) {
		// Looks only at the header's direct children, from the last one back, and returns the
		// first clickable child whose bounds hold the point. If none matches, the header itself is
		// returned.
		if (!(parent instanceof ViewGroup)) {
			return parent;
		} else {
			ViewGroup parentVG = (ViewGroup)parent;
			int count = 0;
			View lastTouchedView = parent;
			if ((count = parentVG.getChildCount()) > 0) {
				boolean customOrder = isChildrenDrawingOrderEnabled();
				for (int i = count - 1; i >= 0; i--) {
					View view = parentVG.getChildAt(customOrder ? getChildDrawingOrder(count, i) : i);
					if (isTouchInView(view, x, y)) {
						lastTouchedView = view;
						break;
					}
				}
			}
			return lastTouchedView;
		}
	}

	/**
	 * 点事事件是否在指定view上
	 */
	private boolean isTouchInView(View view, int x, int y) {
		return view.isClickable() && (y >= view.getTop() && y <= view.getBottom())
				&& (x >= view.getLeft() && x <= view.getRight());
	}

	/**
	 * 更新headerView
	 */
	protected void updateHeader() {
		if (headerView == null) {
			return;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		long elp = getExpandableListPosition(firstVisiblePosition);
		int groupPosition = getPackedPositionGroup(elp);
		long elp2 = getExpandableListPosition(firstVisiblePosition + 1);
		int groupPosition2 = getPackedPositionGroup(elp2);
		// With headerHeight 100 and the next row's top at 60, tempHeight is 40 and the header is
		// laid out from -40 to 60, so the next group pushes it up.
		if (groupPosition2 == groupPosition + 1) { //下一项属于下一个group
			View firstViewAfterHeader = getChildAt(1);
			if (firstViewAfterHeader == null) {
				return;
			}
			int firstViewAfterHeaderTop = firstViewAfterHeader.getTop();
			if (firstViewAfterHeaderTop <= headerHeight) { //如果group的下一个group或child视图移动到headerView上面，则调整headerView位置
				int tempHeight = headerHeight - firstViewAfterHeaderTop;
				headerView.layout(0, -tempHeight, headerWidth, headerHeight - tempHeight);
			} else { //恢复headerView原位置
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
		} else { //恢复headerView原位置
			headerView.layout(0, 0, headerWidth, headerHeight);
		}
		if (headerUpdateListener != null) {
			headerUpdateListener.configureHeader(headerView, groupPosition);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header moves only when the adapter has items, and the outside listener is still
		// called either way.
		if (totalItemCount > 0) {
			updateHeader();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnHeaderUpdateListener {
		public View getHeaderView();
		public void configureHeader(View header, int firstVisibleGroupPos);
	}
}
