/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (push service SDK, not served). There is
 * no push service to report screen visits or opened notifications to, so these calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }
}
