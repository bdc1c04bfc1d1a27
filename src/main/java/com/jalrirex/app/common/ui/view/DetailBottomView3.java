/*
 * Bottom toolbar that inflates common_view_detail_bottom3 and sends clicks on the back, close,
 * refresh and share views to OnBottomClickListener by comparing view identity. Clicks are ignored
 * when no listener is set. The three setters hide buttons with INVISIBLE, so hidden buttons keep
 * their slots and the remaining buttons do not shift.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrirex.app.common.R;

/**
 * 详情页底部工具栏：返回、关闭、刷新、分享
 */
public class DetailBottomView3 extends FrameLayout implements View.OnClickListener {

	/** 底部按钮点击回调 */
	public interface OnBottomClickListener {
		void onBackClick();

		void onShareClick();

		void onRefreshClick();

		/** 关闭按钮（setCloseEnable 打开后显示） */
		void onMoreClick();
	}

	private View backView, closeView, refreshView, shareView;
	private OnBottomClickListener clickListener;

	public DetailBottomView3(Context context) {
		super(context);
		init(context);
	}

	public DetailBottomView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DetailBottomView3(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_view_detail_bottom3, this);
		backView = findViewById(R.id.bottom_back);
		closeView = findViewById(R.id.bottom_close);
		refreshView = findViewById(R.id.bottom_refresh);
		shareView = findViewById(R.id.bottom_share);
		// All four ids must exist in the inflated layout, because each found view gets a listener
		// here.
		backView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		refreshView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (clickListener == null) {
			return;
		}
		if (v == backView) {
			clickListener.onBackClick();
		} else if (v == closeView) {
			// The close view is routed to onMoreClick, so the listener handles closing in that
			// method.
			clickListener.onMoreClick();
		} else if (v == refreshView) {
			clickListener.onRefreshClick();
		} else if (v == shareView) {
			clickListener.onShareClick();
		}
	}

	public void setClickListener(OnBottomClickListener listener) {
		this.clickListener = listener;
	}

	public void setShareEnable(boolean enable) {
		shareView.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setRefreshEnable(boolean enable) {
		refreshView.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setCloseEnable(boolean enable) {
		closeView.setVisibility(enable ? VISIBLE : INVISIBLE);
	}
}
