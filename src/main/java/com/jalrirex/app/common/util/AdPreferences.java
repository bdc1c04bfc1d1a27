/*
 * Keeps ad data per ad position in two stores. Each AdBean is written as JSON to a file named by
 * the position under AppConstants.adDir, and one clicked flag is kept in the SharedPreferences
 * file named by prefsName. saveAd, loadAd and deleteAd build the same path. Failures inside their
 * try blocks are printed and swallowed. The preference helpers reach the prefs through
 * BaseApplication.getInstance().
 */
package com.jalrirex.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.AdBean;
import com.jalrirex.app.common.ui.BaseApplication;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;

/**
 * 广告信息存储工具类
 * <p>
 * 使用文件存储广告数据，使用SharedPreferences存储点击状态
 * </p>
 */
public class AdPreferences {

  /** SharedPreferences文件名 */
  public static String prefsName = "ad_sp";

  /** 广告点击状态key */
  public static String adClickKey = "is_ad_click";

  /**
   * 存储广告信息
   *
   * @param adPos 广告位标识
   * @param adBean 广告信息
   */
  public static void saveAd(String adPos, AdBean adBean) {
    if (!CheckUtil.isValidString(adPos)) {
      return;
    }

    try {
      // A null bean deletes the stored file, so saveAd(pos, null) clears that position rather than
      // writing a JSON null.
      if (CheckUtil.isNotNull(adBean)) {
        // The path is the directory constant joined directly with adPos, e.g. adPos "splash" gives
        // adDir + "splash", so adPos is used as the file name exactly as given.
        FileUtil.writeTextFile(AppConstants.adDir + adPos, JSON.toJSONString(adBean));
      } else {
        deleteAd(adPos);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 读取广告信息
   *
   * @param adPos 广告位标识
   * @return AdBean 广告信息，不存在返回null
   */
  public static AdBean loadAd(String adPos) {
    if (!CheckUtil.isValidString(adPos)) {
      return null;
    }

    try {
      String content = FileUtil.readTextFile(AppConstants.adDir + adPos);
      // The file is written with fastjson but parsed here through GsonHelper. An exception thrown
      // inside this try, such as a missing or unreadable file, ends in the null return below.
      return new GsonHelper<AdBean>().fromJson(content, AdBean.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 删除广告信息
   *
   * @param adPos 广告位标识
   */
  public static void deleteAd(String adPos) {
    if (!CheckUtil.isValidString(adPos)) {
      return;
    }

    try {
      FileUtil.deleteFile(AppConstants.adDir + adPos);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 记录广告已点击
   *
   * @param adClick 点击状态
   */
  public static void setAdClicked(boolean adClick) {
    putBooleanPref(prefsName, adClickKey, adClick);
  }

  /**
   * 检查广告是否已点击
   *
   * @return true表示已点击
   */
  public static boolean isAdClicked() {
    return getBooleanPref(prefsName, adClickKey, false);
  }

  private static void putBooleanPref(String prefsName, String key, boolean value) {
    SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(key, value);
    // commit() writes synchronously on the calling thread before it returns.
    editor.commit();
  }

  private static boolean getBooleanPref(String prefsName, String key, boolean defaultValue) {
    SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    return sp.getBoolean(key, defaultValue);
  }

  /**
   * 清除所有广告相关偏好设置
   */
  public static void clearAdPrefs() {
    SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Removes every key in the prefsName file, including the clicked flag, so isAdClicked reads
    // false afterwards.
    editor.clear();
    editor.commit();
  }
}
