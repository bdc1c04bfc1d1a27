/*
 * Holds the id, name and type of the publishing account as strings, each with its own getter and
 * setter. official_type is text, so callers compare it with equals and must allow for null when it
 * was never set.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * The official account that published a content item.
 */
public class OfficialAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String official_id;
	private String name;
	private String official_type;

	public String getOfficial_id() {
		return official_id;
	}

	public void setOfficial_id(String official_id) {
		this.official_id = official_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOfficial_type() {
		return official_type;
	}

	public void setOfficial_type(String official_type) {
		this.official_type = official_type;
	}
}
