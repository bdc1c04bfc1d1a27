/*
 * Holds the reply of the captcha requests, a status, a message and the image code;
 * PictureCodeDialog receives it as the data of a SingleResult from both loadCaptchaImage and
 * verifyCaptcha.
 */
package com.jalrirex.app.user.model;

import com.jalrirex.app.common.model.BaseBean;
import com.evnoto.util.MiscUtil;

/**
 * 登陆时需要验证码返回类
 */
public class LoginBackInfo extends BaseBean {

	private String status;
	
	private String message;
	
	private String imageCode;
	
	public LoginBackInfo(){
		
	}
	
	/**
	 * Fills all three fields at once; the no-argument constructor leaves them null, and the
	 * getters then pass that null through MiscUtil.nullToEmpty.
	 */
	public LoginBackInfo(String status, String message, String imageCode){
		this.status = status;
		this.message = message;
		this.imageCode = imageCode;
	}
	
	public String getStatus() {
		return MiscUtil.nullToEmpty(status);
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getMessage() {
		return MiscUtil.nullToEmpty(message);
	}


	public void setMessage(String message) {
		this.message = message;
	}


	/**
	 * imageCode carries the captcha image as text. PictureCodeDialog turns it into a bitmap
	 * through MiscUtil.decodeBytes and BitmapUtils.toBitmap.
	 */
	public String getImageCode() {
		return MiscUtil.nullToEmpty(imageCode);
	}


	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}


	/**
	 * Prints the whole imageCode, so logging this object writes out the full image text.
	 */
	@Override
	public String toString() {
		return "LoginBackInfo [status=" + status + ", message=" + message + ", imageCode=" + imageCode + "]";
	}

	
	
}
