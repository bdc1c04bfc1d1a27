/*
 * Keeps search history as one string in the "search_history" preferences, with entries joined by
 * "@" and the newest first. saveKeyword and removeKeyword each load the list, edit it and write
 * the whole list back. loadHistory returns null when nothing is stored, and clearHistory wipes the
 * whole preference file.
 */
package com.jalrirex.app.search.data.history;

import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtil {

    public static String PREFS_NAME = "search_history";

    /**
     * 保存关键字
     */
    public static boolean saveKeyword(String txt) {
        boolean saved = false;
        try {
            List<String> name = loadHistory();

            // An existing case-insensitive match is removed and the new text goes to the front, so
            // saving "foo" over ["Foo","bar"] gives ["foo","bar"] with no duplicate.
            if (CheckUtil.isValidList(name)) {
                for (int i = 0; i < name.size(); i++) { // 是否存在该搜索
                    if (txt.equalsIgnoreCase(name.get(i))) {
                        name.remove(i);
                        break;
                    }
                }
            } else {
                name = new ArrayList<String>();
            }

            name.add(0, txt);
            saveHistory(name);
            saved = true;
        } catch (Exception e) {
            MATool.getInstance().sendErrorLog("SpSearchHisUtil", e.getMessage());
            Logger.error("SpSearchHisUtil:saveSearchValue()" + e.getMessage());
        }
        return saved;
    }

    public static void removeKeyword(String txt) {

        List<String> name = loadHistory();
        // Null means no stored history, so there is nothing to remove; otherwise the list is
        // rewritten even when no entry matched.
        if (name == null) {
            return;
        }

        for (int i = 0; i < name.size(); i++) { // 是否存在该搜索
            if (txt.equalsIgnoreCase(name.get(i))) {
                name.remove(i);
                break;
            }
        }
        saveHistory(name);
    }

    /**
     * clear history
     */
    public static void clearHistory() {

        SharedPreferences owner = BaseApplication.getInstance()
                .getApplicationContext().getSharedPreferences(PREFS_NAME, 0);

        SharedPreferences.Editor editor = owner.edit();
        // clear removes every key in this file, not just search_list; commit writes synchronously.
        editor.clear();
        editor.commit();
    }

    /**
     * save search list
     */
    private static void saveHistory(List<String> val) {
        SharedPreferences sp = BaseApplication.getInstance()
                .getApplicationContext().getSharedPreferences(PREFS_NAME, 0);

        SharedPreferences.Editor editor = sp.edit();

        // 存储值
        StringBuffer newval = new StringBuffer();
        // Each entry is followed by "@", so ["b","a"] is stored as "b@a@".
        for (String str : val) {
            newval.append(str);
            newval.append("@");
        }

        editor.putString("search_list", newval.toString());
        editor.commit();
    }

    /**
     * list the search history list
     */
    public static ArrayList<String> loadHistory() {

        SharedPreferences sp = BaseApplication.getInstance()
                .getApplicationContext().getSharedPreferences(PREFS_NAME, 0);

        String name = sp.getString("search_list", "");
        // split drops the trailing empty string, so "b@a@" loads back as ["b","a"].
        if (CheckUtil.isValidString(name))
            return MiscUtil.toList(name.split("@"));

        return null;
    }
}
