/*
 * One prize record: record and item ids, title and info text, a small picture and a list of
 * pictures, status and way codes with way's display text, end info and mark, an exchange code,
 * source, time won, channel, cms title, program, and a recipient name, phone and address. Every
 * field is a String or a list of Strings, so status and got_time must be parsed before they are
 * compared as numbers or times. Because the class is Serializable, the contact details are written
 * out with the rest of the object.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A prize won by the user.
 */
public class Cdtv5MyAwardStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * record_id identifies this record, and item_id refers to the prize item. They are separate
	 * values and nothing here derives one from the other.
	 */
	private String record_id;
	private String item_id;
	private String title;
	private String item_info;
	private String pic_small;
	/**
	 * pics may be null, and pic_small is stored separately from it, so showing the small picture
	 * does not need the list.
	 */
	private List<String> pics;
	private String status;
	/**
	 * way holds the code and way_text holds its display text. They are set one at a time, so
	 * nothing here keeps the two in step.
	 */
	private String way;
	private String way_text;
	private String end_info;
	private String end_mark;
	private String exchange_code;
	private String from;
	/**
	 * got_time is kept as the text it was given, with no format checked here.
	 */
	private String got_time;
	private String channel_name;
	private String cms_title;
	private String program;
	/**
	 * name, phone and address are the recipient's details, stored with the prize record.
	 */
	private String name;
	private String phone;
	private String address;

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItem_info() {
		return item_info;
	}

	public void setItem_info(String item_info) {
		this.item_info = item_info;
	}

	public String getPic_small() {
		return pic_small;
	}

	public void setPic_small(String pic_small) {
		this.pic_small = pic_small;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getWay_text() {
		return way_text;
	}

	public void setWay_text(String way_text) {
		this.way_text = way_text;
	}

	public String getEnd_info() {
		return end_info;
	}

	public void setEnd_info(String end_info) {
		this.end_info = end_info;
	}

	public String getEnd_mark() {
		return end_mark;
	}

	public void setEnd_mark(String end_mark) {
		this.end_mark = end_mark;
	}

	public String getExchange_code() {
		return exchange_code;
	}

	public void setExchange_code(String exchange_code) {
		this.exchange_code = exchange_code;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGot_time() {
		return got_time;
	}

	public void setGot_time(String got_time) {
		this.got_time = got_time;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getCms_title() {
		return cms_title;
	}

	public void setCms_title(String cms_title) {
		this.cms_title = cms_title;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
