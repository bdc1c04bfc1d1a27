/*
 * Only defines the Gender enum with MALE and FEMALE, and holds nothing else.
 */
package com.jalrirex.app.user.sharesdk.login;

/**
 * 封装第三方sdk的用户信息的一些简单结构
 */
public class ShareSdkUserInfo {
	public enum Gender {
		MALE, FEMALE
	}

}
