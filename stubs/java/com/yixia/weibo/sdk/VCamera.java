/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.VCamera (video recorder SDK with native
 * FFmpeg, not served). It keeps the folder recorded videos go to and the debug flag; initialize
 * makes that folder. There is no native recorder library to load.
 */
package com.yixia.weibo.sdk;

import android.content.Context;

import java.io.File;

public class VCamera {
    private static String videoCachePath;
    private static boolean debugMode;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void initialize(Context context) {
        if (videoCachePath != null) {
            new File(videoCachePath).mkdirs();
        }
    }
}
