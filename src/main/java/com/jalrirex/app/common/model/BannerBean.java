package com.jalrirex.app.common.model;

import java.util.List;

/**
 * List row holding a banner carousel of content items.
 */
public class BannerBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<ContentStruct> mDataList;

	public List<ContentStruct> getmDataList() {
		return mDataList;
	}

	public void setmDataList(List<ContentStruct> mDataList) {
		this.mDataList = mDataList;
	}
}
