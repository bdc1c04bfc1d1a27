/*
 * Replays a time window of a recorded audio stream, alongside the content's details, likes,
 * favorites, related items and comments. onCreate registers two broadcast receivers and builds the
 * list header. It then reads the intent extras and sends two requests: one for the content detail
 * and one for a base play URL. readStreamExtras must run before those requests because they use
 * the ids and URL it sets. When the base URL arrives, buildPlayUrl appends the window start
 * (shifted by playOffset) and end, and startPlayService hands the result to AudioPlayService. The
 * service's broadcasts, matched by URL ignoring its signature, then drive the play button, seek
 * bar, elapsed time and rotating cover through the shared fields playOffset, streamDuration,
 * isPlaying and resumeOnFocus.
 */
package com.jalrirex.audio.ui.act;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.audioplayer.service.AudioPlayService;
import com.jalrirex.app.audioplayer.urlsign.SignedUrlComparator;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.widget.ScrollCalculator;
import com.jalrirex.app.common.adapter.ContentListAdapter;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.likeview.LikeView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ListScrollTracker;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.image.CircleBitmapDrawable;
import com.jalrirex.app.common.prefs.NoWifiPrefs;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.audio.R;
import com.jalrirex.audio.R2;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.sdk.ShareHelper;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Reachable through ARouter by this path; the caller supplies the catID, conID, title, stream time
 * and URL extras that readStreamExtras reads.
 */
@Route(path = "/universal_audio/AudioReplay")
public class AudioReplayActivity extends BaseActivity implements View.OnClickListener, LoadingView.OnReloadListener {
	@BindView(R2.id.loadingView)
	LoadingView loadingView;
	@BindView(R2.id.play)
	ImageView play;
	@BindView(R2.id.infoOperating)
	ImageView infoOperating;
	@BindView(R2.id.seekBar)
	SeekBar seekBar;
	@BindView(R2.id.tvTimeTotal1)
	TextView tvTimeTotal1;
	@BindView(R2.id.tvTimecurrent1)
	TextView tvTimecurrent1;
	/**
	 * Null until contentCallback stores a successful response; the share, favorite, like and
	 * comment code reads it, so those actions depend on that first response.
	 */
	private ContentStruct content;
	@BindView(R2.id.main)
	RelativeLayout main;

	@BindView(R2.id.linearLayoutC)
	RelativeLayout linearLayoutC;
	/**
	 * Reluctant and without DOTALL. It matches within one line, and each match spans a single
	 * paragraph.
	 */
	private static Pattern paragraphPattern = Pattern.compile("<p>(.*?)</p>");

	@BindView(R2.id.listView)
	ScrollListView listView;

	@BindView(R2.id.commentTitleLayout)
	LinearLayout commentTitleLayout;

	@BindView(R2.id.detailBottomView)
	DetailBottomView detailBottomView;

	@BindView(R2.id.ptr_frame_layout)
	PtrClassicFrameLayout ptrFrameLayout;

	@BindView(R2.id.headIcon)
	ImageView headIcon;

	@BindView(R2.id.mCommentTypeTitleTxt)
	TextView mCommentTypeTitleTxt;

	private View headerView;
	private TextView titleText;
	private TextView keywordsText;
	private TextView contentText;
	private TextView timeText;
	private TextView fromText;

	/**
	 * Full related list from relatedCallback; displayedList is what the adapter shows, the first
	 * three entries and then the rest after show-more.
	 */
	private List<ContentStruct> contentList;
	private List<ContentStruct> displayedList = new ArrayList<>();
	private String shareContent;
	private ListView relatedListView; // 相关内容列表
	private View showMoreLayout; // 显示全部
	private View recommendLayout;
	private ContentListAdapter relatedAdapter;
	/**
	 * Filled by likeStatusCallback and sent by cancelFavorite to remove the favorite; stays 0
	 * until that response arrives.
	 */
	private Integer favoriteId = 0;
	private String[] tabKeys = { "zx", "xg", "pl" };
	private String defaultTabKey = tabKeys[0];
	private boolean commentsLoaded = false;
	private CommentManager commentPresenter;
	private String module = "content";
	/**
	 * Starts true, so the network check in onClick is skipped on the first tap; broadcasts and
	 * togglePlay update it, and the comment adapter reads it through isVideoPlaying.
	 */
	private boolean isPlaying = true;

	private LinearLayout bottomLayout;
	private View bottomSpacer;

	/**
	 * Updated by the list scroll listener through ListScrollTracker and passed to ScrollCalculator
	 * when the comment-list button is pressed.
	 */
	private long scrollDistance = 0;
	/**
	 * Set from isLoseAudioFocus on pause and stop broadcasts; onResume restarts playback when it
	 * is true, and starting playback clears it.
	 */
	private boolean resumeOnFocus = false;
	/**
	 * Limits the playing-on-mobile-data toast to once per activity instance.
	 */
	private boolean trafficWarned = false;

	/**
	 * 
	 * @Description 处理底部操作栏的点击操作
	 */
	DetailBottomView.OnBottomClickListener bottomViewListener = new DetailBottomView.OnBottomClickListener() {

		@Override
		public void onBackClick() {
			AudioReplayActivity.this.finish();
		}

		@Override
		public void onCommentClick() {
			showCommentDialog();
		}

		@Override
		public void onCollectClick(boolean isFav) {
			if (CheckUtil.isNotNull(content)) {
				if (isFav) {
					cancelFavorite();
				} else {
					addFavorite();
				}
			}
		}

		@Override
		public void onShareClick() {

			// Shares the content's page URL, thumb and title with shareContent, which
			// parseDescription replaces with the description or first paragraph when one exists.
			ShareHelper.showWebShare(context, content.getUrl(),
					content.getThumb(), content.getTitle(), shareContent, pageName, "live_cast_share",null);
		}

		@Override
		public void onCommentListClick() {
			// May open the comment box once ScrollCalculator reports the scroll as done.
			updateCommentScrollState();
		}

		@Override
		public void onLikeClick(boolean checked) {
		}
	};

