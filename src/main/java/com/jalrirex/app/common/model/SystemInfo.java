/*
 * Groups the remote config into nested holders read through getters, plus nowTime, lastadd and
 * needOnClick, which the app sets itself. servers, logServer, nowTime and lastadd are public and
 * can be assigned directly, while the rest go through setters. Every nested holder is
 * Serializable, so the whole config can be serialized in one piece, provided each Block is
 * serializable too.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Remote config of the app (/api/config): servers and keys to use, the log server, the channel
 * list (rss), the page blocks, the splash ad space and other settings. lastadd and needOnClick are kept by the app
 * to notice a changed channel list.
 */
public class SystemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * servers has no getter or setter and is read and written as a public field; it is null until
	 * assigned.
	 */
	public Servers servers;
	private Keys keys;
	public LogServer logServer;
	private RssInfo rss;
	private List<Block> blocks;
	private SystemInfoOther otherMod;
	private Ad ad;
	/**
	 * nowTime has no accessor and is set directly; nothing in this class reads it.
	 */
	public long nowTime;
	/**
	 * lastadd is public yet also has a getter and setter, and both paths touch the same field.
	 * RssInfo.lastadd is also a long, so the two compare without conversion.
	 */
	public long lastadd;
	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean needOnClick;

	public Keys getKeys() {
		return keys;
	}

	public void setKeys(Keys keys) {
		this.keys = keys;
	}

	public RssInfo getRss() {
		return rss;
	}

	public void setRss(RssInfo rss) {
		this.rss = rss;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
	}

	public SystemInfoOther getOtherMod() {
		return otherMod;
	}

	public void setOtherMod(SystemInfoOther otherMod) {
		this.otherMod = otherMod;
	}

	public Ad getAd() {
		return ad;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	public long getLastadd() {
		return lastadd;
	}

	public void setLastadd(long lastadd) {
		this.lastadd = lastadd;
	}

	public boolean isNeedOnClick() {
		return needOnClick;
	}

	public void setNeedOnClick(boolean needOnClick) {
		this.needOnClick = needOnClick;
	}

	/**
	 * The statistics log server.
	 */
	public static class LogServer implements Serializable {

		private static final long serialVersionUID = 1L;

		public String server_ip;
		/**
		 * server_port is an int, so it reads 0 when never set; server_ip_v2 is a separate string,
		 * and nothing here chooses between it and server_ip.
		 */
		public int server_port;
		public String server_ip_v2;
	}

	/**
	 * Hosts of the app's services; each replaces a default in ApiConstants.ServerUrls.
	 */
	public static class Servers implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Each host is a plain string, null when not set, and nothing here checks its form, so
		 * callers deciding whether to replace a default must test for null themselves.
		 */
		private String mob;
		private String fun;
		private String user;
		private String pai;
		private String microlive;
		private String comment;
		private String bbs;
		private String carlife;
		private String chengdu_zhengwu;
		private String official_account;
		private String official_account_cms;
		private String culture_cloud;
		private String ar;
		private String ar_down;
		private String report;

		public String getMob() {
			return mob;
		}

		public void setMob(String mob) {
			this.mob = mob;
		}

		public String getFun() {
			return fun;
		}

		public void setFun(String fun) {
			this.fun = fun;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getPai() {
			return pai;
		}

		public void setPai(String pai) {
			this.pai = pai;
		}

		public String getMicrolive() {
			return microlive;
		}

		public void setMicrolive(String microlive) {
			this.microlive = microlive;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getBbs() {
			return bbs;
		}

		public void setBbs(String bbs) {
			this.bbs = bbs;
		}

		public String getCarlife() {
			return carlife;
		}

		public void setCarlife(String carlife) {
			this.carlife = carlife;
		}

		public String getChengdu_zhengwu() {
			return chengdu_zhengwu;
		}

		public void setChengdu_zhengwu(String chengdu_zhengwu) {
			this.chengdu_zhengwu = chengdu_zhengwu;
		}

		public String getOfficial_account() {
			return official_account;
		}

		public void setOfficial_account(String official_account) {
			this.official_account = official_account;
		}

		public String getOfficial_account_cms() {
			return official_account_cms;
		}

		public void setOfficial_account_cms(String official_account_cms) {
			this.official_account_cms = official_account_cms;
		}

		public String getCulture_cloud() {
			return culture_cloud;
		}

		public void setCulture_cloud(String culture_cloud) {
			this.culture_cloud = culture_cloud;
		}

		public String getAr() {
			return ar;
		}

		public void setAr(String ar) {
			this.ar = ar;
		}

		public String getAr_down() {
			return ar_down;
		}

		public void setAr_down(String ar_down) {
			this.ar_down = ar_down;
		}

		public String getReport() {
			return report;
		}

		public void setReport(String report) {
			this.report = report;
		}
	}

	/**
	 * Keys handed to the comment and AR services.
	 */
	public static class Keys implements Serializable {

		private static final long serialVersionUID = 1L;

		private String comment;
		private String comment_rmt;
		/**
		 * ar is an Integer while the other two keys are strings, so it is null when not set and
		 * must be checked before unboxing.
		 */
		private Integer ar;

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getComment_rmt() {
			return comment_rmt;
		}

		public void setComment_rmt(String comment_rmt) {
			this.comment_rmt = comment_rmt;
		}

		public Integer getAr() {
			return ar;
		}

		public void setAr(Integer ar) {
			this.ar = ar;
		}
	}

	/**
	 * Ad space of the splash screen.
	 */
	public static class Ad implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The only ad setting held here; it is a plain string, null until set.
		 */
		private String spaceid_1080;

		public String getSpaceid_1080() {
			return spaceid_1080;
		}

		public void setSpaceid_1080(String spaceid_1080) {
			this.spaceid_1080 = spaceid_1080;
		}
	}
}
