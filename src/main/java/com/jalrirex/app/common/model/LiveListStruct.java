/*
 * Wraps the list of live categories in one serializable object; getLists returns null until
 * setLists is called.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Live channels grouped by category.
 */
public class LiveListStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<LiveStruct> lists;

	public List<LiveStruct> getLists() {
		return lists;
	}

	public void setLists(List<LiveStruct> lists) {
		this.lists = lists;
	}
}
