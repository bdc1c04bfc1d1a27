package com.jalrirex.app.common.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Where a tap leads: switch_type names the target, switch_value its arguments joined by ";;".
 * switch_value_android is the same value under the name the content beans send; both names read
 * and write the one field.
 */
public class JumpModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int auth;
	private int check;
	private int login;
	private String switch_type;
	@SerializedName(value = "switch_value", alternate = {"switch_value_android"})
	private String switch_value;

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public int getLogin() {
		return login;
	}

	public void setLogin(int login) {
		this.login = login;
	}

	public String getSwitch_type() {
		return switch_type;
	}

	public void setSwitch_type(String switch_type) {
		this.switch_type = switch_type;
	}

	public String getSwitch_value() {
		return switch_value;
	}

	public void setSwitch_value(String switch_value) {
		this.switch_value = switch_value;
	}

	public String getSwitch_value_android() {
		return switch_value;
	}

	public void setSwitch_value_android(String switch_value_android) {
		this.switch_value = switch_value_android;
	}

	/**
	 * switch_value split on ";;"; an empty array when there is no value.
	 */
	public String[] getValues() {
		if (switch_value == null || switch_value.length() == 0) {
			return new String[0];
		}
		return switch_value.split(";;");
	}

	public String getFirstValue() {
		return valueAt(0);
	}

	public String getSecondValue() {
		return valueAt(1);
	}

	private String valueAt(int index) {
		String[] values = getValues();
		return index < values.length ? values[index] : "";
	}
}
