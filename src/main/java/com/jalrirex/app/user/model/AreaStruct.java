/*
 * Holds a city and area selection as four strings: city name, free-text address, area id and city
 * id, with the ids kept as text. Each getter returns its field through MiscUtil.nullToEmpty
 * instead of the raw value.
 */
package com.jalrirex.app.user.model;

import com.evnoto.util.MiscUtil;

public class AreaStruct {
	private String city_name;
	private String address;
	private String area_id;
	private String city_id;

	public String getCity_name() {
		return MiscUtil.nullToEmpty(city_name);
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getAddress() {
		return MiscUtil.nullToEmpty(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea_id() {
		return MiscUtil.nullToEmpty(area_id);
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCity_id() {
		return MiscUtil.nullToEmpty(city_id);
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

}
