/*
 * Holds one EventListener that setListener replaces; passing null detaches it.
 */
package com.jalrirex.wap.download;

import java.util.EventListener;

/**
 * 游戏下载任务：页面关闭时解除监听，任务不再回调页面
 */
public class DownloadTask {

    private EventListener listener;

    public void setListener(EventListener listener) {
        this.listener = listener;
    }
}
