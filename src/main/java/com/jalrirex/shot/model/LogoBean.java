package com.jalrirex.shot.model;

import com.jalrirex.app.common.videorecode.model.BaseEntity;

/**
 * The logo row of the shot home feed: the banner image url from the common config.
 */
public class LogoBean extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String banner;

	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
}
