/*
 * Listens to the orientation sensor and requests a matching Activity orientation, but only while
 * the system auto-rotate setting is on and the Activity is not finishing. Readings are sorted into
 * portrait, reverse landscape and landscape, with dead zones between them, and a request is made
 * only when the result differs from the last one requested. As with any OrientationEventListener,
 * enable() must be called before readings arrive.
 */
package com.jalrirex.app.common.ui.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * 跟随重力感应切换横竖屏（系统开启自动旋转时）
 */
public class ImmersiveHelper extends OrientationEventListener {

	private final Activity activity;
	private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public ImmersiveHelper(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int degree) {
		if (degree == ORIENTATION_UNKNOWN || activity.isFinishing()) {
			return;
		}
		int orientation;
		// The ranges leave gaps: 45 or 200 degrees returns early, so a tilted phone keeps its last
		// orientation. 80 maps to reverse landscape and 270 to landscape.
		if (degree > 340 || degree < 20) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (degree > 70 && degree < 110) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (degree > 250 && degree < 290) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return;
		}
		// lastOrientation changes only after a request, so while auto-rotate is off the same
		// orientation is checked again on later readings.
		if (orientation == lastOrientation || !isAutoRotateOn()) {
			return;
		}
		lastOrientation = orientation;
		activity.setRequestedOrientation(orientation);
	}

	private boolean isAutoRotateOn() {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
}
