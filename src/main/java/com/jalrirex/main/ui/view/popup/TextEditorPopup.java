/*
 * Full-screen popup with a title, a single text field and close, cancel and confirm buttons, each
 * reported to a PopupCallback together with the screen position of the last touch-down. The touch
 * interceptor records that position before any button gets its click. Close and cancel dismiss and
 * then call back; confirm only calls back with the trimmed text, so the caller decides when to
 * close.
 */
package com.jalrirex.main.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.main.R;
import com.evnoto.util.Logger;

/**
 * @Description: 文本编辑弹窗
 */
public class TextEditorPopup extends PopupWindow {

	private View contentView;
	private Activity activity = null;
	private ImageView closeButton = null;
	private TextView titleText = null;
	private EditText contentEdit = null;
	private Button okButton = null;
	private Button cancelButton = null;
	/**
	 * Raw screen position of the latest ACTION_DOWN; both stay 0 until the first touch.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Called without null checks by all three buttons, so it must be non-null.
	 */
	private PopupCallback listener = null;

	/**
	 * 构造器
	 * 
	 * @param activity
	 *            母界面
	 * @param title
	 *            标题
	 * @param okButtonText
	 *            确定键标题
	 * @param cancelText
	 *            取消键标题
	 * @param listener
	 *            事件响应监听器
	 */
	public TextEditorPopup(Activity activity, Spanned title, String okButtonText, String cancelText,
			PopupCallback listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		// initViews assigns the view fields, so it has to run before the texts below are set.
		initViews();

		titleText.setText(title);
		okButton.setText(okButtonText);
		cancelButton.setText(cancelText);
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_editor_conner, null);

		// 关闭按钮
		closeButton = (ImageView) contentView.findViewById(R.id.fork);
		// 标题
		titleText = (TextView) contentView.findViewById(R.id.title);
		// 内容输入框
		contentEdit = (EditText) contentView.findViewById(R.id.content);
		// 确认按钮
		okButton = (Button) contentView.findViewById(R.id.botton_ok);
		// 取消按钮
		cancelButton = (Button) contentView.findViewById(R.id.botton_cancle);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The popup is dismissed before the callback runs.
				listener.onClose(touchX, touchY);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCancel(touchX, touchY);
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so whitespace-only input arrives as an empty string; the
				// popup stays open.
				listener.onConfirm(touchX, touchY, contentEdit.getText().toString().trim());
			}
		});

		// 设置弹出窗体的View
		setContentView(contentView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		
		// 获取焦点
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard as the popup is built, with the HIDE_NOT_ALWAYS flag.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		// Returns false, so recording the position never stops the touch from reaching the buttons
		// and the text field.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Logger.debug(event.getRawX() + ":" + event.getRawY() + "PopupWindowTvFm");
					touchX = event.getRawX();
					touchY = event.getRawY();
				}
				return false;
			}
		});
	}
	
	
}
