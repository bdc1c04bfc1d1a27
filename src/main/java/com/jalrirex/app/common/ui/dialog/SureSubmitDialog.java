/*
 * Shows a confirm dialog whose title, message, message gravity and cancel-button visibility are
 * fixed at construction and applied when onCreate inflates common_dialog_sure_submit. The three
 * public constructors default gravity to Gravity.CENTER and showCancel to true, and all of them
 * funnel into one private constructor. Both buttons send clicks to onClick, which forwards the
 * clicked view to the Callback, or dismisses the dialog when no callback is set.
 */
package com.jalrirex.app.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.common.R;

/**
 * 确认提交对话框：点击确定（R.id.button_ok）或取消（R.id.button_cancle）交给回调处理
 */
public class SureSubmitDialog extends Dialog implements View.OnClickListener {

	/** 按钮点击回调，按 view id 区分按钮 */
	public interface Callback {
		void onViewClick(View view);
	}

	private Callback callback;
	private final String title;
	private final String message;
	private final int gravity;
	private final boolean showCancel;

	public SureSubmitDialog(Context context, int theme, Callback callback, String title, String message) {
		this(context, theme, callback, title, message, Gravity.CENTER, true);
	}

	public SureSubmitDialog(Context context, int theme, Callback callback, String title, String message, int gravity) {
		this(context, theme, callback, title, message, gravity, true);
	}

	/** showCancel 为 false 时只显示确定按钮 */
	public SureSubmitDialog(Context context, int theme, Callback callback, String title, String message, boolean showCancel) {
		this(context, theme, callback, title, message, Gravity.CENTER, showCancel);
	}

	/**
	 * Only path that stores the fields. callback may be null here and can be replaced later
	 * through setCallback.
	 */
	private SureSubmitDialog(Context context, int theme, Callback callback, String title, String message, int gravity, boolean showCancel) {
		super(context, theme);
		this.callback = callback;
		this.title = title;
		this.message = message;
		this.gravity = gravity;
		this.showCancel = showCancel;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog_sure_submit);
		TextView titleView = (TextView) findViewById(R.id.dialog_title);
		TextView messageView = (TextView) findViewById(R.id.dialog_message);
		View okButton = findViewById(R.id.button_ok);
		View cancelButton = findViewById(R.id.button_cancle);
		// A null or empty title hides the title view entirely instead of leaving a blank line.
		if (title != null && title.length() > 0) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		messageView.setText(message);
		messageView.setGravity(gravity);
		// With showCancel false the cancel button is GONE, so only the OK button can reach
		// onClick.
		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When a callback is set, the dialog is not dismissed here. It stays open unless the
		// callback, after checking view.getId(), calls dismiss itself.
		if (callback != null) {
			callback.onViewClick(v);
		} else {
			dismiss();
		}
	}
}
