/*
 * Holds one page of an article-list response: the list of ReadilyShootTypeBean items and the
 * Pagebar for paging. Both are set through the constructor or the setters and read back through
 * the getters.
 */
package com.jalrirex.shot.model.response;

import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.shot.model.ReadilyShootTypeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表对象接收器
 */
public class ArticleListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<ReadilyShootTypeBean> lists;
	private Pagebar pagebar;

	public ArticleListData() {
	}

	public ArticleListData(List<ReadilyShootTypeBean> lists, Pagebar pagebar) {
		this.lists = lists;
		this.pagebar = pagebar;
	}

	public List<ReadilyShootTypeBean> getLists() {
		return lists;
	}

	public void setLists(List<ReadilyShootTypeBean> lists) {
		this.lists = lists;
	}

	public Pagebar getPagebar() {
		return pagebar;
	}

	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}

	/**
	 * Returns the fixed serialization constant, so it is 1 for every instance.
	 */
	public long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "ArticleListData{" +
				"lists=" + lists +
				", pagebar=" + pagebar +
				'}';
	}
}
