/*
 * Reads the app's versionName from PackageManager through the BaseApplication instance, returning
 * an empty string when the package lookup fails.
 */
package com.jalrirex.app.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 版本信息工具类
 */
public class VersionUtils {

  /**
   * 获取应用版本名称
   *
   * @return 版本名称，获取失败返回空字符串
   */
  public static String getVersionName() {
    String versionName = "";
    try {
      PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
      // Flag 0 asks for no extra package details beyond the basic info.
      PackageInfo packageInfo = packageManager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }
}
