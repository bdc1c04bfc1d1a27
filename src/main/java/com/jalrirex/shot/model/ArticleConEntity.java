/*
 * Holds one page of articles for a single channel: the article list, the channel it belongs to,
 * and a Pagebar for paging. Each field starts null and is set only through its setter.
 */
package com.jalrirex.shot.model;

import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.videorecode.model.BaseEntity;

import java.util.List;

public class ArticleConEntity  extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	private List<AticleBean> list;
	private ReadilyShootTypeBean channel;
	/**
	 * Unlike the other fields this one has package access, so classes in this package can reach it
	 * without the getter.
	 */
	Pagebar pagebar;
	public List<AticleBean> getList() {
		return list;
	}
	public void setList(List<AticleBean> list) {
		this.list = list;
	}
	public ReadilyShootTypeBean getChannel() {
		return channel;
	}
	public void setChannel(ReadilyShootTypeBean channel) {
		this.channel = channel;
	}
	public Pagebar getPagebar() {
		return pagebar;
	}
	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}
	@Override
	public String toString() {
		return "ArticleConEntity{serialVersionUID=" + serialVersionUID
				+ ", list=" + list + ", channel=" + channel + ", pagebar="
				+ pagebar + "}";
	}
	
	
	
}
