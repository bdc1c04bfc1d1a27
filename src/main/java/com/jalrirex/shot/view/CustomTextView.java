/*
 * TextView drawn on one GradientDrawable with 4 dp corners, starting transparent with no stroke;
 * the setters change that drawable and redraw.
 */
package com.jalrirex.shot.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tag text with a rounded border: fill and stroke colours are set in code.
 */
public class CustomTextView extends TextView {

	private final GradientDrawable background = new GradientDrawable();

	public CustomTextView(Context context) {
		this(context, null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
		// Colour 0 is fully transparent.
		background.setColor(0);
		setBackground(background);
	}

	public void setSolidColor(int color) {
		background.setColor(color);
		invalidate();
	}

	/**
	 * The width is in pixels and comes before the colour.
	 */
	public void setStrokeColorAndWidth(int width, int color) {
		background.setStroke(width, color);
		invalidate();
	}
}
