/*
 * Serializable pair of strings, title and content, exposed through plain getters and setters with
 * no checks. Both stay null until set.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Title and HTML body of a web page item.
 */
public class WebInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
