/*
 * Stores PointUserRankBean objects as Gson JSON strings in the private shared preferences file
 * rank_data, one entry per caller-chosen key. saveRank writes with commit, so it blocks until the
 * write finishes. loadRank returns null when the stored string fails CheckUtil.isValidString or
 * the JSON cannot be parsed.
 */
package com.jalrirex.action.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.action.model.PointUserRankBean;
import com.jalrirex.app.common.ui.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evnoto.util.CheckUtil;

public class RankPrefs {

    public static void saveRank(String key, PointUserRankBean bean){
        SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences("rank_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, new Gson().toJson(bean));
        editor.commit();
    }

    public static PointUserRankBean loadRank(String key){
        SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences("rank_data", Context.MODE_PRIVATE);
        String value = prefs.getString(key, "");

        if (!CheckUtil.isValidString(value)) return null;

        PointUserRankBean bean = null;
        try {
            // Only JsonSyntaxException is caught; its stack trace is printed and the method
            // returns null.
            bean = new Gson().fromJson(value, PointUserRankBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return bean;
    }

}
