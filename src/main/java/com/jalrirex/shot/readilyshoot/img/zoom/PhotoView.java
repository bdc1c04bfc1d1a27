package com.jalrirex.shot.readilyshoot.img.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed (1x to 4x) and dragged with the fingers, through
 * GestureTracker; a tap reaches its click listener and a held finger its long-click listener, never both.
 */
public class PhotoView extends ImageView implements GestureTracker.GestureListener {

	private final GestureTracker tracker;
	private final GestureDetector taps;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		tracker = GestureTracker.create(context, this);
		taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	/** Centres the image inside the view at the largest size that fits. */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float s = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(s, s);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
		scale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tracker.onTouchEvent(event);
		// A second finger makes it a pinch, which the detector reports as neither tap nor long press.
		taps.onTouchEvent(event);
		return true;
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (scale > 1f) {
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float next = Math.max(1f, Math.min(4f, scale * scaleFactor));
		matrix.postScale(next / scale, next / scale, focusX, focusY);
		scale = next;
		if (scale == 1f) {
			fit();
		} else {
			setImageMatrix(matrix);
		}
	}
}
