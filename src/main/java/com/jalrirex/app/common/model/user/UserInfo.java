/*
 * Serializable user record holding identity strings, flags, counters, a list of ThirdPart
 * bindings, an AreaStruct and a map from string keys to TvMoney balances. Every value is set and
 * read through plain accessors that store and return the given objects unchanged, so the list and
 * the map are shared with callers rather than copied. Primitive fields stay false or 0 until set,
 * and object fields stay null.
 */
package com.jalrirex.app.common.model.user;

import com.jalrirex.app.common.model.AreaStruct;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user as the user service sends it; pwd is kept by the app for re-login.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String auth;
	private String username;
	private String nickname;
	private String email;
	private String mobile;
	private String avatar;
	private String openid;
	private String fuAddress;
	private String pwd;
	private String gender;
	private String birthday;
	/**
	 * A String, unlike the boolean flags around it, so it has to be compared as text rather than
	 * tested as true or false.
	 */
	private String is_fake;
	/**
	 * Its getter is is_thirdpart(), not isIs_thirdpart() like the other boolean getters here, so
	 * code looking for the isIs_ form will not find it.
	 */
	private boolean is_thirdpart;
	private boolean editable;
	/**
	 * An int, so it reads 0 both when the service sent 0 and when it sent nothing.
	 */
	private int point;
	/**
	 * A long with no unit fixed in this class; confirm the unit before turning it into a date.
	 */
	private long regdate;
	/**
	 * May be null or empty; no empty list is created by default.
	 */
	private List<ThirdPart> thirdpart;
	private boolean mobile_checked;
	private boolean email_checked;
	/**
	 * An int rather than a boolean, though its name reads like a flag; any number is kept as
	 * given.
	 */
	private int pwd_no_set;
	private int username_change_times;
	private AreaStruct area;
	/**
	 * Keys are strings and each value wraps one int balance, fum_gold. The map is kept by
	 * reference, so changes through the getter's result show up in this object.
	 */
	private Map<String, TvMoney> mymoneyMap;
	private String imageCode;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getFuAddress() {
		return fuAddress;
	}

	public void setFuAddress(String fuAddress) {
		this.fuAddress = fuAddress;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIs_fake() {
		return is_fake;
	}

	public void setIs_fake(String is_fake) {
		this.is_fake = is_fake;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public long getRegdate() {
		return regdate;
	}

	public void setRegdate(long regdate) {
		this.regdate = regdate;
	}

	public List<ThirdPart> getThirdpart() {
		return thirdpart;
	}

	public void setThirdpart(List<ThirdPart> thirdpart) {
		this.thirdpart = thirdpart;
	}

	public boolean isMobile_checked() {
		return mobile_checked;
	}

	public void setMobile_checked(boolean mobile_checked) {
		this.mobile_checked = mobile_checked;
	}

	public boolean isEmail_checked() {
		return email_checked;
	}

	public void setEmail_checked(boolean email_checked) {
		this.email_checked = email_checked;
	}

	public int getPwd_no_set() {
		return pwd_no_set;
	}

	public void setPwd_no_set(int pwd_no_set) {
		this.pwd_no_set = pwd_no_set;
	}

	public int getUsername_change_times() {
		return username_change_times;
	}

	public void setUsername_change_times(int username_change_times) {
		this.username_change_times = username_change_times;
	}

	public AreaStruct getArea() {
		return area;
	}

	public void setArea(AreaStruct area) {
		this.area = area;
	}

	public Map<String, TvMoney> getMymoneyMap() {
		return mymoneyMap;
	}

	public void setMymoneyMap(Map<String, TvMoney> mymoneyMap) {
		this.mymoneyMap = mymoneyMap;
	}

	public String getImageCode() {
		return imageCode;
	}

	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}

	public boolean is_thirdpart() {
		return is_thirdpart;
	}

	public void setIs_thirdpart(boolean is_thirdpart) {
		this.is_thirdpart = is_thirdpart;
	}
}
