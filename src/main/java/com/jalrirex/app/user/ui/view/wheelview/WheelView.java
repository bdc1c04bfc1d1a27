package com.jalrirex.app.user.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter items. The current item sits in the middle between two lines, with
 * visibleItems / 2 items above and below. Dragging or flinging (WheelScroller) moves the items;
 * each time they have moved by an item height the current item changes by one (wrapping around
 * when cyclic, else stopping at the ends), and when the touch ends the wheel settles on the item
 * nearest the middle. The item views live in a LinearLayout drawn by this view; views that scroll
 * out are kept by ItemRecycler for reuse.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 36;

	private AbstractWheelAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic = false;

	/** How far the items are drawn below their resting place, in pixels. */
	private int scrollingOffset;
	private boolean scrollingPerformed;
	private final WheelScroller scroller;

	private LinearLayout itemsLayout;
	/** The adapter index of itemsLayout's first child. */
	private int firstItem;
	private final ItemRecycler recycler = new ItemRecycler(this);

	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickListener> clickingListeners = new ArrayList<OnWheelClickListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new WheelScroller(context, scrollingListener);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	private final WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
		@Override
		public void onStarted() {
			scrollingPerformed = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(WheelView.this);
			}
		}

		@Override
		public void onScroll(int distance) {
			scrollBy(distance);
		}

		@Override
		public void onFinished() {
			// Settle: move the rest of the way to the nearest item.
			if (Math.abs(scrollingOffset) > 1) {
				scroller.startScroll(scrollingOffset, 0);
			}
		}

		@Override
		public void onStopped() {
			if (scrollingPerformed) {
				scrollingPerformed = false;
				scrollingOffset = 0;
				invalidate();
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		}
	};

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public AbstractWheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		viewAdapter = adapter;
		recycler.clearCache();
		itemsLayout = null;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickListener listener) {
		clickingListeners.add(listener);
	}

	private int itemHeight() {
		if (itemsLayout != null && itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			return itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		if (getHeight() > 0 && visibleItems > 0) {
			return getHeight() / visibleItems;
		}
		return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	/** Moves the items by distance pixels (down when positive) and turns the current item with them. */
	private void scrollBy(int distance) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int height = itemHeight();
		if (count == 0 || height == 0) {
			return;
		}
		scrollingOffset += distance;
		// Items that moved down past the middle make an earlier item current, and the other way.
		int steps = Math.round((float) scrollingOffset / height);
		int target = currentItem - steps;
		if (!cyclic) {
			int clamped = Math.max(0, Math.min(count - 1, target));
			steps = currentItem - clamped;
			target = clamped;
		}
		scrollingOffset -= steps * height;
		if (!cyclic) {
			// No further than half an item past either end.
			if (target == 0 && scrollingOffset > height / 2) {
				scrollingOffset = height / 2;
			} else if (target == count - 1 && scrollingOffset < -height / 2) {
				scrollingOffset = -height / 2;
			}
		}
		setCurrentItem(target);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : itemHeight() * visibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	/** Fills itemsLayout with the views of the items around the current one. */
	private void buildItems() {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		final int half = visibleItems / 2 + 1;
		final int from = currentItem - half;
		final int to = currentItem + half;
		firstItem = recycler.recycleItems(itemsLayout, firstItem, new RecycleFilter() {
			@Override
			public boolean isKept(int index) {
				return index >= from && index <= to;
			}
		});
		if (itemsLayout.getChildCount() == 0) {
			firstItem = from;
		}
		while (firstItem > from) {
			firstItem--;
			itemsLayout.addView(itemView(firstItem), 0);
		}
		for (int i = firstItem + itemsLayout.getChildCount(); i <= to; i++) {
			itemsLayout.addView(itemView(i));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
	}

	private View itemView(int index) {
		int count = viewAdapter.getItemsCount();
		View cached = recycler.getCachedItem();
		View view;
		if (cyclic && count > 0) {
			view = viewAdapter.getItemView(((index % count) + count) % count, cached, itemsLayout);
		} else if (index >= 0 && index < count) {
			view = viewAdapter.getItemView(index, cached, itemsLayout);
		} else {
			view = viewAdapter.getEmptyItem(null, itemsLayout);
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		int height = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		if (getHeight() > 0 && visibleItems > 0) {
			height = getHeight() / visibleItems;
		}
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || getWidth() == 0) {
			return;
		}
		buildItems();
		int height = itemHeight();
		// The current item's top edge rests at the middle slot.
		int top = (getHeight() - height) / 2 - (currentItem - firstItem) * height + scrollingOffset;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();
		int lineTop = (getHeight() - height) / 2;
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineTop + height, getWidth(), lineTop + height, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_UP && !scrollingPerformed) {
			// A tap on an item above or below the middle.
			int distance = (int) event.getY() - getHeight() / 2;
			int items = Math.round((float) distance / itemHeight());
			if (items != 0) {
				int index = currentItem + items;
				int count = viewAdapter.getItemsCount();
				if (cyclic && count > 0) {
					index = ((index % count) + count) % count;
				}
				if (index >= 0 && index < count) {
					for (OnWheelClickListener l : new ArrayList<OnWheelClickListener>(clickingListeners)) {
						l.onClicked(this, index);
					}
				}
			}
		}
		return scroller.onTouchEvent(event);
	}
}
