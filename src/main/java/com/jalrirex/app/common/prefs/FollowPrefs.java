/*
 * Records whether one user follows another. Each pair gets its own preferences file named userID +
 * "_" + followID, for example "12_34", holding a single boolean. Pairs never saved read as not
 * followed.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;

public class FollowPrefs {
    public static void saveFollowStatus(String userID,String followID , boolean followed) {

        SharedPreferences sp = BaseApplication
                .getInstance()
                .getApplicationContext()
                .getSharedPreferences(userID+"_"+followID,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("follow_status", followed);
        editor.commit();

    }

    public static boolean getFollowStatus(String userID,String followID) {
        SharedPreferences sp = BaseApplication
                .getInstance()
                .getApplicationContext()
                .getSharedPreferences(userID+"_"+followID,
                        Context.MODE_PRIVATE);
        // The default of false means an unknown pair is treated as not followed.
        return sp.getBoolean("follow_status", false);
    }
}
