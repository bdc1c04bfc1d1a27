/*
 * Generic serializable page of results: a list of T plus a Pagebar, kept by reference through
 * plain accessors. Serializing it also needs the list and every T in it to be serializable.
 */
package com.jalrirex.app.common.model.response;

import com.jalrirex.app.common.model.Pagebar;
import java.io.Serializable;
import java.util.List;

/**
 * A page of items with its page bar.
 */
public class ListDataResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> lists;
	private Pagebar pagebar;

	public List<T> getLists() {
		return lists;
	}

	public void setLists(List<T> lists) {
		this.lists = lists;
	}

	public Pagebar getPagebar() {
		return pagebar;
	}

	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}
}
