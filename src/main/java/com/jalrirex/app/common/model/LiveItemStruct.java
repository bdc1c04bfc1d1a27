package com.jalrirex.app.common.model;

/**
 * A live channel (TV or FM) of a live list: a content item with the images of the radio
 * player and the play state of the list row (1 playing).
 */
public class LiveItemStruct extends ContentStruct {

	private static final long serialVersionUID = 1L;

	private String arm_icon;
	private String plastic_icon;
	private String shadow_icon;
	private String trace_icon;
	private String title_icon;
	private int playStatus;

	public String getArm_icon() {
		return arm_icon;
	}

	public void setArm_icon(String arm_icon) {
		this.arm_icon = arm_icon;
	}

	public String getPlastic_icon() {
		return plastic_icon;
	}

	public void setPlastic_icon(String plastic_icon) {
		this.plastic_icon = plastic_icon;
	}

	public String getShadow_icon() {
		return shadow_icon;
	}

	public void setShadow_icon(String shadow_icon) {
		this.shadow_icon = shadow_icon;
	}

	public String getTrace_icon() {
		return trace_icon;
	}

	public void setTrace_icon(String trace_icon) {
		this.trace_icon = trace_icon;
	}

	public String getTitle_icon() {
		return title_icon;
	}

	public void setTitle_icon(String title_icon) {
		this.title_icon = title_icon;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	/**
	 * The title split at its first space into frequency and name, e.g. "FM91.4 交通广播"; null when the
	 * title has no space.
	 */
	public String[] getTitleSplit() {
		String title = getTitle();
		if (title == null || !title.trim().contains(" ")) {
			return null;
		}
		return title.trim().split(" ", 2);
	}
}
