package com.jalrirex.shot.readilyshoot.img.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that reports its measured size, so thumbnails can be decoded at that size.
 */
public class MyImageView extends ImageView {

	private final Point point = new Point();

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		point.set(getMeasuredWidth(), getMeasuredHeight());
	}

	/** The measured width and height (0,0 before the first layout). */
	public Point getPoint() {
		return point;
	}
}
