/*
 * Dialog whose builder collects a title, either a text message or a custom view, and two optional
 * buttons, each with text, color and click listener. createWithGravity makes the dialog with the
 * MyDialog style. bind then inflates the common layout, fills or hides each part and sets
 * cancelability. A button without text is hidden. A button without a listener dismisses the dialog
 * when clicked, while one with a listener leaves dismissing to that listener.
 */
package com.jalrirex.app.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrirex.app.common.R;

/**
 * 通用提示对话框：标题、内容（文字或自定义视图）、确定与取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class CustomDialogBuilder {
		protected Context context;
		private String title;
		private String message;
		private View messageView;
		private String positiveText, negativeText;
		private ColorStateList positiveColor, negativeColor;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public CustomDialogBuilder(Context context) {
			this.context = context;
		}

		public CustomDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public CustomDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 以自定义视图代替文字内容 */
		public CustomDialogBuilder setCustomMessageView(View view) {
			this.messageView = view;
			return this;
		}

		public CustomDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The int overloads resolve the string resource at call time. Every form ends in the
			// three-argument setter, where a null color keeps the layout's own color.
			return setPositiveButton(context.getString(textId), null, listener);
		}

		public CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(text, null, listener);
		}

		public CustomDialogBuilder setPositiveButton(String text, ColorStateList color, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveColor = color;
			this.positiveListener = listener;
			return this;
		}

		public CustomDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), null, listener);
		}

		public CustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(text, null, listener);
		}

		public CustomDialogBuilder setNegativeButton(String text, ColorStateList color, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeColor = color;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create(boolean cancelable) {
			// create centers the message text; use createWithGravity for other alignment, for
			// example Gravity.LEFT.
			return createWithGravity(cancelable, Gravity.CENTER);
		}

		/** gravity 为内容文字的对齐方式 */
		public CustomDialog createWithGravity(boolean cancelable, int gravity) {
			CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
			// bind is protected, so a subclass builder can fill another Dialog the same way.
			bind(dialog, cancelable, gravity);
			return dialog;
		}

		/** 将标题、内容与按钮装入对话框 */
		protected void bind(final Dialog dialog, boolean cancelable, int gravity) {
			View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog_custom, null);
			TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
			TextView messageText = (TextView) layout.findViewById(R.id.dialog_message);
			FrameLayout contentLayout = (FrameLayout) layout.findViewById(R.id.dialog_content);
			TextView positiveView = (TextView) layout.findViewById(R.id.dialog_positive);
			TextView negativeView = (TextView) layout.findViewById(R.id.dialog_negative);

			// A null or empty title hides the title view instead of leaving a blank row.
			if (title != null && title.length() > 0) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			if (messageView != null) {
				// The frame is cleared before the custom view goes in. messageView must not
				// already have a parent, since addView rejects such a child, so building twice
				// with the same view fails here.
				contentLayout.removeAllViews();
				contentLayout.addView(messageView);
			} else {
				// A null message leaves the text empty; gravity only affects this text, never a
				// custom view.
				messageText.setText(message);
				messageText.setGravity(gravity);
			}
			bindButton(dialog, positiveView, positiveText, positiveColor, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, negativeView, negativeText, negativeColor, negativeListener, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			// One flag drives both back-key cancel and outside-touch cancel, so the two cannot
			// differ through this builder.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
		}

		private void bindButton(final Dialog dialog, TextView view, String text, ColorStateList color,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty string still shows an empty, clickable button.
			if (text == null) {
				view.setVisibility(View.GONE);
				return;
			}
			view.setText(text);
			if (color != null) {
				view.setTextColor(color);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
					// buttons by checking it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
