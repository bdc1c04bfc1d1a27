/*
 * Shows one snapshot article with its comment list. onCreate takes the article id from the intent
 * or the jump model, builds the header and the comment manager, and requests the article.
 * articleCallback then fills the header, turns commenting on or off, and either fetches the like
 * counts or shows the counts it already has. Like results, comment sends and returned media update
 * the bottom bar and, through syncToCache, the shared article in ReadilyShootState. Scroll
 * callbacks keep a floating comment title and a scroll offset, which updateCommentPosition passes
 * to ScrollCalculator with remembered list positions to decide whether to open the comment popup.
 */
package com.jalrirex.shot.readilyshoot.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.app.common.util.ListScrollTracker;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.widget.ScrollCalculator;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.protollib.util.PhoneTool;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.shot.R;
import com.jalrirex.shot.R2;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.readilyshoot.ReadilyShootState;
import com.jalrirex.shot.readilyshoot.vrecorder.VideoPlayerActivity;
import com.jalrirex.shot.view.AticleHeadView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * ARouter registers the screen under this path, so it can be opened by that route string.
 */
@Route(path = "/universal_shot/AticleDetail")
public class AticleDetailAct extends BaseActivity implements AdapterView.OnItemClickListener {

	@BindView(R2.id.main)
	RelativeLayout main;
	@BindView(R2.id.listview)
	ScrollListView listView;
	@BindView(R2.id.loadingView)
	LoadingView loadingView;
	@BindView(R2.id.detailBottom)
	DetailBottomView detailBottomView;
	@BindView(R2.id.ptrClassicFrameLayout)
	PtrClassicFrameLayout ptrFrameLayout;
	@BindView(R2.id.mCommentTypeTitleTxt)
	TextView mCommentTypeTitleTxt;
	@BindView(R2.id.commentTitleLayout)
	LinearLayout commentTitleLayout;
	/**
	 * This header is added to the list and also holds imgItems, which onItemClick reads by
	 * position.
	 */
	private AticleHeadView headView;
	private CommentManager commentPresenter;
	/**
	 * Created lazily by showCommentDialog or createCommentDialog and reused afterwards.
	 */
	protected CommentPopup commentDialog;
	private String articleId; //文章ID
	/**
	 * This channel type is passed to CommentPopup and to CommentManager.init for this screen's
	 * comments.
	 */
	private String channelType = "suishoupai";
	/**
	 * deviceId and sessionKey are filled in once in onCreate and sent with like requests.
	 */
	private String deviceId = "";
	private AticleBean article;
	private String sessionKey = "";//session_id
	/**
	 * Last distance reported by ListScrollTracker in the scroll listener; updateCommentPosition
	 * reads it.
	 */
	private long scrollOffset = 0;

	/**
	 * Routes the bottom bar's actions. The collect tap does nothing, and initViews marks the bar
	 * as not collectable.
	 */
	DetailBottomView.OnBottomClickListener bottomClickListener = new DetailBottomView.OnBottomClickListener() {

		@Override
		public void onBackClick() {
			finishActivity();
		}

		@Override
		public void onCommentClick() {
			showCommentDialog();
		}

		@Override
		public void onCollectClick(boolean isCollected) {
		}

		@Override
		public void onLikeClick(boolean isLiked) {
			// When the article is already liked, only a toast is shown and no request is sent.
			if(isLiked){
				//已经喜欢
				AppUtil.showShortToast(context, getString(R.string.have_praise));
			}else{
			    likeArticle();
            }
		}

		@Override
		public void onShareClick() {
			// Sharing needs the loaded article, so taps before articleCallback succeeds are
			// ignored.
			if(!CheckUtil.isNotNull(article)){
				return;
			}
			// 判断走哪个分享
			if (CheckUtil.isNotNull(article.getStatusNew())) {
				// A set getStatusNew value replaces sharing with a not-shareable toast.
				AppUtil.showLongToast(context, context.getString(R.string.not_share_str));
			} else {
				// The first image URL becomes the share thumbnail; a null or empty image list
				// gives an empty string.
				String img = article.getImgFileList() == null || article.getImgFileList().isEmpty() ? ""
						: article.getImgFileList().get(0).getImgurl();
				ShareHelper.showWebShare(context, article.getRedirect(), img,
						article.getArticle_content(), "", pageName, "content_view_share", null);
			}
		}

		@Override
		public void onCommentListClick() {
			// The comment-list button hands the decision to updateCommentPosition, which may open
			// the comment popup.
			updateCommentPosition();
		}

	};

