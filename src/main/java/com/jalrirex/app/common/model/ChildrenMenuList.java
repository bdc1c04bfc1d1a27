/*
 * Pairs one Block.MenusEntity with its child menus. The children are plain MenusEntity values, not
 * ChildrenMenuList, so this class holds only one level.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A menu with its child menus.
 */
public class ChildrenMenuList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Block.MenusEntity current;
	private List<Block.MenusEntity> children;

	public Block.MenusEntity getCurrent() {
		return current;
	}

	public void setCurrent(Block.MenusEntity current) {
		this.current = current;
	}

	public List<Block.MenusEntity> getChildren() {
		return children;
	}

	public void setChildren(List<Block.MenusEntity> children) {
		this.children = children;
	}
}
