/*
 * Serializable holder of three strings, buttonId, packageName and saveFilePath. Each is set and
 * read through plain accessors with no checks, so any of them may be null until set.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A game download started from a web page.
 */
public class WapGame implements Serializable {

	private static final long serialVersionUID = 1L;

	private String buttonId;
	private String packageName;
	private String saveFilePath;

	public String getButtonId() {
		return buttonId;
	}

	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
}
