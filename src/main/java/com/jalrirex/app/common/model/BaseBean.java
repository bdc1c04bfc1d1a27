package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Base of the list row beans: itemLayoutType picks the row layout in the list adapters.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemLayoutType;

	public int getItemLayoutType() {
		return itemLayoutType;
	}

	public void setItemLayoutType(int itemLayoutType) {
		this.itemLayoutType = itemLayoutType;
	}
}
