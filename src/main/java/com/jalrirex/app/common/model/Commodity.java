/*
 * A goods item: id, title, info, small picture and picture array, gold price, number and store
 * counts with store text, way text, exchange text and status, start and end times, and lbs. Many
 * fields are public and read directly. Accessors exist only for fa_info, fapics, fa_gold, the
 * exchange status and the two times.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;

/**
 * A goods item of the points store.
 */
public class Commodity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fa_id;
	public String fa_title;
	public String fa_info;
	public String fa_pic_small;
	/**
	 * fapics is private, and getFapics returns the same array, so changes made to the returned
	 * array show in this object.
	 */
	private String[] fapics;
	/**
	 * fa_gold is a boxed Long and may be null. Unboxing a null value to long throws
	 * NullPointerException.
	 */
	public Long fa_gold;
	public int fa_number;
	public int fa_store;
	public String fa_store_text;
	public String fa_way;
	public String fa_way_text;
	public String fa_exchange_text;
	/**
	 * fa_exchange_status is a private int and reads as 0 until it is set.
	 */
	private int fa_exchange_status;
	private String fa_start_time;
	public String fa_end_time;
	public String lbs;

	public String getFa_info() {
		return fa_info;
	}

	public void setFa_info(String fa_info) {
		this.fa_info = fa_info;
	}

	public String[] getFapics() {
		return fapics;
	}

	public void setFapics(String[] fapics) {
		this.fapics = fapics;
	}

	public Long getFa_gold() {
		return fa_gold;
	}

	public void setFa_gold(Long fa_gold) {
		this.fa_gold = fa_gold;
	}

	public int getFa_exchange_status() {
		return fa_exchange_status;
	}

	public void setFa_exchange_status(int fa_exchange_status) {
		this.fa_exchange_status = fa_exchange_status;
	}

	public String getFa_start_time() {
		return fa_start_time;
	}

	public void setFa_start_time(String fa_start_time) {
		this.fa_start_time = fa_start_time;
	}

	public String getFa_end_time() {
		return fa_end_time;
	}

	public void setFa_end_time(String fa_end_time) {
		this.fa_end_time = fa_end_time;
	}
}
