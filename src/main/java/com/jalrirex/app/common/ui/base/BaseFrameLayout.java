package com.jalrirex.app.common.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 自定义控件基类
 */
public class BaseFrameLayout extends FrameLayout {

	/** 上下文 */
	protected Context context;
	protected Context mContext;
	/** 来源页面 */
	protected String sourcePage = "";
	/** 来源标识 */
	protected String sourceTag = "";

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
}
