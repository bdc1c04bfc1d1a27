/*
 * Carries two independent parts, Tianqi and Xianhao, each null until set, so a caller must check
 * each one before reading its fields.
 */
package com.jalrirex.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weather and driving-restriction data of the service page.
 */
public class TempAndLimit implements Serializable {

	private static final long serialVersionUID = 1L;

	private Tianqi tianqi;
	private Xianhao xianhao;

	public Tianqi getTianqi() {
		return tianqi;
	}

	public void setTianqi(Tianqi tianqi) {
		this.tianqi = tianqi;
	}

	public Xianhao getXianhao() {
		return xianhao;
	}

	public void setXianhao(Xianhao xianhao) {
		this.xianhao = xianhao;
	}

	/**
	 * Weather.
	 */
	public static class Tianqi implements Serializable {

		private static final long serialVersionUID = 1L;

		private String tq_bg_img;
		/**
		 * temp and tempn are kept as text, not numbers, so any unit or sign stays as set, and a
		 * caller must parse them before computing with them.
		 */
		private String temp;
		private String tempn;
		private String weather;
		/**
		 * aqi_level and aqi_pm25 are strings too; nothing here parses or validates them.
		 */
		private String aqi_level;
		private String aqi_pm25;

		public String getTq_bg_img() {
			return tq_bg_img;
		}

		public void setTq_bg_img(String tq_bg_img) {
			this.tq_bg_img = tq_bg_img;
		}

		public String getTemp() {
			return temp;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public String getTempn() {
			return tempn;
		}

		public void setTempn(String tempn) {
			this.tempn = tempn;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		public String getAqi_level() {
			return aqi_level;
		}

		public void setAqi_level(String aqi_level) {
			this.aqi_level = aqi_level;
		}

		public String getAqi_pm25() {
			return aqi_pm25;
		}

		public void setAqi_pm25(String aqi_pm25) {
			this.aqi_pm25 = aqi_pm25;
		}
	}

	/**
	 * Driving restriction: the restricted tail numbers and the time range.
	 */
	public static class Xianhao implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * num and time are separate lists; nothing here checks that they match in length or order,
		 * and either may be null.
		 */
		private List<String> num;
		private List<String> time;

		public List<String> getNum() {
			return num;
		}

		public void setNum(List<String> num) {
			this.num = num;
		}

		public List<String> getTime() {
			return time;
		}

		public void setTime(List<String> time) {
			this.time = time;
		}
	}
}
