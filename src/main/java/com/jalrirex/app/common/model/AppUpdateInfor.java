/*
 * One version record from the update check: version name, version and revision codes, release
 * time, size, system, permissions, description, download URL, and the update and forced-update
 * flags. AppDetailsInfor holds it as current.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the app-store update check.
 */
public class AppUpdateInfor implements Serializable {

	/**
	 * While serialVersionUID stays 1L, Java serialization reads older streams of this class,
	 * leaving added fields at their defaults and skipping removed ones.
	 */
	private static final long serialVersionUID = 1L;

	private String version;
	/**
	 * version_code and revision_code are plain ints, so a code that was never set reads as 0.
	 */
	private int version_code;
	private int revision_code;
	/**
	 * update_time and size are longs, and each reads as 0 when never set. Their units are not
	 * fixed in this class.
	 */
	private long update_time;
	private long size;
	private String system;
	/**
	 * permissions is null when never set, not an empty list.
	 */
	private List<String> permissions;
	private String description;
	private String download_url;
	private boolean is_update;
	/**
	 * is_force_update is stored apart from is_update, and nothing in this class ties one flag to
	 * the other.
	 */
	private boolean is_force_update;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public int getRevision_code() {
		return revision_code;
	}

	public void setRevision_code(int revision_code) {
		this.revision_code = revision_code;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public boolean is_update() {
		return is_update;
	}

	public void setIs_update(boolean is_update) {
		this.is_update = is_update;
	}

	public boolean is_force_update() {
		return is_force_update;
	}

	public void setIs_force_update(boolean is_force_update) {
		this.is_force_update = is_force_update;
	}
}
