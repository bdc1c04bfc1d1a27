package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel list of the remote config: groups of channels and the time it last changed.
 */
public class RssInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long lastadd;
	private List<RssChannelEntity> lists;

	public long getLastadd() {
		return lastadd;
	}

	public void setLastadd(long lastadd) {
		this.lastadd = lastadd;
	}

	public List<RssChannelEntity> getLists() {
		return lists;
	}

	public void setLists(List<RssChannelEntity> lists) {
		this.lists = lists;
	}

	/**
	 * A group of channels; lists starts empty so that channels can be added to a new group. Groups
	 * sort by cate_id, numerically where both ids are numbers.
	 */
	public static class RssChannelEntity implements Serializable, Comparable<RssChannelEntity> {

		private static final long serialVersionUID = 1L;

		private String cate_id;
		private String name;
		private List<ChannelEntity> lists = new ArrayList<>();

		public String getCate_id() {
			return cate_id;
		}

		public void setCate_id(String cate_id) {
			this.cate_id = cate_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<ChannelEntity> getLists() {
			return lists;
		}

		public void setLists(List<ChannelEntity> lists) {
			this.lists = lists;
		}

		@Override
		public int compareTo(RssChannelEntity other) {
			String a = cate_id == null ? "" : cate_id;
			String b = other.cate_id == null ? "" : other.cate_id;
			if (a.matches("\\d{1,18}") && b.matches("\\d{1,18}")) {
				return Long.compare(Long.parseLong(a), Long.parseLong(b));
			}
			return a.compareTo(b);
		}
	}
}
