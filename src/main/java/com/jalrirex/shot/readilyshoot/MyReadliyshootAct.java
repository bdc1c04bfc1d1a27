/*
 * Shows the user's own posts in two swipeable pages, each a MyReadliyshootView bound to a fixed
 * category id ("0" or "1"), under a tab indicator kept in sync with the ViewPager. onCreate builds
 * the views, then populateTabs creates one page per title, wires the navigator and notifies the
 * pager adapter. Share and comment taps from either page's list arrive here through
 * ArticleViewHolder.OnArticleActionListener. A single lazily built CommentPopup is reused for
 * every article, and onActivityResult feeds picked media or a comment type back into it for the
 * last article whose comment button was tapped.
 */
package com.jalrirex.shot.readilyshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.readilyshoot.adpter.feed.ArticleViewHolder;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * Routed by ARouter under this path; implementing the article action listener lets both pages
 * report share and comment taps to the activity.
 */
@Route(path = "/universal_shot/MyReadliyshootAct")
public class MyReadliyshootAct extends BaseActivity implements ArticleViewHolder.OnArticleActionListener {
	private MagicIndicator indicator;
	private ViewPager viewPager;

	private HeaderView headerView;
	private DetailBottomView3 bottomView;

	/**
	 * populateTabs maps the first title to catid "0" and the second to "1"; a title matching
	 * neither would get a category with no id or name.
	 */
	private String[] tabTitles = new String[]{"我发布的", "我参与的"};
	/**
	 * Filled in step with pageViews, so index i names the page at index i; the navigator reads
	 * titles from here.
	 */
	private List<String> tabTitleList = new ArrayList<>();
	private List<View> pageViews = null;
	/**
	 * Built around the pageViews list instance, which populateTabs fills later before calling
	 * notifyDataSetChanged.
	 */
	private BannerPagerAdapter pagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssp_mine_layotu_act);
		context = this;
		this.pageName = "我的随手拍";
		headerView = (HeaderView) findViewById(R.id.header_view);
		headerView.setTitle("我的随手拍");
		headerView.setBackgroundColor(getResources().getColor(R.color.base_color_FFFFFF));
		// Must run before initData, because populateTabs uses pageViews, pagerAdapter and
		// indicator, which initViews sets up.
		initViews();
		initData();
	}

	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (MagicIndicator) findViewById(R.id.menu_tabs_indicator);
		initPagerAdapter();

		bottomView = (DetailBottomView3) findViewById(R.id.foot_view);
		// Share is disabled, so the empty onShareClick in bottomViewListener is not expected to
		// fire.
		bottomView.setShareEnable(false);
		bottomView.setClickListener(bottomViewListener);
	}

	private void initPagerAdapter() {
		pageViews = new ArrayList<>();
		pagerAdapter = new BannerPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
	}

	private void initNavigator() {
		// Called from populateTabs after tabTitleList is filled, since getCount and getTitleView
		// read that list.
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabTitleList.size();
			}

			@Override
			public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int position) {
				BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
				SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_text_assist_color));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
				simplePagerTitleView.setPadding(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 24.0F), 0, com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 24.0F), 0);
				simplePagerTitleView.setText(tabTitleList.get(position));
				simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the final parameter captured per title, so each tab jumps to
						// its own page.
						viewPager.setCurrentItem(position);
					}
				});
				badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
				return badgePagerTitleView;
			}

			@Override
			public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setLineHeight(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 2.0F));
				indicator.setMode(0);
				indicator.setColors(getResources().getColor(R.color.app_config_assist_color));
				return indicator;
			}
		});
		indicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		// Dividers sit only between titles, and getIntrinsicWidth below sizes them to spread the
		// tabs across the screen.
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				// Divider width is the free screen width split into size+1 gaps, with 13dp as a
				// floor; for example, with a 1080px screen, a 600px indicator, 2 tabs and 13dp =
				// 39px, 1080 is not below 3*39+600 = 717, so the width is (1080-600)/3 = 160.
				int menuScreenWidth = DeviceUtil.getScreenWidth(context);
				int menuIndicatorWidth = measureViewWidth(indicator);
				if (menuScreenWidth < (tabTitleList.size() + 1) * com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 13.0F)
						+ menuIndicatorWidth) {
					return com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 13.0F);
				}
				return (menuScreenWidth - menuIndicatorWidth) / (tabTitleList.size() + 1);
			}
		});
		// Binds the indicator to the pager so swipes move the selected tab and the line.
		net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);
	}

	public int measureViewWidth(View view) {
		// UNSPECIFIED specs let the view report the width it wants, unconstrained by its parent.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	public void initData() {
		//根据固定名称生成页卡
		populateTabs();
	}

	private void populateTabs() {
		// Both lists are cleared first, so calling this again rebuilds the tabs instead of
		// duplicating them.
		pageViews.clear();
		tabTitleList.clear();
		for (int i = 0; i < tabTitles.length; i++) {
			CategoryStruct category = new CategoryStruct();
			if ("我发布的".equals(tabTitles[i])) {
				category.setCatname("我发布的");
				category.setCatid("0");
			} else if ("我参与的".equals(tabTitles[i])) {
				category.setCatname("我参与的");
				category.setCatid("1");
			}
			// setCategory starts a load immediately, so both pages fetch data at creation rather
			// than when selected.
			MyReadliyshootView pageView = new MyReadliyshootView(context);
			pageView.setCategory(category);
			pageView.setOnButtonClickListener(this);
			pageViews.add(pageView);
			tabTitleList.add(tabTitles[i]);
		}
		initNavigator();
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 当前页面刷新
	 */
	private void refreshCurrentPage() {
		if (viewPager.getAdapter() != null) {
			// The cast holds because populateTabs puts only MyReadliyshootView pages into the
			// adapter; autoRefresh triggers the pull-to-refresh handler, which resets the page to
			// 1.
			int index = viewPager.getCurrentItem();
			View view = ((BannerPagerAdapter) viewPager.getAdapter()).getViewAt(index);
			((MyReadliyshootView) view).autoRefresh();
		}
	}

	/**
	 * Back closes the activity and refresh reloads the visible page; share and more do nothing.
	 */
	DetailBottomView3.OnBottomClickListener bottomViewListener = new DetailBottomView3.OnBottomClickListener() {
		@Override
		public void onBackClick() {
			finish();
		}

		@Override
		public void onShareClick() {
		}

		@Override
		public void onRefreshClick() {
			refreshCurrentPage();
		}

		@Override
		public void onMoreClick() {
		}
	};

	@Override
	public void onShareClick(int position, AticleBean article) {
		// Uses the first image's URL, or an empty string when the article has no image list or an
		// empty one.
		String imgUrl = article.getImgFileList() == null || article.getImgFileList().isEmpty() ? "" : article.getImgFileList().get(0).getImgurl();
		ShareHelper.showWebShare(
				context, article.getRedirect(), imgUrl
				, article.getArticle_content(), ""
				, context.getPackageName(), "content_view_share"
				, null);
	}

	@Override
	public void onCommentClick(int position, AticleBean article) {
		// Kept in the field so onActivityResult can reopen the panel for this same article.
		this.article = article;
		showCommentPanel(this.article);
	}

	/**
	 * Survives between results, so request code 32 can upload a path received earlier under
	 * request code 102.
	 */
	private String videoPath = "";
	/**
	 * Created once by ensureCommentPanel and reused; showCommentPanel retargets it to each
	 * article.
	 */
	private CommentPopup commentPanel;
	//当前被点击的文章
	private AticleBean article;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 102:
					// A non-empty path with an existing panel is uploaded; otherwise the panel is
					// reopened and the type button from "comment_type" is pressed, defaulting to
					// 1.
					videoPath = data.getStringExtra("video_path");
					if (CheckUtil.isValidString(videoPath) && CheckUtil.isNotNull(commentPanel)) {
						commentPanel.uploadImage(videoPath);
					} else {
						int commentMoodType = data.getIntExtra("comment_type", 1);
						showCommentPanel(this.article);
						if (CheckUtil.isNotNull(commentPanel)) {
							commentPanel.clickTypeButton(commentMoodType);
						}
					}
					break;
				case 32:
					// Reuses the stored videoPath; if the panel does not exist yet, it is built
					// without showing and the upload goes to that new panel.
					if (CheckUtil.isValidString(videoPath) && CheckUtil.isNotNull(commentPanel)) {
						commentPanel.uploadImage(videoPath);
					} else if (CheckUtil.isValidString(videoPath) && !CheckUtil.isNotNull(commentPanel)) {
						ensureCommentPanel(this.article);
						if (CheckUtil.isNotNull(commentPanel)) {
							commentPanel.uploadImage(videoPath);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the panel at most once, for the given article; a null article leaves commentPanel
	 * unchanged.
	 */
	private void ensureCommentPanel(AticleBean article) {
		if (!CheckUtil.isNotNull(article)) {
			return;
		}
		if (!CheckUtil.isNotNull(commentPanel)) {
			CommentAdapter commentAdapter = new CommentAdapter((Activity) context, new ArrayList<>(), false);
			// An empty allow flag counts as "1" here and in showCommentPanel.
			String isAudio = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
			String isVideo = TextUtils.isEmpty(article.getAllow_video_comment()) ? "1" : article.getAllow_video_comment();
			commentPanel = new CommentPopup((Activity) context, article.getChannel_id(), article.getArticle_id(), "suishoupai", "", isAudio, isVideo, commentAdapter);
		}

	}

	/**
	 * 显示评论面板
	 */
	private void showCommentPanel(final AticleBean article) {
		if (!CheckUtil.isNotNull(article)) {
			return;
		}
		// After this check commentPanel is non-null, because article is non-null and
		// ensureCommentPanel builds the panel.
		if (!CheckUtil.isNotNull(commentPanel)) {
			ensureCommentPanel(article);
		}
		String channelId = article.getChannel_id();
		String articleId = article.getArticle_id();
		String isAudio = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
		String isVideo = TextUtils.isEmpty(article.getAllow_video_comment()) ? "1" : article.getAllow_video_comment();
		// Channel, article and allow flags are set on every show, because a reused panel may still
		// hold another article's values.
		commentPanel.setCategory(channelId, articleId);
		commentPanel.setAllowAudioComment(isAudio);
		commentPanel.setAllowVideoComment(isVideo);
		commentPanel.prepareShow(true);
		commentPanel.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The listener is replaced on each show and captures this call's article, so a sent
		// comment requests info for the article currently shown.
		commentPanel.setCommentSentListener(new CommentPopup.CommentSentListener() {
			@Override
			public void onCommentSent() {
				ArticleApi.getInstance().fetchArticleInfo(article.getArticle_id(), new JsonResultCallback<SingleResult<String>>() {
					@Override
					public void onSuccess(SingleResult<String> result) {
					}

					@Override
					public void onError(okhttp3.Call call, Exception e) {
					}
				});
			}
		});
	}

}
