package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Comment details of a content item; its page bar carries the comment count.
 */
public class ReviewDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private Pagebar pagebar;

	public Pagebar getPagebar() {
		return pagebar;
	}

	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}
}
