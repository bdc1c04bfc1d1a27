/*
 * A live's state at one moment: status and live status, a video value, slides with a status of
 * their own, a comment count, and three comment permissions.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Periodic state of a picture-and-video live.
 */
public class GraphicLiveRefresh implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * status and live_status are separate ints. Each reads as 0 when never set, so 0 cannot be
	 * told apart from a missing value.
	 */
	private int status;
	private int live_status;
	private String video;
	private List<GraphicLiveDetailSlide> slides;
	/**
	 * slides_status is kept apart from slides, so the list and its status can change
	 * independently.
	 */
	private int slides_status;
	/**
	 * com_count is an int count, and a missing value reads as 0.
	 */
	private int com_count;
	/**
	 * allow_comment, allow_audio_comment and allow_video_comment are independent Strings, so each
	 * kind is allowed or refused on its own by comparing its text.
	 */
	private String allow_comment;
	private String allow_audio_comment;
	private String allow_video_comment;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLive_status() {
		return live_status;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public List<GraphicLiveDetailSlide> getSlides() {
		return slides;
	}

	public void setSlides(List<GraphicLiveDetailSlide> slides) {
		this.slides = slides;
	}

	public int getSlides_status() {
		return slides_status;
	}

	public void setSlides_status(int slides_status) {
		this.slides_status = slides_status;
	}

	public int getCom_count() {
		return com_count;
	}

	public void setCom_count(int com_count) {
		this.com_count = com_count;
	}

	public String getAllow_comment() {
		return allow_comment;
	}

	public void setAllow_comment(String allow_comment) {
		this.allow_comment = allow_comment;
	}

	public String getAllow_audio_comment() {
		return allow_audio_comment;
	}

	public void setAllow_audio_comment(String allow_audio_comment) {
		this.allow_audio_comment = allow_audio_comment;
	}

	public String getAllow_video_comment() {
		return allow_video_comment;
	}

	public void setAllow_video_comment(String allow_video_comment) {
		this.allow_video_comment = allow_video_comment;
	}
}
