/*
 * Abstract fragment base that holds the host activity, a root view for findView lookups and one
 * reusable ProgressDialog shown and hidden against that activity. Subclasses supply initView and
 * must assign rootView before findView is called. onDestroy pauses the Glide requests bound to
 * this fragment and only prints any failure.
 */
package com.jalrirex.app.common.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jalrirex.protollib.model.OnClickInfo;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
	
	/** Activity */
	protected Activity activity;

	public BaseFragment(){

	}
	
	public BaseFragment(Activity act){
		this.activity = act;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
        // Replaces any activity passed to the constructor with the real host, so after attach the
        // dialogs always use the attached activity.
        activity = getActivity();
	}

	/** Fragment根VIEW */
	protected View rootView;
	
	/** OnClick参数数据对象 */
	protected OnClickInfo clickInfo = new OnClickInfo();
	
	/** 进度条 */
	public ProgressDialog progressDialog;
	
	protected String pageTag = "";

	/**
	 * 在根视图中按id查找控件
	 * @param id
	 * @return
	 */
	protected View findView(int id){
		return rootView.findViewById(id);
	}
	
	/**
	 * 进度对话框
	 */
	protected void showProgress() {
		// The destroyed check only runs above API 17; activity must already be set, either by the
		// constructor or by onAttach.
		if (Build.VERSION.SDK_INT > 17) {
        	if (activity.isDestroyed()) {
    			return;
    		}
        }
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}
		progressDialog.setMessage("数据加载中,请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 结束进度对话框
	 */
	protected void hideProgress() {
		if (Build.VERSION.SDK_INT > 17) {
        	if (activity.isDestroyed()) {
    			return;
    		}
        }
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 由子类实现初始化
	 */
	protected abstract void initView();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			Glide.with(this).pauseRequests();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
