/*
 * Holds the logged-in user in a static field backed by UserPrefs. getCurrentUser returns the
 * cached object or loads it from prefs and caches it; the token, id, update and login-check
 * methods all read through it. Updates change the cached object in place and persist it again
 * through saveUser.
 */
package com.jalrirex.app.common.util;

import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.CheckUtil;

/**
 * 用户信息管理类
 * <p>
 * 提供用户信息的获取、保存、清除等操作
 * </p>
 */
public class UserManager {

  /** 当前用户缓存 */
  public static UserInfo currentUser;

  /**
   * 获取当前用户信息
   *
   * @return 用户信息，未登录返回null
   */
  public static UserInfo getCurrentUser() {
    if (CheckUtil.isNotNull(currentUser)) {
      return currentUser;
    }

    UserInfo user = UserPrefs.getUserInfo();
    // A null result is not cached, so each call reads prefs again until a user is saved.
    if (CheckUtil.isNotNull(user)) {
      currentUser = user;
    }
    return user;
  }

  /**
   * 获取认证Token
   *
   * @return Token字符串，未登录返回空字符串
   */
  public static String getAuthToken() {
    UserInfo user = getCurrentUser();
    if (CheckUtil.isNotNull(user) && CheckUtil.isValidString(user.getAuth())) {
      return user.getAuth();
    }
    // Returns an empty string, never null, when there is no user or no valid token.
    return "";
  }

  /**
   * 获取用户ID
   *
   * @return 用户ID，未登录返回空字符串
   */
  public static String getUserId() {
    UserInfo user = getCurrentUser();
    if (CheckUtil.isNotNull(user) && CheckUtil.isValidString(user.getUserid())) {
      return user.getUserid();
    }
    return "";
  }

  /**
   * 更新用户手机号
   *
   * @param mobile 新手机号
   */
  public static void updateMobile(String mobile) {
    UserInfo user = getCurrentUser();
    if (CheckUtil.isNotNull(user)) {
      user.setMobile(mobile);
      saveUser(user);
    }
  }

  /**
   * 更新用户头像
   *
   * @param avatar 新头像地址
   */
  public static void updateAvatar(String avatar) {
    UserInfo user = getCurrentUser();
    if (CheckUtil.isNotNull(user)) {
      user.setAvatar(avatar);
      saveUser(user);
    }
  }

  /**
   * 保存用户信息
   *
   * @param user 用户信息
   */
  public static void saveUser(UserInfo user) {
    // clearUser runs first and also clears MATool, so every save, including those from
    // updateMobile and updateAvatar, passes through that reset before the user is written back.
    clearUser();
    currentUser = user;
    UserPrefs.saveUserInfo(user);
  }

  /**
   * 清除保存的用户名
   */
  public static void clearSavedUsername() {
    UserPrefs.saveUsername("");
  }

  /**
   * 清除用户数据
   */
  public static void clearUser() {
    currentUser = null;
    UserPrefs.clearUserInfo();
    MATool.getInstance().clear();
  }

  /**
   * 退出登录
   */
  public static void logout() {
    clearUser();
  }

  /**
   * 检查用户是否已登录
   *
   * @return true已登录，false未登录
   */
  public static boolean isLoggedIn() {
    // True whenever a user object exists, cached or stored; the token is not checked.
    return getCurrentUser() != null;
  }
}
