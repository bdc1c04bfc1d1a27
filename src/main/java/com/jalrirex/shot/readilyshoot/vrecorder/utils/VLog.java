/*
 * Sends debug messages to the Android log under a fixed tag; the other methods ignore their
 * arguments.
 */
package com.jalrirex.shot.readilyshoot.vrecorder.utils;

import android.util.Log;

public class VLog {
	public static void debug(String message) {
		Log.d("[VCameraDemo]", message);
	}

	public static void log(String tag, String message) {
	}

	public static void reportError(Throwable tr) {
	}

	public static void warn(String message) {
	}
}
