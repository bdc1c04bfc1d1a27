/*
 * Holds one post of a picture-and-video live as strings only, with one getter and setter per field
 * and nothing parsed or checked.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A post of a picture-and-video live.
 */
public class MoreLiveListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickname;
	private String avatar;
	private String content;
	/**
	 * create_time is kept as text exactly as set; nothing here parses or formats it.
	 */
	private String create_time;
	private String image;
	/**
	 * width and height are strings, not numbers, so a caller sizing the image must parse them and
	 * handle null or non-numeric text itself.
	 */
	private String width;
	private String height;
	/**
	 * video, audio and image are separate fields, so one post can carry any mix of them, or none.
	 */
	private String video;
	private String audio;
	private String redirect;
	private String share_img;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}
}
