package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A play URL handed out by the play service.
 */
public class NewPlayUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
