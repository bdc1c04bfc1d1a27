/*
 * One page of favourite ContentStruct items together with the Pagebar for paging. The two are set
 * independently, so one can be present while the other is null.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of favourites: the items and the page bar.
 */
public class ContentListResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ContentStruct> lists;
	private Pagebar pagebar;

	public List<ContentStruct> getLists() {
		return lists;
	}

	public void setLists(List<ContentStruct> lists) {
		this.lists = lists;
	}

	public Pagebar getPagebar() {
		return pagebar;
	}

	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}
}
