/*
 * Holds the arguments of a menu or channel entry as twenty-six string fields, each with a plain
 * getter and setter and no parsing, checks or defaults.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * Arguments of a menu or channel entry (its type_data block).
 */
public class TypeDataEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * switch_type is free text here; nothing in this class restricts it to known values, so the
	 * code that dispatches on it must handle unknown or null types.
	 */
	private String switch_type;
	private String target;
	/**
	 * Ids are all strings, so they keep any leading zeros and must be compared with equals, not
	 * ==.
	 */
	private String catid;
	private String id;
	private String roomid;
	private String fa_id;
	/**
	 * geo is a single string; any coordinates in it are left for the caller to parse.
	 */
	private String geo;
	private String url;
	/**
	 * login, auth and check are strings here, while JumpModel keeps fields of the same names as
	 * ints, so values moved between the two must be parsed, with null or non-numeric text handled.
	 */
	private String login;
	/**
	 * number is text despite its name, so leading zeros and non-digit characters are kept as set.
	 */
	private String number;
	private String fromType;
	private String title;
	private String default_catid;
	/**
	 * cats is a single string, not a list; any splitting into several categories is left to the
	 * caller.
	 */
	private String cats;
	private String menuid;
	private String official_account_id;
	private String block_id;
	private String auth;
	private String check;
	private String type_id;
	private String code;
	private String position_id;
	private String banner_catid;
	/**
	 * banner_catid, newsflash_catid and chengshi_news_catid are independent column ids next to
	 * catid and default_catid; nothing here links or checks any of them.
	 */
	private String newsflash_catid;
	private String chengshi_news_catid;
	private String key;

	public String getSwitch_type() {
		return switch_type;
	}

	public void setSwitch_type(String switch_type) {
		this.switch_type = switch_type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getFa_id() {
		return fa_id;
	}

	public void setFa_id(String fa_id) {
		this.fa_id = fa_id;
	}

	public String getGeo() {
		return geo;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDefault_catid() {
		return default_catid;
	}

	public void setDefault_catid(String default_catid) {
		this.default_catid = default_catid;
	}

	public String getCats() {
		return cats;
	}

	public void setCats(String cats) {
		this.cats = cats;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getOfficial_account_id() {
		return official_account_id;
	}

	public void setOfficial_account_id(String official_account_id) {
		this.official_account_id = official_account_id;
	}

	public String getBlock_id() {
		return block_id;
	}

	public void setBlock_id(String block_id) {
		this.block_id = block_id;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPosition_id() {
		return position_id;
	}

	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}

	public String getBanner_catid() {
		return banner_catid;
	}

	public void setBanner_catid(String banner_catid) {
		this.banner_catid = banner_catid;
	}

	public String getNewsflash_catid() {
		return newsflash_catid;
	}

	public void setNewsflash_catid(String newsflash_catid) {
		this.newsflash_catid = newsflash_catid;
	}

	public String getChengshi_news_catid() {
		return chengshi_news_catid;
	}

	public void setChengshi_news_catid(String chengshi_news_catid) {
		this.chengshi_news_catid = chengshi_news_catid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
