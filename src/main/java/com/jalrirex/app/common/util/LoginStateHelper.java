/*
 * Holds whether a user is logged in as a single static flag. init derives it from whether a saved
 * current user exists, onLoggedIn and clearLoginState set it directly, and until init runs it
 * reads false.
 */
package com.jalrirex.app.common.util;

/**
 * 登录状态：启动时从已保存的用户读出，登录成功和退出时更新
 */
public class LoginStateHelper {

    private static boolean loggedIn;

    public static void init() {
        loggedIn = UserManager.getCurrentUser() != null;
    }

    public static void onLoggedIn() {
        loggedIn = true;
    }

    public static void clearLoginState() {
        loggedIn = false;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
}
