/*
 * Bottom popup with photo and local-image buttons routed to a caller-supplied click listener, plus
 * a cancel button that dismisses the popup directly. It fills the width, is focusable, animates
 * with common_style_anim_bottom, and closes when a touch is released above the text_comment_layout
 * area of its content.
 */
package com.jalrirex.app.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalrirex.app.common.R;

/**
 * 图片选择弹窗
 * @ClassName: PhotoChoosePopup
 */
public class PhotoChoosePopup extends PopupWindow {

	private View contentView = null;
	private Button photoButton = null;
	private Button localImageButton = null;
	private Button cancelButton = null;
	
	public PhotoChoosePopup(Activity activity,View.OnClickListener onClickListener) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.common_popupwindow_choose_pic, null);
		photoButton = (Button) contentView.findViewById(R.id.photo_btn);
		localImageButton = (Button) contentView
				.findViewById(R.id.local_img_btn);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		
		//注册监听
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoChoosePopup.this.dismiss();
			}
		});
		// The shared listener must check the view id and dismiss the popup itself, because only
		// cancel closes it here.
		localImageButton.setOnClickListener(onClickListener);
		photoButton.setOnClickListener(onClickListener);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.common_style_anim_bottom);
		// 点击弹窗外部消失
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		//监听区分弹窗内外关闭
		contentView.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {
            	
            	// Example: with text_comment_layout at top 250px, lifting at y=80 dismisses the
            	// popup and lifting at y=300 keeps it open; touches consumed by the buttons never
            	// reach this listener.
            	final int defaultLeftMargin = contentView.findViewById(R.id.text_comment_layout).getTop();
            	int m_y = (int)event.getY();                  
                if (event.getAction() == MotionEvent.ACTION_UP && m_y < defaultLeftMargin) {  
                	PhotoChoosePopup.this.dismiss();
                }
                // Consumes every touch that reaches the content view, so none falls through to the
                // window below.
                return true;
            }  
        });
	}
}
