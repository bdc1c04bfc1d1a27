/*
 * Shows one reported item in full. The page resolves the item id, fetches it and renders it into a
 * header view that sits above a comment list. onCreate wires the views first, then loadData starts
 * loadDetail. On a result with code 0, bindDetail fills the header and starts comments when they
 * are allowed, a view is recorded, and loadReportList fetches related content; that request's
 * onFinish hides the loading view. The tipsterDetail field stays null until the detail arrives,
 * and the comment popup, sharing and the sticky comment title all check it first.
 */
package com.jalrirex.main.tipster.act.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrirex.app.base.image.CircleCropTransformation;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollListView;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.widget.ScrollCalculator;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.adapter.ContentListAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ListScrollTracker;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.main.R;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.jalrirex.main.tipster.api.TipsterApi;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 爆料详情
 */
@Route(path = "/universal_main/TipsterDetail")
public class TipsterDetailActivity extends BaseActivity implements LoadingView.OnReloadListener {
	/**
	 * Serves two roles: it anchors the comment popup at the bottom of the screen, and its bottom
	 * edge is the list boundary passed to ScrollCalculator in checkAutoShowComment.
	 */
	private RelativeLayout rootLayout;

	// loading
	private LoadingView loadingView;
	// "返回"
	private ImageView backButton;
	// "评论输入栏"
	private RelativeLayout commentLayout;
	// "用户头像"
	private ImageView userAvatar;
	// "评论按钮"
	private FrameLayout commentFrame;
	// "评论数"
	private TextView commentCountText;
	// "喜欢"
	private ImageView likeImage;
	// "分享"
	private ImageView shareImage;
	// "评论列表"
	private PtrClassicFrameLayout pullRefreshLayout; // 下拉刷新控件
	/**
	 * Shown as the comment list by CommentManager, with headerView added as its header; its scroll
	 * changes drive the sticky comment-type title.
	 */
	private ScrollListView listView;
	// 评论列表标题栏
	private LinearLayout commentTitleLayout;
	/**
	 * Shows whether the first visible comment belongs to the better or the latest group; it is
	 * only visible once the header has scrolled out of view.
	 */
	private TextView commentTypeTitle;
	// 评论
	private String commentType = "report";
	/**
	 * Together with commentType, commentCategoryId and commentTargetId, this identifies the
	 * comment thread. The same four values go to both CommentManager.init and the CommentPopup
	 * constructor, so the list and the popup stay in step.
	 */
	private String commentModule = ApiConstants.candoSecret;
	private String commentCategoryId = "9999";
	/**
	 * Holds the same value as tipsterId once loadData has run, which ties comments to the item
	 * being shown.
	 */
	private String commentTargetId;
	private CommentManager commentManager;
	/**
	 * Created on the first showCommentPopup call and reused afterwards, so its constructor
	 * arguments reflect the first call.
	 */
	private CommentPopup commentPopup;

	// 头部内容
	private ViewGroup headerView;
	// "图文/视频切换"
	private RelativeLayout imageLayout;
	/**
	 * Each page is an inflated view from pageViews, so the pager shows exactly what setupFileViews
	 * added.
	 */
	private ViewPager imageViewPager;
	private BannerPagerAdapter pagerAdapter = null;
	private List<View> pageViews = new ArrayList<View>();
	private LinearLayout indicatorLayout;
	/**
	 * Holds one dot per file, in file order, so dot i matches page i; updateIndicator highlights
	 * dots by that index.
	 */
	private List<View> indicatorViews = new ArrayList<View>();
	// "标题"
	private TextView titleText;
	// "报料来源"
	private LinearLayout copyFromLayout;
	private TextView copyFromText;
	// "报料时间"
	private LinearLayout timeLayout;
	private TextView timeText;
	// "事件地点"
	private LinearLayout addressLayout;
	private TextView addressText;
	// "处理进展"
	private LinearLayout processLayout;
	// "描述"
	private TextView descText;
	// "声明"
	private TextView noticeText;
	// 支持
	private LinearLayout supportLayout;
	/**
	 * Replaced by a new instance every time setupSupport runs. supportTipster updates whichever
	 * instance was created last.
	 */
	private TipsterSupportView supportView;
	/**
	 * Read again by onReload and by the support button, so it must keep the id resolved in
	 * loadData.
	 */
	private String tipsterId;
	// 回复内容
	private LinearLayout replyLayout;
	// 官方回复
	private LinearLayout officialReplyLayout;
	private TextView officialReplyTitle;
	private LinearLayout officialReplyListLayout;
	/**
	 * Holds the divider of the bottom reply row. It is assigned only when at least one official
	 * reply exists, and onFinish in loadReportList touches it only in that case.
	 */
	private View dividerView;

	// 详情页面回复
	private List<ContentStruct> reportList = new ArrayList<ContentStruct>();
	private NoScrollListView reportListView;
	private ContentListAdapter reportAdapter;

	
	// 列表顶部不是话题列表,由评论提供
	private View notTopicView = null;

