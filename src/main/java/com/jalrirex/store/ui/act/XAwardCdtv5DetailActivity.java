/*
 * Shows the detail of one award. It reads an "id" extra, requests the record through
 * AwardApi.submitAward, and fills a banner image, a title and an info text from the reply.
 * onCreate binds views and wires listeners in initViews, then starts loadData. dataCallback writes
 * the response into those views and keeps it in award, which onClick later reads to build a share.
 * A scroll listener fades in the title bar, its divider and its title text as the content scrolls,
 * and they reach full opacity once the scroll equals the title bar's height.
 */
package com.jalrirex.store.ui.act;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AwardApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.model.Cdtv5MyAwardStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.store.R;
import com.evnoto.util.CheckUtil;

import okhttp3.Call;

@Route(path = "/universal_store/XAwardCdtv5Detail")
public class XAwardCdtv5DetailActivity extends BaseActivity
{

	protected ImageView titleImage;

	protected TextView titleTv;

	protected TextView infoTv;

	protected Cdtv5MyAwardStruct award;

	protected String itemId;

	protected LoadingView loadingView;

	private MyScrollView scrollView;
	private DetailBottomView bottomView;
	private View titleLayout;
	private TextView titleTextView;
	private View lineView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_award_detail);
		// initViews must run before loadData, because the callback writes into loadingView,
		// titleTextView, titleTv, infoTv and titleImage, which are only bound here.
		initViews();
		loadData();
	}

	public void initViews()
	{
		titleImage = findViewById(R.id.title_image);
		titleTv = findViewById(R.id.tv_title);
		infoTv = findViewById(R.id.tv_info);
        int width = ScreenUtils2.getScreenWidth(context);
        // The banner keeps a 375:182 aspect ratio across the screen width, e.g. a 1080 px wide
        // screen gives 1080*182/375 = 524 px of height.
        titleImage.setLayoutParams(new LinearLayout.LayoutParams(width, width * 182 / 375));
		loadingView = findViewById(R.id.loading_view);
	    loadingView.setOnClickReloadListener(new LoadingView.OnReloadListener() {
            @Override
            public void onReload() {
				// Reloading repeats the whole request, including re-reading the "id" extra from
				// the intent.
				loadData();
            }
        });

	    titleLayout = findViewById(R.id.title_layout);
	    titleTextView = findViewById(R.id.title_txt);
	    titleTextView.setText(pageName);
	    lineView = findViewById(R.id.line_view);
		scrollView = findViewById(R.id.scrollView);
		scrollView.setScrollListener(new MyScrollView.ScrollListener() {
			@Override
			public void onScrollChanged(int l, int scrollY, int oldl, int oldScrollY) {
				// The height check keeps maxY above zero before it is used as a divisor; before
				// layout the height is 0 and the listener does nothing.
				if(titleLayout != null && titleLayout.getHeight() > 0){
					int maxY = titleLayout.getHeight();
					// 标题栏随滚动逐渐变为不透明
					int alpha = scrollY < maxY ? (int) (new Float(scrollY)/new Float(maxY) * 255) : 255;
					// mutate() gives these views their own drawable state, so changing alpha does
					// not alter other views that use the same background resource.
					titleLayout.getBackground().mutate().setAlpha(alpha);
					lineView.getBackground().mutate().setAlpha(alpha);
					titleLayout.setVisibility(View.VISIBLE);
					// The title text fades in step with the background: the same alpha becomes a
					// black #AARRGGBB colour.
					titleTextView.setTextColor(Color.parseColor(hexAlphaColor(alpha)));
				}
			}
		});

		// 底部导航菜单
		bottomView = findViewById(R.id.bottom_view);
		// Comment, collect and share are switched off, so of the handlers below only onBackClick
		// has any effect.
		bottomView.setCommentEnable(false);
		bottomView.setCollectEnable(false);
		bottomView.setShareEnable(false);
		bottomView.setClickListener(new DetailBottomView.OnBottomClickListener()
		{
			@Override
			public void onBackClick()
			{
				finish();
			}

			@Override
			public void onCommentClick()
			{
			}

			@Override
			public void onCollectClick(boolean b)
			{

			}

			@Override
			public void onLikeClick(boolean b)
			{
			}

			@Override
			public void onShareClick()
			{
			}

			@Override
			public void onCommentListClick()
			{
			}
		});
	}

	/**
	 * 根据透明度生成黑色的 #AARRGGBB 颜色值
	 */
	private String hexAlphaColor(int alpha){
		String hex = "";
		// Negative alpha is clamped to 0. Single-digit hex is zero-padded to keep two alpha
		// digits: alpha 5 gives "#05000000" and alpha 127 gives "#7f000000".
		hex = Integer.toHexString(alpha < 0 ? 0 : alpha);
		if(hex.length() < 2){
			return "#0" + hex + "000000";
		}else{
			return "#" + hex + "000000";
		}
	}

	/**
	 * 加载数据
	 */
	public void loadData()
	{
		itemId = getIntent().getStringExtra("id");
		// With a missing or empty id no request is sent, and the loading view is left in whatever
		// state the layout gives it.
		if (!TextUtils.isEmpty(itemId))
		{
			AwardApi.getInstance().submitAward(itemId, dataCallback);
		}
	}

	/**
	 * 加载数据
	 */
	JsonResultCallback<SingleResult<Cdtv5MyAwardStruct>> dataCallback = new JsonResultCallback<SingleResult<Cdtv5MyAwardStruct>>()
	{

		@Override
		public void onError(Call call, Exception e)
		{
			loadingView.showError();
		}

		@Override
		public void onResult(SingleResult<Cdtv5MyAwardStruct> obj)
		{
			// A null result, a non-zero code, a null data field or a network error in onError all
			// end in showError, whose reload path calls loadData again.
			if (obj == null)
			{
				loadingView.showError();
				return;
			}
			if (obj.getCode() == 0 && obj.getData() != null)
			{
				loadingView.setVisibility(View.GONE);
				award = obj.getData();
				// The award title fills both the header bar text and the body title.
				titleTextView.setText(award.getTitle());
				titleTv.setText(award.getTitle());
				infoTv.setText(award.getItem_info());
				// Only the first picture is shown; an empty list leaves the banner on whatever the
				// layout shows.
				if (obj.getData().getPics().size() > 0)
				{
					ImageLoader2.getInstance().loadWithDiskCache(context, titleImage, award.getPics().get(0), R.drawable.app_config_placeholder_img_1125x546);
				}
			}
			else
			{
				loadingView.showError();
			}
		}
	};

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if(id == R.id.headRight){
			// Sharing works only after a successful load has set award. The image passed is the
			// first picture, or null when there are none.
			if(CheckUtil.isNotNull(award)) {
				ShareHelper.showGoodsShare(context, award.getTitle(), "示例频道", award.getPics().size() > 0 ? award.getPics().get(0) : null, award.getItem_id(), award.getItem_info(), null);
			}
		}
	}
}
