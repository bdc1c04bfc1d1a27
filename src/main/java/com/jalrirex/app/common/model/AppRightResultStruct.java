/*
 * Result of taking an app right: an is_take flag held as text, and a message.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of /mobile/event/appright: is_take "1" when the right was taken.
 */
public class AppRightResultStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * is_take is a String, so callers compare text such as "1" rather than test a boolean. A value
	 * that was never set is null.
	 */
	private String is_take;
	private String message;

	public String getIs_take() {
		return is_take;
	}

	public void setIs_take(String is_take) {
		this.is_take = is_take;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
