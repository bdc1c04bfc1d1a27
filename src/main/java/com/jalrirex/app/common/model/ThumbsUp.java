/*
 * Holds the like count returned after a like as an int, and getLike_countString gives its decimal
 * text, for example 12 gives "12".
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of a like: the new like count.
 */
public class ThumbsUp implements Serializable {

	private static final long serialVersionUID = 1L;

	private int like_count;

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public String getLike_countString() {
		return String.valueOf(like_count);
	}
}
