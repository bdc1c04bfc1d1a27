/*
 * Shows one image on a full page. The path extra is required, and the page closes at once when it
 * is missing or empty. Paths that do not start with "http" are treated as local files and turned
 * into file URLs; the others load as given. Both are center-cropped with a thumbnail placeholder.
 */
package com.jalrirex.shot.readilyshoot;

import android.os.Bundle;
import android.widget.ImageView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.img.storage.UriHelper;
import com.evnoto.util.CheckUtil;

/**
 * 图片详情页
 */
public class ImageShowAct extends BaseActivityReadilyshoot {

	private ImageView imageView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssp_img_brower);
		imageView = (ImageView) findViewById(R.id.img);
		bindViews();
		titleTv.setText("图片详情");
		String path=getIntent().getStringExtra("path");
		if (!CheckUtil.isValidString(path)){
			finish();
			return;
		}
		if(!path.startsWith("http")){
			ImageLoader2.getInstance().loadCenterCropImage(hostContext, imageView, UriHelper.toFileUrl(path), R.drawable.pic_thumb);
		}else {
			ImageLoader2.getInstance().loadCenterCropImage(hostContext, imageView, path, R.drawable.pic_thumb);
		}
	}

}
