/*
 * Picks a DCIM-based video cache folder for the VCamera SDK, using a ZTE-only fallback path, then
 * turns on debug mode and initializes the SDK with the given context, in that order.
 */
package com.jalrirex.app.comment.widget;

import android.content.Context;
import android.os.Environment;

public class CameraPathSetup {
    public static void setupCameraPath(Context context) {
        // Only when isZte() is true and DCIM is missing does /sdcard/ in its path become /sdcard-ext/.
        // For example, /sdcard/DCIM gives /sdcard-ext/DCIM/Camera/cando/.
        if (com.yixia.weibo.sdk.util.DeviceUtils.isZte()) {
            if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).exists()) {
                com.yixia.weibo.sdk.VCamera.setVideoCachePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/cando/");
            } else {
                com.yixia.weibo.sdk.VCamera.setVideoCachePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath().replace("/sdcard/", "/sdcard-ext/") + "/Camera/cando/");
            }
        } else {
            // Non-ZTE devices always use the DCIM path as reported, whether or not the folder
            // exists.
            com.yixia.weibo.sdk.VCamera.setVideoCachePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/cando/");
        }
        com.yixia.weibo.sdk.VCamera.setDebugMode(true);
        com.yixia.weibo.sdk.VCamera.initialize(context);
    }
}
