/*
 * Full-width popup with buttons to take or pick a photo, take or choose a video, and cancel. The
 * caller's one click listener gets clicks from all four media buttons, so it has to tell them
 * apart by view id. Cancel, and any tap above the button panel, only dismiss the popup. Getters
 * expose the two photo buttons so callers can adjust them after construction.
 */
package com.jalrirex.shot.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalrirex.shot.R;

/**   
 * 图片选择布局
 */
public class PicSelectPopup extends PopupWindow {

	/**拍照*/
	private Button takePhotoButton;
	/**从相册中选择*/
	private Button pickPhotoButton;
	/**从相册中选择视频*/
	private Button choseVideoButton;
	/**拍摄视频*/
	private Button takeVideoButton;
	/**取消*/
	private Button cancelButton;

	private View contentView;

	public PicSelectPopup(final Activity context, View.OnClickListener listener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the XML root's layout params are dropped and the window
		// size comes from setWidth and setHeight below.
		contentView = inflater.inflate(R.layout.pop_pic_seletct, null);
		takePhotoButton = (Button) contentView.findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) contentView.findViewById(R.id.btn_pick_photo);
		takeVideoButton = (Button) contentView.findViewById(R.id.btn_take_video);
		choseVideoButton = (Button) contentView.findViewById(R.id.btn_chose_video);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

		// 取消弹窗
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicSelectPopup.this.dismiss();
			}
		});
		
		//添加监听器
		pickPhotoButton.setOnClickListener(listener);
		// The four media buttons share the caller's listener, while cancel keeps its own listener,
		// which only dismisses.
		takePhotoButton.setOnClickListener(listener);
		choseVideoButton.setOnClickListener(listener);
		takeVideoButton.setOnClickListener(listener);

		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// contentView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top edge of text_comment_layout, in contentView coordinates, is where the
				// button panel starts, and a smaller y lies in the translucent area above it.
				// Example: with a panel top of 900, lifting the finger at y 400 dismisses the
				// popup, while lifting it at y 1000 does not.
				int height = contentView.findViewById(R.id.text_comment_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PicSelectPopup.this.dismiss();
					}
				}
				// Returning true consumes every touch, including ACTION_DOWN, which is what lets
				// this listener go on to receive the matching ACTION_UP.
				return true;
			}
		});

	}

	public Button getTakePhotoButton() {
		return takePhotoButton;
	}

	public Button getPickPhotoButton() {
		return pickPhotoButton;
	}

}
