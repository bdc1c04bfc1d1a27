/*
 * Serializable holder of one CategoryStruct, nowcat, and a list of child CategoryStruct values.
 * The accessors store and return the given objects as they are, so a caller's list is shared, not
 * copied.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A topic: its column and the sub-columns with their first contents.
 */
public class ZhuanTiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private CategoryStruct nowcat;
	private List<CategoryStruct> children;

	public List<CategoryStruct> getChildren() {
		return children;
	}

	public void setChildren(List<CategoryStruct> children) {
		this.children = children;
	}

	public CategoryStruct getNowCat() {
		return nowcat;
	}

	public void setNowCat(CategoryStruct nowcat) {
		this.nowcat = nowcat;
	}
}
