/*
 * Caches the logged-in user's profile in the "USER_INFO" preferences file and a remembered
 * username in a separate "username" file. saveUserInfo flattens a UserInfo into keys. getUserInfo
 * rebuilds one only when a non-empty userID is stored, and clearUserInfo wipes the profile but not
 * the username. Most failures are reported through MATool and Logger instead of being thrown.
 */
package com.jalrirex.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.app.common.model.user.ThirdPart;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.Arrays;

/**
 * 用户信息属性工具类
 */
public class UserPrefs {
	/**
	 * 保存用户信息
	 * @param user
	 */
	public static void saveUserInfo(UserInfo user)
	{
        try {
        	// Keys written here must match those read in getUserInfo, or the value silently reads
        	// as its default. For example, the avatar is stored as "headIcon" and auth as
        	// "op_auth".
        	SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sp.edit();
    	    editor.putString("userID", user.getUserid());
    	    editor.putString("op_auth", user.getAuth());
    	    editor.putString("userName", user.getUsername());
    	    editor.putString("nickName", user.getNickname());
    	    editor.putString("email", user.getEmail());
    	    editor.putString("mobile", user.getMobile());
    	    editor.putString("headIcon", user.getAvatar());
    	    editor.putString("openID", user.getOpenid());
			editor.putString("gender", user.getGender());
			editor.putString("birthday", user.getBirthday());
			editor.putString("is_fake", user.getIs_fake());
			editor.putBoolean("is_thirdpart",user.is_thirdpart());
			editor.putBoolean("is_editable",user.isEditable());
			// The thirdpart list is stored as a JSON string and parsed back with
			// JSONHelper.parseArray on read.
			editor.putString("thirdpart",JSONHelper.toJSON(user.getThirdpart()));
    	    editor.putString("fuAddress", user.getFuAddress());
    	    editor.putLong("regdate",user.getRegdate());
    	    editor.putInt("point",user.getPoint());
    	    // A blank password is not written, so a previously saved pwd survives, because the
    	    // file is not cleared first.
    	    if (CheckUtil.isValidString(user.getPwd())) {
    	    	editor.putString("pwd",user.getPwd());
			}
    	    editor.putBoolean("mobile_checked_640",user.isMobile_checked());
    	    editor.putBoolean("email_checked_640",user.isEmail_checked());
    	    // A null user throws on the first getter; the exception is caught and commit is never
    	    // reached, so nothing is written.
    	    editor.commit();
		} catch (Exception e) {
			MATool.getInstance().sendErrorLog("SpUserUtil", e.getMessage());
			Logger.error("SpUserUtil:saveUser();" + e.getMessage());
		}
	}


	/**
	 * 读取用户信息
	 * */
	public static UserInfo getUserInfo(){
		// Null is returned when no user is stored, the userID is empty, or the read fails before
		// construction.
		UserInfo userInfo = null;
		try {
			SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
			// A stored userID acts as the logged-in marker; after clearUserInfo it is gone and
			// this returns null.
			if (sp != null && CheckUtil.isValidString(sp.getString("userID", "")))
			{
				userInfo = new UserInfo();
				userInfo.setUserid(sp.getString("userID", ""));
				userInfo.setAuth(sp.getString("op_auth", ""));
				userInfo.setUsername(sp.getString("userName", ""));
				userInfo.setNickname(sp.getString("nickName", ""));
				userInfo.setEmail(sp.getString("email", ""));
				userInfo.setMobile(sp.getString("mobile", ""));
				userInfo.setAvatar(sp.getString("headIcon", ""));
				userInfo.setOpenid(sp.getString("openID", ""));
				userInfo.setFuAddress(sp.getString("fuAddress", ""));
				userInfo.setPwd(sp.getString("pwd",""));
				userInfo.setGender(sp.getString("gender",""));
				userInfo.setBirthday(sp.getString("birthday",""));
				userInfo.setIs_fake(sp.getString("is_fake",""));
				userInfo.setIs_thirdpart(sp.getBoolean("is_thirdpart",false));
				// Unlike the other booleans, is_editable defaults to true.
				userInfo.setEditable(sp.getBoolean("is_editable",true));
				userInfo.setPoint(sp.getInt("point",0));
				userInfo.setRegdate(sp.getLong("regdate",0));
				// Parsed only when non-empty; otherwise thirdpart keeps the UserInfo default.
				// Arrays.asList yields a fixed-size list.
				if (CheckUtil.isValidString(sp.getString("thirdpart",""))) {
					userInfo.setThirdpart(Arrays.asList(JSONHelper.parseArray(sp.getString("thirdpart",""), ThirdPart.class)));
				}
				userInfo.setMobile_checked(sp.getBoolean("mobile_checked_640",false));
				userInfo.setEmail_checked(sp.getBoolean("email_checked_640",false));
			}
		} catch (Exception e) {
			MATool.getInstance().sendErrorLog("SpUserUtil", e.getMessage());
			Logger.error("SpUserUtil:readUser();" + e.getMessage());
		}
		return userInfo;
	}

	public static void saveUsername(String username)
	{
		try {
			// Kept in its own file, so clearUserInfo does not erase the remembered username.
			SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("username", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("username", username);
			editor.commit();
		} catch (Exception e) {
			MATool.getInstance().sendErrorLog("SpUserUtil", e.getMessage());
			Logger.error("SpUserUtil:saveUser();" + e.getMessage());
		}
	}

	public static String getUsername(){
		// Not wrapped in try, unlike the other methods; returns "" when no username is saved.
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("username", Context.MODE_PRIVATE);
		return sp.getString("username", "");
	}
	/**
	 * 清除用户信息
	 * */
	public static void clearUserInfo(){
		try {
			SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Clears only "USER_INFO", leaving the "username" file intact.
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			MATool.getInstance().sendErrorLog("SpUserUtil", e.getMessage());
			Logger.error("SpUserUtil:clearUser():" + e.getMessage());
		}
	}
}
