/*
 * Wraps one page of TipsterDetail results with its Pagebar and the current CategoryStruct, storing
 * each reference exactly as passed, with no copying or checks.
 */
package com.jalrirex.app.common.model.tipster.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.model.Pagebar;

import java.util.List;

public class TipsterListData extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<TipsterDetail> lists;
	private Pagebar pagebar;
	private CategoryStruct nowcat;

	/**
	 * Leaves all three fields null until the setters run.
	 */
	public TipsterListData() {
	}
	
	public TipsterListData(List<TipsterDetail> lists, Pagebar pagebar,
                           CategoryStruct nowcat) {
		this.lists = lists;
		this.pagebar = pagebar;
		this.nowcat = nowcat;
	}

	public List<TipsterDetail> getLists() {
		return lists;
	}

	public void setLists(List<TipsterDetail> lists) {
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
	 * An instance getter for the static constant, so it always returns 1.
	 */
	public long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// The output starts with the literal label ConListData and prints each field through its
		// own toString.
		return "ConListData [lists=" + lists + ", pagebar=" + pagebar
				+ ", nowcat=" + nowcat + "]";
	}


}
