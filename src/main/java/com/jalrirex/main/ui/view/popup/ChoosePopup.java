/*
 * Bottom sheet with two option buttons that both report to the caller's listener and a cancel
 * button that dismisses it. A touch that lifts above the top of the text_comment_layout view also
 * dismisses it.
 */
package com.jalrirex.main.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalrirex.main.R;

public class ChoosePopup extends PopupWindow {
	private Button oneTimeButton;
	private Button everyTimeButton;
	private Button cancelButton;
	private View contentView;

	/**
	 * 构造器
	 */
	public ChoosePopup(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_choose, null);

		// 一次性
		oneTimeButton = (Button) contentView.findViewById(R.id.one_time_btn);
		// "一直使用"
		everyTimeButton = (Button) contentView.findViewById(R.id.every_time_btn);
		// 取消按钮
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// Both options share the caller's listener, which tells them apart by view id; the popup
		// does not dismiss itself on these taps.
		everyTimeButton.setOnClickListener(itemsOnClick);
		oneTimeButton.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(contentView);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is relative to the parent of text_comment_layout and y is relative to
				// contentView, so a lift above that line counts as a touch outside the sheet.
				int height = contentView.findViewById(R.id.text_comment_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true, so contentView consumes every touch it gets, not only the ones
				// that dismiss it.
				return true;
			}
		});

	}
}
