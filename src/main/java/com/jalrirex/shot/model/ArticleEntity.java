/*
 * Carries a page of articles together with the channel list, a list of newest articles, and paging
 * figures: total, size, nowpage, pages, plus a Pagebar object. Every field is a boxed type or list
 * that starts null, so readers must null-check the Integer figures before unboxing.
 */
package com.jalrirex.shot.model;

import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.videorecode.model.BaseEntity;

import java.util.List;

/**
 * 稿件列表
 */
public class ArticleEntity  extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	private List<AticleBean> list;
	private List<ReadilyShootTypeBean> channels;
	/**
	 * The paging figures are stored exactly as given; pages is not derived from total and size
	 * here, so total 45 with size 10 yields pages 5 only if the sender sets it.
	 */
	private Integer total;
	private Integer size;
	private Integer nowpage;
	private Integer pages;
	private List<AticleBean> newArticles;
	private Pagebar pagebar;
	public List<AticleBean> getList() {
		return list;
	}
	public void setList(List<AticleBean> list) {
		this.list = list;
	}
	
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public Integer getNowpage() {
		return nowpage;
	}
	public void setNowpage(Integer nowpage) {
		this.nowpage = nowpage;
	}
	public Integer getPages() {
		return pages;
	}
	public void setPages(Integer pages) {
		this.pages = pages;
	}
	
	public List<ReadilyShootTypeBean> getChannels() {
		return channels;
	}
	public void setChannels(List<ReadilyShootTypeBean> channels) {
		this.channels = channels;
	}
	public List<AticleBean> getNewArticles() {
		return newArticles;
	}
	public void setNewArticles(List<AticleBean> newArticles) {
		this.newArticles = newArticles;
	}
	
	public Pagebar getPagebar() {
		return pagebar;
	}
	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}
	/**
	 * Prints every field, and the lists print through their elements' own toString, so long pages
	 * give long output.
	 */
	@Override
	public String toString() {
		return "ArticleEntity{serialVersionUID=" + serialVersionUID
				+ ", list=" + list + ", channels=" + channels + ", total="
				+ total + ", size=" + size + ", nowpage=" + nowpage
				+ ", pages=" + pages + ", newArticles=" + newArticles
				+ ", pagebar=" + pagebar + "}";
	}
	
	
}
