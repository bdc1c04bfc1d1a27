/*
 * Stand-in for the Yixia recorder SDK's JNI bridge com.yixia.videoeditor.adapter.UtilityAdapter
 * (native FFmpeg and filter library, not served and not loadable on this host). Without the native
 * library no FFmpeg command can run: FFmpegRun reports failure (-1), and the filter parser keeps
 * only the surface and callback it is given.
 */
package com.yixia.videoeditor.adapter;

import android.view.Surface;

public class UtilityAdapter {

    private static NativeCallback callback;
    private static Surface filterSurface;

    /** Runs an FFmpeg command line; -1: no native FFmpeg here. */
    public static int FFmpegRun(String tag, String command) {
        return -1;
    }

    public static boolean FilterParserInit(String settings, Surface surface) {
        filterSurface = surface;
        return false;
    }

    public static void FilterParserFree() {
        filterSurface = null;
    }

    public static void setNativeCallback(NativeCallback nativeCallback) {
        callback = nativeCallback;
    }
}
