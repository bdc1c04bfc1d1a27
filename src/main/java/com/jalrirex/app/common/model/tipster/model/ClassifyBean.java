/*
 * Category bean that extends BaseBean and nests a list of its own type. One class therefore serves
 * both as a single category and as the wrapper whose classify list holds the categories. Every
 * value except jump and classify is a String, counts included, and all are stored as given through
 * plain accessors.
 */
package com.jalrirex.app.common.model.tipster.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.JumpModel;
import java.util.List;

/**
 * A report category with its counts; the answer of the category list holds the
 * categories in classify, with the notice and banner columns.
 */
public class ClassifyBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Kept as a String like today, so a missing or non-numeric value reaches callers unparsed, and
	 * they must convert it themselves.
	 */
	private String count;
	private String today;
	private String banner_catid;
	private String notice_catid;
	private JumpModel jump;
	/**
	 * The list is self-typed, so each entry may carry its own classify list; nothing here limits
	 * the depth or fills the list by default.
	 */
	private List<ClassifyBean> classify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getBanner_catid() {
		return banner_catid;
	}

	public void setBanner_catid(String banner_catid) {
		this.banner_catid = banner_catid;
	}

	public String getNotice_catid() {
		return notice_catid;
	}

	public void setNotice_catid(String notice_catid) {
		this.notice_catid = notice_catid;
	}

	public JumpModel getJump() {
		return jump;
	}

	public void setJump(JumpModel jump) {
		this.jump = jump;
	}

	public List<ClassifyBean> getClassify() {
		return classify;
	}

	public void setClassify(List<ClassifyBean> classify) {
		this.classify = classify;
	}
}
