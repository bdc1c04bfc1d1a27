/*
 * Android helpers for showing toasts, starting another installed app by package name, and
 * comparing a downloaded APK's version code with the running one. Each toast length keeps one
 * cached Toast in a static field, so repeated calls replace the visible text instead of queueing
 * new toasts.
 */
package com.evnoto.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.List;

/**
 * @Description 应用工具类
 */
public class AppUtil {
	public static Toast shortToast;
	public static Toast longToast;
	public static Dialog dialog;

	public static void showShortToast(Context context, String content) {
		// The Toast is built with the context of the first call and reused for every later
		// message.
		if (shortToast == null) {
			shortToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		} else {
			shortToast.setText(content);
		}
		shortToast.show();
	}

	public static void showLongToast(Context context, String content) {
		if (longToast == null) {
			longToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
		} else {
			longToast.setText(content);
		}
		longToast.show();
	}

	/**
	 * 启动应用程序
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void launchApp(Context context, String packageName) {
		PackageManager packageManager;
		Intent intent;
		packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(packageInfo.packageName);
			// Needed to start an activity from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Resolves the package's launcher activity. When there is none, nothing starts, and an
			// unknown package is caught and ignored silently.
			List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null) {
				String className = ri.activityInfo.name;
				intent.setComponent(new ComponentName(packageName, className));
				context.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public static boolean needsUpdate(Context context, String apkPath, int currentVersionCode) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		// A missing or unreadable archive gives null info and counts as needing an update.
		// Otherwise, archive code 12 against current 13 returns true, and 13 against 13 returns
		// false.
		if (CheckUtil.isNotNull(info) && CheckUtil.isNotNull(info.applicationInfo)) {
			int localVerCode = info.versionCode; // 获取的本地apk版本，判断是否需要重新运行下载的apk
			if (localVerCode >= currentVersionCode) {
				// 不需要更新
				return false;
			} else {
				return true;
			}

		} else {
			return true;
		}
	}
}
