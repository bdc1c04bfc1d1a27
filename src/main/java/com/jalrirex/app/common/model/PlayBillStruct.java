package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The play bill of a day: playdate yyyy-MM-dd, playdate2 the short date shown, week the weekday.
 */
public class PlayBillStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String playdate;
	private String playdate2;
	private String week;
	private ArrayList<PlayBillItemStruct> billcontent;

	public String getPlaydate() {
		return playdate;
	}

	public void setPlaydate(String playdate) {
		this.playdate = playdate;
	}

	public String getPlaydate2() {
		return playdate2;
	}

	public void setPlaydate2(String playdate2) {
		this.playdate2 = playdate2;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public ArrayList<PlayBillItemStruct> getBillcontent() {
		return billcontent;
	}

	public void setBillcontent(ArrayList<PlayBillItemStruct> billcontent) {
		this.billcontent = billcontent;
	}

	/**
	 * Weekday over the short date, the text of a day tab.
	 */
	public String weekAndDatStr() {
		return week + "\n" + playdate2;
	}
}
