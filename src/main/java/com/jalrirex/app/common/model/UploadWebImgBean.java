/*
 * Serializable holder of two strings, thumb and big, set and read through plain accessors with no
 * checks, so both stay null until set.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of a forum picture upload.
 */
public class UploadWebImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String thumb;
	private String big;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}
}
