/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.download.VideoDownloader (video-recorder
 * SDK, not served): hands a download URL to the platform's DownloadManager.
 */
package com.yixia.weibo.sdk.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class VideoDownloader {

    private static VideoDownloader instance;
    private final Context context;

    private VideoDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VideoDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDownloader(context);
        }
        return instance;
    }

    /** Queues the file at url; returns the download id, or -1 without a URL. */
    public long download(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
    }
}
