package com.jalrirex.app.common.model;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a screen's title bar (layout ids headRl, headLeft, headTitle, headRight, headRight2).
 */
public class HolderHeader {

	public RelativeLayout hContainer;
	public TextView headLeftTv;
	public TextView headTitleTv;
	public TextView headRightTv;
	public TextView headRightTv2;
}
