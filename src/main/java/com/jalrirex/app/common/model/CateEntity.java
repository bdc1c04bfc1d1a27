/*
 * One node of a category tree: id, name, icon and background image, child nodes of the same type,
 * and an itv_other list. CateListStruct holds the top level. Each node's children repeat this
 * shape, so walking the tree means recursing through getChildren.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A VOD category with its sub-categories.
 */
public class CateEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catid;
	private String catname;
	private String app_icon;
	private String app_bg_img;
	/**
	 * This list refers back to the same class, so the depth depends only on the data. A leaf holds
	 * a null or empty list.
	 */
	private List<CateEntity> children;
	private List<ItvOther> itv_other;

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

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public String getApp_bg_img() {
		return app_bg_img;
	}

	public void setApp_bg_img(String app_bg_img) {
		this.app_bg_img = app_bg_img;
	}

	public List<CateEntity> getChildren() {
		return children;
	}

	public void setChildren(List<CateEntity> children) {
		this.children = children;
	}

	public List<ItvOther> getItv_other() {
		return itv_other;
	}

	public void setItv_other(List<ItvOther> itv_other) {
		this.itv_other = itv_other;
	}
}
