/*
 * Serializable holder of a video's ids, title, thumbnail, four definition URLs and timing values,
 * filled and read through plain accessors with no checks. The static getVideoUrl picks one URL. It
 * indexes the four URLs in the fixed order ud, hd, sd, ld by definitionType. If that slot is out
 * of range or not valid by CheckUtil, it falls back to the first valid URL in the same order.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.CheckUtil;
import java.io.Serializable;

/**
 * What the video players play: the URLs per definition (0 ud, 1 hd, 2 sd, 3 ld), the
 * definition to start with, the video type, the time range and the position to resume at (ms).
 */
public class VideoInforBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catId;
	private String connId;
	private String title;
	private String thumbUrl;
	private String udUrl;
	private String hdUrl;
	private String sdUrl;
	private String ldUrl;
	/**
	 * getVideoUrl uses this as an index into {udUrl, hdUrl, sdUrl, ldUrl}, and it defaults to 0
	 * until set. Any value outside 0..3 skips straight to the fallback scan.
	 */
	private int definitionType;
	private int videoType;
	private long startTime;
	private long endTime;
	private long currentPostion;

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getConnId() {
		return connId;
	}

	public void setConnId(String connId) {
		this.connId = connId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getUdUrl() {
		return udUrl;
	}

	public void setUdUrl(String udUrl) {
		this.udUrl = udUrl;
	}

	public String getHdUrl() {
		return hdUrl;
	}

	public void setHdUrl(String hdUrl) {
		this.hdUrl = hdUrl;
	}

	public String getSdUrl() {
		return sdUrl;
	}

	public void setSdUrl(String sdUrl) {
		this.sdUrl = sdUrl;
	}

	public String getLdUrl() {
		return ldUrl;
	}

	public void setLdUrl(String ldUrl) {
		this.ldUrl = ldUrl;
	}

	public int getDefinitionType() {
		return definitionType;
	}

	public void setDefinitionType(int definitionType) {
		this.definitionType = definitionType;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getCurrentPostion() {
		return currentPostion;
	}

	public void setCurrentPostion(long currentPostion) {
		this.currentPostion = currentPostion;
	}

	/**
	 * The URL of the bean's definition, or else the first URL that is set; "" when none is.
	 */
	public static String getVideoUrl(VideoInforBean bean) {
		// A null bean gives "" instead of throwing.
		if (bean == null) {
			return "";
		}
		// The array order is what maps definitionType to a URL, so reordering it changes which URL
		// each type selects and which one the fallback prefers.
		String[] urls = {bean.udUrl, bean.hdUrl, bean.sdUrl, bean.ldUrl};
		// Example: with definitionType 1, udUrl and hdUrl not valid and sdUrl valid, this branch
		// is skipped. The loop below then returns sdUrl, because udUrl fails first.
		if (bean.definitionType >= 0 && bean.definitionType < urls.length
				&& CheckUtil.isValidString(urls[bean.definitionType])) {
			return urls[bean.definitionType];
		}
		for (String url : urls) {
			if (CheckUtil.isValidString(url)) {
				return url;
			}
		}
		return "";
	}
}
