/*
 * Envelope for paged list answers: on top of ObjResult's code and message it adds the list of
 * items, its paging block, and the state and result flags.
 */
package com.jalrirex.app.base.model.template;

import java.util.List;

/**
 * Envelope of a list answer: {"code":0,"message":"","data":[...],"paging":{...},"state":true,"result":1}.
 */
public class ListResult<T> extends ObjResult {

	private static final long serialVersionUID = 1L;

	private List<T> data;
	private PagingBean paging;
	private boolean state;
	/**
	 * result is separate from the inherited code; this class leaves reading either of them to the
	 * caller.
	 */
	private int result;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public PagingBean getPaging() {
		return paging;
	}

	public void setPaging(PagingBean paging) {
		this.paging = paging;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
