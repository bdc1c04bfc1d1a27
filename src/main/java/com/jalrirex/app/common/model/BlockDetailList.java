/*
 * A named group of Block.MenusEntity menus, the same element type that ChildrenMenuList carries.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A block of service menus.
 */
public class BlockDetailList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * menus is null when never set, so check it before iterating.
	 */
	private List<Block.MenusEntity> menus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Block.MenusEntity> getMenus() {
		return menus;
	}

	public void setMenus(List<Block.MenusEntity> menus) {
		this.menus = menus;
	}
}
