/*
 * Shows a small-topic page driven by a ZhuanTiSmallView, with "cat_small" as the default switch
 * type. initData reads the intent extras and lets a valid jump model replace the category ID, menu
 * ID and switch type. It then binds the views and passes the parameters to the view through
 * setParams. Each finished load arrives in onLoadOver, which stores the data and turns the share
 * button on or off depending on whether the current category has a URL. The refresh button repeats
 * the same setParams call.
 */
package com.jalrirex.category.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.category.R;
import com.jalrirex.category.view.ZhuanTiSmallView;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.util.CheckUtil;

/**
 * 专题页面，默认 switchType 为 cat_small
 */
@Route(path = "/universal_category/ZhuanTiSmallActivity")
public class ZhuanTiSmallActivity extends BaseActivity implements ZhuanTiSmallView.LoadOverListener {
	private ZhuanTiSmallView zhuanTiSmallView = null;
	private DetailBottomView3 footView;
	private String pageTitle = "";
	private String menuId = "";
	private String switchType = "cat_small";
	private ConListData conListData;
	private String catId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti_small_layout);
		initData();
	}
	
	private void initData() {
		context = this;
		menuId = getIntent().getExtras().getString("menu_id");
		pageTitle = getIntent().getExtras().getString("title");
		pageName = this.getIntent().getExtras().getString("pageName");
		// Keeps "cat_small" when the switchType extra is missing or null.
		switchType = getIntent().getExtras().getString("switchType", switchType);
		if(null == pageName){
			pageName = getString(R.string.zhuan_ti_small);
		}
		// catId is read after the pageName fallback but before the jump-model check, which can
		// still replace it.
		catId = this.getIntent().getExtras().getString("catId");
		// 跳转参数有效时以跳转参数为准
		if(CheckUtil.isValidString(jumpModel.getSwitch_type())){
			if(CheckUtil.isValidString(jumpModel.getSwitch_value())){
				catId = jumpModel.getFirstValue();
				menuId = jumpModel.getSecondValue();
				switchType = jumpModel.getSwitch_type();
			}
		}
		initViews();
		loadContent();
	}

	public void initViews() {
		zhuanTiSmallView = (ZhuanTiSmallView) findViewById(R.id.zhuanti_small);
		zhuanTiSmallView.setLoadOverListener(this);
		footView = (DetailBottomView3)findViewById(R.id.foot_view);
		footView.setClickListener(bottomListener);
		// Share starts enabled; onLoadOver may turn it off once data arrives.
		footView.setShareEnable(true);
	}
	
	public void loadContent() {
		boolean isPush = getIntent().getBooleanExtra("isPush",false);
		// Refresh makes this same call again, with the same empty third argument and parameters.
		zhuanTiSmallView.setParams(catId, menuId, "", pageName, isPush, switchType);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onLoadOver(ConListData conListData) {
		if (null != conListData && null != conListData.getNowcat() && null != conListData.getNowcat().getCatname())
		{
			this.conListData = conListData;
			// For example, a loaded category with an empty URL disables sharing, and a later load
			// that has a URL enables it again.
			if (CheckUtil.isValidString(this.conListData.getNowcat().getUrl()))
			{
				footView.setShareEnable(true);
			}
			else
			{
				footView.setShareEnable(false);
			}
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
			
			// Nothing is shared until onLoadOver has stored data whose current category has a
			// name.
			if (CheckUtil.isNotNull(conListData))
			{
				String content = conListData.getNowcat().getDescription();
				ShareHelper.showWebShare(context, conListData.getNowcat().getUrl(), conListData.getNowcat().getImage(), conListData.getNowcat().getCatname(), content, pageName, "content_view_share", null);
			}
			
		}
		
		// isPush is read from the intent again rather than cached, so it matches the value used in
		// loadContent.
		@Override
		public void onRefreshClick() {
			//更新话题
			zhuanTiSmallView.setParams(catId, menuId, "", pageName,
					getIntent().getBooleanExtra("isPush", false), switchType);
		}

		@Override
		public void onMoreClick() {
			
		}
		
	};

}
