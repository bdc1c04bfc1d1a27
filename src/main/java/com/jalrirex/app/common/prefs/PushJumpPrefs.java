/*
 * Persists one pending push jump target in the "PUSH_JUMP_MODEL" file: three ints and two switch
 * strings from a JumpModel, plus a title. Only one target is held, so a later save overwrites the
 * earlier one. loadJumpModel and getTitle read it back separately, and clearJumpModel erases it.
 * Each method catches exceptions and only prints them.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.ui.BaseApplication;

/**
 * 推送内容跳转属性
 *
 */
public class PushJumpPrefs {

    public static void saveJumpModel(JumpModel jumpModel,String title){
        // A null jumpModel throws before commit; the exception is caught, and neither the model
        // nor the title is written.
        try {
            SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("PUSH_JUMP_MODEL", Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putInt("auth",jumpModel.getAuth());
            editor.putInt("check",jumpModel.getCheck());
            editor.putInt("login",jumpModel.getLogin());
            editor.putString("switch_type",jumpModel.getSwitch_type());
            editor.putString("switch_value_android",jumpModel.getSwitch_value_android());
            editor.putString("title",title);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static JumpModel loadJumpModel(){
        SharedPreferences sp;
        // Created before the try so callers always get a non-null model. With an empty file the
        // ints are 0 and the strings "".
        JumpModel jumpModel = new JumpModel();
        try {
            sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("PUSH_JUMP_MODEL", Context.MODE_PRIVATE);
            jumpModel.setAuth(sp.getInt("auth",0));
            jumpModel.setCheck(sp.getInt("check",0));
            jumpModel.setLogin(sp.getInt("login",0));
            jumpModel.setSwitch_type(sp.getString("switch_type",""));
            jumpModel.setSwitch_value_android(sp.getString("switch_value_android",""));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jumpModel;
    }

    public static String getTitle(){
        String title = "";
        try {
            SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("PUSH_JUMP_MODEL", Context.MODE_PRIVATE);
            // The title is not part of JumpModel, so it has its own getter reading the same file.
            title = sp.getString("title","");
        }catch (Exception e){
            e.printStackTrace();
        }
        return title;
    }

    public static void clearJumpModel() {
        try{
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences("PUSH_JUMP_MODEL", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // clear also removes the title, so getTitle returns "" afterwards.
        editor.clear();
        editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
