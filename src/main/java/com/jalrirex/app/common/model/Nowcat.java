/*
 * Holds the id, name and image of the column a content item belongs to, all as strings; catid is
 * text, not a number, so comparisons must use equals.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * The column a content item belongs to.
 */
public class Nowcat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catid;
	private String catname;
	private String image;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
