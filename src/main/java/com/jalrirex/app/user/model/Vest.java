/*
 * Holds one vest with avatar, user id, username, main and in-use flags, and auth, all as strings.
 * Every getter except getAuth passes its field through MiscUtil.nullToEmpty.
 */
package com.jalrirex.app.user.model;

import com.jalrirex.app.common.model.BaseBean;
import com.evnoto.util.MiscUtil;

public class Vest extends BaseBean {
	private String avatar;
	private String userid;
	private String username;
	/**
	 * is_main and is_using are kept as the strings received, not parsed to booleans, so callers
	 * compare them as text.
	 */
	private String is_main;
	private String is_using;
	private String auth;

	public String getAvatar() {
		return MiscUtil.nullToEmpty(avatar);
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIs_main() {
		return MiscUtil.nullToEmpty(is_main);
	}

	public void setIs_main(String is_main) {
		this.is_main = is_main;
	}

	public String getIs_using() {
		return MiscUtil.nullToEmpty(is_using);
	}

	public void setIs_using(String is_using) {
		this.is_using = is_using;
	}

	public String getUserid() {
		return MiscUtil.nullToEmpty(userid);
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return MiscUtil.nullToEmpty(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns auth as stored, so unlike the other getters this one can return null when auth was
	 * never set.
	 */
	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	/**
	 * auth is left out of this text, and the other fields are printed raw rather than through
	 * their getters.
	 */
	@Override
	public String toString() {
		return "Vest{" +
				"avatar='" + avatar + '\'' +
				", userid='" + userid + '\'' +
				", username='" + username + '\'' +
				", is_main='" + is_main + '\'' +
				", is_using='" + is_using + '\'' +
				'}';
	}
}
