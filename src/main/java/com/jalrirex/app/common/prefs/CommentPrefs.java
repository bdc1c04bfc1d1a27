/*
 * Stores a reply/content string pair in a named preferences file. Two file names are offered, one
 * for comments on content and one for comments on comments. saveComments writes both strings
 * together or neither. getReplay and getContent read them back, and clearComments empties the
 * file.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalrirex.app.common.ui.BaseApplication;
import com.evnoto.util.CheckUtil;

public class CommentPrefs {

    private static String replayKey = "replay";
    private static String contentKey = "content";

    public static String contentSpName = "commentForContent";

    public static String commentSpName = "commentForComment";

    /**
     * Always targets commentSpName; callers use saveComments directly for contentSpName.
     */
    public static void saveDefaultComments(String replay, String content){
        saveComments(commentSpName,replay, content);
    }

    public static void saveComments(String spName,String replay, String content) {
        // If either string fails CheckUtil.isValidString, nothing is written and any earlier pair
        // stays stored.
        if (!CheckUtil.isValidString(replay) || !CheckUtil.isValidString(content)) {
            return;
        }
        SharedPreferences sp = BaseApplication
                .getInstance()
                .getApplicationContext()
                .getSharedPreferences(spName,
                        Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        editor.putString(replayKey, replay);
        editor.putString(contentKey, content);

        // commit blocks until both keys are written together.
        editor.commit();
    }

    public static String getReplay(String spName) {
        return getString(spName,replayKey);
    }

    public static String getContent(String spName) {
        return getString(spName,contentKey);
    }

    public static String getString(String spName,String key) {
        SharedPreferences sp = BaseApplication
                .getInstance()
                .getApplicationContext()
                .getSharedPreferences(spName,
                        Context.MODE_PRIVATE);

        // A missing key yields "" rather than null.
        return sp.getString(key, "");
    }

    public static void clearComments(String spName) {
        SharedPreferences sp = BaseApplication
                .getInstance()
                .getApplicationContext()
                .getSharedPreferences(spName,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in the named file, not only the two comment keys.
        editor.clear();
        editor.commit();
    }
}
