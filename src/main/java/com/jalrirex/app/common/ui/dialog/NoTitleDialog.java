/*
 * Builds a CustomDialog subtype themed with R.style.MyDialog and hands it to the inherited bind
 * together with the cancelable flag and the chosen gravity.
 */
package com.jalrirex.app.common.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.jalrirex.app.common.R;

/**
 * 无标题提示对话框（未设置标题时只显示内容与按钮）
 */
public class NoTitleDialog extends CustomDialog {

	public NoTitleDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class NoTitleDialogBuilder extends CustomDialog.CustomDialogBuilder {

		public NoTitleDialogBuilder(Context context) {
			super(context);
		}

		@Override
		public NoTitleDialog create(boolean cancelable) {
			// create(cancelable) is shorthand for createWithGravity with Gravity.CENTER.
			return createWithGravity(cancelable, Gravity.CENTER);
		}

		@Override
		public NoTitleDialog createWithGravity(boolean cancelable, int gravity) {
			NoTitleDialog dialog = new NoTitleDialog(context, R.style.MyDialog);
			bind(dialog, cancelable, gravity);
			return dialog;
		}
	}
}
