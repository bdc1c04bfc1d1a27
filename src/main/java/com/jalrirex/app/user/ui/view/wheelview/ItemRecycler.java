package com.jalrirex.app.user.ui.view.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**************************************************************************************
 * This is a utility class. It helps to recycle items. Helps to determine
 * the elements that must be deleted from the layout, and then deletes them.
 **************************************************************************************
 */
public class ItemRecycler
{
	// Wheel view
	private WheelView wheel;
	
	// Cached items
	private List<View> cachedItems;
	
	/**
	 * Constructor
	 * @param wheel the wheel view
	 */
	public ItemRecycler(WheelView wheel) {
		this.wheel = wheel;
	}
	
	/**
	 * Clears specified layout recycling items
	 * @param layout the layout to be cleared
	 * @param firstItem the number wheel item that will be shown as first item in layout
	 * @return a new first item number
	 */
	public int recycleItems(LinearLayout layout, int firstItem, RecycleFilter recycleFilter) {
		int index = firstItem;
		// i advances only when a child is kept, because removing a child shifts the next one into
		// slot i. index advances on every pass and tracks the wheel item number of the child being
		// checked.
		for (int i = 0; i < layout.getChildCount();) {
			if (!recycleFilter.isKept(index)) {
				cacheItem(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				// Dropping the leading child means the layout now begins one item later. For
				// example, firstItem 5 with the first two children dropped returns 7.
				if (i == 0) { // first item
					firstItem++;
				}
			} else {
				i++;
			}
			index++;
		}
		return firstItem;
	}
	
	/**
	 * Gets cached view
	 * @return the cached view
	 */
	public View getCachedItem() {
		// Returns null when nothing has been cached yet or the cache is used up.
		return removeFirstItem(cachedItems);
	}
	
	/**
	 * Clears cache
	 */
	public void clearCache() {
		if (cachedItems != null) {
			cachedItems.clear();
		}
	}
	
	/**
	 * Adds view to list of cached views
	 * @param view the cached view
	 * @param cache list of cached views
	 * @return a view cache list 
	 */
	private List<View> addToCache(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}
	
	/**
	 * Adds view to the cache
	 * @param view the view to be cached
	 * @param index the index of view
	 */
	private void cacheItem(View view, int index) {
		WheelAdapter adapter = wheel.getViewAdapter();
		int count =adapter.getItemsCount();
		if (wheel.isCyclic()) {
			// On a cyclic wheel a negative index wraps around, so -1 with 10 items becomes 9.
			while(index < 0){
				index += count;
			}
		} else {
			// On a non-cyclic wheel, views outside the adapter range are not kept for reuse.
			if (index < 0 ||  index >= count) {
				return;
			}
		}
		// The cache list is created on the first cached view.
		cachedItems = addToCache(view, cachedItems);
	}
	
	/**
	 * Removes first item from list
	 * @param items the list contained views
	 * @return the first view or <code>null</code> if list is empty
	 */
	private View removeFirstItem(List<View> items) {
		if (items != null && items.size() > 0) {
			View view = items.get(0);
			items.remove(0);
			return view;
		}
		return null;
	}
}