	/**
	 * Measures the header, bottom bar and root layout, then passes them to ScrollCalculator
	 * together with the saved scroll positions and acts on the result. Afterwards it saves the
	 * current first visible row for the next call. Row 0 goes into mScrollFirstPosition and
	 * mScrollTop; any later row goes into mScrollLastFirstPosition and mScrollLastBottom.
	 */
	private void updateCommentScrollState() {

		int scrollBarHeight = headerView.getBottom()
				- bottomLayout.getMeasuredHeight()
				+ bottomSpacer.getMeasuredHeight();

		int listViewHeight = headerView.getBottom() + ptrFrameLayout.getTop();
		int bottomViewHeight = detailBottomView.getMeasuredHeight();
		int paddingBottom = main.getBottom();

		int currentFirstPosition = listView.getFirstVisiblePosition();

		int currentTop = 0;
		int currentBottom = 0;
		// With no visible child the top and bottom stay 0, so row 0 is not recorded, because 0 is
		// not above the 5-pixel threshold.
		View currentFirstView = listView.getChildAt(0);
		if (CheckUtil.isNotNull(currentFirstView)) {
			currentTop = currentFirstView.getTop();
			currentBottom = currentFirstView.getBottom();
		}

		ScrollCalculator.ScrollResult result = ScrollCalculator
				.calculate(listView, scrollDistance, mScrollFirstPosition,
						mScrollTop, mScrollLastFirstPosition,
						mScrollLastBottom, scrollBarHeight, listViewHeight,
						bottomViewHeight, paddingBottom,
						0);
		// State 1 means the list scroll is done. The comment box opens after result.delay,
		// or at once when that is 0 or less.
		if (CheckUtil.isNotNull(result)
				&& result.action == 1) {
			// 滚动完成后弹出评论框
			if (result.delay > 0) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						AudioReplayActivity.this.showCommentDialog();
					}
				}, result.delay);
			} else {
				showCommentDialog();
			}
		}

		// 记录当前滚动的状态，用于恢复
		if (currentFirstPosition == 0) {
			// 处于第一个，仅当当前项仍有可见高度时记录
			if (currentBottom > 5) {
				mScrollFirstPosition = currentFirstPosition;
				mScrollTop = currentTop;

			}
		} else {
			// The first child's top, not its bottom, is stored in mScrollLastBottom, and
			// ScrollCalculator receives it under that name.
			mScrollLastFirstPosition = currentFirstPosition;
			mScrollLastBottom = currentTop;
		}
	}

	/**
	 * Scroll positions kept between calls of updateCommentScrollState and handed back to
	 * ScrollCalculator; all start at 0.
	 */
	private int mScrollFirstPosition = 0;
	private int mScrollTop = 0;
	private int mScrollLastFirstPosition = 0;
	private int mScrollLastBottom = 0;

	/**
	 * 播放地址
	 */
	private String playUrl;
	/**
	 * Play URL from PlayApi without the window parameters; buildPlayUrl appends them, so it has to
	 * be set, as playUrlCallback does, before playback can start.
	 */
	private String baseUrl;

	private PlaybackReceiver playReceiver;

	private String pageTitle;
	private String catId;
	private String conId;
	private String conTitle;
	private boolean isTopic;
	/**
	 * Window bounds parsed from the wsStreamTimeABS and wsStreamTimeABSEnd extras; streamDuration
	 * is their difference and scales the seek bar's 0..1000 range, and a 0 duration stops progress
	 * updates.
	 */
	private long streamStartTime;
	private long streamEndTime;
	private long streamDuration;
	/**
	 * 获取播放地址的参数
	 */
	private String androidUrl, iosUrl;

	/**
	 * 监听音频服务发送的数据
	 */
	public class AudioStateReceiver extends BroadcastReceiver {

		/**
		 * Registered for com.candu.audio.STATE. It acts only when the broadcast URL matches the
		 * content's audiourl apart from its signature, and only for data 1000, which shows the
		 * button as playing and hides the spinner. Any other value, including the default 1001, is
		 * ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String url = intent.getStringExtra("url");
			if (!CheckUtil.isValidString(url) || !CheckUtil.isNotNull(content)
					|| !CheckUtil.isValidString(content.getAudiourl()) || !SignedUrlComparator.isSameUrlIgnoringSign(url, content.getAudiourl())) {
				return;
			}
			int data = intent.getIntExtra("data", 1001);
			switch (data) {

			case 1000:
				play.setSelected(true);
				play.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * 监听音频服务发送的数据
	 * 
	 */
	private class PlaybackReceiver extends BroadcastReceiver {

		/**
		 * Handles the start, pause and stop actions and the com.norridex.audio_play progress
		 * action, but only when the broadcast URL equals playUrl ignoring its signature.
		 * Broadcasts about other audio therefore leave this page alone. Start, pause and stop
		 * update the button, spinner, isPlaying and cover rotation. Any other action falls through
		 * to the progress update.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String url = intent.getStringExtra("url");

			if (url == null|| content == null ||!SignedUrlComparator.isSameUrlIgnoringSign(url, playUrl)) {
				return;
			}

			String action = intent.getAction();
			if (action == null) {
				return;
			} else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START"
					.equals(action)) {// 开始
				if (play != null) {
					play.setSelected(true);
				}
				play.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				isPlaying = true;
				// Playback started normally, so an earlier focus-loss pause must not trigger a
				// resume in onResume.
				resumeOnFocus = false;
				startRotateAnimation();
			} else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE"
					.equals(action)) {// 播放暂停
				if (play != null) {
					play.setSelected(false);
				}
				play.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				isPlaying = false;
				// Remembers whether the pause came from losing audio focus, which lets onResume
				// restart playback.
				resumeOnFocus = intent.getBooleanExtra("isLoseAudioFocus",
						false);
				pauseRotateAnimation();
				return;
			} else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP"
					.equals(action)) {// 播放结束
				if (play != null) {
					play.setSelected(false);
				}
				play.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				isPlaying = false;
				resumeOnFocus = intent.getBooleanExtra("isLoseAudioFocus",
						false);
				if (seekBar != null && play != null) {
					seekBar.setProgress(0);
				}
				// A finished stream resets the seek origin, so the next start plays from the
				// window start.
				playOffset=0;
				tvTimecurrent1.setText("00:00");
				pauseRotateAnimation();
				return;
			}
			// Progress update: the service reports a position within the URL it plays, which
			// begins at playOffset, so elapsed time is playOffset plus that position.
			long progress = intent.getLongExtra("pos", 0);// 进度

			long currentPostion = intent.getLongExtra("currentPostion", 0);// 当前时间
			intent.getLongExtra("duration", 0);
			// 时间
			if (tvTimecurrent1 != null) {
				tvTimecurrent1.setText(formatTime(playOffset + currentPostion));
			}
			// Without a duration the seek bar cannot be scaled, and returning here also keeps the
			// divisions below from dividing by zero.
			if (streamDuration == 0) {
				return;
			}
			if (progress == 0) {
				progress = currentPostion / streamDuration;
			}
			Logger.error("currentPos : " + currentPostion);
			Logger.error("progress : " + progress);
			Logger.error("playOffset : " + playOffset);
			Logger.error("seekbar : " + (int) ((playOffset + currentPostion) * 1000 / streamDuration + progress));
			if (seekBar != null && play != null) {
				// Maps elapsed time onto the 0..1000 scale and adds the reported pos. Example:
				// playOffset 1,800,000, currentPostion 60,000 and streamDuration 3,600,000 give
				// 1,860,000,000 / 3,600,000 = 516 by integer division, plus pos. The sum is a
				// long, so multiplying by 1000 does not overflow an int.
				seekBar.setProgress((int) ((playOffset + currentPostion)* 1000 / streamDuration + progress));
				// A pos of -1 shows the button as not playing; any other value shows it as playing
				// and keeps the cover turning.
				if (progress == -1) {
					play.setSelected(false);
				} else {
					play.setSelected(true);
					play.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					startRotateAnimation();
				}
			}

		}
	}

	/**
	 * Order matters here. ButterKnife binds the views before anything uses them. initHeaderViews
	 * assigns progressBar and bgImage before initPlayerControls calls loadContent, which touches
	 * progressBar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_audio_broadcast);
		ButterKnife.bind(this);
		context = this;
		pageName = getString(R.string.audio_replay);
		playReceiver = new PlaybackReceiver();
		// Progress arrives on com.norridex.audio_play and state changes on the three widget
		// actions; PlaybackReceiver handles all four.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norridex.audio_play");
		// 布局更新
		filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START");
		filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP");
		filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE");
		registerReceiver(playReceiver, filter);

		registerStateReceiver();

		initHeaderViews();

		initPlayerControls();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent has to come first because readStreamExtras reads getIntent().
		setIntent(intent);
		// The ids, stream times, URLs and switchType all come from the new intent.
		readStreamExtras();
		loadContent();
	}

	/**
	 * Builds the list header (title, source, description, time, related list, like view), wires
	 * the bottom bar and the comment manager, and sets up the sticky comment title and comment
	 * paging.
	 */
	public void initHeaderViews() {
		// Seek position is kept in thousandths of the window; both the seek math and the progress
		// math assume a maximum of 1000.
		seekBar.setMax(1000);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.head_audio_activity, null);
		titleText = (TextView) headerView.findViewById(R.id.title_tv);
		fromText = (TextView) headerView.findViewById(R.id.fromstr);
		keywordsText = (TextView) headerView.findViewById(R.id.keywords_tv);
		contentText = (TextView) headerView.findViewById(R.id.content_tv);
		timeText = (TextView) headerView.findViewById(R.id.inputtime_tv);
		recommendLayout = (View) headerView.findViewById(R.id.tuijian_layout);

		bindRelatedList();
		likeView = (LikeView) headerView.findViewById(R.id.like_view);
		likeView.setOnLikeListener(new LikeView.OnLikeListener() {
			@Override
			public void onLike(int count) {
				// 点赞
				sendLikeAction(1, count);
			}
		});
		detailBottomView.setClickListener(bottomViewListener);
		detailBottomView.setShareEnable(true);
		loadingView.setOnClickReloadListener(this);
		commentPresenter = new CommentManager(context, listView);
		// The sticky comment title below shows once the first visible position is 1 or more, that
		// is, once row 0 has scrolled away.
		commentPresenter.addHeaderView(headerView);

		listView.setOnScrollChangeListener(new ScrollListView.OnScrollChangeListener() {

			ListScrollTracker tracker = new ListScrollTracker();

			@Override
			public void onScrollChanged(int scrollX, int scrollY, int oldX,
									   int oldY) {

				// Pages whose allow_comment is not exactly "1" never show the sticky title.
				if (!CheckUtil.isNotNull(content)
						|| !"1".equals(content.getAllow_comment())) {
					commentTitleLayout.setVisibility(View.GONE);
					return;
				}
				scrollDistance = tracker.updateScrollDistance(listView);

				if (listView.getFirstVisiblePosition() >= 1) {
					commentTitleLayout.setVisibility(View.VISIBLE);
					int firstVisibleItem = listView.getFirstVisiblePosition();
					// Labels the section of the top visible row: layout type 1 gives
					// comment_type_better; anything else, including rows that are not BaseBean,
					// gives comment_type_latest.
					if (listView.getAdapter().getItem(firstVisibleItem) instanceof BaseBean
							&& 1 == ((BaseBean) listView.getAdapter().getItem(
							firstVisibleItem)).getItemLayoutType()) {
						mCommentTypeTitleTxt.setText(getResources().getString(
								R.string.comment_type_better));
					} else {
						mCommentTypeTitleTxt.setText(getResources().getString(
								R.string.comment_type_latest));
					}
				} else {
					commentTitleLayout.setVisibility(View.GONE);
				}
				Logger.error("record: " + scrollDistance);
			}
		});

		ptrFrameLayout.setLoadMoreEnable(true);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Returning false means a pull gesture does not start a refresh; comment refreshes
				// come from setupComments and from a sent comment, while load-more still pages.
				return false;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				commentPresenter.refresh();
			}
		});

		ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				commentPresenter.loadMore();
			}
		});

		// Looked up here rather than bound by ButterKnife; loadContent needs progressBar, so this
		// has to run before it.
		bgImage = (ImageView) findViewById(R.id.bg_img);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
	}

	private void bindRelatedList() {
		relatedListView = (ListView) headerView.findViewById(R.id.rel_lv);
		showMoreLayout = (View) headerView
				.findViewById(R.id.show_more_layout);
		showMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the related items after the first three that bindRelatedContent showed,
				// then hides the button so the tail is added once. Example: with 7 items, 3 show
				// first, then items 3 to 6 are added.
				displayedList.addAll(contentList.subList(3,
						contentList.size()));
				relatedAdapter.notifyDataSetChanged();
				showMoreLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Reads the content ids, stream window, URLs and switch type from the current intent.
	 */
	private void readStreamExtras() {
		catId = getIntent().getStringExtra("catID");
		conId = getIntent().getStringExtra("conID");
		conTitle = getIntent().getStringExtra("conTitle");
		pageTitle = getIntent().getStringExtra("title");
		isTopic = getIntent().getBooleanExtra("isTopic", false);
		// Both parses share one try. If the start is missing or not numeric, neither bound
		// changes, because Long.parseLong(null) also throws NumberFormatException. Both bounds
		// then keep their earlier values, which are 0 on the first read.
		try {
			streamStartTime = Long.parseLong(getIntent().getStringExtra(
					"wsStreamTimeABS"));
			streamEndTime = Long.parseLong(getIntent().getStringExtra(
					"wsStreamTimeABSEnd"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		androidUrl = getIntent().getStringExtra("android_url_hf");
		iosUrl = getIntent().getStringExtra("ios_url_hf");

		// May be null, replacing the fmlive default; null, like any value without rmt_, selects
		// candoSecret for comments and cando_cms for favorites and related content.
		switchType = getIntent().getStringExtra("switchType");

		// A switch type containing rmt_ selects ApiConstants.candoNoKey and official_account_cms
		// instead.
		if (CheckUtil.isValidString(switchType)
				&& switchType.contains("rmt_")) {
			serviceType = ApiConstants.candoNoKey;
		} else {
			serviceType = ApiConstants.candoSecret;
		}

		if (CheckUtil.isValidString(switchType)
				&& switchType.contains("rmt_")) {
			cmsType = "official_account_cms";
		} else {
			cmsType = "cando_cms";
		}

		// Example: start 1,000,000 and end 4,600,000 give a duration of 3,600,000, which
		// formatTime shows as 01:00:00.
		streamDuration = streamEndTime - streamStartTime;
	}

	/**
	 * 初始化播放器界面相关引用和监听
	 */
	public void initPlayerControls() {

		// Default share text, kept unless parseDescription finds a description or a non-empty
		// paragraph.
		shareContent = getResources().getString(R.string.default_share_content);

		// Extras have to be read before the total time is shown and before loadContent uses the
		// ids and androidUrl.
		readStreamExtras();
		if (tvTimeTotal1 != null) {
			tvTimeTotal1.setText(MiscUtil
					.formatDuration(streamDuration));
		}

		play.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking restarts playback on a new URL, so the spinner replaces the button until
				// a service broadcast shows it again.
				AudioReplayActivity.this.play.setVisibility(View.GONE);
				AudioReplayActivity.this.progressBar
						.setVisibility(View.VISIBLE);

				// Converts the thumb's thousandths into an offset into the window, multiplying
				// before dividing so the fraction is kept. Example: progress 250 with duration
				// 3,600,000 gives 900,000.
				playOffset = seekBar.getProgress() * streamDuration / 1000;

				// The new URL starts at streamStartTime plus the offset; later progress broadcasts
				// add playOffset back to the service's position.
				playUrl = buildPlayUrl(playOffset);

				startPlayService(1);

				if (tvTimecurrent1 != null) {
					tvTimecurrent1.setText(MiscUtil
							.formatDuration(playOffset));
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		loadContent();
	}

	/**
	 * Created on first start; animationTime keeps the play time at the last pause so a restart
	 * continues from the same angle.
	 */
	private ObjectAnimator rotateAnimator;

	private long animationTime = 0;

	JsonResultCallback<SingleResult<ContentStruct>> contentCallback = new JsonResultCallback<SingleResult<ContentStruct>>() {

		@Override
		public void onAfter() {
			super.onAfter();
			AudioReplayActivity.this.loadingView.hideLoading();
		}

		@Override
		public void onError(Call call, Exception e) {
			String message = getString(R.string.common_http_error);
			AppUtil.showLongToast(AudioReplayActivity.this.context, message);
		}

		// Only code 0 with data stores content and fills the page; other codes toast the server
		// message, and a null response or null data changes nothing.
		@Override
		public void onSuccess(SingleResult<ContentStruct> response) {

			if (response == null) {
				return;
			}
			int code = response.getCode();
			if (code == 0) {
				if (!CheckUtil.isNotNull(response.getData())) {
					return;
				}
				content = response.getData();
				if (null == content) {
					return;
				}
				// Runs after content is set because the like-status request sends its id.
				requestLikeStatus();
				if (content.getIslike() == 1) {
					likeView.setVisibility(View.VISIBLE);
				} else {
					likeView.setVisibility(View.GONE);
				}

				// Comments load only when allow_comment is exactly "1"; otherwise the comment
				// button and paging are switched off.
				if (!"1".equals(content.getAllow_comment())) {
					detailBottomView.setCommentEnable(false);
					ptrFrameLayout.setLoadMoreEnable(false);
				} else {
					detailBottomView.setCommentEnable(true);
					ptrFrameLayout.setLoadMoreEnable(true);
					setupComments();
				}

				if (content.getLike_count() > 0) {
					likeView.setCount(content.getLike_count());
				}
				parseDescription(content.getContent());

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_config_placeholder_img_audio_record);
				CircleBitmapDrawable placeHolder = new CircleBitmapDrawable(
						bitmap);

				// The thumb is drawn in the head icon over a circular placeholder, and a blurred
				// copy fills the background.
				ImageLoader2.getInstance().loadWithPlaceholderDrawable(
						AudioReplayActivity.this.context, headIcon,
						content.getThumb(), placeHolder);
				ImageLoader2.getInstance().loadBlurred(
						AudioReplayActivity.this.context, bgImage,
						content.getThumb(), R.drawable.audio_bg);

				bindContentHeader();
				loadRecommend();

				// Reports a media view of type radio_relive with the content's ids, title and
				// source channel.
				MediaViewEventBean params = new MediaViewEventBean();
				params.setCat_id(content.getCatid());
				params.setContent_id(content.getId());
				params.setTitle(content.getTitle());
				params.setChannel(content.getCopyfrom());
				params.setIs_push(pushFlag);
				params.setType("radio_relive");
				params.setDuration("0");
				params.setSegmentation("");
				MATool.getInstance().sendMeidaView(context, pageName, params,1);
			} else {
				AppUtil.showLongToast(AudioReplayActivity.this.context,
						response.getMessage());
			}
		}
	};

	JsonResultCallback<SingleResult<NewPlayUrl>> playUrlCallback = new JsonResultCallback<SingleResult<NewPlayUrl>>() {

		@Override
		public void onSuccess(SingleResult<NewPlayUrl> response) {

			// Needs code 0, data and a non-empty URL. On success, playback starts at the window
			// start and seeking is enabled. A failed code toasts the server message, and request
			// errors are ignored.
			if (CheckUtil.isNotNull(response) && response.getCode() == 0
					&& CheckUtil.isNotNull(response.getData())
					&& CheckUtil.isValidString(response.getData().getUrl())) {
				baseUrl = response.getData().getUrl();
				playUrl = buildPlayUrl(0);
				startPlayService(1);
				seekBar.setEnabled(true);

			} else if (response != null) {
				AppUtil.showLongToast(AudioReplayActivity.this.context,
						response.getMessage());
			}

		}

		@Override
		public void onError(Call call, Exception e) {
		}
	};

	@Override
	protected void onResume() {

		super.onResume();

		// Resumes only when the last pause came from losing audio focus; togglePlay finds the
		// button unselected and starts playing from playOffset.
		if (CheckUtil.isNotNull(content) && resumeOnFocus) {
			togglePlay();
		}

		detailBottomView.setUserImage();
	}

	/**
	 * 取分享简介：优先使用description，否则取data中第一段<p>内容</p>
	 * 
	 * @param data
	 */
	public void parseDescription(String data) {
		// The description wins; otherwise the first non-empty paragraph is used. A missing data
		// is read as empty. If nothing matches, shareContent keeps its default.
		if (content.getDescription() != null
				&& !content.getDescription().equals("")) {
			shareContent = content.getDescription();
		} else {
			String temp = null;
			// Example: "<p></p><p>Hi</p>" skips the empty first group and takes "Hi", passed
			// through ScreenUtils2.stripHtml.
			Matcher m = paragraphPattern.matcher(data == null ? "" : data);
			while (m.find()) {
				if (m.group(1) != null && m.group(1).length() > 0) {
					temp = ScreenUtils2.stripHtml(m.group(1));
					break;
				}
			}
			if (temp != null && !temp.equals("")) {
				shareContent = temp;
			}
		}
	}

	/* ********************************** 评论头部视图 ********************************************** */

	private void bindContentHeader() {
		// The title uses the intent's title after a fixed replay prefix, not the content's title;
		// the source goes into keywordsText, and fromText is hidden when that source is empty.
		titleText.setText("正在回放：" + pageTitle);

		if (!CheckUtil.isValidString(content.getCopyfrom())) {
			fromText.setVisibility(View.GONE);
		}
		keywordsText.setText(content.getCopyfrom());
		contentText.setText(content.getDescription());

		timeText.setText(content.getUpdateTime());
	}


	/*************************************** 音频服务状态监听 ***********************************************/
	private AudioStateReceiver stateReceiver;
	/**
	 * Listens for com.candu.audio.STATE; onDestroy unregisters it.
	 */
	private void registerStateReceiver() {
		stateReceiver = new AudioStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.candu.audio.STATE");
		registerReceiver(stateReceiver, filter);
	}

	private void unregisterStateReceiver() {
		if (CheckUtil.isNotNull(stateReceiver)) {
			unregisterReceiver(stateReceiver);
		}
	}

	/**
	 * 
	 * @Description 加载内容详细
	 */
	private void loadContent() {
		// Hides the play button behind the spinner until a service broadcast reports a state. Then
		// it requests the detail and the play URL together, and their callbacks may arrive in
		// either order. onReload and onNewIntent repeat this.
		loadingView.showLoading();
		play.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		loadContentDetail();
		loadPlayUrl();
	}

	/**
	 * 
	 * @Description 尝试获取内容详细
	 */
	void loadContentDetail() {
		ContentApi.getInstance().getContent(switchType, "", catId, conId,
				contentCallback);
	}

	/**
	 * Creates the animator on first use and leaves a started one alone, so repeated progress
	 * broadcasts do not restart it; after start the play time jumps to animationTime, resuming
	 * from the paused angle.
	 */
	public void startRotateAnimation() {
		if (!CheckUtil.isNotNull(rotateAnimator)) {
			createRotateAnimator();
		}
		if (!rotateAnimator.isStarted()) {
			rotateAnimator.start();
			rotateAnimator.setCurrentPlayTime(animationTime);
		}
	}

	/**
	 * Cancels rather than pauses; the saved play time lets startRotateAnimation seek back to it.
	 */
	public void pauseRotateAnimation() {
		if (CheckUtil.isNotNull(rotateAnimator) && rotateAnimator.isStarted()) {
			animationTime = rotateAnimator.getCurrentPlayTime();
			rotateAnimator.cancel();
		}
	}

	private void createRotateAnimator() {
		// One full turn every 5000 ms at constant speed, repeating without end.
		rotateAnimator = ObjectAnimator.ofFloat(headIcon, "rotation", 0f,
				360.0f);
		rotateAnimator.setDuration(5000);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
		rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
	}

	/**
	 * Without android_url_hf no play URL is requested and baseUrl stays unset; the extra is
	 * URL-decoded before it is sent.
	 */
	private void loadPlayUrl() {
		if (CheckUtil.isValidString(androidUrl)) {
			PlayApi.getInstance().getHfPlayUrl(playUrlCallback, URLDecoder.decode(androidUrl), 0);
		}
	}

	/**
	 * Adds the window to baseUrl, which must already carry a query since the parameters start with
	 * &. The start moves forward by offset while the end stays fixed, both formatted by
	 * DateUtil.formatCompact. Example: offset 0 replays the whole window; offset 900,000 starts
	 * 900,000 after streamStartTime.
	 */
	private String buildPlayUrl(long offset) {
		return baseUrl + "&wsStreamTimeABS="
				+ DateUtil.formatCompact(streamStartTime + offset)
				+ "&wsStreamTimeABSEnd="
				+ DateUtil.formatCompact(streamEndTime);
	}

	// ////////////////////////////////////////////////////////////////
	// 评论处理
	private void setupComments() {

		// Called only from contentCallback when comments are allowed. It starts the comment
		// manager for this content's ids with the service chosen in readStreamExtras. Its
		// callbacks end the frame's refresh and load-more states, and the method ends with a first
		// refresh.
		commentPresenter.init(module, serviceType,
				catId, conId, content.getAllow_audio_comment(),
				false, false, false, false, false,
				new CommentManager.CommentCallback() {

					@Override
					public void onRefreshComplete() {

						ptrFrameLayout.setLoadMoreEnable(true);
						ptrFrameLayout.refreshComplete();
					}

					@Override
					public void onLoadMoreComplete(boolean hasMore) {

						// Load-more is switched on again only when more pages exist; with none
						// left, loadMoreComplete receives false.
						if (hasMore) {
							ptrFrameLayout.setLoadMoreEnable(hasMore);
						}
						ptrFrameLayout.loadMoreComplete(hasMore);
					}

					@Override
					public void onLoadMoreFail() {

						ptrFrameLayout.setLoadMoreFail();
					}

					@Override
					public void onLoadMoreHint(boolean success, String message) {

						if (ptrFrameLayout != null) {

							if (success) {
								ptrFrameLayout.setLoadMoreEnable(success);
							}

							ptrFrameLayout.loadMoreComplete(success, message);
						}
					}

					@Override
					public void onLoadMoreError(boolean success,
							String message, String detail) {
						if (ptrFrameLayout != null) {

							if (success) {
								ptrFrameLayout.setLoadMoreEnable(success);
							}

							ptrFrameLayout.loadMoreComplete(success, message, detail);
						}
					}
				});

		commentPresenter.setOnCommentCountListener(new CommentManager.OnCommentCountListener() {
			@Override
			public void onCommentCount(int count) {
				detailBottomView.setCommentCount(count);
			}
		});
		// Comment audio players ask isVideoPlaying whether the replay is playing, and a comment
		// audio's start toggles the replay through togglePlay.
		commentPresenter.getAdapter().setOnCommentActionListener(
				new CommentAdapter.OnCommentActionListener() {
					@Override
					public boolean isVideoPlaying() {
						return isPlaying;
					}

					@Override
					public void onAudioStart() {
						togglePlay();
					}

					@Override
					public void onAudioStop() {
					}
				});
		commentPresenter.setOnCommentResetListener(new CommentManager.OnCommentResetListener() {
			@Override
			public void onReset() {

			}
		});

		commentPresenter.refresh();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.play) {
			// Taps within 500 ms of the last accepted tap are dropped.
			if (isFastClick()) {
				return;
			}
			// The network check runs only when starting; pausing goes straight to togglePlay.
			if (!isPlaying){
				if (!NetworkUtil2.isNetworkAvailable(context)) {
					AppUtil.showShortToast(context, "网络连接异常，请检查网络设置！");
					return;
				}
			}
			togglePlay();
		} else if (id == R.id.back) {
			finishActivity();
		}
	}

	/**
	 * The button's selected state stands for playing. Pausing sends flag 2. Starting rebuilds the
	 * URL from playOffset, so playback starts at the last seek point, or at the window start after
	 * a stop. It then stops any comment audio, so only the replay plays.
	 */
	private void togglePlay() {

		Logger.error("play.isSelected()==" + play.isSelected());
		if (play.isSelected()) {
			play.setSelected(false);
			startPlayService(2);
			isPlaying = false;
		} else {
			playUrl = buildPlayUrl(playOffset);
			play.setSelected(true);
			startPlayService(1);
			if (commentPresenter.getAdapter() != null) {
				commentPresenter.getAdapter().stopAudio();
				commentPresenter.getAdapter().notifyDataSetChanged();
			}
			isPlaying = true;
			resumeOnFocus = false;

		}
	}

	/**
	 * Creates the comment popup once, using the content's audio and video comment flags and the
	 * comment adapter when a manager exists; content has to be loaded first.
	 */
	private void ensureCommentDialog() {
		if (commentDialog == null) {
			CommentAdapter mAdapter = commentPresenter != null ? commentPresenter
					.getAdapter() : null;

			commentDialog = new CommentPopup(this, catId,
					conId, module, serviceType, "",
					content.getAllow_audio_comment(),
					content.getAllow_video_comment(), mAdapter);
		}
	}

	/**
	 * 显示评论弹窗。
	 */
	private void showCommentDialog() {
		// Same lazy creation as ensureCommentDialog, then shows the popup at the bottom of the
		// root layout.
		if (commentDialog == null) {
			CommentAdapter mAdapter = commentPresenter != null ? commentPresenter
					.getAdapter() : null;

			commentDialog = new CommentPopup(this, catId,
					conId, module, serviceType, "",
					content.getAllow_audio_comment(),
					content.getAllow_video_comment(), mAdapter);
		}

		commentDialog.prepareShow(true);

		commentDialog.showAtLocation(
				(View) this.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

		// Set on every show, replacing the earlier listener; a sent comment refreshes the comment
		// list.
		commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
			@Override
			public void onCommentSent() {
				commentPresenter.refresh();
			}
		});
	}

	/**
	 * Uses the favoriteId stored by likeStatusCallback; favCancelCallback hides the progress and
	 * clears the favorite state.
	 */
	private void cancelFavorite() {
		showProgress2();
		ContentApi.getInstance().getSourceKey(UserManager.getAuthToken(),
				"" + favoriteId, cmsType, favCancelCallback);

	}

	/**
	 * Asks for like and favorite state for this content and device; contentCallback calls it once
	 * content is set.
	 */
	public void requestLikeStatus() {
		InteractionApi.getInstance().getThumbsUpData(likeStatusCallback, catId,
				content.getId(), UserManager.getAuthToken(),
				DeviceUtil.getDeviceId(context), switchType);
	}

	/**
	 * The like view supplies its count; the status sent is 1.
	 */
	private void sendLikeAction(int likeStatus, int count) {
		InteractionApi.getInstance().submitThumbsUp(thumbsUpCallback,
				UserManager.getAuthToken(), catId, content.getId(),
				DeviceUtil.getDeviceId(context), "" + likeStatus, count, switchType);
	}

	/**
	 * Logged-out users go to login with request code 18, and onActivityResult calls addFavorite
	 * again when login returns RESULT_OK.
	 */
	private void addFavorite() {
		if (UserManager.isLoggedIn()) {
			showProgress2();
			ContentApi.getInstance().addFavorite(content.getCatid(),
					content.getId(), UserManager.getAuthToken(), cmsType,favAddCallback);
		} else {
			ARouter.getInstance().build("/universal_user/Login")
					.navigation((Activity) context, 18);
		}

	}

	JsonResultCallback<SingleResult<ThumbsUpData>> likeStatusCallback = new JsonResultCallback<SingleResult<ThumbsUpData>>() {

		@Override
		public void onError(Call call, Exception e) {
			hideProgress2();
		}

		@Override
		public void onSuccess(SingleResult<ThumbsUpData> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			int code = response.getCode();
			// On code 0 the response sets the like view, the favorite id and the bar's favorite
			// mark. A message containing #CREDIT# is shown as a points tip with the marker
			// removed. For example, "+5#CREDIT#" shows "+5".
			if (code == 0) {
				String count = response.getData().getLikeCountString();
				boolean islike = response.getData().isLiked();
				likeView.setData(islike, count);

				favoriteId = response.getData().getFavoriteid();

				if (response.getData().isIffavorite()) {
					detailBottomView.setLike(true);
				} else {
					detailBottomView.setLike(false);
				}
				//点赞加积分提示
				if(CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")){
					PointsTips.showTip(context,response.getMessage().replace("#CREDIT#",""));
				}
			} else {
				AppUtil.showShortToast(context, response.getMessage());
			}
		}
	};
	JsonResultCallback<SingleResult<ThumbsUp>> thumbsUpCallback = new JsonResultCallback<SingleResult<ThumbsUp>>() {

		@Override
		public void onSuccess(SingleResult<ThumbsUp> response) {
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			int code = response.getCode();
			// A successful like marks the view liked. Logged-out users get the float_type_action
			// notice, and logged-in users get a points tip when the message carries #CREDIT#.
			// Other codes and errors show nothing.
			if (code == 0) {
				response.getData().getLike_countString();
				likeView.setLiked(true);

				if(!UserManager.isLoggedIn()){
					// 匿名用户弹出登录提示popwindow
					 PointsTips.showNotice(context,"float_type_action");
				}else {
					if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
						PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
					}
				}
			}
		}

		@Override
		public void onError(Call call, Exception e) {

		}
	};
	JsonResultCallback<SingleResult<FavAddResult>> favAddCallback = new JsonResultCallback<SingleResult<FavAddResult>>() {

		@Override
		public void onSuccess(SingleResult<FavAddResult> response) {
			hideProgress2();

			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			int code = response.getCode();
			// Stores the server's favorite flag, parsed with MiscUtil.parseLongSafe, and marks the
			// bar; the server message is toasted whatever the code.
			if (code == 0) {
				FavAddResult result = response.getData();
				content.setIfinfavorite(MiscUtil.parseLongSafe(result
						.getIfinfavorite()));
				detailBottomView.setLike(true);
			}
			AppUtil.showShortToast(context, response.getMessage());
		}

		@Override
		public void onError(Call call, Exception e) {

		}
	};

	// 取消收藏接口回调
	JsonResultCallback<SingleResult<String>> favCancelCallback = new JsonResultCallback<SingleResult<String>>() {

		@Override
		public void onError(Call call, Exception e) {
			// A failed request hides the progress and shows the generic HTTP error toast.
			hideProgress2();
			AppUtil.showLongToast(context, getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			int code = response.getCode();
			// Code 0 clears the content's favorite flag and the bar's mark.
			if (code == 0) {
				content.setIfinfavorite(0L);
				detailBottomView.setLike(false);
			}
			AppUtil.showShortToast(context, response.getMessage());
		}
	};

	/**
	 * 
	 * @Description 设置相关文章列表
	 */
	public void bindRelatedContent() {
		// Shows at most three related items and reveals the show-more row when there are more; an
		// empty or missing list hides the whole recommend block. Each call makes a new adapter
		// over displayedList.
		if (CheckUtil.isValidList(contentList)) {

			displayedList.clear();
			if (contentList.size() > 3) {
				displayedList.addAll(contentList.subList(0, 3));
				showMoreLayout.setVisibility(View.VISIBLE);
			} else {
				displayedList.addAll(contentList);
				showMoreLayout.setVisibility(View.GONE);
			}
			relatedAdapter = new ContentListAdapter(displayedList, context);
			relatedListView.setAdapter(relatedAdapter);
			relatedListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Reads contentList, not displayedList; the shown rows are its first
							// entries in order, so the positions match.
							ContentStruct temp = (ContentStruct) contentList
									.get(position);
							JumpHelper.jump(context,
									temp.getJump(), false, "相关推荐", pageName);
						}
					});
			recommendLayout.setVisibility(View.VISIBLE);
		} else {
			recommendLayout.setVisibility(View.GONE);
		}
	}

	private void loadRecommend() {
		// 获取相关内容
		requestRecommend();
	}

	// 获取相关内容接口回调
	JsonResultCallback<SingleResult<ContentListResult>> relatedCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {

		@Override
		public void onError(Call call, Exception e) {
			hideProgress2();
		}

		@Override
		public void onSuccess(SingleResult<ContentListResult> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			int code = response.getCode();
			// Code 0 replaces contentList and rebuilds the related section; other codes leave it
			// as it was.
			if (code == 0) {
				// 获取相关内容
				contentList = response.getData().getLists();
				bindRelatedContent();
			}
		}

	};

	/**
	 * readStreamExtras overwrites these; serviceType has no default and is set only there.
	 */
	private String switchType = "fmlive";
	private String cmsType = "cando_cms";
	private String serviceType;

	private void requestRecommend() {
		// Fields requested for each related item.
		String returnfield = "is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl";
		ContentApi.getInstance().getRelatedContents(cmsType, this.catId,
				this.conId, returnfield, relatedCallback);
	}

	/**
	 * flag 1 starts playback and flag 2 pauses (see togglePlay). The mobile-data gate below
	 * applies only when starting playback.
	 */
	public void startPlayService(int flag) {
		// The gate covers a connected network that is neither Wi-Fi nor Ethernet, until the user
		// accepts the dialog. With every_time the dialog appears on each start, and with one_time
		// until NoWifiPrefs.isNotice is true. Any other setting plays with the once-only toast.
		if (flag == 1 && NetworkUtil2.isNetworkAvailable(context)
				&& !NetworkUtil2.isWifi(context)
				&& !NetworkUtil2.isEthernet(context) && !mobileDataAllowed) {
			if ("every_time".equals(NoWifiPrefs.getNoWifiNotice())) {
				showMobileDataDialog();
				return;
			} else if ("one_time".equals(NoWifiPrefs.getNoWifiNotice())) {
				if (!NoWifiPrefs.isNotice()) {
					showMobileDataDialog();
					return;
				}
			}
		
			if (flag == 1 && !trafficWarned) {
				AppUtil.showShortToast(context.getApplicationContext(),
						"正在使用流量播放音频");
				trafficWarned = true;
			}
		} else {
			// This branch covers pauses, and starts on Wi-Fi, Ethernet or after acceptance;
			// without a network nothing is sent, a pause included.
			if (!NetworkUtil2.isNetworkAvailable(context)) {
				AppUtil.showShortToast(context, "网络连接异常，请检查网络设置！");
				return;
			}
		}
		Logger.error("flag==" + flag);
		// AudioPlayService gets the windowed URL, the flag, isLiving 1 and the page title as both
		// title and content.
		Intent intent = new Intent(getApplicationContext(),
				AudioPlayService.class);
		intent.putExtra("url", playUrl);
		intent.putExtra("position", SignedUrlComparator.noValue);
		intent.putExtra("flag", flag);
		intent.putExtra("isLiving", 1);
		intent.putExtra("title", pageTitle);
		intent.putExtra("content", pageTitle);
		startService(intent);
	}

	/**
	 * Built once and reshown; mobileDataAllowed turns true when the user accepts, letting later
	 * starts in this activity pass the gate.
	 */
	private NoTitleDialog networkDialog;
	private boolean mobileDataAllowed = false;

	/**
	 * 
	 * 显示移动网络的对话框
	 * 
	 */
	public void showMobileDataDialog() {
		if (networkDialog == null) {
			NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
			builder.setMessage("是否在非WIFI情况下播放音频");
			builder.setPositiveButton("继续播放",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is set before startPlayService(1) is called again, so the
							// retry passes the gate instead of reopening this dialog; for one_time
							// the preference records that the notice was shown.
							dialog.dismiss();
							mobileDataAllowed = true;
							startPlayService(1);
							if ("one_time"
									.equals(NoWifiPrefs.getNoWifiNotice())) {
								// 设置此次播放不再弹出提示
								NoWifiPrefs.saveIsNotice(true);
							}
						}
					});
			builder.setNegativeButton("返回",
					AudioReplayActivity.this.getResources().getColorStateList(
							R.color.dialog_cancel_color),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining closes the page.
							dialog.dismiss();
							AudioReplayActivity.this.finish();
						}
					});
			networkDialog = builder.create(true);
			networkDialog.show();
		} else {
			if (!networkDialog.isShowing()) {
				networkDialog.show();
			}
		}
	}

	/**
	 * 格式化时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {
		// Converts milliseconds to mm:ss, or hh:mm:ss from one hour on, truncating fractions.
		// Example: 3,725,000 gives 3725 s, which is hour 1, minute 2, second 5, shown as
		// "01:02:05"; 125,000 gives "02:05".
		time = time / 1000;
		long minute = time / 60;
		long hour = minute / 60;
		long second = time % 60;
		minute %= 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}

	}

	@Override
	protected void onDestroy() {
		// Removes both receivers registered in onCreate and tells the like view to cancel its
		// work.
		if (playReceiver != null) {
			unregisterReceiver(playReceiver);
		}
		unregisterStateReceiver();
		if (CheckUtil.isNotNull(likeView)) {
			likeView.cancelAll();
		}
		super.onDestroy();
	}

	protected CommentPopup commentDialog;
	private long mLastClickTime;

	/**
	 * Returns true for a call under 500 ms after the last accepted one. Rejected calls do not move
	 * the timestamp, so taps at 0, 300 and 600 ms accept the first and third.
	 */
	public synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - mLastClickTime < 500) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}

	private ProgressBar progressBar;
	/**
	 * Offset into the window set by the last seek, in the same unit as streamDuration; service
	 * positions are relative to it, and a stop broadcast resets it to 0.
	 */
	private long playOffset = 0;
	private ImageView bgImage;
	private LikeView likeView;

	// 返回码
	private static final int CODE_MEDIA_IMAGE = 32;
	// 评论录制视频的回调
	private static final int CODE_COMMENT_VIDEO = 102;

	/**
	 * Last path from a comment video result; a CODE_MEDIA_IMAGE result uploads it again when it is
	 * set.
	 */
	private String videoPath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Request 18 is the login started by addFavorite.
		// CODE_COMMENT_VIDEO stores the recorded video and uploads it through the comment popup,
		// creating the popup first if needed. With no video, it instead reopens an existing popup
		// on the returned comment type, 1 by default.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CODE_MEDIA_IMAGE:
					if (CheckUtil.isValidString(videoPath)) {
						if (CheckUtil.isNotNull(commentDialog)) {
							commentDialog.uploadImage(videoPath);
						} else {
							ensureCommentDialog();
							commentDialog.uploadImage(videoPath);
						}
					}
					break;
				case 18:
					addFavorite();
					break;
                case CODE_COMMENT_VIDEO:
					videoPath = data.getStringExtra("video_path");
					if(CheckUtil.isValidString(videoPath)){
						if (CheckUtil.isNotNull(commentDialog)) {
							commentDialog.uploadImage(videoPath);
						} else {
							ensureCommentDialog();
							commentDialog.uploadImage(videoPath);
						}
					}else{// 无视频时，仅展示评论入口
						int commentType = data.getIntExtra("comment_type", 1);
						if (CheckUtil.isNotNull(commentDialog)) {
							showCommentDialog();
							commentDialog.clickTypeButton(commentType);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onReload() {
		// A retry from the loading view repeats both requests.
		loadContent();
	}
}
