/*
 * Serializable pair of strings, platform and openid, set and read through plain accessors.
 * UserInfo keeps a list of these in its thirdpart field.
 */
package com.jalrirex.app.common.model.user;

import java.io.Serializable;

/**
 * A third-party account bound to the user.
 */
public class ThirdPart implements Serializable {

	private static final long serialVersionUID = 1L;

	private String platform;
	private String openid;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