	// 爆料详情
	private TipsterDetail tipsterDetail;
	
	//自动弹出评论
	private long scrollTimestamp = 0L;
	/**
	 * These four values are snapshots of list position and top offset that checkAutoShowComment
	 * both passes to ScrollCalculator and updates after each call. The anchor pair describes the
	 * header, and the last pair describes a comment row.
	 */
	private int anchorPosition = 0;
	private int anchorTop = 0;
	private int lastPosition = 0;
	private int lastTop = 0;

	/**
	 * The order of the init calls matters. initHeaderViews must run before initReportList and
	 * initCommentView, because the report list view lives in the header and the comment manager
	 * adds the header to the list. loadData comes last, since its callbacks use all of these
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tipster_activity_tipster_detail);
		initViews();
		initHeaderViews();
		initReportList(); // 详情页面的 回复内容。
		initCommentView();
		loadData();
	}

	/**
	 * Reloads comments every time the page returns to the foreground, for example after leaving a
	 * screen opened from a comment. The null check covers any case where onCreate did not reach
	 * initCommentView.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (commentManager != null) {
			commentManager.refresh();
		}
	}

	/**
	 * Binds the views of the activity layout and routes every bar button to this activity's
	 * onClick. The like button is hidden here and never shown again by the code in this class.
	 */
	public void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.main_layout);
		
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		loadingView.setOnClickReloadListener(this);
		backButton = (ImageView) findViewById(R.id.back_btn);
		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		userAvatar = (ImageView) findViewById(R.id.user_image);
		commentFrame = (FrameLayout) findViewById(R.id.fl_comment);
		commentCountText = (TextView) findViewById(R.id.comment_count);
		likeImage = (ImageView) findViewById(R.id.img_like);
		likeImage.setVisibility(View.GONE);
		shareImage = (ImageView) findViewById(R.id.img_share);
		backButton.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		commentFrame.setOnClickListener(this);
		likeImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		pullRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		listView = (ScrollListView) findViewById(R.id.list_view);
		commentTitleLayout = (LinearLayout) findViewById(R.id.comment_title_layout);
		commentTypeTitle = (TextView) findViewById(R.id.comment_type_title_txt);
		notTopicView = findViewById(R.id.not_topic);
    }

	/**
	 * Inflates the header without a parent because CommentManager attaches it to the list later.
	 * All detail fields, the image pager and the related-report list are looked up inside it.
	 */
	private void initHeaderViews(){
		headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.main_tipster_detail_header_layout, null);
		imageLayout = (RelativeLayout) headerView.findViewById(R.id.img_vp_layout);
		imageViewPager = (ViewPager) headerView.findViewById(R.id.img_vp);
		indicatorLayout = (LinearLayout) headerView.findViewById(R.id.indicator_layout);
		titleText = (TextView) headerView.findViewById(R.id.tipster_title_tv);
		copyFromLayout = (LinearLayout) headerView.findViewById(R.id.tipster_copyfrom_layout);
		copyFromText = (TextView) headerView.findViewById(R.id.tipster_copyfrom_tv);
		addressLayout = (LinearLayout) headerView.findViewById(R.id.tipster_address_layout);
		addressText = (TextView) headerView.findViewById(R.id.tipster_address_tv);
		timeLayout = (LinearLayout) headerView.findViewById(R.id.tipster_time_layout);
		timeText = (TextView) headerView.findViewById(R.id.tipster_time_tv);
		processLayout = (LinearLayout) headerView.findViewById(R.id.process_layout);
		descText = (TextView) headerView.findViewById(R.id.tipster_desc_tv);
		noticeText = (TextView) headerView.findViewById(R.id.tipster_notice_tv);
		supportLayout = (LinearLayout) headerView.findViewById(R.id.support_layout);
		replyLayout = (LinearLayout) headerView.findViewById(R.id.tipster_reply_layout);
		officialReplyLayout = (LinearLayout) headerView.findViewById(R.id.tipster_official_reply_layout);
		officialReplyTitle = (TextView) headerView.findViewById(R.id.tipster_official_replay_title);
		officialReplyListLayout = (LinearLayout) headerView.findViewById(R.id.tipster_official_reply_list_layout);
		reportLayout = (LinearLayout) headerView.findViewById(R.id.tipster_report_layout);
		reportListView = (NoScrollListView) headerView.findViewById(R.id.tipster_report_lv);
	}

	/**
	 * Sets up the comment manager on the list, the sticky title logic, the header and the
	 * pull-to-refresh and load-more hooks. Comments are not loaded here; loadComments starts them
	 * once the detail says comments are allowed.
	 */
	private void initCommentView() {
		commentManager = new CommentManager(context, listView);
		listView.setOnScrollChangeListener(new ScrollListView.OnScrollChangeListener() {
			ListScrollTracker tracker = new ListScrollTracker();

			@Override
			public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The title only makes sense when comments are enabled ("1") and the detail has
				// loaded. In every other case it stays hidden.
				if (CheckUtil.isNotNull(tipsterDetail) && "1".equals(tipsterDetail.getAllow_comment())){
					// Position 0 is the header. Once the first visible row is 1 or higher, a
					// comment row is at the top and the sticky title appears.
					if (listView.getFirstVisiblePosition() >= 1){
						commentTitleLayout.setVisibility(View.VISIBLE);
						// 根据首个可见项的类型判断当前所在评论类型
						if (listView.getAdapter().getItem(listView.getFirstVisiblePosition()) instanceof BaseBean && 1 == ((BaseBean) listView.getAdapter().getItem(listView.getFirstVisiblePosition())).getItemLayoutType()){
							commentTypeTitle.setText(getResources().getString(R.string.comment_type_better));
						}
						else {
							commentTypeTitle.setText(getResources().getString(R.string.comment_type_latest));
						}
					}
					else {
						commentTitleLayout.setVisibility(View.GONE);
					}
				}
				else {
					commentTitleLayout.setVisibility(View.GONE);
				}
			}
		});
		commentManager.setOnCommentResetListener(new CommentManager.OnCommentResetListener() {
			@Override
			public void onReset() {
			}
		});

		commentManager.setOnCommentResetListener(new CommentManager.OnCommentResetListener() {
			@Override
			public void onReset() {
				
			}
		});
		// The header becomes list position 0, which the scroll listener and checkAutoShowComment
		// rely on when they test for firstVisiblePosition == 0.
		commentManager.addHeaderView(headerView);

		pullRefreshLayout.setLoadMoreEnable(true);
		pullRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				commentManager.refresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Returning false means the pull gesture never starts a refresh. Comments are
				// refreshed from onResume, from loadComments and after a comment is sent.
				return false;
			}
		});
		
		pullRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				commentManager.loadMore();
			}
		});
	}

	/**
	 * Does nothing until tipsterDetail is set, because the audio-comment flag comes from it.
	 * bindDetail calls this only when allow_comment is "1".
	 */
	private void loadComments() {
		if (!CheckUtil.isNotNull(tipsterDetail)){
			return;
		}
		commentManager.init(commentType, commentModule, commentCategoryId, commentTargetId,
				tipsterDetail.getAllow_audio_comment(), false, false, false, false, false, new CommentManager.CommentCallback() {
					@Override
					public void onRefreshComplete() {
						pullRefreshLayout.setLoadMoreEnable(true);
						pullRefreshLayout.refreshComplete();
					}
					
					@Override
					public void onLoadMoreComplete(boolean canLoadMore) {
						// Load-more is only switched on here and never turned off. Whether more
						// pages remain is passed to loadMoreComplete, which ends the footer state.
						if (canLoadMore){
							pullRefreshLayout.setLoadMoreEnable(canLoadMore);
						}
						pullRefreshLayout.loadMoreComplete(canLoadMore);
					}
					
					@Override
					public void onLoadMoreFail() {
						pullRefreshLayout.setLoadMoreFail();
					}
					
					@Override
					public void onLoadMoreHint(final boolean canLoadMore, final String tips) {
						if (pullRefreshLayout != null) {
							if (canLoadMore){
								pullRefreshLayout.setLoadMoreEnable(canLoadMore);
							}
							pullRefreshLayout.loadMoreComplete(canLoadMore, tips);
						}
					}

					@Override
					public void onLoadMoreError(final boolean canLoadMore, final String content, final String tips) {
						if (pullRefreshLayout != null) {
							if (canLoadMore){
								pullRefreshLayout.setLoadMoreEnable(canLoadMore);
							}
							pullRefreshLayout.loadMoreComplete(canLoadMore, content, tips);
						}
					}
				});

		// 设置评论数量的监听的接口
		commentManager.setOnCommentCountListener(new CommentManager.OnCommentCountListener() {
			@Override
			public void onCommentCount(int commentNum) {
				// A count of zero or less makes the badge INVISIBLE rather than GONE, so the
				// comment button keeps its layout size.
				if (commentNum > 0) {
					commentCountText.setVisibility(View.VISIBLE);
					commentCountText.setText(ScreenUtils2.formatCount(commentNum));
				} else {
					commentCountText.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Reports that video is never playing and ignores audio start and stop, so the comment
		// adapter gets no playback coordination from this page.
		commentManager.getAdapter().setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
			@Override
			public boolean isVideoPlaying() {
				return false;
			}

			@Override
			public void onAudioStart() {
			}

			@Override
			public void onAudioStop() {
			}
		});

		commentManager.setOnCommentResetListener(new CommentManager.OnCommentResetListener() {
			@Override
			public void onReset() {
				
			}
		});
		// Performs the first comment fetch once init has set the thread identifiers and callbacks.
		commentManager.refresh();
	}

	/**
	 * Opens the comment input popup at the bottom of rootLayout. It returns early until the detail
	 * has loaded, because the audio and video comment flags come from it.
	 */
	private void showCommentPopup() {
		if (!CheckUtil.isNotNull(tipsterDetail)) {
			return;
		}
		if (commentPopup == null) {
			CommentAdapter commentAdapter = commentManager != null ? commentManager.getAdapter() : null;
			commentPopup = new CommentPopup(TipsterDetailActivity.this, commentCategoryId, commentTargetId, commentType,
					commentModule, "", tipsterDetail.getAllow_audio_comment(),
					tipsterDetail.getAllow_video_comment(),
					commentAdapter);
		}
		// Listeners are set again on every show. Because the popup instance is shared, this
		// replaces the previous listeners rather than adding to them.
		commentPopup.prepareShow(false);
		commentPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		commentPopup.setCommentSentListener(new CommentPopup.CommentSentListener() {
			@Override
			public void onCommentSent() {
				// Refreshes the list after a successful send so the new comment appears.
				commentManager.refresh();
			}
		});
		
		commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window opacity and clears the dim-behind flag so the page is not
				// left dimmed once the popup closes.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
	}
	
	/**
	 * Decides whether tapping the comment button opens the input popup. It passes layout
	 * measurements and the stored scroll snapshots to ScrollCalculator and opens the popup only
	 * when the result's action is 1, either at once or after result.delay milliseconds.
	 */
	private void checkAutoShowComment(){
		int headerViewBottom = headerView.getBottom();
		int notTopicHeight = notTopicView.getMeasuredHeight();
		int listViewBottom = rootLayout.getBottom();

		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int currentTopValue = 0;
		int currentBottomValue = 0;
		// Child 0 is the top visible row. Its top and bottom stay 0 when the list has no children.
		View currentTopView = listView.getChildAt(0);
		if (CheckUtil.isNotNull(currentTopView)) {
			currentTopValue = currentTopView.getTop();
			currentBottomValue = currentTopView.getBottom();
		}
		
		// 计算自动弹出评论条件
		ScrollCalculator.ScrollResult result = ScrollCalculator.calculate(listView, scrollTimestamp, anchorPosition, anchorTop,
				lastPosition, lastTop, 0, headerViewBottom, notTopicHeight, listViewBottom, 0);
		if (CheckUtil.isNotNull(result) && result.action == 1) {
			// 弹出输入框
			if (result.delay > 0){
				// Posting through the list delays the popup by result.delay milliseconds while
				// keeping it on the UI thread.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						showCommentPopup();
					}
				}, result.delay);
			}
			else {
				showCommentPopup();
			}
		}

		// The snapshots are updated after the calculation, so the next call compares against this
		// state. While the header is on top, it is stored as the anchor only if more than 5 px of
		// it are still visible (bottom > 5). Otherwise the top comment row and its offset go into
		// lastPosition and lastTop.
		if (firstVisiblePosition == 0){
			if (currentBottomValue > 5) {
				anchorPosition = firstVisiblePosition;
				anchorTop = currentTopValue;
			}
		}
		else {
			lastPosition = firstVisiblePosition;
			lastTop = currentTopValue;
		}
	}
	
	/**
	 * Shows the signed-in user's avatar in the comment bar, then resolves the item id and starts
	 * the detail request. Glide failures are caught and logged so a bad avatar does not stop
	 * loading.
	 */
	public void loadData() {
		// 设置头像
		if (UserManager.isLoggedIn()) {
			try {
				Glide.with(context).load(UserManager.getCurrentUser().getAvatar())
						.centerCrop().placeholder(R.drawable.app_config_placeholder_img_user_136x136)
						.error(R.drawable.app_config_placeholder_img_user_136x136).dontAnimate().transform(new CircleCropTransformation(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(userAvatar);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// 获取微报料ID
		tipsterId = getIntent().getStringExtra("id");
		// A jump model with both a switch type and a switch value overrides the intent's "id"
		// extra; its first value is used as the item id.
		if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
			tipsterId = jumpModel.getFirstValue();
		}
		commentTargetId = tipsterId;
		// 显示进度条
		loadingView.showLoading();
		// If the id is empty, loadDetail returns at once and the loading view stays in its loading
		// state.
		loadDetail(tipsterId);
		// 加载vp
		initViewPager();
	}

	/**
	 * Fills the header from the detail. Each text field is shown only when its string is valid and
	 * is hidden otherwise, so empty fields leave no gap. After that, images, process, support and
	 * replies are built by their own helpers.
	 */
	public void bindDetail(TipsterDetail data) {
		if (!CheckUtil.isNotNull(data)) {
			return;
		}

		// Comments are enabled only when allow_comment is exactly "1"; any other value hides the
		// comment bar and button and turns load-more off.
		if ("1".equals(data.getAllow_comment())) {
			commentLayout.setVisibility(View.VISIBLE);
			commentFrame.setVisibility(View.VISIBLE);
			pullRefreshLayout.setLoadMoreEnable(true);
			loadComments(); // 加载评论。
		} else {
			commentLayout.setVisibility(View.GONE);
			commentFrame.setVisibility(View.GONE);
			pullRefreshLayout.setLoadMoreEnable(false);
		}
		// 分享按钮
		if (CheckUtil.isValidString(tipsterDetail.getUrl())) {
			shareImage.setVisibility(View.VISIBLE);
		} else {
			shareImage.setVisibility(View.GONE);
		}

		// 标题
		if (CheckUtil.isValidString(data.getTitle())) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(data.getTitle());
		} else {
			titleText.setVisibility(View.GONE);
		}
		// 来源
		if (CheckUtil.isValidString(data.getEvent_souce_name())) {
			copyFromLayout.setVisibility(View.VISIBLE);
			copyFromText.setText("报料来源：" + data.getEvent_souce_name());
		} else {
			copyFromLayout.setVisibility(View.GONE);
		}
		// 时间

		try {
			// report_time is read as seconds. Appending "000" turns it into milliseconds, so
			// "1700" becomes 1700000. A value that does not parse as a long is caught, and the
			// time row is left as it was.
			if (CheckUtil.isValidString(data.getReport_time())) {
				timeLayout.setVisibility(View.VISIBLE);
				String t = DateUtil.formatWithPattern(Long.parseLong(data.getReport_time() + "000"), "yyyy-MM-dd HH:mm");
				timeText.setText("报料时间：" + t);
			} else {
				timeLayout.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 事件地点
		if (CheckUtil.isValidString(data.getAddress())) {
			addressLayout.setVisibility(View.VISIBLE);
			addressText.setText("事件地点：" + data.getAddress());
		} else {
			addressLayout.setVisibility(View.GONE);
		}
		// 描述
		if (CheckUtil.isValidString(data.getEvent_describe())) {
			descText.setVisibility(View.VISIBLE);
			descText.setText(data.getEvent_describe());
		} else {
			descText.setVisibility(View.GONE);
		}
		// 声明
		if (CheckUtil.isValidString(data.getReport_notice())) {
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText(data.getReport_notice());
		} else {
			noticeText.setVisibility(View.GONE);
		}
		// 轮播图 及 指示点 
		setupFileViews(data);
		// 处理进展
		setupProcess(data);
		// 头像组
		setupSupport(data);
		// 官方回复
		setupReplies(data);
	}

	/**
	 * Keeps the indicator dots in step with the pager. Selecting page i highlights dot i through
	 * updateIndicator.
	 */
	private void initViewPager() {
		pagerAdapter = new BannerPagerAdapter(pageViews);
		imageViewPager.setAdapter(pagerAdapter);

		imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Builds one pager page per file, sizes the pager to the screen width and adds the indicator
	 * dots. The pager is hidden when the detail is null or has no files.
	 */
	private void setupFileViews(TipsterDetail data) {
		if (!CheckUtil.isNotNull(data) || !CheckUtil.isValidList(data.getFileList())) {
			imageLayout.setVisibility(View.GONE);
			return;
		} else {
			imageLayout.setVisibility(View.VISIBLE);
			// 按屏幕宽度设置高度
			android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) imageLayout
					.getLayoutParams();
			layoutParams.width = ScreenUtils2.getScreenWidth(context);
			// Height keeps a 375:211 ratio with integer division. On a 1080 px wide screen, 1080 *
			// 211 / 375 gives 607 px.
			layoutParams.height = layoutParams.width * 211 / 375;
			imageLayout.setLayoutParams(layoutParams);
		}

		final List<String> images = new ArrayList<>();
		final List<String> video = new ArrayList<>();
		int imageNum = data.getFileList().size();
		for (int i = 0; i < imageNum; i++) {
			final int index = i;
			final TipsterDetail.FileItem item = data.getFileList().get(i);
			View itemView = LayoutInflater.from(context).inflate(R.layout.main_tipster_item_detail_vp_layout, null);
			ImageView image = (ImageView) itemView.findViewById(R.id.item_vp_pic_img);
			ImageView videoFlagImg = (ImageView) itemView.findViewById(R.id.item_vp_video_img);

			// File type 1 is a video: its page shows the play mark and its path goes into video.
			// Every other type is treated as an image and goes into images.
			if (1 == item.getFileType()) {
				videoFlagImg.setVisibility(View.VISIBLE);
				video.add(item.getFilePath());
			} else {
				videoFlagImg.setVisibility(View.GONE);
				images.add(item.getFilePath());
			}
			final int videoBefore = video.size();

			// The thumbnail loader is used for every page, whatever the file type.
			ImageLoader2.getInstance().loadVideoThumbnail(context, image, item.getFilePath(),
					R.drawable.app_config_placeholder_img_1125x633);
			// Images is final and filled by the whole loop before any tap can happen, so the image
			// viewer always receives every image path of this item.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (1 == item.getFileType()) { // 视频
						Bundle bundle = new Bundle();
						bundle.putString("path", item.getFilePath());
						// Videos open in the player route, with the single file path as "path".
						ARouter.getInstance().build("/universal_video_player/VideoPlayer").with(bundle).navigation();
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageUrls", (Serializable)images);
						// The click maps the page index to a position inside images by subtracting
						// the number of videos before this page; with one video followed by
						// two images, tapping page 2 opens image 1.
						bundle.putInt("index", index - videoBefore);
						ARouter.getInstance().build("/universal_images/ShowPicActivity").with(bundle).navigation();
					}
				}
			});
			pageViews.add(itemView);
		}
		setupIndicators(data);
		// Pages were appended to pageViews directly, so the adapter has to be told the list
		// changed.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Creates one indicator dot per file. The first dot starts selected, which matches the pager
	 * opening on page 0. Dots are 6dp wide and have 4dp margins on each side.
	 */
	private void setupIndicators(TipsterDetail data) {
		if (!CheckUtil.isNotNull(data) && !CheckUtil.isValidList(data.getFileList())) {
			return;
		}
		int dotSize = (int) context.getResources().getDimension(R.dimen.dp6);
		int margin = (int) context.getResources().getDimension(R.dimen.dp4);
		indicatorViews.clear();

		int imgNum = data.getFileList().size();
		for (int i = 0; i < imgNum; i++) {
			View indicatorView = new View(context);
			if (i == 0) {
				indicatorView.setBackgroundResource(R.drawable.main_tipster_shape_bg_indicator_selected);
			} else {
				indicatorView.setBackgroundResource(R.drawable.main_tipster_shape_bg_indicator_normal);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = margin;
			indicatorLayout.addView(indicatorView, layoutParams);
			indicatorViews.add(indicatorView);
		}
	}

	/**
	 * Selects the dot at position and resets all others. It does nothing when no dots exist.
	 */
	private void updateIndicator(int position) {
		if (!CheckUtil.isValidList(indicatorViews)) {
			return;
		}
		if (position > indicatorViews.size() || position < 0) {
			return;
		}
		for (int i = 0; i < indicatorViews.size(); i++) {
			if (position == i) {
				indicatorViews.get(i).setBackgroundResource(R.drawable.main_tipster_shape_bg_indicator_selected);
			} else {
				indicatorViews.get(i).setBackgroundResource(R.drawable.main_tipster_shape_bg_indicator_normal);
			}
		}
	}

	/**
	 * Adds a process view built from the progress entries and shows the section, or hides the
	 * section when there are none.
	 */
	private void setupProcess(TipsterDetail data) {
		if (CheckUtil.isValidList(data.getProcess())) {
			processLayout.setVisibility(View.VISIBLE);
			TipsterProcessView processView = new TipsterProcessView(context);
			processView.setListData(data.getProcess());
			processLayout.addView(processView);
		} else {
			processLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the supporter avatar row from zan_list and zan_num. It starts in the supported state
	 * when is_zan is 1, and its button calls supportTipster with the current id.
	 */
	private void setupSupport(TipsterDetail data) {
		supportView = new TipsterSupportView(context);
		supportView.setData(data.getZan_list(), data.getZan_num());
		if (1 == data.getIs_zan()) {
			supportView.setSupport(true);
		} else {
			supportView.setSupport(false);
		}
		supportView.setOnSupportBtnClickListener(new TipsterSupportView.SupportBtnClickListener() {
			@Override
			public void onSupportBtnClick(View v) {
				supportTipster(tipsterId);
			}
		});
		supportLayout.addView(supportView);
	}

	private void setupReplies(TipsterDetail data) {
		setupOfficialReply(data);
	}

	/**
	 * Fills the official reply section. The title falls back to "官方回复" when report_reply is empty,
	 * and the container is cleared first so replies are not stacked twice.
	 */
	private void setupOfficialReply(TipsterDetail data) {
		if (!CheckUtil.isValidList(data.getReplyList())) {
			officialReplyLayout.setVisibility(View.GONE);
			return;
		}
		replyLayout.setVisibility(View.VISIBLE);
		officialReplyLayout.setVisibility(View.VISIBLE);
		if (CheckUtil.isValidString(data.getReport_reply())) {
			officialReplyTitle.setText(data.getReport_reply());
		} else {
			officialReplyTitle.setText("官方回复");
		}
		officialReplyListLayout.removeAllViews();
		int num = data.getReplyList().size();
		// The loop runs from the last reply to the first, so the last element of replyList becomes
		// the top row. With three replies, rows are added for indices 2, 1 and 0, and the row for
		// index 0 ends up at the bottom.
		for (int i = (num - 1); i >= 0; i--) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.main_tipster_item_official_reply_layout, null);
			TextView titletv = (TextView) itemView.findViewById(R.id.reply_title_tv);
			TextView departtv = (TextView) itemView.findViewById(R.id.reply_depart_tv);
			TextView timetv = (TextView) itemView.findViewById(R.id.reply_time_tv);
			LinearLayout replyLayout = (LinearLayout) itemView
					.findViewById(R.id.reply_layout);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titletv.getLayoutParams();
			// The top row (index num - 1) gets no top margin; every row below it gets 20dp so the
			// rows are spaced.
			if (i == (num - 1)) {
				params.topMargin = 0;
			} else {
				params.topMargin = (int) context.getResources().getDimension(R.dimen.dp20);
			}
			// 获取列表最后的横线实例
			if (i == 0) {
				dividerView = itemView.findViewById(R.id.divider_view);
			}
			TipsterDetail.ReplyDetailBean replyDetailBean = data.getReplyList().get(i);
			if (CheckUtil.isValidString(replyDetailBean.getProcessing_opinion())) {
				titletv.setText(replyDetailBean.getProcessing_opinion());
			}

			if (CheckUtil.isValidString(replyDetailBean.getDepartName())) {
				// This local replyLayout is the row's own container and hides the field of the
				// same name. Only the row container is affected here.
				replyLayout.setVisibility(View.VISIBLE);
				departtv.setText("回复部门:" + replyDetailBean.getDepartName());
			} else {
				departtv.setVisibility(View.GONE);
			}

			if (CheckUtil.isValidString(replyDetailBean.getReply_date())) {
				replyLayout.setVisibility(View.VISIBLE);
				timetv.setText("回复时间:" + replyDetailBean.getReply_date());
			} else {
				timetv.setVisibility(View.GONE);
			}
			officialReplyListLayout.addView(itemView);
		}
	}

	/**
	 * Each id is checked separately. The comment bar opens the popup directly, while the comment
	 * count button goes through checkAutoShowComment, so it may open the popup later or not at
	 * all.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.back_btn == id) {
			finishActivity();
		}
		if (R.id.rl_comment == id) {
			showCommentPopup();
		}
		if (R.id.fl_comment == id){
			checkAutoShowComment();
		}
		if (R.id.img_like == id) {

		}
		if (R.id.img_share == id) {
			if (CheckUtil.isNotNull(tipsterDetail)) {
				// The share cover is the path of the first file whose type is 2, or an empty
				// string when no file has that type.
				String cover = "";
				if (CheckUtil.isValidList(tipsterDetail.getFileList())) {
					for (TipsterDetail.FileItem item : tipsterDetail.getFileList()) {
						if (2 == item.getFileType()) {
							cover = item.getFilePath();
							break;
						}
					}
				}
				ShareHelper.showWebShare(context, tipsterDetail.getUrl(), cover, tipsterDetail.getTitle(),
						tipsterDetail.getEvent_describe(), pageName, "content_view_share", null);
			}
		}
	}

	/**
	 * Fetches the detail. A failure, a null result or null data shows the error view, which offers
	 * reload through onReload. A non-zero code also shows the server message as a toast when there
	 * is one.
	 */
	private void loadDetail(String id) {
		if (!CheckUtil.isValidString(id)){
			return;
		}
		TipsterApi.getInstance().loadReportDetail(id, new JsonResultCallback<SingleResult<TipsterDetail>>() {
			@Override
			public void onFailure(okhttp3.Call call, Exception e) {
				loadingView.showError();
			}

			@Override
			public void onSuccess(SingleResult<TipsterDetail> result) {
				if (!CheckUtil.isNotNull(result)){
					loadingView.showError();
					return;
				}
				// Code 0 means success. The binding, the view record and the related-content
				// request all run only on this path, and that request's onFinish is what hides the
				// loading view.
				if (result.getCode() == 0) {
					if (CheckUtil.isNotNull(result.getData())) {
						tipsterDetail = result.getData();
						bindDetail(tipsterDetail);
						recordView(id);
						loadReportList(tipsterId);
					}
					else {
						loadingView.showError();
					}
				} else {
					loadingView.showError();
					if (CheckUtil.isValidString(result.getMessage())) {
						AppUtil.showLongToast(context, result.getMessage());
					}
				}
			}
		});
	}
	
	//记录浏览次数的
	private void recordView(String id) {
		if (!CheckUtil.isValidString(id)){
			return;
		}
		// Both callbacks are empty, so the result of recording the view has no effect on the page.
		TipsterApi.getInstance().recordView(id, new JsonResultCallback<ObjResult>() {
			@Override
			public void onSuccess(ObjResult result) {
			}
			@Override
			public void onFailure(okhttp3.Call call, Exception e) {
			}
		});
	}

	/**
	 * Sends a support request behind a progress message. The progress message is hidden on both
	 * success and failure before any toast appears.
	 */
	private void supportTipster(String id) {
		if (!CheckUtil.isValidString(id)){
			return;
		}
		showProgressMessage("帮顶中...");
		TipsterApi.getInstance().likeReport(id, new JsonResultCallback<ObjResult>() {
			@Override
			public void onFailure(okhttp3.Call call, Exception e) {
				hideProgress2();
				AppUtil.showLongToast(context, "帮顶失败，请稍后重试！");
			}
			@Override
			public void onSuccess(ObjResult result) {
				hideProgress2();
				if (CheckUtil.isNotNull(result)) {
					if (result.getCode() == 0) {
						//处理点赞接口提交成功之后，本地更改头像列表
						TipsterDetail.ZanListBean bean = new TipsterDetail.ZanListBean();
						if (UserManager.isLoggedIn()) {
							bean.setAvatar(UserManager.getCurrentUser().getAvatar());
						}
						if (CheckUtil.isNotNull(tipsterDetail) && CheckUtil.isValidList(tipsterDetail.getZan_list())) {
							// The local list is prepended and the count is parsed and incremented.
							// For example, "12" becomes "13"; a value that does not parse counts
							// as 0 and becomes "1".
							tipsterDetail.getZan_list().add(0, bean);
							int zanNum = 0;
							try {
								zanNum = Integer.parseInt(tipsterDetail.getZan_num());
							} catch (Exception e) {
								e.printStackTrace();
							}
							supportView.setData(tipsterDetail.getZan_list(), (zanNum + 1) + "");
						} else {
							// With no existing supporters, the row is rebuilt with just this entry
							// and a count of "1".
							List<TipsterDetail.ZanListBean> zan_list = new ArrayList<>();
							zan_list.add(bean);
							supportView.setData(zan_list, "1");
						}
						supportView.setSupport(true);
						if (CheckUtil.isValidString(result.getMessage())) {
							AppUtil.showLongToast(context, result.getMessage());
						} else {
							AppUtil.showLongToast(context, "帮顶成功！");
						}
					} else {
						if (CheckUtil.isValidString(result.getMessage())) {
							AppUtil.showLongToast(context, result.getMessage());
						} else {
							AppUtil.showLongToast(context, "帮顶失败，请稍后重试！");
						}
					}
				} else {
					AppUtil.showLongToast(context, "帮顶失败，请稍后重试！");
				}
			}
		});
	}

	//--------微报现场
	//微报现场实例
	private LinearLayout reportLayout;

	/**
	 * Related content is shown in a list without its own scrolling inside the header. A tap passes
	 * the item's jump data to JumpHelper.
	 */
	private void initReportList() {
		reportAdapter = new ContentListAdapter(reportList, context);
		reportListView.setAdapter(reportAdapter);
		reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (CheckUtil.isValidList(reportList) && CheckUtil.isNotNull(reportList.get(position))) {
					ContentStruct bean = reportList.get(position);
					JumpHelper.jump(context, bean.getJump(), false, "", "");
				}
			}
		});
	}

	/**
	 * Fetches related content for the item, passing "1" as the second argument. Any failure,
	 * non-zero code or empty list hides the section; otherwise the adapter list is replaced in
	 * place.
	 */
	private void loadReportList(String id) {
		TipsterApi.getInstance().loadRelatedNews(id, "1", new JsonResultCallback<SingleResult<ContentListResult>>() {
			@Override
			public void onFailure(okhttp3.Call call, Exception e) {
				reportLayout.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(SingleResult<ContentListResult> result) {
				if (CheckUtil.isNotNull(result) && result.getCode() == 0) {
					if (CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidList(result.getData().getLists())) {
						replyLayout.setVisibility(View.VISIBLE);
						reportLayout.setVisibility(View.VISIBLE);

						reportList.clear();
						reportList.addAll(result.getData().getLists());
						reportAdapter.notifyDataSetChanged();
					}
					else {
						reportLayout.setVisibility(View.GONE);
					}
				}
				else {
					reportLayout.setVisibility(View.GONE);
				}
			}

			// This is the only place in the load flow that hides the loading view. It then decides
			// whether the combined reply area stays visible: with official replies, it is kept and
			// the bottom divider follows whether related items exist; with neither replies nor
			// related items, the area is hidden. It reads reportList, which only onSuccess above
			// fills.
			@Override
			public void onFinish() {
				loadingView.hideLoading();
				//回复-官方回复 与 微报现场。
				if (CheckUtil.isNotNull(tipsterDetail) && CheckUtil.isValidList(tipsterDetail.getReplyList())) {
					replyLayout.setVisibility(View.VISIBLE);
					//如果列表不为空，横幅显示
					if (CheckUtil.isValidList(reportList)) {
						dividerView.setVisibility(View.VISIBLE);
					}
					else {
						dividerView.setVisibility(View.GONE);
					}
				}
				else if (!CheckUtil.isValidList(reportList)) {
					replyLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Repeats the detail request for the id resolved in loadData, from the error view's reload
	 * action.
	 */
	@Override
	public void onReload() {
		loadingView.showLoading();
		loadDetail(tipsterId);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


}
