/*
 * Holds the like count plus the liked and favourite flags, all primitives, so unset values read 0
 * or false.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Like and favourite state of a content item for the user.
 */
public class ThumbsUpData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int like_count;
	private boolean liked;
	private boolean iffavorite;
	/**
	 * favoriteid is an int, so it reads 0 when never set; nothing here ties it to iffavorite.
	 */
	private int favoriteid;

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isIffavorite() {
		return iffavorite;
	}

	public void setIffavorite(boolean iffavorite) {
		this.iffavorite = iffavorite;
	}

	public int getFavoriteid() {
		return favoriteid;
	}

	public void setFavoriteid(int favoriteid) {
		this.favoriteid = favoriteid;
	}

	/**
	 * Same value as getLike_count but as decimal text, for example 7 becomes "7".
	 */
	public String getLikeCountString() {
		return String.valueOf(like_count);
	}
}
