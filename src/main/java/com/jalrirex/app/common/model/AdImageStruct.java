/*
 * Carries an image ad entry: an id, name and spaceid, plus a list of AdvertisingData items in
 * setting. name, spaceid and setting are public, so direct field reads skip the getters'
 * MiscUtil.nullToEmpty step.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告实体
 * THE TYPE FOR IMAGE-AD STRUCTURE
 */
public class AdImageStruct implements Serializable {

	private static final long serialVersionUID = 2664111223505470251L;
	
	private String id;
	public String name;
	public String spaceid;
	
	/**
	 * Starts null and getSetting returns it as is, with no empty list put in its place.
	 */
	public ArrayList<AdvertisingData> setting = null;
	
	public String getName() {
		return MiscUtil.nullToEmpty(name);
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSpaceid() {
		return MiscUtil.nullToEmpty(spaceid);
	}
	public void setSpaceid(String spaceid) {
		this.spaceid = spaceid;
	}
	public String getId() {
		return MiscUtil.nullToEmpty(id);
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<AdvertisingData> getSetting() {
		return setting;
	}
	public void setSetting(ArrayList<AdvertisingData> setting) {
		this.setting = setting;
	}
	@Override
	public String toString() {
		// Prints the raw fields, so an unset one shows as null here.
		return "AdImageStruct{" +
				"id='" + id + '\'' +
				", serialVersionUID=" + serialVersionUID +
				", name='" + name + '\'' +
				", spaceid='" + spaceid + '\'' +
				", setting=" + setting +
				'}';
	}
	public long getSerialversionuid() {
		return serialVersionUID;
	}
}
