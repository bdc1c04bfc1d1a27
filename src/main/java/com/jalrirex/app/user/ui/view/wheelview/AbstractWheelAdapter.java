package com.jalrirex.app.user.ui.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base of the wheel adapters: makes one item view per index, either a plain TextView
 * (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) or a layout whose text view is itemTextResourceId.
 * The item at currentIndex gets selectedTextSize, the others normalTextSize (pixels; 0 = default).
 * Every text view it has made is kept in getItemViews(), so a caller can restyle them.
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {

	/** The item view is a plain TextView made here. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	protected int emptyItemResourceId;
	protected int currentIndex;
	protected int selectedTextSize;
	protected int normalTextSize;

	private final ArrayList<View> itemViews = new ArrayList<View>();

	protected AbstractWheelAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0, 0, 0, 0);
	}

	protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
			int selectedTextSize, int normalTextSize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentItem;
		this.selectedTextSize = selectedTextSize;
		this.normalTextSize = normalTextSize;
	}

	/** The text of the item at index, or null outside the range. */
	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public ArrayList<View> getItemViews() {
		return itemViews;
	}

	/** The index of the item with this text, 0 when none has it. */
	public int getItemIndex(String item) {
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = getItemText(i);
			if (text != null && text.toString().equals(item)) {
				return i;
			}
		}
		return 0;
	}

	public View getItemView(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView != null ? cachedView : createItemView(itemResourceId, parent);
		TextView textView = obtainTextView(view, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			configureTextView(textView, index, currentIndex);
			if (!itemViews.contains(textView)) {
				itemViews.add(textView);
			}
		}
		return view;
	}

	/** The view shown in place of an item outside the range (a non-cyclic wheel's ends). */
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		if (cachedView != null) {
			return cachedView;
		}
		if (emptyItemResourceId > 0) {
			return inflater.inflate(emptyItemResourceId, parent, false);
		}
		return new TextView(context);
	}

	/** Text size by whether index is the selected one; a plain TextView is also centred and coloured. */
	protected void configureTextView(TextView view, int index, int selected) {
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			view.setTextColor(Color.DKGRAY);
			view.setGravity(Gravity.CENTER);
			view.setLines(1);
		}
		int size = index == selected ? selectedTextSize : normalTextSize;
		if (size > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	protected View createItemView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		}
		return resource == 0 ? null : inflater.inflate(resource, parent, false);
	}

	protected TextView obtainTextView(View view, int textResource) {
		if (view == null) {
			return null;
		}
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		View text = textResource == 0 ? null : view.findViewById(textResource);
		return text instanceof TextView ? (TextView) text : null;
	}
}
