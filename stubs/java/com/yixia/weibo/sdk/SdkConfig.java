/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.SdkConfig (video-recorder SDK, not
 * served): the SDK's context and log folder. The SDK's own promotion messages come from its
 * maker's server, which is not reached: checkMessage finds none and the message texts are null.
 */
package com.yixia.weibo.sdk;

import android.content.Context;

public class SdkConfig {

    private static Context context;
    private static boolean stdoutLogging;
    private static String logDirPath = "";

    public static void init(Context appContext, String logDir, boolean logToStdout) {
        context = appContext.getApplicationContext();
        logDirPath = logDir == null ? "" : logDir;
        stdoutLogging = logToStdout;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isStdoutLogging() {
        return stdoutLogging;
    }

    public static String getLogDirPath() {
        return logDirPath;
    }

    public static void checkMessage() {
    }

    public static String getMessageTitle() {
        return null;
    }

    public static String getDownloadUrl() {
        return null;
    }

    public static String getOpenUrl() {
        return null;
    }
}
