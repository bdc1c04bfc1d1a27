package com.jalrirex.shot.model;

import java.io.Serializable;

/**
 * Review state of an own report ("statusNew"): its title is shown on the list item.
 */
public class AticleStatuBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
