/*
 * Carries the account, number and message returned after joining an activity; num is a double that
 * reads 0.0 until set, and message starts null, which getMessage passes through
 * MiscUtil.nullToEmpty.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

/**
 * 参加活动返回的实体
 */
public class BmResultStruct implements Serializable {
	
	public String account;
	public double num;
	public String message = null;
	public String getAccount() {
		return MiscUtil.nullToEmpty(account);
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public double getNum() {
		return num;
	}
	public void setNum(double num) {
		this.num = num;
	}
	public String getMessage() {
		return MiscUtil.nullToEmpty(message);
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String toString() {
		return "BmResultStruct [account=" + account + ", num=" + num + ", message=" + message + "]";
	}
}
