/*
 * A home-page channel tab: name, rss_id, order and selection values, category id, fixed and
 * isdefault flags as text, sort, a JumpModel, type data and an auto flag. orderId and selected are
 * boxed Integers, so they can be null, and unboxing a null one into an int throws
 * NullPointerException.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A home-page channel tab (also a row of the local channel table).
 */
public class ChannelEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String rss_id;
	private Integer orderId;
	private Integer selected;
	private String cate_id;
	/**
	 * fixed and isdefault are Strings, so callers compare text values rather than booleans.
	 */
	private String fixed;
	private String isdefault;
	/**
	 * sort is public and also has accessors, so direct writes and setSort change the same value.
	 */
	public String sort;
	private JumpModel jump;
	private TypeDataEntity type_data;
	/**
	 * auto is false unless setAuto(true) is called.
	 */
	private boolean auto;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRss_id() {
		return rss_id;
	}

	public void setRss_id(String rss_id) {
		this.rss_id = rss_id;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getFixed() {
		return fixed;
	}

	public void setFixed(String fixed) {
		this.fixed = fixed;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public JumpModel getJump() {
		return jump;
	}

	public void setJump(JumpModel jump) {
		this.jump = jump;
	}

	public TypeDataEntity getType_data() {
		return type_data;
	}

	public void setType_data(TypeDataEntity type_data) {
		this.type_data = type_data;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}
}
