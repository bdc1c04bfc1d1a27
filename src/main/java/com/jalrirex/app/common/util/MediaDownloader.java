/*
 * Wraps two network fetches. loadBitmap pulls one image through Picasso on the calling thread
 * without using its memory cache. downloadFile enqueues a request on the OkHttp client held by
 * OkHttpUtils and copies the response body in 2048-byte chunks into a fixed file, user_comment.amr
 * under AppConstants.recordDir. After closing both streams it reports through DownloadCallback.
 * Every download writes to that same path, so each one replaces the last.
 */
package com.jalrirex.app.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalrirex.app.common.config.AppConstants;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 媒体文件下载工具类
 * <p>
 * 统一封装图片加载和音频下载操作
 * </p>
 */
public class MediaDownloader {

  /**
   * 同步加载图片
   *
   * @param context 上下文
   * @param url     图片地址
   * @return Bitmap 图片，失败返回null
   */
  public static Bitmap loadBitmap(Context context, String url) {
    if (!CheckUtil.isValidString(url)) {
      return null;
    }

    try {
      // get() blocks until the image is decoded. NO_CACHE and NO_STORE skip both reading and
      // filling Picasso's memory cache. RGB_565 uses 2 bytes per pixel, about 2 MB for a 1000x1000
      // image instead of about 4 MB.
      return Picasso.with(context)
          .load(url)
          .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
          .config(Bitmap.Config.RGB_565)
          .get();
    } catch (IOException e) {
      // Only IOException is caught here; other exceptions from Picasso reach the caller.
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 下载文件
   *
   * @param url      文件地址
   * @param callback 下载回调
   */
  public static void downloadFile(String url, final DownloadCallback callback) {
    Request request;
    // If the builder rejects the url, onError is called and the method returns here.
    try {
      request = new Request.Builder().url(url).build();
    } catch (Exception e) {
      e.printStackTrace();
      callback.onError(e);
      return;
    }

    // enqueue returns at once; onFailure and onResponse run later on an OkHttp worker thread, so
    // callback code runs off the main thread.
    OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File downloaded = null;

        try {
          is = response.body().byteStream();

          // The body stream is taken before the status check so the finally block closes it for
          // failed responses too; a 404, for example, reaches onError as IOException "HTTP 404".
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }

          // 确保目录存在
          File dir = new File(AppConstants.recordDir);
          // mkdir creates only the last directory level, so the parent of recordDir must already
          // exist.
          if (!dir.exists() && !dir.isDirectory()) {
            dir.mkdir();
          }

          File file = new File(AppConstants.recordDir, "user_comment.amr");
          // Deleting and recreating the file means a shorter download never leaves trailing bytes
          // from an older one.
          if (file.exists()) {
            file.delete();
          }
          file.createNewFile();

          fos = new FileOutputStream(file);

          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
          }

          // The data is flushed here; the stream is closed before onSuccess is called.
          fos.flush();

          downloaded = file;
          Logger.debug("文件下载成功");
        } catch (Exception e) {
          // Any exception in the try block lands here and calls onError; onSuccess runs outside
          // it.
          callback.onError(e);
          Logger.debug("文件下载失败");
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException ignored) {
            }
          }
          if (fos != null) {
            try {
              fos.close();
            } catch (IOException ignored) {
            }
          }
        }
        // downloaded is assigned only after the copy and flush finish, so onSuccess is skipped
        // when the copy fails.
        if (downloaded != null) {
          callback.onSuccess(downloaded);
        }
      }
    });
  }

  /**
   * 下载回调接口
   */
  public interface DownloadCallback {
    void onSuccess(File file);

    void onError(Exception e);
  }
}
