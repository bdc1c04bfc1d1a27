package com.jalrirex.app.common.ui.popup;

/**
 * 弹出框回调
 *@ClassName: PopupCallback
 */
public interface PopupCallback {
	
	/**
	 * 点击关闭按钮回调
	 * @param touchX 按钮位置x
	 * @param touchY 按钮位置y
	 */
	void onClose(float touchX,float touchY);	
	
	/**
	 * 点击确认按钮回调
	 * @param touchX 按钮位置x
	 * @param touchY 按钮位置y
	 */
	void onConfirm(float touchX,float touchY,Object param);

	/**
	 * 点击取消按钮回调
	 * @param touchX 按钮位置x
	 * @param touchY 按钮位置y
	 */
	void onCancel(float touchX,float touchY);
}
