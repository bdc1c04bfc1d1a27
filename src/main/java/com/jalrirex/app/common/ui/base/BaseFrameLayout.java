/*
 * FrameLayout base whose every constructor stores the given Context in both context and mContext.
 * It gives subclasses helpers to show or hide a loading view. A LoadingView is driven through its
 * own showLoading and hideLoading, any other View only by visibility, and null is ignored.
 */
package com.jalrirex.app.common.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrirex.app.common.ui.view.LoadingView;

/**
 * 自定义控件基类
 */
public class BaseFrameLayout extends FrameLayout {

	/** 上下文 */
	protected Context context;
	protected Context mContext;
	/** 所在页面名（统计与跳转来源） */
	protected String pageName = "";
	/** 所在页面标识 */
	protected String pageId = "";

	public BaseFrameLayout(Context context) {
		super(context);
		this.context = context;
		this.mContext = context;
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.mContext = context;
	}

	public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		this.mContext = context;
	}

	/** 显示加载视图（LoadingView 显示加载中） */
	protected void showLoadingView(View loadingView) {
		if (loadingView instanceof LoadingView) {
			((LoadingView) loadingView).showLoading();
		} else if (loadingView != null) {
			// Plain views only become visible here; nothing else about them changes.
			loadingView.setVisibility(VISIBLE);
		}
	}

	/** 隐藏加载视图 */
	protected void hideLoadingView(View loadingView) {
		if (loadingView instanceof LoadingView) {
			((LoadingView) loadingView).hideLoading();
		} else if (loadingView != null) {
			// GONE rather than INVISIBLE, so the view also gives up its space in the layout.
			loadingView.setVisibility(GONE);
		}
	}
}
