/*
 * Holds one report channel as sent by the server. It is a plain bean with a getter and a setter
 * for each field. The children list nests the same type, so channels form a tree of any depth.
 * Every value except quantity and children is kept as text, so comparisons against it must be
 * textual.
 */
package com.jalrirex.shot.model;

import com.jalrirex.app.common.videorecode.model.BaseEntity;

import java.util.List;

/**
 * A report channel (topic/activity) as the server sends it; children are its sub-topics.
 */
public class ReadilyShootTypeBean extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * The underscores in field and accessor names carry over to bean-based JSON mapping, which
	 * gives keys such as channel_id and bg_img.
	 */
	private String channel_id;
	private String name;
	private String color;
	private String bg_img;
	private String switchType;
	/**
	 * Boxed, so it is null when absent; unboxing it without a check would throw.
	 */
	private Long quantity;
	private String imgurl;
	private String img2;
	private String date;
	private String activity;
	private String activity_rule;
	private String rule;
	private String status;
	private String need_mobile;
	/**
	 * Null or empty for a channel without sub-entries. The getter returns this same list, not a
	 * copy.
	 */
	private List<ReadilyShootTypeBean> children;

	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getBg_img() {
		return bg_img;
	}
	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}
	public String getSwitchType() {
		return switchType;
	}
	public void setSwitchType(String switchType) {
		this.switchType = switchType;
	}
	public Long getQuantity() {
		return quantity;
	}
	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getImg2() {
		return img2;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public String getActivity_rule() {
		return activity_rule;
	}
	public void setActivity_rule(String activity_rule) {
		this.activity_rule = activity_rule;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getNeed_mobile() {
		return need_mobile;
	}
	public void setNeed_mobile(String need_mobile) {
		this.need_mobile = need_mobile;
	}
	public List<ReadilyShootTypeBean> getChildren() {
		return children;
	}
	public void setChildren(List<ReadilyShootTypeBean> children) {
		this.children = children;
	}
}
