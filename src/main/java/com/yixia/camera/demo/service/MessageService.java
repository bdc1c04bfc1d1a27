/*
 * Tells the user about a companion app in one of three ways, chosen on each start by the int extra
 * messageTypeKey. onStart first stores the current time through PreferenceHelper and reloads the
 * title and both URLs from SdkConfig. Type 0 then posts a notification, 1 shows a system-level
 * dialog and 2 starts a download; any other value does nothing. The notification and the dialog
 * both branch on isVideoEditorInstalled: when the package is present they open openUrl, and
 * otherwise they lead to a download. The notification does this by restarting this service with
 * type 2. startDownload needs the downloader that onCreate obtains.
 */
package com.yixia.camera.demo.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.yixia.camera.demo.log.Logger;
import com.yixia.camera.demo.preference.PreferenceHelper;
import com.yixia.weibo.sdk.SdkConfig;
import com.yixia.weibo.sdk.download.VideoDownloader;

import java.util.List;

public class MessageService extends Service {
    /**
     * DialogShowThread uses this to hand dialog display back to the main thread; it is bound to
     * the main looper when the class loads.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both URLs are package-private because DialogClickListener reads them; they stay null until
     * the first onStart assigns them.
     */
    String downloadUrl;
    String openUrl;
    private VideoDownloader downloader;
    private int messageType;
    private NotificationManager notificationManager;
    private String title;

    final void startDownload(String str) {
        this.downloader.download(str);
    }

    /**
     * Scans every installed package through the SdkConfig context and compares each name with one
     * fixed package name, ignoring case, so the cost grows with the number of installed apps.
     */
    final boolean isVideoEditorInstalled() {
        List installedPackages = SdkConfig.getContext().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            if (((PackageInfo) installedPackages.get(i)).packageName.equalsIgnoreCase("com.yixia.videoeditor")) {
                return true;
            }
        }
        return false;
    }

    private void showNotification() {
        this.notificationManager = (NotificationManager) getSystemService("notification");
        Notification notification = new Notification();
        notification.flags = 16;
        notification.when = System.currentTimeMillis();
        notification.icon = android.R.drawable.ic_dialog_info;
        try {
            if (isVideoEditorInstalled()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(276824064);
                intent.setData(Uri.parse(this.openUrl));
                notification.setLatestEventInfo(SdkConfig.getContext(), this.title, "打开秒拍", PendingIntent.getActivity(this, 0, intent, 134217728));
            } else {
                // Tapping the notification restarts this service with type 2, so onStart goes
                // straight to startDownload.
                Intent intent2 = new Intent(this, MessageService.class);
                intent2.putExtra("messageTypeKey", 2);
                notification.setLatestEventInfo(SdkConfig.getContext(), this.title, "下载秒拍", PendingIntent.getService(this, 0, intent2, 134217728));
            }
            // The fixed id 10 makes a later notification replace this one instead of adding a
            // second.
            this.notificationManager.notify(10, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("show notification");
    }

    /**
     * The button label and DialogClickListener's action both depend on the same installed check,
     * made separately each time.
     */
    public void showUpdateDialog() {
        String str = isVideoEditorInstalled() ? "打开秒拍" : "下载秒拍";
        AlertDialog create = new AlertDialog.Builder(SdkConfig.getContext()).setMessage(this.title).setPositiveButton(str, new DialogClickListener(this)).setNegativeButton("取消", new DialogCancelListener(this)).create();
        // System alert window type so the dialog can be shown from a service
        create.getWindow().setType(2003);
        // The dialog is not shown here; the thread waits and then shows it on the main thread.
        new DialogShowThread(this, create).start();
    }

    public IBinder onBind(Intent intent) {
        Logger.info("MessageService onBind");
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.info("MessageService onCreate");
        this.downloader = VideoDownloader.getInstance(this);
    }

    public void onDestroy() {
        super.onDestroy();
        Logger.info("MessageService onDestroy");
    }

    public void onStart(Intent intent, int i) {
        super.onStart(intent, i);
        Logger.info("MessageService onStart");
        PreferenceHelper.saveLastMessageTime(SdkConfig.getContext());
        this.title = SdkConfig.getMessageTitle();
        this.downloadUrl = SdkConfig.getDownloadUrl();
        this.openUrl = SdkConfig.getOpenUrl();
        // A missing extra gives 0, so a plain start posts the notification.
        this.messageType = intent.getIntExtra("messageTypeKey", 0);
        if (this.messageType == 0) {
            showNotification();
        } else if (this.messageType == 1) {
            showUpdateDialog();
        } else if (this.messageType == 2) {
            startDownload(this.downloadUrl);
        }
    }

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
