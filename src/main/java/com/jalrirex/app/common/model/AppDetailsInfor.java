package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Answer of the app-store detail: the current version.
 */
public class AppDetailsInfor implements Serializable {

	private static final long serialVersionUID = 1L;

	private AppUpdateInfor current;

	public AppUpdateInfor getCurrent() {
		return current;
	}

	public void setCurrent(AppUpdateInfor current) {
		this.current = current;
	}
}
