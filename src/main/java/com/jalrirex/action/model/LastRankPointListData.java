/*
 * Wraps one page of previous-period exchange records: the list of LastPointRankBean entries, the
 * Pagebar that describes paging, and the current CategoryStruct in nowcat. The no-argument
 * constructor leaves all three null, so callers reading a freshly built instance must check them,
 * while the three-argument constructor stores the given references directly.
 */
package com.jalrirex.action.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.model.Pagebar;

import java.util.List;

/**
 * 兑换记录列表
 */
public class LastRankPointListData extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	
	private List<LastPointRankBean> lists;
    private Pagebar pagebar;
    private CategoryStruct nowcat;
	
	public LastRankPointListData(){}
	
	public LastRankPointListData(List<LastPointRankBean> lists, Pagebar pagebar, CategoryStruct nowcat) {
		this.lists = lists;
		this.pagebar = pagebar;
		this.nowcat = nowcat;
	}

	public List<LastPointRankBean> getLists() {
		return lists;
	}

	public void setLists(List<LastPointRankBean> lists) {
		this.lists = lists;
	}

	public Pagebar getPagebar() {
		return pagebar;
	}

	public void setPagebar(Pagebar pagebar) {
		this.pagebar = pagebar;
	}

	public CategoryStruct getNowcat() {
		return nowcat;
	}

	public void setNowcat(CategoryStruct nowcat) {
		this.nowcat = nowcat;
	}

	/**
	 * This instance accessor returns the static serialVersionUID constant, which is always 1.
	 */
	public long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "ConListData [lists=" + lists + ", pagebar=" + pagebar
				+ ", nowcat=" + nowcat + "]";
	}

}
