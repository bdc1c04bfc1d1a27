/*
 * Serializable address record of seven strings and one boolean flag, filled and read through plain
 * accessors with no validation. Nothing in this class ties one address to others, so keeping a
 * single default among several addresses is up to callers.
 */
package com.jalrirex.app.common.model.user;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class UserAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mobile;
	/**
	 * Held as a plain string id, not resolved to an area object here.
	 */
	private String area_id;
	private String address_base;
	private String address;
	private String postcode;
	/**
	 * Defaults to false until set; its getter is named isIs_default after the field as it stands.
	 */
	private boolean is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getAddress_base() {
		return address_base;
	}

	public void setAddress_base(String address_base) {
		this.address_base = address_base;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public boolean isIs_default() {
		return is_default;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}
}
