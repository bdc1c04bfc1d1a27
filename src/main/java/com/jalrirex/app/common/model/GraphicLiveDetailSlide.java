/*
 * One slide of a live: title, image and link url, all Strings. GraphicLiveRefresh carries a list
 * of these.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A slide of a picture-and-video live.
 */
public class GraphicLiveDetailSlide implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String img;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
