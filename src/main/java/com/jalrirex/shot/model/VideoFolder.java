package com.jalrirex.shot.model;

import java.io.Serializable;

/**
 * A folder of local videos: its path, name, first video and video count.
 */
public class VideoFolder implements Serializable {
	private static final long serialVersionUID = 1L;

	public long _id;
	public String path;
	public String name;
	public String url;
	public Video video;
	public int count;
}
