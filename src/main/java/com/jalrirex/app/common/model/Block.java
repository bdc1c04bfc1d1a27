/*
 * Models a menu block: a block id, name, display type and a list of MenusEntity items, where each
 * MenusEntity holds a pid and children of its own, so the menus form a tree. Most String getters
 * pass through MiscUtil.nullToEmpty, but getType, getBackground and getLanding_screen_background
 * return the raw field and can yield null. Lists are stored and returned by reference.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;
import java.util.List;

/**
 * app的左侧菜单实体
 */
public class Block implements Serializable {

	private String block_id;
	private String name;

	/** 子菜单 */
	private List<MenusEntity> menus;



	public String getName() {
		return MiscUtil.nullToEmpty(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBlock_id(String block_id) {
		this.block_id = block_id;
	}

	public void setMenus(List<MenusEntity> menus) {
		this.menus = menus;
	}

	public String getBlock_id() {
		return MiscUtil.nullToEmpty(block_id);
	}

	public List<MenusEntity> getMenus() {
		return menus;
	}
	
	/** 显示样式类型 */
	private String type;
	
	
	/**
	 * Returns type without MiscUtil.nullToEmpty, so it is null until setType is called.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Block [block_id=" + block_id + ", name=" + name + ", menus=" + menus + "]";
	}

	/**
	 * 子菜单
	 */
	public static class MenusEntity extends BaseBean {
		private static final long serialVersionUID = 1L;
		private String menu_id;
		private String name;
		private String icon;
		private String block_id;
		private TypeDataEntity type_data;

		private String icon_selected;
		/**
		 * Defaults to false; only setSelected changes it, and nothing here clears the flag on
		 * other items.
		 */
		private boolean selected;
		/** 父ID */
		private String pid;
		/** 子集菜单 */
		private List<MenusEntity> children;

		private String background;//背景图片
		private String landing_screen_background;//背景图片
		/**
		 * JumpModel target for this menu item; null until setJump is called.
		 */
		private JumpModel jump;

		public JumpModel getJump() {
			return jump;
		}

		public void setJump(JumpModel jump) {
			this.jump = jump;
		}

		/**
		 * 父ID
		 * @return
		 */
		public String getPid() {
			return MiscUtil.nullToEmpty(pid);
		}

		/**
		 * 父ID
		 * @param pid
		 */
		public void setPid(String pid) {
			this.pid = pid;
		}

		/**
		 * 子集菜单
		 * @return
		 */
		public List<MenusEntity> getChildren() {
			// Returns the stored list itself, null when never set; the tree is walked by following
			// children, and nothing here checks that a child's pid matches this menu_id.
			return children;
		}

		/**
		 * 子集菜单
		 * @param children
		 */
		public void setChildren(List<MenusEntity> children) {
			this.children = children;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setMenu_id(String menu_id) {
			this.menu_id = menu_id;
		}


		public void setName(String name) {
			this.name = name;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}




		public void setBlock_id(String block_id) {
			this.block_id = block_id;
		}

		public void setType_data(TypeDataEntity type_data) {
			this.type_data = type_data;
		}

		public void setIcon_selected(String icon_selected) {
			this.icon_selected = icon_selected;
		}

		public String getMenu_id() {
			return MiscUtil.nullToEmpty(menu_id);
		}

		public String getName() {
			return MiscUtil.nullToEmpty(name);
		}

		public String getIcon() {
			return MiscUtil.nullToEmpty(icon);
		}

		public String getBlock_id() {
			return MiscUtil.nullToEmpty(block_id);
		}

		public TypeDataEntity getType_data() {
			return type_data;
		}

		/**
		 * 选中图标
		 * @return
		 */
		public String getIcon_selected() {
			return MiscUtil.nullToEmpty(icon_selected);
		}

		/** 背景图 */
		public String getBackground() { return background; }

		/** 背景图 */
		public void setBackground(String background) { this.background = background; }


		/**
		 * Like getBackground, returns the raw field, so null reaches the caller.
		 */
		public String getLanding_screen_background() {
			return landing_screen_background;
		}

		public void setLanding_screen_background(String landing_screen_background) {
			this.landing_screen_background = landing_screen_background;
		}

		@Override
		public String toString() {
			// children is printed through each child's own toString, so the output nests down the
			// whole subtree; jump is not included.
			return "MenusEntity{" +
					"menu_id='" + menu_id + '\'' +
					", name='" + name + '\'' +
					", icon='" + icon + '\'' +
					", block_id='" + block_id + '\'' +
					", type_data=" + type_data +
					", icon_selected='" + icon_selected + '\'' +
					", selected=" + selected +
					", pid='" + pid + '\'' +
					", children=" + children +
					", background='" + background + '\'' +
					", landing_screen_background='" + landing_screen_background + '\'' +
					'}';
		}

		public long getSerialversionuid() {
			return serialVersionUID;
		}
	}
}
