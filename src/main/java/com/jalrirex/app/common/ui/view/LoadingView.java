/*
 * State overlay that inflates common_view_loading and shows exactly one of a loading layout, an
 * error layout or an empty text, making itself visible first. Every show method goes through
 * showState, and hideLoading hides the whole view. A tap on the error state runs showLoading and
 * then OnReloadListener.onReload, so the listener starts the request and later calls a show or
 * hide method with the outcome.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrirex.app.common.R;

/**
 * 加载状态视图：加载中、加载失败（点击重新加载）、暂无数据
 */
public class LoadingView extends FrameLayout {

	/** 重新加载回调 */
	public interface OnReloadListener {
		void onReload();
	}

	private View loadingLayout;
	private View errorLayout;
	private TextView errorText;
	private TextView emptyText;
	private OnReloadListener reloadListener;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_view_loading, this);
		loadingLayout = findViewById(R.id.loading_layout);
		errorLayout = findViewById(R.id.error_layout);
		errorText = (TextView) findViewById(R.id.error_text);
		emptyText = (TextView) findViewById(R.id.empty_text);
		// 失败状态下点击任意位置重新加载
		errorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap on the error state does nothing, and the error stays
				// shown.
				if (reloadListener != null) {
					showLoading();
					reloadListener.onReload();
				}
			}
		});
		// 状态视图可见时拦截下层点击
		setClickable(true);
	}

	public void setOnClickReloadListener(OnReloadListener listener) {
		this.reloadListener = listener;
	}

	/**
	 * Compares by identity against the three state views, so passing any other view hides all
	 * three while the overlay itself stays visible.
	 */
	private void showState(View state) {
		setVisibility(VISIBLE);
		loadingLayout.setVisibility(state == loadingLayout ? VISIBLE : GONE);
		errorLayout.setVisibility(state == errorLayout ? VISIBLE : GONE);
		emptyText.setVisibility(state == emptyText ? VISIBLE : GONE);
	}

	/** 显示加载中 */
	public void showLoading() {
		showState(loadingLayout);
	}

	/** 显示加载失败，点击可重新加载 */
	public void showError() {
		// The default texts come from the common_load_failed and id_null_no_data string resources.
		showError(getResources().getString(R.string.common_load_failed));
	}

	public void showError(String message) {
		errorText.setText(message);
		showState(errorLayout);
	}

	/** 显示暂无数据 */
	public void showEmpty() {
		showEmpty(getResources().getString(R.string.id_null_no_data));
	}

	public void showEmpty(String message) {
		emptyText.setText(message);
		showState(emptyText);
	}

	/** 加载完成，隐藏自身 */
	public void hideLoading() {
		// Only the outer view is hidden; the next show call makes it visible again with the chosen
		// state.
		setVisibility(GONE);
	}
}
