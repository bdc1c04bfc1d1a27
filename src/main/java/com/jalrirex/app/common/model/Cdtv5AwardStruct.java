/*
 * One page of prize records held as a list of Cdtv5MyAwardStruct. Unlike ContentListResult, no
 * paging data comes with it.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's prizes.
 */
public class Cdtv5AwardStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Cdtv5MyAwardStruct> lists;

	public List<Cdtv5MyAwardStruct> getLists() {
		return lists;
	}

	public void setLists(List<Cdtv5MyAwardStruct> lists) {
		this.lists = lists;
	}
}
