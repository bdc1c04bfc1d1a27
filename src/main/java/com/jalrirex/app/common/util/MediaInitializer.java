/*
 * Starts two media libraries. initVitamio checks and initializes Vitamio on an AsyncTask worker
 * thread and returns at once, so Vitamio may not be ready when it returns. initRecorder runs on
 * the caller's thread: it picks a VCamera video cache path under DCIM, then initializes.
 */
package com.jalrirex.app.common.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 媒体库初始化工具类
 * <p>
 * 统一管理视频播放库和录制库的初始化
 * </p>
 */
public class MediaInitializer {

  /**
   * 异步初始化Vitamio视频播放库
   *
   * @param context 应用上下文
   */
  public static void initVitamio(final Context context) {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        if (!io.vov.vitamio.Vitamio.isInitialized(context)) {
          io.vov.vitamio.Vitamio.initialize(context);
        }
        return null;
      }
    }.execute();
  }

  /**
   * 初始化微视频录制SDK
   *
   * @param context 应用上下文
   */
  public static void initRecorder(Context context) {
    // On ZTE devices whose DCIM directory is missing, "/sdcard/" in its path becomes
    // "/sdcard-ext/", e.g. /sdcard/DCIM gives /sdcard-ext/DCIM/Camera/cando/; a path without
    // "/sdcard/" stays unchanged.
    if (com.yixia.weibo.sdk.util.DeviceUtils.isZte()) {
      if (android.os.Environment.getExternalStoragePublicDirectory(
          android.os.Environment.DIRECTORY_DCIM).exists()) {
        com.yixia.weibo.sdk.VCamera.setVideoCachePath(
            android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM)
                + "/Camera/cando/");
      } else {
        com.yixia.weibo.sdk.VCamera.setVideoCachePath(
            android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM)
                .getPath()
                .replace("/sdcard/", "/sdcard-ext/")
                + "/Camera/cando/");
      }
    } else {
      com.yixia.weibo.sdk.VCamera.setVideoCachePath(
          android.os.Environment.getExternalStoragePublicDirectory(
              android.os.Environment.DIRECTORY_DCIM)
              + "/Camera/cando/");
    }
    // The cache path and debug mode are both set before initialize is called.
    com.yixia.weibo.sdk.VCamera.setDebugMode(true);
    com.yixia.weibo.sdk.VCamera.initialize(context);
  }
}
