/*
 * Shows a topic page whose content is loaded by a ZhuanTiView, with a bottom bar for back, share
 * and scroll-to-top. onCreate sets the layout. initData then takes the category ID, menu ID,
 * switch type and page name from the launching intent, and a valid jump model can replace the
 * first three. After that it binds the views and starts the load. The view reports back through
 * onLoadOver, which keeps the info that the share button reads, so sharing does nothing until such
 * info has been stored.
 */
package com.jalrirex.category.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.model.ZhuanTiInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.category.R;
import com.jalrirex.category.view.ZhuanTiView;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.util.CheckUtil;

/**
 * 专题内容页面，默认 switchType 为 cat_big
 */
@Route(path = "/universal_category/ZhuanTiActivity")
public class ZhuanTiActivity extends BaseActivity implements AdapterView.OnItemClickListener, ZhuanTiView.LoadOverListener {
	private ZhuanTiView zhuanTiView = null;
	private DetailBottomView3 footView;
	private String menuId = "";
	private String pageTitle = "";
	/**
	 * Default used when the intent has no switchType extra; a valid jump model can replace it.
	 */
	private String switchType = "cat_big";
	private String catId;   //主ID
	private ZhuanTiInfo zhuanTiInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti_layout);
		initData();
	}

	private void initData() {
		context = this;
		pageTitle = getIntent().getExtras().getString("title");
		pageName = this.getIntent().getExtras().getString("pageName");
		catId = getIntent().getExtras().getString("catId");
		menuId = getIntent().getExtras().getString("menu_id");
		// The two-argument getString returns the current default, "cat_big", when the extra is
		// missing or null.
		switchType = getIntent().getExtras().getString("switchType", switchType);
		if(null == pageName){
			pageName = getString(R.string.zhuan_ti_big);
		}
		// 跳转参数有效时以跳转参数为准
		if(CheckUtil.isValidString(jumpModel.getSwitch_type())){
			// Both the switch type and the switch value must be non-empty; if only the type is
			// set, the intent values stay in use.
			if(CheckUtil.isValidString(jumpModel.getSwitch_value())){
				catId = jumpModel.getFirstValue();
				menuId = jumpModel.getSecondValue();
				switchType = jumpModel.getSwitch_type();
			}
		}
		// Views must be bound before loadContent, because it calls into zhuanTiView.
		initViews();
		loadContent();
	}

	public void initViews() {
		zhuanTiView = (ZhuanTiView) findViewById(R.id.zhuanti);
		zhuanTiView.setLoadOverListener(this);
		footView = (DetailBottomView3)findViewById(R.id.foot_view);
		footView.setClickListener(bottomListener);
		footView.setShareEnable(true);
	}
	
	public void loadContent()
	{
		boolean isZhengWu = getIntent().getBooleanExtra("isZhengWu", false);
		boolean isPush = getIntent().getBooleanExtra("isPush", false);
		zhuanTiView.loadCategoryData(catId, menuId, "",pageName, isZhengWu, isPush, switchType);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onLoadOver(ZhuanTiInfo zhuanTiInfo) {
		// Info that lacks a current category or its name is dropped, so an earlier good result, if
		// any, stays in place for sharing.
		if (null != zhuanTiInfo && null != zhuanTiInfo.getNowCat() && null != zhuanTiInfo.getNowCat().getCatname())
		{
			this.zhuanTiInfo = zhuanTiInfo;
		}
	}
	
	DetailBottomView3.OnBottomClickListener bottomListener = new DetailBottomView3.OnBottomClickListener()
	{

		@Override
		public void onBackClick() {
			finish();
		}

		@Override
		public void onShareClick() {
			if (CheckUtil.isNotNull(zhuanTiInfo))
			{
				String content = "";
				// An empty or missing description falls back to the default share text.
				if (CheckUtil.isValidString(zhuanTiInfo.getNowCat().getDescription()))
				{
					content = zhuanTiInfo.getNowCat().getDescription();
				}else{
					content = getResources().getString(R.string.default_share_content);
				}
				
				ShareHelper.showWebShare(context, zhuanTiInfo.getNowCat().getUrl(), zhuanTiInfo.getNowCat().getImage(), zhuanTiInfo.getNowCat().getCatname(), content, pageName, "content_view_share", null);
			}
		}

		@Override
		public void onRefreshClick() {
			// Refresh here only scrolls the list back to the top and starts no new load.
			zhuanTiView.scrollToTop();
		}

		@Override
		public void onMoreClick() {
			
		}
		
	};
}
