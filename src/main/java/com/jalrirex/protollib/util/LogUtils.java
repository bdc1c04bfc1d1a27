/*
 * Writes error and debug messages to the Android log under one tag; each level has its own public
 * switch, and a null message is logged as "null".
 */
package com.jalrirex.protollib.util;

import android.util.Log;

/**
 * 日志输出（android.util.Log），allowE 为总开关。
 */
public class LogUtils {

    private static final String TAG = "protollib";

    public static boolean allowE = true;
    public static boolean allowD = true;

    public static void e(String msg) {
        if (allowE) Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (allowD) Log.d(TAG, String.valueOf(msg));
    }
}
