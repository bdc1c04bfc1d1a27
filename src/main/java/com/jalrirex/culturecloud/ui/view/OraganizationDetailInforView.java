/*
 * Inflates a layout holding a title and an info text into this frame layout, and setData fills
 * both. Every constructor calls initView, which inflates first and then binds the two TextViews,
 * so setData works straight after construction.
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.culturecloud.R;

/**
 * 组织信息的Item
 *
 */
public class OraganizationDetailInforView extends BaseFrameLayout {
	private Context context;
	private View contentView;
	private TextView titleText,inforText ;
	public OraganizationDetailInforView(Context context) {
		super(context);
		initView(context);
	}

	public OraganizationDetailInforView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	public OraganizationDetailInforView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	}


	private void initView(Context context) {
		this.context = context;
		contentView = LayoutInflater.from(this.context).inflate(R.layout.item_oraganization_details, this);
		bindViews();
	}

	private void bindViews()
	{
		titleText = (TextView)contentView.findViewById(R.id.details_title_txt);
		inforText = (TextView)contentView.findViewById(R.id.details_infor_txt);
	}

	/**
	 * Both fields come from the inflated layout, so this relies on a constructor having run
	 * initView.
	 */
	public void setData(String title,String txt)
	{
		titleText.setText(title);
		inforText.setText(txt);
	}


}
