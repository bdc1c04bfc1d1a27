package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Posts of a picture-and-video live: the posts, the time of the last one and the live's state.
 */
public class MoreLive implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MoreLiveListItem> lists;
	private Integer time;
	private GraphicLiveRefresh refresh;

	public List<MoreLiveListItem> getLists() {
		return lists;
	}

	public void setLists(List<MoreLiveListItem> lists) {
		this.lists = lists;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public GraphicLiveRefresh getRefresh() {
		return refresh;
	}

	public void setRefresh(GraphicLiveRefresh refresh) {
		this.refresh = refresh;
	}
}
