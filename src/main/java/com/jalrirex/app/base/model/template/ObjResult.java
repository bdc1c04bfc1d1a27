/*
 * Base answer envelope holding the code and the message; ListResult and SingleResult extend it,
 * and it is Serializable so results can be kept in a Bundle.
 */
package com.jalrirex.app.base.model.template;

import java.io.Serializable;

/**
 * Envelope of an answer without data: {"code":0,"message":""}.
 */
public class ObjResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
