/*
 * Holds one picture-and-video live as plain fields, each read and written only through its own
 * getter and setter, with no checks or derived values between them. It is Serializable, so a whole
 * instance, slides included, can go through Java serialization as long as each slide object is
 * serializable too.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A picture-and-video live.
 */
public class GraphicVideoLive implements Serializable {

	/**
	 * Fixed at 1 so copies serialized earlier still load after compatible field changes; changing
	 * it makes those old copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String cate;
	private String title;
	private String content;
	private String image;
	private String share_img;
	private String redirect;
	/**
	 * A primitive int, so it reads 0 when never set, unlike timeing and time below.
	 */
	private int status;
	private String live_msg;
	/**
	 * Integer rather than int: timeing and time stay null when never set, so callers must check
	 * for null before unboxing.
	 */
	private Integer timeing;
	private Integer time;
	private String video;
	/**
	 * Null until set; the setter keeps the caller's list, not a copy, so later edits to that list
	 * show through getSlides.
	 */
	private List<GraphicLiveDetailSlide> slides;
	/**
	 * The three allow flags are strings, not booleans, so any text set is kept as is, and each is
	 * null when unset.
	 */
	private String allow_comment;
	private String allow_audio_comment;
	private String allow_video_comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLive_msg() {
		return live_msg;
	}

	public void setLive_msg(String live_msg) {
		this.live_msg = live_msg;
	}

	public Integer getTimeing() {
		return timeing;
	}

	public void setTimeing(Integer timeing) {
		this.timeing = timeing;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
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
