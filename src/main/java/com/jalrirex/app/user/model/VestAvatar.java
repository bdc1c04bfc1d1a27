/*
 * Pairs an avatar's path with its url, both read through MiscUtil.nullToEmpty; toString uses the
 * raw fields instead.
 */
package com.jalrirex.app.user.model;

import com.jalrirex.app.common.model.BaseBean;
import com.evnoto.util.MiscUtil;

public class VestAvatar extends BaseBean {
	private String path;
	private String url;

	public String getPath() {
		return MiscUtil.nullToEmpty(path);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return MiscUtil.nullToEmpty(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "VestAvatar{" +
				"path='" + path + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
