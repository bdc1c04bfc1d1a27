package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Play bills of a channel, one per day.
 */
public class PlayBillListStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PlayBillStruct> lists;

	public List<PlayBillStruct> getLists() {
		return lists;
	}

	public void setLists(List<PlayBillStruct> lists) {
		this.lists = lists;
	}
}
