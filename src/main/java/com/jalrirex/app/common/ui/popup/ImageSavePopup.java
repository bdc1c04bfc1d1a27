/*
 * Bottom popup with save, QR-code and cancel buttons that all report to one caller-supplied click
 * listener. That listener tells the buttons apart by view id and must dismiss the popup itself.
 * The popup fills the width, is focusable, and closes when a touch is released above the
 * text_comment_layout area of its content.
 */
package com.jalrirex.app.common.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalrirex.app.common.R;

public class ImageSavePopup extends PopupWindow {

	private View contentView = null;
	
	/** 保存图片按钮 */
	private Button saveButton = null;
	/** 二维码识别按钮 */
	private Button qrCodeButton = null;
	/** 取消按钮 */
	private Button cancelButton = null;
	
	public ImageSavePopup(Context ctx,View.OnClickListener onClickListener) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_windows_down_image, null);
		saveButton = (Button) contentView.findViewById(R.id.btn_save);
		qrCodeButton = (Button)contentView.findViewById(R.id.btn_qr_code_read);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		
		//注册监听
		saveButton.setOnClickListener(onClickListener);
		qrCodeButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);
		
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, together with the background drawable set below, lets back presses and
		// outside taps close the popup.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 点击弹窗外部消失
		this.setBackgroundDrawable(new ColorDrawable(0x4D000000));
		//监听区分弹窗内外关闭
		contentView.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {  
            	
            	// Example: if text_comment_layout starts 300px down the content view, a finger
            	// lifted at y=120 dismisses the popup and one lifted at y=400 does not.
            	final int defaultLeftMargin = contentView.findViewById(R.id.text_comment_layout).getTop();
            	int m_y = (int)event.getY();                  
                if (event.getAction() == MotionEvent.ACTION_UP && m_y < defaultLeftMargin) {  
                	dismiss();  
                }  
                // Consumes every touch that reaches the content view; the buttons still handle
                // their own clicks first.
                return true;
            }  
        });
	}
	
	/**
	 * @Description:设置二维码识别按钮的可见性
	 * @param isvisible
	 */
	public void setQrCodeVisible(boolean  isvisible)
	{
		// GONE rather than INVISIBLE, so hiding the QR button also removes its space from the
		// layout.
		if(isvisible)
		{
			qrCodeButton.setVisibility(View.VISIBLE);
		}else{
			qrCodeButton.setVisibility(View.GONE);
		}
	}
}
