/*
 * Root of the category tree. It holds only the top-level CateEntity list, and each of those nodes
 * carries its own children.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * The VOD category tree.
 */
public class CateListStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CateEntity> children;

	public List<CateEntity> getChildren() {
		return children;
	}

	public void setChildren(List<CateEntity> children) {
		this.children = children;
	}
}
