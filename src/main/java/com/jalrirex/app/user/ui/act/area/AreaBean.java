/*
 * A Serializable record for one node of the area tree, holding id, parent id, name and zipcode.
 * Being Serializable lets the picker activities pass it between screens as an intent extra. The
 * underscore accessor names line up with the JSON keys that AreaManager.parseAreas reads.
 */
package com.jalrirex.app.user.ui.act.area;

import java.io.Serializable;

public class AreaBean implements Serializable {

	private String id;

	private String parentId;

	private String areaName;

	private String zipcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The parent id links a node to another node's id, and the value "0" marks a top-level area in
	 * AreaManager.buildRootAreas.
	 */
	public String getParent_id() {
		return parentId;
	}

	public void setParent_id(String parentId) {
		this.parentId = parentId;
	}

	public String getArea_name() {
		return areaName;
	}

	public void setArea_name(String areaName) {
		this.areaName = areaName;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	@Override
	public String toString() {
		return "AreaBean [id=" + id + ", parent_id=" + parentId + ", area_name=" + areaName + ", zipcode=" + zipcode
				+ "]";
	}
}
