/*
 * Gives recorder activities one shared spinner dialog that is built on the first showProgress call
 * and reused on later calls. onStop dismisses the dialog and drops it, so the next call builds a
 * new one.
 */
package com.jalrirex.shot.readilyshoot.vrecorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.yixia.weibo.sdk.util.StringUtils;

/**
 * 基本类
 */
public class BaseActivityRecorder extends Activity {
	/** 加载 **/
	protected ProgressDialog progressDialog;

	/**
	 * 显示加载框
	 * 
	 * @param title
	 * @param content
	 */
	public ProgressDialog showProgress(String title, String content) {
		// A theme of -1 fails the theme > 0 test, so the dialog uses the platform default theme.
		return showProgress(title, content, -1);
	}

	public ProgressDialog showProgress(String title, String content, int theme) {
		if (progressDialog == null) {
			if (theme > 0) {
				progressDialog = new ProgressDialog(this, theme);
			} else {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
		}
		// An empty title leaves any earlier title in place, but the message is always replaced,
		// even with null.
		if (!StringUtils.isEmpty(title)) {
			progressDialog.setTitle(title);
		}
		progressDialog.setMessage(content);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 关闭loading提示框
	 */
	public void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissProgress();
		progressDialog = null;
	}

}
