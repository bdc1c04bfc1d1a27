/*
 * Paging block of a list answer: the page just returned, the page total, and whether another page
 * follows, as three separate fields that this class does not check against each other.
 */
package com.jalrirex.app.base.model.template;

import java.io.Serializable;

/**
 * Paging of a ListResult: {"nowpage":1,"pages":3,"hasNextPage":true}.
 */
public class PagingBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int nowpage;
	private int pages;
	private boolean hasNextPage;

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

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
}
