package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * An episode of a series; isPlaying marks the one being played.
 */
public class SerialStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String url;
	public boolean isPlaying;
}
