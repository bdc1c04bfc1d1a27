/*
 * One column: id, name, image, description, url, a follower count as text, itv_other entries and
 * an optional list of ContentStruct items. The two-argument constructor sets only id and name and
 * leaves the rest null. The no-argument constructor leaves every field null.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A column (category) of contents, with its first contents where the list sends them.
 */
public class CategoryStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catid;
	private String catname;
	private String image;
	private String description;
	private String url;
	/**
	 * follower_count is text, so arithmetic needs it parsed first. Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String follower_count;
	private List<ItvOther> itv_other;
	/**
	 * lists stays null when no contents are attached to the column.
	 */
	private List<ContentStruct> lists;

	public CategoryStruct() {
	}

	/**
	 * Builds a column known only by id and name. For example, new CategoryStruct("12", "News")
	 * gives getCatid "12", getCatname "News", and null for image, url and lists.
	 */
	public CategoryStruct(String catid, String catname) {
		this.catid = catid;
		this.catname = catname;
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFollower_count() {
		return follower_count;
	}

	public void setFollower_count(String follower_count) {
		this.follower_count = follower_count;
	}

	public List<ItvOther> getItv_other() {
		return itv_other;
	}

	public void setItv_other(List<ItvOther> itv_other) {
		this.itv_other = itv_other;
	}

	public List<ContentStruct> getLists() {
		return lists;
	}

	public void setLists(List<ContentStruct> lists) {
		this.lists = lists;
	}
}
