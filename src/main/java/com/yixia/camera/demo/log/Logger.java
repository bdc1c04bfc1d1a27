/*
 * Static logging entry points: only debug reaches the Android log, under one fixed tag, while the
 * other methods return without writing anything.
 */
package com.yixia.camera.demo.log;

import android.util.Log;

public class Logger {
    public static void info(String tag) {
    }

    public static void infoTagged(String tag, String msg) {

    }

    public static void debug(String msg) {
        Log.d("[VCameraDemo]", msg);
    }

    public static void debugTagged(String tag, String msg) {
    }

    public static void logError(Throwable tr) {
    }
}
