package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * The area found for a location: its code, and out_chengdu 1 when outside the city.
 */
public class GovAreaBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private int out_chengdu;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getOut_chengdu() {
		return out_chengdu;
	}

	public void setOut_chengdu(int out_chengdu) {
		this.out_chengdu = out_chengdu;
	}
}
