/*
 * Holds the icon and title of one live list item; both getters pass through MiscUtil.nullToEmpty
 * while toString prints the raw fields.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

/**
 * 直播列表项
 */
public class CandoLive implements Serializable {

	private String icon;
	private String title;
	public String getIcon() {
		return MiscUtil.nullToEmpty(icon);
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return MiscUtil.nullToEmpty(title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		return "CandoLive{" +
				"icon='" + icon + '\'' +
				", title='" + title + '\'' +
				'}';
	}
}
