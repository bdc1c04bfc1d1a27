/*
 * Holds the act, title and message of a bind error prompt; getters pass each through
 * MiscUtil.nullToEmpty, while toString prints the raw, possibly null, fields.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

/**
 * 绑定错误提示信息
 */
public class BindError implements Serializable {

	/**
	 * All three start null and are not checked when set.
	 */
	private String act;
	private String title;
	private String msg;

	/**
	 * 验证是哪种状态
	 * @return
     */
	public String getAct() {
		return MiscUtil.nullToEmpty(act);
	}

	public void setAct(String act) {
		this.act = act;
	}

	/**
	 * 弹框的信息内容
	 * @return
     */
	public String getMsg() {
		return MiscUtil.nullToEmpty(msg);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 弹框的标题
	 * @return
     */
	public String getTitle() {
		return MiscUtil.nullToEmpty(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "BindError{" +
				"act='" + act + '\'' +
				", title='" + title + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}

}
