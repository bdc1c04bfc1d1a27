/*
 * Serializable pair of count strings, count and today, with plain accessors. Values are not parsed
 * or checked here, so callers must convert them.
 */
package com.jalrirex.app.common.model.tipster.model;

import java.io.Serializable;

/**
 * Report counts of a category: all and today's.
 */
public class TipsterCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String count;
	private String today;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}
}
