/*
 * Describes one local video file. The constructor reads the file's size and existence once and
 * formats the size in megabytes.
 */
package com.jalrirex.shot.model;

import java.io.Serializable;
import java.io.File;

/**
 * A local video found in the media store.
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;

	public long _id;
	public int orientation;
	public String url;
	public long size;
	public String sizeStr;
	public long modified;
	public long duration;
	public boolean faild;

	public Video(String path, long modified, long duration) {
		this.url = path;
		this.modified = modified;
		this.duration = duration;
		File f = new File(path);
		this.size = f.length();
		this.faild = !f.exists();
		// For example, 5242880 bytes gives "5.0M"; Locale.US keeps the dot as the decimal point.
		this.sizeStr = String.format(java.util.Locale.US, "%.1fM", size / 1024f / 1024f);
	}
}