	/** 列表处于顶部时记录的首个可见项位置 */
	private int savedFirstPosition = 0;
	private int savedFirstTop = 0;

	/** 列表离开顶部后记录的首个可见项位置 */
	private int lastFirstPosition = 0;
	private int lastFirstTop = 0;

	/**
	 * Handles the like response. The bar's like button is re-enabled on both error and result.
	 * Only code 0 raises the local count and marks the article liked.
	 */
	JsonResultCallback<SingleResult<String>> praiseCallback = new JsonResultCallback<SingleResult<String>>() {

		@Override
		public void onError(Call call, Exception e) {
			detailBottomView.setPraiseClickEnable(true);
		}

		@Override
		public void onResult(SingleResult<String> response) {
			detailBottomView.setPraiseClickEnable(true);
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");

				return;
			}
			if (response.getCode() == 0) {
				Logger.error("Zan_num + "+(article.getZan_num() + 1));
				// Example: zan_num 7 becomes 8, and the bar then shows 8 as liked.
				article.setZan_num(article.getZan_num() + 1);
				article.setLike(true);
				detailBottomView.setPraise(true, article.getZan_num());
				//点赞获得积分
				if(CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#"))
					PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));

				// Copies the new like flag and counts to ReadilyShootState.currentArticle.
				syncToCache();
			}
		}
	};

	/**
	 * Mirror of praiseCallback for removing a like: code 0 clears the liked flag and lowers the
	 * count, for example from 8 to 7, then syncs the shared article.
	 */
	JsonResultCallback<SingleResult<String>> cancelPraiseCallback = new JsonResultCallback<SingleResult<String>>() {

		@Override
		public void onError(Call call, Exception e) {
			detailBottomView.setPraiseClickEnable(true);
		}

		@Override
		public void onResult(SingleResult<String> response) {
			detailBottomView.setPraiseClickEnable(true);
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");

				return;
			}
			if (response.getCode() == 0) {
				article.setLike(false);
				Logger.error("Zan_num - "+(article.getZan_num() -1));
				int zanNum = article.getZan_num() - 1;
				article.setZan_num(zanNum);
				detailBottomView.setPraise(false, article.getZan_num());
				syncToCache();
			}
		}
	};
	/**
	 * Path of a video returned to onActivityResult. Request code 102 stores it, and request code
	 * 32 uploads the stored value.
	 */
	private String videoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_snapshot);
		ButterKnife.bind(this);
		// 根据文章ID进行获取详细内容
		articleId = getIntent().getStringExtra("articleId");
		// A jump model whose switch type and switch value are both valid overrides the intent's
		// articleId with its first value.
		if (CheckUtil.isValidString(jumpModel.getSwitch_type())
				&& CheckUtil.isValidString(jumpModel.getSwitch_value())) {
			articleId = jumpModel.getFirstValue();
		}

		this.deviceId = PhoneTool.getDeviceId(this);
		sessionKey = UserManager.getAuthToken();
		// pageName is also passed to ShareHelper as the share source page.
		pageName = "随手拍详情";

		// 初始化页面
		this.initViews();

		// Called after initViews, because articleCallback writes into headView, detailBottomView
		// and commentPresenter, which initViews creates.
		loadArticle();
	}

	public void initViews() {
		headView = new AticleHeadView(this.context);
		headView.setImageClickListener(this);

		// The comment manager owns the list's adapter, and the article header is added to it as a
		// list header.
		commentPresenter = new CommentManager(this.context, listView);
		commentPresenter.addHeaderView(headView);

		listView.setOnScrollChangeListener(new ScrollListView.OnScrollChangeListener() {
			ListScrollTracker scrollTracker = new ListScrollTracker();

			@Override
			public void onScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {
				// Without a loaded article, or when comments are disabled, the floating title
				// stays hidden and scrollOffset is not updated.
				if (!CheckUtil.isNotNull(article) || !article.isCan_comment()) {
					commentTitleLayout.setVisibility(View.GONE);

					return;
				}
				// 获取产生的滚动距离
				scrollOffset = scrollTracker.updateScrollDistance(listView);

				// Once the first visible position is 1 or more, the floating title is shown. A
				// BaseBean at that position with layout type 1 gets the "better" label; anything
				// else gets the "latest" label.
				if (listView.getFirstVisiblePosition() >= 1) {
					commentTitleLayout.setVisibility(View.VISIBLE);

					int firstVisiblePosition = listView.getFirstVisiblePosition();

					if (listView.getAdapter().getItem(firstVisiblePosition) instanceof com.jalrirex.app.common.model.BaseBean && 1 == ((BaseBean) listView.getAdapter().getItem(firstVisiblePosition)).getItemLayoutType()) {
						mCommentTypeTitleTxt.setText(getResources().getString(R.string.comment_type_better));
					} else {
						mCommentTypeTitleTxt.setText(getResources().getString(R.string.comment_type_latest));
					}
				} else {
					commentTitleLayout.setVisibility(View.GONE);
				}
			}
		});

		// The loading state stays until articleCallback hides it or shows an error, whose reload
		// button runs loadArticle again.
		loadingView.showLoading();

		loadingView.setOnClickReloadListener(new LoadingView.OnReloadListener() {
			@Override
			public void onReload() {
				loadArticle(); // 重新加载
			}
		});


		detailBottomView.setCollectEnable(false);//初始化，不能收藏
		detailBottomView.setPraiseClickEnable(true);
		detailBottomView.setClickListener(bottomClickListener);

		// Load-more starts enabled; articleCallback turns it off when the article does not allow
		// comments.
		ptrFrameLayout.setLoadMoreEnable(true);
		// 下拉刷新/上拉加载
		ptrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				commentPresenter.refresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Returning false tells the frame that a pull may not start a refresh. Comment
				// refreshes come from initCommentList, onResume and onCommentSent instead.
				return false;
			}
		});

		/* 上拉加载 */
		ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() { //请求网络拉取评论
				commentPresenter.loadMore();
			}

		});
	}

	/**
	 * 刷新评论位置
	 */
	private void updateCommentPosition() {
		int navigationTop = headView.getCommentHeadTop();// 导航条上边缘top坐标
		// The title's bottom edge is given in page coordinates by adding the refresh frame's top
		// to the header's bottom.
		int navigationBottom = headView.getBottom() + ptrFrameLayout.getTop(); // 导航条下边缘bottom坐标
		int bottomViewHeight = detailBottomView.getMeasuredHeight();// 获取底部栏高度

		int screenHeight = main.getBottom(); // 当前页面布局高度
		int navigationHeight = headView.getCommentTitleHeight();//导航栏高度

		int headFirstPosition = listView.getFirstVisiblePosition();// 第一个可见item索引
		// This local shadows the headView field. It is the first visible list child, which may be
		// a comment row rather than the article header.
		View headView = listView.getChildAt(0);

		int headFirstTop = 0, headFirstBottom = 0;
		// An empty list leaves both edges at 0.
		if (CheckUtil.isNotNull(headView)) {
			headFirstTop = headView.getTop(); //第一个可见item顶边坐标
			headFirstBottom = headView.getBottom();//第一个可见item底部坐标
		}

		ScrollCalculator.ScrollResult info = ScrollCalculator.calculate(listView,
				scrollOffset, savedFirstPosition, savedFirstTop, lastFirstPosition,
				lastFirstTop, navigationTop, navigationBottom,
				bottomViewHeight, screenHeight, navigationHeight);
		// A result with action 1 opens the comment popup, after info.delay milliseconds when the
		// delay is positive and at once otherwise.
		if (CheckUtil.isNotNull(info) && info.action == 1) {
			// 发起回复
			if (info.delay > 0) {
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						showCommentDialog();
					}

				}, info.delay);
			} else {
				showCommentDialog();
			}
		}

		//大于一个导航条高度，就记录
		if(headFirstPosition == 0){
            // The saved positions are updated after calculate, so each tap uses the positions
            // recorded by the previous tap. At the top of the list, the position is kept only
            // while the first child's bottom exceeds the title height plus 5. For example, a title
            // height of 40 needs a bottom above 45.
            int delta = 5;
			navigationHeight += delta;

            if(headFirstBottom > navigationHeight){
				savedFirstPosition =	headFirstPosition;
				savedFirstTop = headFirstTop;
			}
		}else{
			// Below the top of the list, the current first row and its top are kept as
			// lastFirstPosition and lastFirstTop for the next calculate call.
			lastFirstPosition = headFirstPosition;
			lastFirstTop =	headFirstTop;
		}
	}


	/**
	 * 加载文章
	 */
	public void loadArticle() {
		// Used at start and by the loading view's reload. The response goes to articleCallback,
		// and onDestroy cancels requests tagged with that callback.
		ArticleApi.getInstance().fetchArticleDetail(articleId, articleCallback);
	}

	/**
	 * 文章请求
	 */
	JsonResultCallback<SingleResult<AticleBean>> articleCallback = new JsonResultCallback<SingleResult<AticleBean>>() {

		@Override
		public void onError(Call call, Exception e) {
			// A failure shows a toast and switches the loading view to its error state, whose
			// reload calls loadArticle again.
			AppUtil.showLongToast(AticleDetailAct.this, "获取详情数据失败");
			if(CheckUtil.isNotNull(loadingView)){
				loadingView.showError("获取详情失败");
			}
		}

		@Override
		public void onResult(SingleResult<AticleBean> response) {
			// The spinner is hidden before any check, so a null or non-zero response leaves only a
			// toast.
			if(CheckUtil.isNotNull(loadingView)){
				loadingView.hideLoading();
			}
			if (response == null) {
				AppUtil.showLongToast(AticleDetailAct.this, "获取数据为空");
				return;
			}

			if (response.getCode() == 0) {
				// The fetched bean replaces article and becomes the object that likes, shares, the
				// popup and syncToCache read.
				article = response.getData();
				headView.setData(article); //初始化数据

				//显示顶部和下面的评论bar
				if(article.isCan_comment()){
					// When commenting is allowed, input and load-more are enabled and the comment
					// list is set up, which starts its first refresh.
					detailBottomView.setCommentEnable(true);
					ptrFrameLayout.setLoadMoreEnable(true);
					initCommentList(); //评论列表的赋值和初始化
				}else{
					ptrFrameLayout.setLoadMoreEnable(false);
					detailBottomView.setCommentEnable(false);
				}
				// The shared article is synced before the counts are settled; loadLikeInfo syncs
				// again when its counts arrive.
				syncToCache();

				// Logged-out users get counts from a separate counts request; logged-in users see
				// the counts already in the detail response.
				if (!UserManager.isLoggedIn()) {
					loadLikeInfo(article);
				} else {
					showArticleInfo(article);
				}

			} else {
				AppUtil.showLongToast(AticleDetailAct.this, response.getMessage());
			}
		}
	};

	public void showArticleInfo(AticleBean data) {
		try {
			// A zero read count is shown as an empty label rather than 0.
			String readNum = data.getView_num() == 0 ? "" : "" + data.getView_num();
			String commentNum = data.getReply_num() == 0 ? "" : "" + data.getReply_num();
			String likeNum = data.getZan_num() != null ? "" + data.getZan_num() : "";

			headView.setViewCount(readNum);
			detailBottomView.setPraise(data.isLike(),data.getZan_num());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the popup once without showing it, so that returned media can be uploaded into it. A
	 * blank allow_audio or allow_video value defaults to "1".
	 */
	private void createCommentDialog(){
		if (commentDialog == null) {
			CommentAdapter commentAdapter = null;
			if (commentPresenter != null) {
				commentAdapter = commentPresenter.getAdapter();
			}
			String allowAudioComment = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
			String allowVideoComment = TextUtils.isEmpty(article.getAllow_video_comment()) ? "1" : article.getAllow_video_comment();
			commentDialog = new CommentPopup(AticleDetailAct.this, article.getChannel_id(), article.getArticle_id(), channelType, "",allowAudioComment,allowVideoComment,commentAdapter);
		}
	}

	/**
	 * Uses the same lazy construction as createCommentDialog, then shows the popup at the bottom
	 * of the main layout. The article must already be loaded, because its fields configure the
	 * popup.
	 */
	private void showCommentDialog(){
		if (commentDialog == null) {
			CommentAdapter commentAdapter = null;
			if (commentPresenter != null) {
				commentAdapter = commentPresenter.getAdapter();
			}
			String allowAudioComment = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
			String allowVideoComment = TextUtils.isEmpty(article.getAllow_video_comment()) ? "1" : article.getAllow_video_comment();
			commentDialog = new CommentPopup(AticleDetailAct.this, article.getChannel_id(), article.getArticle_id(), channelType, "",allowAudioComment,allowVideoComment,commentAdapter);
		}
		commentDialog.prepareShow(true);
		commentDialog.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

		// The sent listener is set again on each show. After a send, it refreshes the comments and
		// requests the article info, whose reply is ignored.
		commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
			@Override
			public void onCommentSent() {
				String allowAudioComment = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
				commentPresenter.refresh();
				//文章信息
				ArticleApi.getInstance().fetchArticleInfo(article.getArticle_id(), new JsonResultCallback<SingleResult<String>>() {
					@Override
					public void onError(Call call, Exception e) {}

					@Override
					public void onResult(SingleResult<String> response) {}
				});

			}
		});
	}

	/* 点赞文章 */
	public void likeArticle() {
		// Nothing is sent until the article has loaded; praiseCallback handles the reply.
		if(CheckUtil.isNotNull(article))
			ArticleApi.getInstance().likeArticle(article.getArticle_id(),
                sessionKey, deviceId, praiseCallback);
	}

	/* 将点赞、阅读、评论数同步到共享的文章对象 */
	private void syncToCache(){
		// With no shared article, nothing is mirrored. Otherwise the like flag and the zan, view
		// and reply counts are copied from article.
		if(ReadilyShootState.currentArticle == null)
			return;
		ReadilyShootState.currentArticle.setLike(article.isLike());
		ReadilyShootState.currentArticle.setZan_num(article.getZan_num());
		ReadilyShootState.currentArticle.setView_num(article.getView_num());
		ReadilyShootState.currentArticle.setReply_num(article.getReply_num());
	}


	/**
	 * 获取点赞信息
	 * @param aticle
	 */
	void loadLikeInfo(final AticleBean aticle) {
		// Requests counts for a single id and reads the result map by that same id; a missing or
		// null entry changes nothing.
		if(!CheckUtil.isNotNull(aticle))
			return;
		List<String> articleIds = new ArrayList<>();
		articleIds.add(aticle.getArticle_id());
		ArticleApi.getInstance().fetchArticleCounts(articleIds, new JsonResultCallback<SingleResult<HashMap<String, AticleBean>>>() {
			@Override
			public void onError(Call call, Exception e) {
				Logger.error("获取点赞信息e=="+e.getMessage());
			}

			@Override
			public void onResult(SingleResult<HashMap<String, AticleBean>> response) {
				if(response != null && response.getCode() == 0){
					AticleBean resultBean = response.getData().get(aticle.getArticle_id());
					if(CheckUtil.isNotNull(resultBean)){
						aticle.setLike(resultBean.isLike());
						aticle.setReply_num(resultBean.getReply_num());
						aticle.setView_num(resultBean.getView_num());
						aticle.setZan_num(resultBean.getZan_num());
						// The shared state is synced before the header and the bottom bar are
						// redrawn with the new values.
						syncToCache();
						showArticleInfo(aticle);
					}
				}
			}
		});

	}


	/**
	 * 初始化评论列表
	 */
	private void initCommentList() {
		String allowAudioComment = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
		// Sets up the comment manager for this article with channelType. The callback keeps the
		// pull frame's load-more state in step with each page result.
		commentPresenter.init(channelType, "",article.getChannel_id(),article.getArticle_id(),
				allowAudioComment,
				false, false, false, false, false,
				/* 下拉刷新/上拉加载回调  */
				new CommentManager.CommentCallback() {
					@Override
					public void onRefreshComplete() { //刷新评论
						if(ptrFrameLayout != null){
							ptrFrameLayout.setLoadMoreEnable(true);
							ptrFrameLayout.refreshComplete();
						}
					}

					@Override
					public void onLoadMoreComplete(boolean hasMore) { //加载更多结束
						if(ptrFrameLayout != null) {
							// Here load-more is only ever re-enabled, never disabled;
							// loadMoreComplete receives the same hasMore flag.
							if (hasMore)
								ptrFrameLayout.setLoadMoreEnable(hasMore);
							ptrFrameLayout.loadMoreComplete(hasMore);
						}
					}

					@Override
					public void onLoadMoreFail() {
						if(CheckUtil.isNotNull(ptrFrameLayout)) {
							ptrFrameLayout.setLoadMoreFail();
						}
					}

					@Override
					public void onLoadMoreHint(boolean hasMore, String msg) {
						if(ptrFrameLayout != null){
							if (hasMore)
								ptrFrameLayout.setLoadMoreEnable(hasMore);
							ptrFrameLayout.loadMoreComplete(hasMore,msg);
						}
					}

					@Override
					public void onLoadMoreError(boolean hasMore, String msg, String code) {
						if(ptrFrameLayout != null){
							if (hasMore)
								ptrFrameLayout.setLoadMoreEnable(hasMore);
							ptrFrameLayout.loadMoreComplete(hasMore,msg,code);
						}
					}
				});

		// Each count update reaches both the header and the bottom bar.
		commentPresenter.setOnCommentCountListener(new CommentManager.OnCommentCountListener(){

			@Override
			public void onCommentCount(int commentCount) {
				headView.setCommentCount(commentCount);
				detailBottomView.setCommentCount(commentCount);
			}
		});

		commentPresenter.getAdapter().setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {

			@Override
			public void onAudioStart() {
			}

			@Override
			public boolean isVideoPlaying() {
				return false;
			}

			@Override
			public void onAudioStop() {

			}
		});
		commentPresenter.setOnCommentResetListener(new CommentManager.OnCommentResetListener(){

			@Override
			public void onReset() {
			}
		});

		// 默认刷新一次
		commentPresenter.refresh(); //请求刷新
	}



	/**
	 * onClick click事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {
		// An item of type "1" opens the image viewer, and an item of type "2" opens the video
		// player for the article's video.
		String type = headView.imgItems.get(position).get("item_type");
		if ("1".equals(type)) {
			List<String> urlList = new ArrayList<String>();
			// URLs are gathered for every item in order, so the passed index equals the tapped
			// position.
			for (int i = 0; i < headView.imgItems.size(); i++) {
				urlList.add(headView.imgItems.get(i).get("item_img_url"));
			}
			Bundle b = new Bundle();
			b.putSerializable("imageUrls", (Serializable) urlList);
			b.putInt("index", position);
			ARouter.getInstance().build("/universal_images/ShowPicActivity").with(b).navigation();

		} else if ("2".equals(type)) {
			// The video player is started only when it is not already running; request code 1000
			// brings its result back to onActivityResult.
			if(!ScreenUtils2.isActivityRunning(context, VideoPlayerActivity.class)) {
				Intent intent = new Intent(context, VideoPlayerActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("path", this.article.getVideoItem().getFileurl());
				startActivityForResult(intent, 1000);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1000:
					String path = data.getStringExtra("path");
					break;
				default:
			}
		}

		// Only successful results whose request code is not 19 are handled here.
		if (resultCode == Activity.RESULT_OK&&requestCode != 19) {
			switch (requestCode) {
				// Code 32 uploads the videoPath kept from an earlier result, building the popup
				// first if it does not exist.
				case 32:
					if(CheckUtil.isValidString(videoPath)){
						if(CheckUtil.isNotNull(commentDialog)){
							commentDialog.uploadImage(videoPath);
						}else{
							createCommentDialog();
							commentDialog.uploadImage(videoPath);
						}
					}

					break;
				case 102:
					// Code 102 stores video_path. With a path, the video is uploaded. Without one,
					// the reopened popup clicks the button given by comment_type (default 1), but
					// only if the popup already exists.
					videoPath = data.getStringExtra("video_path");

					if(CheckUtil.isValidString(videoPath)){
						if(CheckUtil.isNotNull(commentDialog)){
							commentDialog.uploadImage(videoPath);
						}else{
							createCommentDialog();
							commentDialog.uploadImage(videoPath);
						}
					}else{
						int clicked = data.getIntExtra("comment_type", 1);

						if(CheckUtil.isNotNull(commentDialog)){
							showCommentDialog();
							commentDialog.clickTypeButton(clicked);
						}
					}
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bottom bar's user image is refreshed on every resume.
		detailBottomView.setUserImage();

		// Comments are refreshed on every resume once the article has loaded and the comment
		// manager exists.
		if (this.commentPresenter != null && CheckUtil.isNotNull(article)) {
			String allowAudioComment = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
			this.commentPresenter.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests tagged with articleCallback, so that a late detail response
		// is dropped.
		OkHttpUtils.getInstance().cancelTag(articleCallback);
	}


}
