/*
 * Downloads an app package to local storage, shows progress in a notification and then opens the
 * system install screen. Start and bind intents carry apkUrl, saveFileName, titleStr and iconId,
 * which readExtras stores. The download begins only when a bound client calls startDownload on the
 * returned binder. The work runs on a new thread, streams the response into a file while updating
 * one notification, then either installs the file or reports failure, and stops the service in
 * both cases.
 */
package com.jalrirex.app.common.upgrade.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 安装包下载服务：按启动参数下载 apk，通知栏显示进度，完成后打开安装界面
 * 参数：apkUrl、saveFileName、titleStr、iconId、versioncode、isForceUpdate
 */
public class DownloadService extends Service {

	/**
	 * One fixed id makes every progress update replace the same notification instead of adding a
	 * new one.
	 */
	private static final int NOTIFY_ID = 0x2101;

	private String apkUrl;
	private String saveFileName;
	private String titleStr;
	private int iconId;
	/**
	 * Blocks a second startDownload while a download runs. The worker thread clears it when it
	 * finishes.
	 */
	private boolean downloading = false;

	private final DownloadServiceStub.Stub binder = new DownloadServiceStub.Stub() {
		@Override
		public void startDownload() {
			DownloadService.this.startDownload();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		readExtras(intent);
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// start intents are still pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		readExtras(intent);
		return binder;
	}

	private void readExtras(Intent intent) {
		// An intent without a valid apkUrl leaves all earlier values untouched. For example, a
		// later bind with no extras keeps the first URL.
		if (intent == null || !CheckUtil.isValidString(intent.getStringExtra("apkUrl"))) {
			return;
		}
		apkUrl = intent.getStringExtra("apkUrl");
		saveFileName = intent.getStringExtra("saveFileName");
		if (!CheckUtil.isValidString(saveFileName)) {
			saveFileName = getPackageName();
		}
		// The name defaults to the package name, and ".apk" is appended when missing. For example,
		// "update" becomes "update.apk".
		if (!saveFileName.endsWith(".apk")) {
			saveFileName = saveFileName + ".apk";
		}
		titleStr = intent.getStringExtra("titleStr");
		iconId = intent.getIntExtra("iconId", android.R.drawable.stat_sys_download);
	}

	/**
	 * Being synchronized together with the downloading flag stops two concurrent binder calls from
	 * starting two threads.
	 */
	private synchronized void startDownload() {
		if (downloading || !CheckUtil.isValidString(apkUrl)) {
			return;
		}
		downloading = true;
		final String url = apkUrl;
		// The file goes to the app's external files directory when one is available, otherwise to
		// internal storage. The URL is copied first so that a later readExtras cannot change the
		// download already in progress.
		final File target = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), saveFileName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = download(url, target);
				downloading = false;
				if (ok) {
					// With 100 and finished set to true, the notification shows the completion
					// text and is no longer ongoing, so the user can dismiss it.
					notifyProgress(100, true);
					install(target);
				} else {
					notifyProgress(-1, true);
				}
				// The service is asked to stop after either outcome. While a client is still
				// bound, it stays alive until that client unbinds.
				stopSelf();
			}
		}).start();
	}

	private boolean download(String url, File target) {
		Response response = null;
		try {
			response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
			// A non-success status or a missing body counts as failure, and the target file is not
			// opened.
			if (!response.isSuccessful() || response.body() == null) {
				return false;
			}
			// The content length is -1 when the server gives none. In that case total is not
			// positive and no progress notifications are posted.
			long total = response.body().contentLength();
			InputStream in = response.body().byteStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// For example, 3,000,000 bytes done out of 12,000,000 gives 25. Posting
						// only when the whole percent changes keeps updates to about 101.
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							notifyProgress(percent, false);
						}
					}
				}
			} finally {
				// The streams are closed even when reading or writing throws. The catch below then
				// deletes the partial file.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			target.delete();
			return false;
		} finally {
			// The response is closed on every path, including early returns and exceptions.
			if (response != null) {
				response.close();
			}
		}
	}

	/** percent 为 -1 表示下载失败 */
	private void notifyProgress(int percent, boolean finished) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(iconId)
				.setContentTitle(titleStr)
				.setContentText(percent < 0 ? "下载失败" : finished ? "下载完成" : "正在下载 " + percent + "%")
				.setOngoing(!finished);
		if (!finished) {
			builder.setProgress(100, percent, false);
		}
		manager.notify(NOTIFY_ID, builder.build());
	}

	private void install(File apk) {
		if (Build.VERSION.SDK_INT >= 24) {
			// 安装界面需要读取 file:// 地址
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// This flag is required because the activity is started from a Service context rather than
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
