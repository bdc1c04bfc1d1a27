/*
 * Title bar that inflates common_view_header and offers setters for the title, its color, the
 * background and the left and right buttons. Clicks on the left icon go to
 * ClickCallback.onLeftClick, or finish the hosting Activity when no callback is set. Clicks on the
 * right area reach onRightClick only when a callback exists. rightIconView and rightTextView are
 * public, and setRightName and setRightIcon make each one visible as soon as content is assigned.
 */
package com.jalrirex.app.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.R;

/**
 * 页面标题栏：左侧返回按钮、居中标题、右侧文字/图标按钮
 */
public class HeaderView extends FrameLayout implements View.OnClickListener {

	/** 左右按钮点击回调 */
	public interface ClickCallback {
		void onLeftClick();

		void onRightClick();
	}

	private ImageView leftIconView;
	private TextView titleView;
	private View rightLayout;
	public ImageView rightIconView;
	public TextView rightTextView;
	private ClickCallback clickCallback;

	public HeaderView(Context context) {
		super(context);
		init(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_view_header, this);
		leftIconView = (ImageView) findViewById(R.id.header_left_img);
		titleView = (TextView) findViewById(R.id.header_title);
		rightLayout = findViewById(R.id.header_right_layout);
		rightIconView = (ImageView) findViewById(R.id.header_right_img);
		rightTextView = (TextView) findViewById(R.id.header_right_text);
		leftIconView.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == leftIconView) {
			if (clickCallback != null) {
				// Setting a callback replaces the default finish, so onLeftClick must close the
				// page itself if that is wanted.
				clickCallback.onLeftClick();
			} else if (getContext() instanceof Activity) {
				// 未设置回调时返回键关闭当前页面
				((Activity) getContext()).finish();
			}
		} else if (v == rightLayout && clickCallback != null) {
			clickCallback.onRightClick();
		}
	}

	public void setClickCallback(ClickCallback callback) {
		this.clickCallback = callback;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/** 以颜色或图片资源设置标题栏背景 */
	public void setBackground(int resId) {
		// This overloads View.setBackground by parameter type: passing an int selects this
		// version, which loads a color or drawable resource.
		setBackgroundResource(resId);
	}

	/** 显示或隐藏整个标题栏 */
	public void setHeaderFlag(boolean show) {
		setVisibility(show ? VISIBLE : GONE);
	}

	public void setLeftVisibility(boolean visible) {
		// INVISIBLE keeps the icon's space in the layout, whereas setHeaderFlag uses GONE for the
		// whole bar.
		leftIconView.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setLeftIcon(int resId) {
		leftIconView.setImageResource(resId);
	}

	public void setLeftIcon(int resId, int width, int height) {
		leftIconView.setImageResource(resId);
		resize(leftIconView, width, height);
	}

	public void setRightVisibility(boolean visible) {
		rightLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setRightName(String name) {
		rightTextView.setText(name);
		rightTextView.setVisibility(VISIBLE);
	}

	public void setRightIcon(int resId) {
		rightIconView.setImageResource(resId);
		rightIconView.setVisibility(VISIBLE);
	}

	public void setRightIcon(int resId, int width, int height) {
		setRightIcon(resId);
		resize(rightIconView, width, height);
	}

	private void resize(View view, int width, int height) {
		// The cast requires the icon's parent to use LinearLayout params. width and height are raw
		// pixel values, e.g. 48 means 48px, not 48dp.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
}
