package com.jalrirex.app.common.model.response;

import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.Pagebar;
import java.io.Serializable;
import java.util.List;

/**
 * A page of a content list: the items, the page bar and the column they belong to.
 */
public class ConListData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ContentStruct> lists;
	private Pagebar pagebar;
	private CategoryStruct nowcat;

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

	public CategoryStruct getNowcat() {
		return nowcat;
	}

	public void setNowcat(CategoryStruct nowcat) {
		this.nowcat = nowcat;
	}
}
