/*
 * Follow status: is_follow, which is false when never set, and a message text.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of the follow-status check.
 */
public class FollowEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean is_follow;
	private String message;

	public boolean isIs_follow() {
		return is_follow;
	}

	public void setIs_follow(boolean is_follow) {
		this.is_follow = is_follow;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
