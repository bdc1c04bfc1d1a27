/*
 * Keeps one video definition int in the app's private "video" SharedPreferences under
 * video_definition; getDefinition returns -1 until a value is saved.
 */
package com.jalrirex.app.videoplayer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.ui.BaseApplication;
import com.evnoto.util.CheckUtil;

public class DefinitionPrefs {
    //    存储当前视频清晰度
    public static void saveDefinition(int definition) {
        if (CheckUtil.isNotNull(Integer.valueOf(definition))) {
            SharedPreferences sp = BaseApplication.getInstance().getApplicationContext()
                    .getSharedPreferences("video", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("video_definition", definition);
            // commit writes synchronously, blocking the caller until the value is stored.
            editor.commit();
        } else clearDefinition();
    }

    //    获取当前视频清晰度
    public static int getDefinition() {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext()
                .getSharedPreferences("video", Context.MODE_PRIVATE);
        return sp.getInt("video_definition", -1);
    }

    public static void clearDefinition() {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext()
                .getSharedPreferences("video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in the "video" file, not only video_definition, so anything else stored
        // there is removed too.
        editor.clear();
        editor.commit();
    }

}
