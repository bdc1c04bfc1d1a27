/*
 * Base FragmentActivity that registers itself with ExitApplication in onCreate. It then reads
 * title, pageName, isPush and jump from the starting Intent, keeping field defaults when an extra
 * is missing or not valid. The lifecycle callbacks forward to MATool and JPushInterface, with
 * onStart and onPause passing pageLabel(). onResume also calls the optional refresh listener every
 * time the page returns to the front.
 */
package com.jalrirex.app.common.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.app.ExitApplication;
import com.evnoto.util.CheckUtil;

/**
 * 带 Fragment 的页面基类（与 BaseActivity 相同的公共行为）
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/** 页面名 */
	protected String pageName = "";
	/** 页面标题 */
	protected String title;
	/** 是否来自推送 */
	protected String pushFlag = "0";
	/** 上下文 */
	protected Context context = this;
	protected Context mContext = this;
	/** 启动本页面的跳转参数 */
	protected JumpModel switchInfo;
	/** 进度对话框 */
	public ProgressDialog progressDialog;

	private OnRefreshListener onRefreshListener;

	/**
	 * 页面回到前台时的刷新回调
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		MATool.onCreatCdtv(this);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setNavigationBarColor(Color.WHITE);
		}
		// These locals shadow the fields, which is why the assignments below write through this.
		String title = getIntent().getStringExtra("title");
		String pageName = getIntent().getStringExtra("pageName");
		String isPush = getIntent().getStringExtra("isPush");
		JumpModel jumpModel = (JumpModel) getIntent().getSerializableExtra("jump");
		if (CheckUtil.isValidString(title)) {
			this.title = title;
		}
		if (CheckUtil.isValidString(pageName)) {
			this.pageName = pageName;
		}
		if (CheckUtil.isValidString(isPush)) {
			this.pushFlag = isPush;
		}
		// switchInfo is never null after onCreate; a missing jump extra gives an empty JumpModel.
		this.switchInfo = CheckUtil.isNotNull(jumpModel) ? jumpModel : new JumpModel();
	}

	/** 结束进度对话框 */
	public void hideProgress2() {
		// Does nothing while the activity is finishing, or when no dialog was made or it is
		// already hidden.
		if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private String pageLabel() {
		// Falls back to the class's simple name when no pageName extra was given; a subclass
		// MainActivity, for example, reports "MainActivity".
		return CheckUtil.isValidString(pageName) ? pageName : getClass().getSimpleName();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MATool.onStartCdtv(this, pageLabel(), pushFlag, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MATool.onResumeCdtv(context);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MATool.onPauseCdtv(context, pageLabel(), "");
	}

	@Override
	protected void onStop() {
		// MATool is told before super.onStop runs, the reverse of the other callbacks, which call
		// super first.
		MATool.onStopCdtv(context);
		super.onStop();
	}
}
