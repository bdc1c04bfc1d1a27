/*
 * Supplies a wheel with one text item for each integer from minValue to maxValue inclusive, where
 * index i stands for minValue + i. getItemText formats that value, getItemView puts the text (plus
 * label) into a reused or newly created view, and getItemIndex maps a text back to its index.
 */
package com.jalrirex.app.user.ui.view.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**************************************************************************************
 * Numeric adapter for wheels.
 * Extends AbstractWheelAdapter and returns text views for the numbers in a range.
 **************************************************************************************
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {
	// Values
	private int minValue;
	private int maxValue;
	// format
	private String format;
	
	/**
	 * Appended after every item's text; it starts as an empty string, so items show only the
	 * number.
	 */
	private String label;

	/**
	 * Constructor
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.label="";
	}

	@Override
	public int getItemsCount() {
		// Inclusive range, so min 1 and max 12 give 12 items; max below min gives zero or a
		// negative count.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes get no view at all.
		if (index >= 0 && index < getItemsCount()) {
			View view = cachedView;
			if (view == null) {
				view = createItemView(itemResourceId,parent);
			}
			TextView textView = obtainTextView(view,emptyItemResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				textView.setText(String.valueOf(text)+label);
				
				// configureTextView styling is applied only when itemResourceId is -1.
				if (itemResourceId == -1) {
					configureTextView(textView, index,getItemsCount());
				}
			}
			return view;
		}
		return null;
	}
	
    /**
    * 获取行索引
    * @param item
    * @return
    */
    @Override
    public int getItemIndex(String item)
    {
    // Linear scan that rebuilds each item's text the same way getItemText does, so the item string
    // must match the formatted value exactly.
    for (int i = 0; i <=maxValue - minValue; i++)
    {
        String s=format!=null?String.format(format, minValue + i):
                Integer.toString(minValue + i);
        if(s.equals(item))
        {
        	return i;
        }
    }
    // When no text matches, 0 is returned, the same result as a match on the first value.
    return 0;
}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// With format "%02d", min 0 and index 5 this yields "05"; with no format it yields
			// "5".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}
	
}
