/*
 * Holds one picture's url and alt text; the fields are public, so they can be set directly as well
 * as through the setters.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A picture of a gallery item.
 */
public class PicStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;
	public String alt;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}
}
