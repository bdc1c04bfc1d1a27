/*
 * Stores the fields of one AppUpdateInfor under fixed keys in a private preferences file and
 * rebuilds an object from them. saveUpdateInfo and getUpdateInfo must use the same key names.
 * clearUpdateInfo empties the whole file, after which getUpdateInfo returns an object holding only
 * defaults.
 */
package com.jalrirex.main.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 描述 ：保存当前版本更新信息
 */
public class UpdateInfoPrefs {
    /**
     * Name of the file shared by all three methods.
     */
    public static String prefsName = "UPDATE_INFO";

    /**
     * 清空更新信息
     */
    public static void clearUpdateInfo(){
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 保存版本更新信息
     */
    public static void saveUpdateInfo(AppUpdateInfor infor) {
        // Any exception, such as one from a null infor, is logged and reported. Commit is then
        // never reached, so nothing from this call is saved.
        try {
            SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("version", infor.getVersion());
            editor.putInt("version_code", infor.getVersion_code());
            editor.putInt("revision_code", infor.getRevision_code());
            editor.putLong("update_time", infor.getUpdate_time());
            editor.putLong("size", infor.getSize());
            editor.putString("system", infor.getSystem());

            List<String> permissions = infor.getPermissions();
            // Permissions are stored as a set, so duplicates collapse and list order is lost; a
            // null or invalid list stores an empty set.
            Set<String> set = new HashSet<>();
            if (CheckUtil.isValidList(permissions)){
                for (int i = 0; i < permissions.size(); i++) {
                    set.add(permissions.get(i));
                }
            }
            editor.putStringSet("permissions", set);

            editor.putString("description", infor.getDescription());
            editor.putString("download_url", infor.getDownload_url());
            editor.putBoolean("is_update", infor.is_update()); //是否有更新标识
            editor.putBoolean("is_force_update", infor.is_force_update());
            editor.commit();
        }catch (Exception e){
            MATool.getInstance().sendErrorLog("SpUpdateInforUtils", e.getMessage());
            Logger.error("SpUpdateInforUtils:saveUpdateInfor();" + e.getMessage());
        }
    }

    /**
     * Missing keys fall back to empty strings, zeros and false, so callers cannot tell an empty
     * file from saved default values.
     */
    public static AppUpdateInfor getUpdateInfo() {
        AppUpdateInfor updateInfor = new AppUpdateInfor();
        SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        updateInfor.setVersion(preferences.getString("version", ""));
        updateInfor.setVersion_code(preferences.getInt("version_code", 0));
        updateInfor.setRevision_code(preferences.getInt("revision_code", 0));
        updateInfor.setUpdate_time(preferences.getLong("update_time", 0));
        updateInfor.setSize(preferences.getLong("size", 0));
        updateInfor.setSystem(preferences.getString("system", ""));

        // A null default means no set was saved, and the result is then an empty list. Otherwise
        // the list follows the set's iteration order, not the original saved order.
        Set<String> permissions = preferences.getStringSet("permissions", null);
        List<String> permissionsList = new ArrayList<>();
        if (CheckUtil.isNotNull(permissions)){
            Iterator<String> iterator = permissions.iterator();
            while (iterator.hasNext()){
                permissionsList.add(iterator.next());
            }
        }
        updateInfor.setPermissions(permissionsList);

        updateInfor.setDescription(preferences.getString("description", ""));
        updateInfor.setDownload_url(preferences.getString("download_url", ""));
        // With no saved data, is_update reads false, so no update is reported.
        updateInfor.setIs_update(preferences.getBoolean("is_update", false)); //是否有更新标识
        updateInfor.setIs_force_update(preferences.getBoolean("is_force_update", false)); //是否强制更新
        return updateInfor;
    }
}
