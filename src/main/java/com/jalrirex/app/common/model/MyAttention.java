/*
 * Pairs one page of followed columns with its Pagebar, so a caller can compare nowpage with pages
 * to see whether more remain; either field is null until set.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the followed columns.
 */
public class MyAttention implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CategoryStruct> lists;
	private Pagebar pagebar;

	public List<CategoryStruct> getLists() {
		return lists;
	}

	public void setLists(List<CategoryStruct> lists) {
		this.lists = lists;
	}

	public Pagebar getPagebar() {
		return pagebar;
	}

	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}
}
