/*
 * All three counters are ints, so an absent value reads 0. With the example values, nowpage 1 is
 * below pages 3, so pages 2 and 3 remain after the current one.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Paging of a content list: {"nowpage":1,"pages":3,"count":42}.
 */
public class Pagebar implements Serializable {

	private static final long serialVersionUID = 1L;

	private int nowpage;
	private int pages;
	private int count;

	public int getNowpage() {
		return nowpage;
	}

	public void setNowpage(int nowpage) {
		this.nowpage = nowpage;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
