package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A programme of a play bill; start_time and end_time in epoch seconds. flag is set by the
 * bill lists (1 playing, other values past or coming).
 */
public class PlayBillItemStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private long start_time;
	private long end_time;
	private String start_time_str;
	private int flag;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getStart_time_str() {
		return start_time_str;
	}

	public void setStart_time_str(String start_time_str) {
		this.start_time_str = start_time_str;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
