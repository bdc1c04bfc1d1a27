/*
 * Saves a per-user boolean under the key status in a private shared preferences file named after
 * the user id, writing synchronously with commit.
 */
package com.jalrirex.action.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

public class StatusPrefs {

    public static void saveStatus(String userId, boolean status){
        SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("status", status);
        editor.commit();
    }

}
