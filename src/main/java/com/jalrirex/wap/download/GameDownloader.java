/*
 * One WebView reference shared statically across the app.
 */
package com.jalrirex.wap.download;

import android.webkit.WebView;

/**
 * 游戏下载：持有显示下载按钮的网页，下载完成后更新按钮状态
 */
public class GameDownloader {

    public static WebView webView;
}
