/*
 * Holds one category of live channels: its id, name, image, title and show style, plus its
 * channels in data, each value kept exactly as its setter received it.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of live channels.
 */
public class LiveStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catid;
	private String catname;
	private String cat_image;
	private String title;
	private String show_style;
	/**
	 * Null until setData is called; the setter keeps the caller's list, not a copy, so later edits
	 * to that list show here.
	 */
	private List<LiveItemStruct> data;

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

	public String getCat_image() {
		return cat_image;
	}

	public void setCat_image(String cat_image) {
		this.cat_image = cat_image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShow_style() {
		return show_style;
	}

	public void setShow_style(String show_style) {
		this.show_style = show_style;
	}

	public List<LiveItemStruct> getData() {
		return data;
	}

	public void setData(List<LiveItemStruct> data) {
		this.data = data;
	}
}
