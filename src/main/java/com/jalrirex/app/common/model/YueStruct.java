/*
 * Serializable record whose six fields are public and read or written directly, with no accessors
 * or checks.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A programme reminder kept by YueCache.
 */
public class YueStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	public String conID;
	public String catID;
	public String time;
	public String pdName;
	public String catName;
	public long timeStamp;
}
