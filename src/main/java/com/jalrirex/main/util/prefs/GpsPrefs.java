package com.jalrirex.main.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 描述 : 定位信息sp
 */

public class GpsPrefs {
    /**
     * Both flags share the gps_sp file under separate keys.
     */
    public static String prefsName = "gps_sp";
    public static String publicAccountKey = "gps_set_public_account";
    public static String areaInfoKey = "gps_set_area_infor";

    public static String positionPrefsName = "gps_position_sp";
    public static String weeksKey = "gps_weeks";
    public static String hasPositionedKey = "gps_has_positioned";

    /**
     * 设置公众号定位标识
     * @param flag true 有定位　false 无定位
     */
    public static void setPublicAccountFlag(boolean flag) {
        saveBoolean(prefsName, publicAccountKey, flag);
    }

    /**
     * 设置地方信息定位标识
     * @param flag true 有定位　false 无定位
     */
    public static void setAreaInfoFlag(boolean flag) {
        saveBoolean(prefsName, areaInfoKey, flag);
    }

    /**
     * 获取公众号定位标识
     * @return true 有定位，false 无定位，默认 true
     */
    public static boolean isPublicAccount() {
        // A flag that was never saved reads true, so positioning counts as on until it is
        // explicitly set false.
        return readBoolean(prefsName, publicAccountKey, true);
    }

    /**
     * 获取地方信息定位标识
     * @return true 有定位，false 无定位，默认 true
     */
    public static boolean isAreaInfo() {
        return readBoolean(prefsName, areaInfoKey, true);
    }

    /**
     * 保存一个布尔值到perfsName下的指定key中
     * @param prefsName 存贮的文件名
     * @param k 键名
     * @param v 布尔值
     */
    private static void saveBoolean(String prefsName, String k, boolean v) {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(k, v);
        editor.commit();
    }

    /**
     * 读取指定PrefsName下指定key中的布尔值
     * @param prefsName the file name
     * @param k the key to the value
     * @param defaultV the default value
     * @return the boolean value of the key
     */
    private static boolean readBoolean(String prefsName, String k, boolean defaultV) {
        // Reading a key that holds a non-boolean value throws ClassCastException instead of
        // returning defaultV.
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(k, defaultV);
    }
}
