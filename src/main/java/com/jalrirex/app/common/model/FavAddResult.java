package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of adding a favourite: ifinfavorite is the favourite id.
 */
public class FavAddResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ifinfavorite;

	public String getIfinfavorite() {
		return ifinfavorite;
	}

	public void setIfinfavorite(String ifinfavorite) {
		this.ifinfavorite = ifinfavorite;
	}
}
