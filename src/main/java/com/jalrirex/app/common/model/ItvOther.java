package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Extra display option of a category: type names it, value/icon carry it.
 */
public class ItvOther implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String value;
	private String icon;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
