/*
 * Holds a set of actions packed as parallel strings split by ";;", and hands out the title, icon
 * and value parts as arrays whose positions line up with the entries of type. The array getters
 * split the current string on every call, so a change made through a setter shows up on the next
 * get.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.CheckUtil;
import com.evnoto.util.MiscUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 富文本类型动作实体
 */
public class ActionMenuStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	// ======================= 针对富文本传进来的值转换为数据 =======================->>
	private String[] iconsArray;  // 标识多个图标路径的
	private String[] valueArray;  // 标识多个动作跳转值的
	private String[] titleArray;  // 标识多个标题的

	// ====================== 以上三个与  type;;title;;icon;;value 是对应关系. ======================
	
	private String type;  // 标识多个动作类型的, 值：;;分隔.如：video;;url
	private String title; // 多个动作标题, 值：;;分隔
	private String icon;  // 多个动作图标, 值：;;分隔
	private String value; // 多个动作值, 值：;;分隔

	/** 临时变量 */
	public String[] getTitleArray() {
		// Returns null, not an empty array, when CheckUtil.isValidString rejects title, so callers
		// must null-check before indexing.
		if(!CheckUtil.isValidString(title)){
			return null;
		}
		// split drops trailing empty pieces but keeps leading ones: "a;;b;;" gives [a, b] while
		// ";;a" gives ["", a], which shifts positions against the entries of type.
		return title.split(";;");
	}

	/** 临时变量 */
	public String[] getIconsArray() {
		if(!CheckUtil.isValidString(icon)){
			return null;
		}
		return icon.split(";;");
	}
	
	/** 临时变量 */
	public String[] getValueArray() {
		if(!CheckUtil.isValidString(value)){
			return null;
		}
		return value.split(";;");
	}

	public String getType() {
		return MiscUtil.nullToEmpty(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return MiscUtil.nullToEmpty(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return MiscUtil.nullToEmpty(icon);
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getValue() {
		return MiscUtil.nullToEmpty(value);
	}

	public void setValue(String value) {
		this.value = value;
	}

	
	@Override
	public String toString() {
		return "ActionMenuStruct [iconsArray=" + Arrays.toString(iconsArray) + ", valueArray=" + Arrays.toString(valueArray) + ", titleArray="
				+ Arrays.toString(titleArray) + ", type=" + type + ", title=" + title + ", icon=" + icon + ", value=" + value + "]";
	}

	public long getSerialversionuid() {
		return serialVersionUID;
	}

}
