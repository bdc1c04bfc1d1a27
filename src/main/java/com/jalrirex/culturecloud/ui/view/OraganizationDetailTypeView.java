/*
 * Inflates a layout with a title text and an image into this frame layout. Every constructor
 * inflates and binds both views, so setData can set the text and the picture at once.
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.culturecloud.R;

/**
 * 组织信息类型的Item
 *
 */
public class OraganizationDetailTypeView extends BaseFrameLayout {
	private Context context;
	private View contentView;
	private TextView titleText;
	private ImageView typeImage ;
	public OraganizationDetailTypeView(Context context) {
		super(context);
		initView(context);
	}

	public OraganizationDetailTypeView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	public OraganizationDetailTypeView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	}


	private void initView(Context context) {
		this.context = context;
		contentView = LayoutInflater.from(this.context).inflate(R.layout.item_oraganization_details_type, this);
		bindViews();
	}

	private void bindViews()
	{
		titleText = (TextView)contentView.findViewById(R.id.type_title_txt);
		typeImage = (ImageView)contentView.findViewById(R.id.type_img);
	}

	/**
	 * imgID is a drawable resource id handed to setImageResource.
	 */
	public void setData(String txt,int imgID)
	{
		titleText.setText(txt);
		typeImage.setImageResource(imgID);
	}







}
