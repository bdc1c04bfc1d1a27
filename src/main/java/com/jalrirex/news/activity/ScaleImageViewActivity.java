/*
 * Shows one image in a ScaleableImageView, with its URL taken from the "imgUrl" extra; image taps
 * in the article page open this screen. The image is loaded center-cropped, with a black
 * placeholder shown while it loads.
 */
package com.jalrirex.news.activity;

import android.os.Bundle;
import android.view.View;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.news.R;
import com.jalrirex.news.view.ScaleableImageView;

public class ScaleImageViewActivity extends BaseActivity{

	private ScaleableImageView imageView;
	private String imageUrl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_scaleimageview);
		
		initViews();
	}
	
	void initViews(){
		context = this;
		pageName = getResources().getString(R.string.ScaleImageViewActivity);
		
		// If the extra is missing, imageUrl becomes null and is passed to the loader as it is.
		imageUrl = getIntent().getStringExtra("imgUrl");
		
		imageView = (ScaleableImageView) findViewById(R.id.imgIv);
		imageView.setAct(this);
		ImageLoader2.getInstance().loadCenterCropImage(context, imageView, imageUrl, R.drawable.app_config_placeholder_img_black);
	}
	
	@Override
	public void onClick(View v) {

	}
	
}
