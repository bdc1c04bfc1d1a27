package com.jalrirex.app.user.sharesdk.login;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 第三方用户授权成功的接口
 */
public interface AuthListener {
	/**
	 * 处理授权的基本用户信息
	 * 
	 * @param plat 授权的平台
	 * @param result 平台返回的用户信息
	 */
	boolean onAuthResult(Platform plat, HashMap<String, Object> result);

}
