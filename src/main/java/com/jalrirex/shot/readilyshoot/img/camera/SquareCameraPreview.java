/*
 * SurfaceView that is always as tall as it is wide and starts one autofocus per tap, but only
 * after setCamera and setIsFocusReady(true). focusReady gates the taps: it is cleared while a
 * focus runs and set again by the focus callback, or at once when autoFocus throws.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The camera preview surface, measured as a square (width = height). A tap focuses the camera
 * once it is ready to focus.
 */
public class SquareCameraPreview extends SurfaceView {

	private Camera camera;
	private boolean focusReady;

	public SquareCameraPreview(Context context) {
		super(context);
	}

	public SquareCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height copies the width and the height spec is ignored, so the parent must leave room
		// for a square.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void setIsFocusReady(boolean focusReady) {
		this.focusReady = focusReady;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-up triggers, so one tap starts one focus; taps while a focus is still
		// running are dropped.
		if (event.getAction() == MotionEvent.ACTION_UP && camera != null && focusReady) {
			focusReady = false;
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera c) {
						focusReady = true;
					}
				});
			} catch (RuntimeException e) {
				// When autoFocus fails to start, no callback will come, so readiness is restored
				// here or every later tap would be ignored.
				focusReady = true;
			}
		}
		// Consumes every event, so the whole gesture, including its final up, reaches this view.
		return true;
	}
}
