/*
 * Plays one video, or one episode of a series, above a scrolling list. The list header holds the
 * description, a column row with a follow box, an episode picker and related items, and comments
 * load below it. onCreate fixes the orientation and holds a wake lock, then runs initViews,
 * readIntentParams and loadContent in that order: parameter reading needs the video view, and
 * loading needs catId, conId and switchType. contentCallback stores currentContent, which share,
 * favorite, comments, episodes and playback read afterwards. Single videos take their URLs from
 * the content, while episodes fetch one URL per episode before playVideo hands them to the player.
 * onPause saves progress to a local table keyed by catID and conID, and onResume reads it back.
 */
package com.jalrirex.app.video.ui.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.base.ui.view.NoScrollListView;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.widget.ListScrollTracker;
import com.jalrirex.app.comment.widget.ScrollCalculator;
import com.jalrirex.app.common.adapter.ContentListAdapter;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.api.UserFollowApi;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.FollowEntity;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.model.Nowcat;
import com.jalrirex.app.common.model.SerialStruct;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.ExpandableView;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.likeview.LikeView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.FollowPrefs;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.app.video.R;
import com.jalrirex.app.video.adapter.SeriesAdapter;
import com.jalrirex.app.video.adapter.SeriesNumAdapter;
import com.jalrirex.app.videoplayer.ui.view.CustomVideoView;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.config.ShareConfig;
import com.jalrirex.share.sdk.ShareHelper;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import io.vov.vitamio.MediaPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video playback page with related content, comments and interactions.
 */
@Route(path = "/universal_video/VideoDB")
public class VideoDBActivity extends BaseActivity implements LoadingView.OnReloadListener {
    /** 最近一次分享的链接 */
    private String lastShareUrl;

    // ==================== UI Components ====================
    private LoadingView loadingView;
    /**
     * Hosts the inflated header as its first row with comment rows after it, and its scroll
     * callback drives the floating comment title bar.
     */
    private ScrollListView listView;
    /**
     * Wraps the list only for load-more paging, since checkCanDoRefresh below always answers false
     * and so a pull gesture never starts a refresh.
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Floating bar that names the current comment section once the header has scrolled off. It is
     * kept hidden in landscape.
     */
    private LinearLayout commentTitleLayout;
    private TextView commentTypeText;
    private RelativeLayout mainLayout;
    private CustomVideoView videoView;
    /**
     * Bottom bar that routes back, comment, favorite, share and comment-list taps to
     * bottomListener.
     */
    private DetailBottomView bottomView;
    /**
     * Inflated with no parent and handed to commentPresenter as the list header, so the views
     * looked up from it scroll with the comments.
     */
    private View headerView;
    /**
     * Column row, hidden when the content has no column info.
     */
    private RelativeLayout headerContainer;
    private LikeView likeView;
    /**
     * Section that wraps the related list, shown only when related items arrived.
     */
    private View recommendLayout;
    private TextView headerTitleText;

    // ==================== Title/Column UI ====================
    private ExpandableView expandableView;
    private ImageView columnImage;
    private TextView columnTitleText;
    private CheckBox followCheckBox;
    /**
     * Container for the episode picker, shown only when the content carries a non-empty series
     * list.
     */
    private View seriesContainer;
    /**
     * Used when the series type is "1"; seriesGridView is used for any other type, and only one of
     * the two is visible at a time.
     */
    private NoScrollListView seriesListView;
    private NoScrollGridView seriesGridView;

    // ==================== Related Content UI ====================
    private ListView relatedListView;
    /**
     * Shown only while more than three related items exist and only the first three are displayed.
     */
    private View showMoreLayout;

    // ==================== Comment ====================
    private CommentManager commentPresenter;
    /**
     * Created lazily by showCommentDialog or createCommentDialog and then reused, so its ids and
     * flags come from whichever of them runs first.
     */
    private CommentPopup commentDialog;
    /**
     * Portrait size: full screen width and three quarters of it as height, e.g. 1080 wide gives
     * 1080 x 810. The landscape params below fill the parent.
     */
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams landscapeLayoutParams;

    // ==================== Data ====================
    private ContentStruct currentContent;
    /**
     * Full related list from the server. displayedRelated holds the part that is currently shown.
     */
    private List<ContentStruct> relatedContents;
    private SeriesAdapter seriesListAdapter;
    private SeriesNumAdapter seriesGridAdapter;
    /**
     * Index into the content's series list. It starts at 0 and changes only through selectEpisode.
     */
    private int currentEpisode;
    /**
     * Read from the intent extra "type"; 1 locks the page to landscape and any other value to
     * portrait.
     */
    private int screenType;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Text handed to the share sheet. It starts as the default slogan and may be replaced by
     * parseDescription.
     */
    private String videoDescription;
    /**
     * Column id from the content's Nowcat. It is used for follow requests and for opening the
     * column home page.
     */
    private String columnId;
    private String commentSystem;
    private String commentObjectType = "content";
    /**
     * Start position given to the player. It is loaded from the saved record on resume and reset
     * to 0 for series episodes.
     */
    private long resumePosition;
    /**
     * Kept so that a repeated loadContent while the no-network dialog is open does not stack a
     * second dialog.
     */
    private CustomDialog promptDialog;
    /**
     * Enabled while a video plays and disabled while the comment popup is open. The player also
     * receives it in playVideo.
     */
    private ImmersiveHelper orientationListener;

    /**
     * Net result of successful follow and unfollow responses on this page (+1 each follow, -1 each
     * unfollow). onDestroy broadcasts it when it is not zero.
     */
    private int zanCount;
    private String extraTitle = "";
    private String extraCover = "";
    private String startTime = "0s";
    private String endTime = "0s";
    /**
     * Shown prefix of relatedContents when more than three exist. It is refilled by
     * showRelatedList and extended by the show-more tap.
     */
    private List<ContentStruct> displayedRelated = new ArrayList<>();
    /** Favorite ID used for un-favoriting */
    private Integer favoriteId = 0;
    /** Video URL data */
    private String videoUrl = "";
    /**
     * The four quality URLs below feed playVideo. For a single video sdUrl mirrors videourl, and
     * for episodes only hdUrl is replaced per episode.
     */
    private boolean playbackFlag = false;
    private int videoType = 1;
    private int definitionType = 1;
    private String fhdUrl = "";
    private String hdUrl = "";
    private String sdUrl = "";
    private String ldUrl = "";
    /**
     * Captured in onPause from the player, so onResume does not restart a video the user had
     * paused.
     */
    private boolean wasPaused = false;
    /**
     * True only until the first onResume finishes. That first resume skips replay because the
     * content callback starts playback itself.
     */
    private boolean firstResume = true;
    /**
     * Set when rotating to landscape hid a visible comment bar, so that rotating back restores
     * exactly that bar.
     */
    private boolean commentBarHiddenByRotation = false;
    private boolean landscapeMode = false;
    /**
     * Defaults to "vod". Any value containing "rmt_" switches the comment channel and CMS type in
     * readIntentParams.
     */
    private String switchType = "vod";
    private String cmsType = "cando_cms";
    /**
     * The four anchor fields below are written by updateCommentScroll after each call and passed
     * to ScrollCalculator on the next call.
     */
    private int anchorFirstPosition = 0;
    private int anchorFirstTop = 0;
    private int anchorLastPosition = 0;
    private int anchorLastTop = 0;
    /**
     * Scroll offset measured by ListScrollTracker while comments are allowed. updateCommentScroll
     * passes it on.
     */
    private long commentRecordPosition = 0;
    /** Intent parameters */
    private String catId;
    private String conId;
    private String conTitle;
    /** Patterns */
    private static Pattern contentParagraphPattern = Pattern.compile("<p>(.*?)</p>");
    /**
     * Key chosen from switchType in readIntentParams and passed to the comment manager and the
     * comment popup.
     */
    private String commentChannel;

    // ==================== Follow State ====================
    protected boolean followed;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the orientation before inflating the layout, choosing from the launch extra.
        super.onCreate(savedInstanceState);

        screenType = getIntent().getIntExtra("type", 0);
        if (screenType == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the display on through the window flag. The wake lock below is acquired here and
        // in onResume, and released in onPause and onDestroy.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.act_video_play_db_copy);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, className);
        wakeLock.acquire();

        orientationListener = new ImmersiveHelper(this);
        // Views, intent parameters and the first content request all start from here.
        initAll();
    }

    /**
     * Initialize: views, parameters, load data.
     */
    private void initAll() {
        // context and pageName are set first because initViews inflates the header through
        // context.
        context = this;
        pageName = getResources().getString(R.string.video_db_activity);
        initViews();
        readIntentParams();
        loadContent();
    }

    /**
     * Initialize view references.
     */
    public void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        listView = (ScrollListView) findViewById(R.id.list_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        bottomView = (DetailBottomView) findViewById(R.id.detail_bottom_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        commentTitleLayout = (LinearLayout) findViewById(R.id.comment_title_layout);
        commentTypeText = (TextView) findViewById(R.id.comment_type_title_txt);
        videoView = (CustomVideoView) findViewById(R.id.m_video_view);

        // A null root leaves the header without layout params from a parent; the comment manager
        // attaches it to the list afterwards.
        headerView = LayoutInflater.from(context).inflate(R.layout.head_video_db_activity, null);
        headerContainer = (RelativeLayout) headerView.findViewById(R.id.rl_top_container);
        likeView = (LikeView) headerView.findViewById(R.id.like_view);
        // A like from the view submits status 1 with the count the view reports, and likeCallback
        // then updates the view.
        likeView.setOnLikeListener(new LikeView.OnLikeListener() {
            @Override
            public void onLike(int count) {
                likeVideo(1, count);
            }
        });
        recommendLayout = headerView.findViewById(R.id.tuijian_layout);
        headerTitleText = (TextView) headerView.findViewById(R.id.video_relative_title_txt);

        initTitleViews();
        initSeriesViews();
        initRelatedViews();

        loadingView.setOnClickReloadListener(this);
        bottomView.setClickListener(bottomListener);
        bottomView.setShareEnable(true);

        // Initialize comment system
        commentPresenter = new CommentManager(context, listView);
        commentPresenter.addHeaderView(headerView);

        listView.setOnScrollChangeListener(new ScrollListView.OnScrollChangeListener() {
            ListScrollTracker scrollTracker = new ListScrollTracker();

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Comment bar logic runs only after content loaded with allow_comment "1";
                // otherwise the bar stays hidden.
                if (CheckUtil.isNotNull(currentContent) && "1".equals(currentContent.getAllow_comment())) {
                    commentRecordPosition = scrollTracker.updateScrollOffset(listView);

                    // A first visible position of 1 or more means the header row has scrolled
                    // fully off the top.
                    if (listView.getFirstVisiblePosition() >= 1) {
                        if (!landscapeMode) {
                            commentTitleLayout.setVisibility(View.VISIBLE);
                        }

                        int firstVisible = listView.getFirstVisiblePosition();
                        // Chooses the label from the top visible row: a BaseBean with item layout
                        // type 1 shows the better-comments title, anything else the
                        // latest-comments title. For example, row 3 holding such a bean shows
                        // comment_type_better.
                        boolean isHotComment = (listView.getAdapter().getItem(firstVisible) instanceof BaseBean)
                                && (1 == ((BaseBean) listView.getAdapter().getItem(firstVisible)).getItemLayoutType());
                        String typeText = isHotComment
                                ? getResources().getString(R.string.comment_type_better)
                                : getResources().getString(R.string.comment_type_latest);
                        commentTypeText.setText(typeText);
                    } else {
                        commentTitleLayout.setVisibility(View.GONE);
                    }
                    Logger.error("record: " + commentRecordPosition);
                } else {
                    commentTitleLayout.setVisibility(View.GONE);
                }
            }
        });

        // Setup comment refresh/load more
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false blocks the pull-down gesture, so only load-more paging reaches
                // the comment manager.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                commentPresenter.refresh();
            }
        });
        // Each load-more request goes to commentPresenter, whose callbacks from initComments
        // finish or fail the footer.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                commentPresenter.loadMore();
            }
        });
    }

    private void initTitleViews() {
        expandableView = (ExpandableView) headerView.findViewById(R.id.expandable_view);
        columnImage = (ImageView) headerView.findViewById(R.id.image_title);
        columnTitleText = (TextView) headerView.findViewById(R.id.tv_lanmu_title);
        followCheckBox = (CheckBox) headerView.findViewById(R.id.cb_follow_indicator);
        // The activity's own onClick handles the follow box, the column image and the column
        // title.
        followCheckBox.setOnClickListener(this);
        columnImage.setOnClickListener(this);
        columnTitleText.setOnClickListener(this);
    }

    private void initSeriesViews() {
        seriesContainer = headerView.findViewById(R.id.series_layout);
        seriesListView = (NoScrollListView) headerView.findViewById(R.id.series_gv);
        seriesGridView = (NoScrollGridView) headerView.findViewById(R.id.series_num);
    }

    private void initRelatedViews() {
        // Lives inside the header, so its rows scroll with the comments instead of scrolling on
        // their own.
        relatedListView = (ListView) headerView.findViewById(R.id.rel_lv);
        showMoreLayout = headerView.findViewById(R.id.show_more_layout);
        showMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends everything from index 3 on to the three items showRelatedList put in
                // displayedRelated, e.g. 7 related gives 3 then 7 shown. Hiding the row stops a
                // second append.
                displayedRelated.addAll(relatedContents.subList(3, relatedContents.size()));
                relatedAdapter.notifyDataSetChanged();
                showMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        Logger.error("onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Logger.error("onDestroy");
        // Broadcasts the net follow change only when it is not zero, e.g. one follow and one
        // unfollow cancel out and send nothing.
        if (zanCount != 0) {
            Intent i = new Intent();
            i.putExtra("zanStatus", zanCount);
            i.setAction("cn.norridex.zan");
            sendBroadcast(i);
        }
        // Stops the like view's pending work before the activity goes away.
        if (CheckUtil.isNotNull(likeView)) {
            likeView.cancelAll();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Compute the comment scroll target and open the comment dialog when requested.
     */
    private void updateCommentScroll() {
        // Screen geometry for the calculator: the top offset is the header's bottom plus the
        // refresh layout's top, the bottom bar height is the lower inset, and the main layout's
        // bottom is the screen edge.
        int topPadding = headerView.getBottom() + refreshLayout.getTop();
        int bottomPadding = bottomView.getMeasuredHeight();
        int screenBottom = mainLayout.getBottom();

        int firstPosition = listView.getFirstVisiblePosition();
        int firstItemTop = 0;
        int firstItemBottom = 0;

        // The list may have no child yet, and then both the top and the bottom stay 0.
        View firstChild = listView.getChildAt(0);
        if (CheckUtil.isNotNull(firstChild)) {
            firstItemTop = firstChild.getTop();
            firstItemBottom = firstChild.getBottom();
        }

        // Let ScrollCalculator decide whether to open the comment dialog
        ScrollCalculator.ScrollResult result = ScrollCalculator.calculate(
                listView,
                commentRecordPosition,
                anchorFirstPosition, anchorFirstTop,
                anchorLastPosition, anchorLastTop,
                0, topPadding, bottomPadding, screenBottom, 0);

        if (CheckUtil.isNotNull(result) && result.action == 1) {
            if (result.delay > 0) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCommentDialog();
                    }
                }, result.delay);
            } else {
                showCommentDialog();
            }
        }

        // Record anchor positions
        if (firstPosition == 0) {
            if (firstItemBottom > 5) {
                anchorFirstPosition = firstPosition;
                anchorFirstTop = firstItemTop;
            }
        } else {
            anchorLastPosition = firstPosition;
            anchorLastTop = firstItemTop;
        }
    }

    // ==================== Intent Parameters ====================

    /**
     * Read parameters from the launching Intent (or jumpModel).
     */
    public void readIntentParams() {
        // Starts from the default slogan; parseDescription replaces it once content arrives.
        videoDescription = ShareConfig.Defaults.slogan;
        catId = getIntent().getStringExtra("catID");
        conId = getIntent().getStringExtra("conID");
        conTitle = getIntent().getStringExtra("conTitle");
        String switchTypeFromIntent = getIntent().getStringExtra("switchType");

        // A jump model that has both a switch type and a switch value overrides the intent extras.
        // Its first value becomes catId, and its second becomes conId when at least two values
        // exist.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type())
                && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            catId = jumpModel.getFirstValue();
            if (jumpModel.getValues().length >= 2) {
                conId = jumpModel.getSecondValue();
            }
            switchTypeFromIntent = jumpModel.getSwitch_type();
        }

        if (CheckUtil.isValidString(switchTypeFromIntent)) {
            switchType = switchTypeFromIntent;
        }

        // Determine comment channel
        if (switchType.contains("rmt_")) {
            commentChannel = ApiConstants.candoNoKey;
        } else {
            commentChannel = ApiConstants.candoSecret;
        }

        // Determine CMS type
        if (CheckUtil.isValidString(switchType) && switchType.contains("rmt_")) {
            cmsType = "official_account_cms";
        } else {
            cmsType = "cando_cms";
        }

        // Built here and not in initViews because they need the context-based screen width;
        // portrait params are applied at once.
        portraitLayoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils2.getScreenWidth(context),
                ScreenUtils2.getScreenWidth(context) * 3 / 4);
        landscapeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(portraitLayoutParams);

        // A missing column or content id shows a toast and finishes the page.
        if (!CheckUtil.isValidString(catId) || !CheckUtil.isValidString(conId)) {
            AppUtil.showShortToast(context, "栏目ID或内容ID为空");
            finishActivity();
        }
    }

    /**
     * Take the share description from the content description, or else from the first HTML paragraph.
     *
     * @param htmlContent HTML content to parse
     */
    public void parseDescription(String htmlContent) {
        // A non-empty content description wins outright, and the HTML is not scanned.
        if (currentContent.getDescription() != null && !currentContent.getDescription().equals("")) {
            videoDescription = currentContent.getDescription();
            return;
        }

        String firstParagraph = null;
        // The reluctant group stops at the first </p>, so each match is a single paragraph.
        Matcher matcher = contentParagraphPattern.matcher(htmlContent);
        while (matcher.find()) {
            // Skips empty paragraphs, e.g. "<p></p><p>Hi <b>x</b></p>" takes the second one and
            // strips its tags to "Hi x".
            if (matcher.group(1) != null && matcher.group(1).length() > 0) {
                firstParagraph = ScreenUtils2.stripHtml(matcher.group(1));
                break;
            }
        }

        // When no paragraph yields text, the slogan or earlier value stays in place.
        if (firstParagraph != null && !firstParagraph.equals("")) {
            videoDescription = firstParagraph;
        }
    }

    // ==================== Click Handlers ====================

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The column image and title both open the column home page for columnId.
        if (id == R.id.image_title || id == R.id.tv_lanmu_title) {
            Bundle bundle = new Bundle();
            bundle.putString("catId", columnId);
            ARouter.getInstance()
                    .build("/universal_program_home/ProgramHome")
                    .with(bundle)
                    .navigation();
        } else if (id == R.id.cb_follow_indicator) {
            if (UserManager.isLoggedIn()) {
                // The box stays disabled until followCallback.onAfter, so taps cannot send
                // overlapping requests.
                followCheckBox.setEnabled(false);
                showProgress2();
                // Sends the opposite of the current state, and sets the box back to that current
                // state (the tap has already toggled it) until the response sets the real value.
                if (followed) {
                    UserFollowApi.getInstance().setFollowAction(columnId, "unfollow", followCallback);
                    followCheckBox.setChecked(true);
                } else {
                    UserFollowApi.getInstance().setFollowAction(columnId, "follow", followCallback);
                    followCheckBox.setChecked(false);
                }
            } else {
                // Guests see the box unchecked and go to login with request 17; onActivityResult
                // then repeats the follow toggle.
                followCheckBox.setChecked(false);
                ARouter.getInstance()
                        .build("/universal_user/Login")
                        .navigation((Activity) context, 17);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 102 returns either a recorded video path, which is uploaded through the
                // popup (created first if needed), or a comment type (default 1), which reopens an
                // existing popup on that type.
                case 102: {
                    commentVideoPath = data.getStringExtra("video_path");
                    if (CheckUtil.isValidString(commentVideoPath)) {
                        if (CheckUtil.isNotNull(commentDialog)) {
                            commentDialog.uploadImage(commentVideoPath);
                        } else {
                            createCommentDialog();
                            commentDialog.uploadImage(commentVideoPath);
                        }
                    } else {
                        int commentType = data.getIntExtra("comment_type", 1);
                        if (CheckUtil.isNotNull(commentDialog)) {
                            showCommentDialog();
                            commentDialog.clickTypeButton(commentType);
                        }
                    }
                    break;
                }
                // Request 32 uploads the path stored earlier in commentVideoPath, creating the
                // popup when none exists yet.
                case 32:
                    if (CheckUtil.isValidString(commentVideoPath)) {
                        if (CheckUtil.isNotNull(commentDialog)) {
                            commentDialog.uploadImage(commentVideoPath);
                        } else {
                            createCommentDialog();
                            commentDialog.uploadImage(commentVideoPath);
                        }
                    }
                    break;
                case 21:
                    if (commentPresenter != null) {
                        commentPresenter.refresh();
                    }
                    break;
                case 22:
                    if (commentDialog != null && commentDialog.isShowing()) {
                        commentDialog.sendComment();
                    }
                    break;
                // Return from the login started by the follow box. It sends the same follow or
                // unfollow as a logged-in tap, without disabling the box.
                case 17:
                    showProgress2();
                    if (followed) {
                        UserFollowApi.getInstance().setFollowAction(columnId, "unfollow", followCallback);
                        followCheckBox.setChecked(true);
                    } else {
                        UserFollowApi.getInstance().setFollowAction(columnId, "follow", followCallback);
                        followCheckBox.setChecked(false);
                    }
                    break;
                // Return from the login started by addFavorite, which retries the add now that a
                // user is logged in.
                case 18:
                    addFavorite();
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
            loadContent();
        }
    }

    // ==================== Bottom Bar Listener ====================

    DetailBottomView.OnBottomClickListener bottomListener = new DetailBottomView.OnBottomClickListener() {
        @Override
        public void onBackClick() {
            finishActivity();
        }

        @Override
        public void onCommentClick() {
            showCommentDialog();
        }

        @Override
        public void onCollectClick(boolean isFavorited) {
            // The bottom bar's current favorite state picks removal or addition, and nothing
            // happens before content loads.
            if (CheckUtil.isNotNull(currentContent)) {
                if (isFavorited) {
                    cancelFavorite();
                } else {
                    addFavorite();
                }
            }
        }

        @Override
        public void onShareClick() {
            // Shares the loaded content's URL, thumbnail and title with the description built by
            // parseDescription.
            ShareHelper.showWebShare(context,
                    currentContent.getUrl(),
                    currentContent.getThumb(),
                    currentContent.getTitle(),
                    videoDescription,
                    pageName,
                    "video_play_share",
                    null);
            lastShareUrl = currentContent.getUrl();
        }

        @Override
        public void onCommentListClick() {
            // The comment-list button goes through the scroll calculator, which may open the
            // comment popup.
            updateCommentScroll();
        }

        @Override
        public void onLikeClick(boolean isChecked) {
            // Not implemented
        }
    };

    // ==================== Callbacks ====================

    /**
     * Callback for follow action.
     */
    JsonResultCallback<SingleResult<FollowEntity>> followCallback = new JsonResultCallback<SingleResult<FollowEntity>>() {
        @Override
        public void onAfter() {
            // Runs after success or error, so the follow box is re-enabled and the progress hidden
            // either way.
            super.onAfter();
            followCheckBox.setEnabled(true);
            hideProgress2();
        }

        @Override
        public void onError(Call call, Exception e) {
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<FollowEntity> response) {
            // On code 0 with data, the server's is_follow sets the box and the net count. A
            // message carrying the #CREDIT# marker shows a points tip with the marker removed;
            // otherwise a toast appears. The status is saved per user id and catId.
            if (response.getCode() == 0) {
                FollowEntity isHave = response.getData();
                if (CheckUtil.isNotNull(isHave)) {
                    followed = isHave.isIs_follow();
                    if (followed) {
                        followCheckBox.setChecked(true);
                        zanCount++;
                        if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                            PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                        } else if (CheckUtil.isValidString(isHave.getMessage())) {
                            AppUtil.showShortToast(context, isHave.getMessage());
                        } else {
                            AppUtil.showShortToast(context, "关注成功");
                        }
                        FollowPrefs.saveFollowStatus(
                                UserManager.getCurrentUser().getUserid(), catId, true);
                    } else {
                        followCheckBox.setChecked(false);
                        zanCount--;
                        if (CheckUtil.isValidString(response.getMessage())) {
                            AppUtil.showShortToast(context.getApplicationContext(), response.getMessage());
                        } else {
                            AppUtil.showShortToast(context.getApplicationContext(), "取消关注成功");
                        }
                        FollowPrefs.saveFollowStatus(
                                UserManager.getCurrentUser().getUserid(), catId, false);
                    }
                }
            } else if (CheckUtil.isValidString(response.getMessage())) {
                AppUtil.showShortToast(context, response.getMessage());
            }
        }
    };

    /**
     * Callback for thumbs-up data.
     */
    JsonResultCallback<SingleResult<ThumbsUpData>> thumbsUpCallback = new JsonResultCallback<SingleResult<ThumbsUpData>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
        }

        @Override
        public void onResponse(final SingleResult<ThumbsUpData> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }

            // On code 0, the like view, favoriteId and the bottom favorite icon all come from the
            // returned data, and a #CREDIT# message then shows a points tip.
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    String likeCount = response.getData().getLikeCountString();
                    boolean isLiked = response.getData().isLiked();
                    likeView.setData(isLiked, likeCount);
                    favoriteId = response.getData().getFavoriteid();
                    if (response.getData().isIffavorite()) {
                        bottomView.setLike(true);
                    } else {
                        bottomView.setLike(false);
                    }
                }
                if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                    PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                }
            }
        }
    };

    /**
     * Callback for submit like.
     */
    JsonResultCallback<SingleResult<ThumbsUp>> likeCallback = new JsonResultCallback<SingleResult<ThumbsUp>>() {
        @Override
        public void onResponse(final SingleResult<ThumbsUp> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            // A successful like marks the view liked. Guests get the action notice, while
            // logged-in users get a points tip only for a message with the #CREDIT# marker.
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    response.getData().getLike_countString();
                    likeView.setLiked(true);

                    if (!UserManager.isLoggedIn()) {
                        PointsTips.showNotice(context, "float_type_action");
                    } else {
                        if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                            PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Load like and favorite state.
     */
    public void loadThumbsUp() {
        // Called by contentCallback once content arrives. It sends ids, the auth token, the device
        // id and switchType.
        InteractionApi.getInstance().getThumbsUpData(thumbsUpCallback, catId, conId, UserManager.getAuthToken(),
                DeviceUtil.getDeviceId(context), switchType);
    }

    /**
     * Submit a like via API.
     */
    private void likeVideo(int likeStatus, int count) {
        // The like status goes out as a string, e.g. 1 becomes "1", with the count from the like
        // view.
        InteractionApi.getInstance().submitThumbsUp(likeCallback, UserManager.getAuthToken(), catId,
                conId, DeviceUtil.getDeviceId(context), "" + likeStatus, count, switchType);
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
    }

    @Override
    protected void onPause() {
        Logger.error("onPause");
        super.onPause();
        // Saves progress before stopping. A position equal to the duration (played to the end,
        // e.g. 600000 of 600000) is stored as 0 so the next visit starts over, and a duration of
        // -1 skips saving.
        if (CheckUtil.isNotNull(videoView)) {
            long record = (int) videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            Logger.error("record : " + record);
            Logger.error("duration : " + duration);
            if (duration == record) {
                record = 0;
            }
            if (duration != -1) {
                // Updates the existing row for this catID and conID pair, or inserts a new one, so
                // each content keeps one saved record.
                boolean exist = ChannelDbManager.getInstance(context).exists(
                        "catID=? and conID=?", new String[]{catId, conId});
                if (exist) {
                    ContentValues values = new ContentValues();
                    values.put("record", record);
                    ChannelDbManager.getInstance(context).updateRecord(values,
                            "catID=? and conID=?", new String[]{catId, conId});
                } else {
                    ChannelDbManager.getInstance(context).insertRecord(catId, conId, record);
                }
            }
        }
        if (CheckUtil.isNotNull(videoView)) {
            // The paused state is captured before playback is stopped; onResume reads it to decide
            // on auto-replay.
            wasPaused = videoView.isPaused();
            videoView.stopPlayback();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onResume() {
        Logger.error("onResume");
        // Saved progress becomes the start point for any replay below or a later playVideo call.
        resumePosition = ChannelDbManager.getInstance(context).getRecord(
                "catID=? and conID=?", new String[]{catId, conId});

        if (UserManager.isLoggedIn()) {
            bottomView.setUserImage();
        }

        // Replays only after the first resume and only when content is loaded, playback has not
        // ended, the network is up and the user had not paused.
        if (!firstResume && CheckUtil.isNotNull(videoView)
                && !videoView.isPlaybackEnded()
                && CheckUtil.isNotNull(currentContent)
                && NetworkUtil2.isNetworkAvailable(context)
                && !wasPaused) {
            playVideo();
        }

        // Re-reads the follow state on each resume once a column is known, e.g. after a login
        // elsewhere.
        if (CheckUtil.isValidString(columnId)) {
            loadFollowState();
        }

        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // Cleared last, so the check above saw true on the very first resume.
        firstResume = false;
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape makes the video fill the screen and hides the list, the bottom bar and a
        // visible comment bar, remembering that bar for the return to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeMode = true;
            videoView.setLayoutParams(landscapeLayoutParams);
            listView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            if (commentTitleLayout.getVisibility() == View.VISIBLE) {
                commentBarHiddenByRotation = true;
                commentTitleLayout.setVisibility(View.GONE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            landscapeMode = false;
            videoView.setLayoutParams(portraitLayoutParams);
            listView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            if (commentBarHiddenByRotation) {
                commentTitleLayout.setVisibility(View.VISIBLE);
                commentBarHiddenByRotation = false;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Any open share sheet is dismissed on every rotation.
        ShareHelper.dismissShare();
    }

    // ==================== Data Loading ====================

    /**
     * Load content detail.
     */
    void loadContent() {
        // Without a network a one-time dialog offers the settings screen (request 1) or cancel.
        // Both choices leave the loading view showing its error.
        if (!DeviceUtil.isNetworkAvailable(context)) {
            if (promptDialog != null && promptDialog.isShowing()) {
                return;
            }
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage(getResources().getString(R.string.common_http_error_setting));
            builder.setPositiveButton(getResources().getString(R.string.common_yes),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(intent, 1);
                            loadingView.showError();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.common_no),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loadingView.showError();
                        }
                    });
            promptDialog = builder.create(false);
            promptDialog.show();
        } else {
            // With a network the loading view shows and the detail request goes out;
            // contentCallback handles the answer.
            showLoading();
            PlayApi.getInstance().getContentDetail(switchType, "", catId, conId, contentCallback);
        }
    }

    /**
     * Callback for content detail response.
     */
    JsonResultCallback<SingleResult<ContentStruct>> contentCallback = new JsonResultCallback<SingleResult<ContentStruct>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            loadingView.showError();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<ContentStruct> response) {
            hideProgress2();
            if (response == null) {
                loadingView.showError();
                return;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    loadingView.hideLoading();
                    // currentContent must be set before the steps below, because each of them
                    // reads it.
                    currentContent = response.getData();
                    parseDescription(currentContent.getContent() == null ? "" : currentContent.getContent());
                    PointsTips.showNotice(context, "float_type_browse");
                    loadThumbsUp();

                    // Column info fills the column row and triggers a follow-state check; without
                    // it the whole row is hidden.
                    Nowcat columnInfo = currentContent.getNowcat();
                    if (columnInfo != null) {
                        columnId = columnInfo.getCatid();
                        // Loads the column image with rounded corners of radius 30 and margin 0 on
                        // every corner, showing a transparent placeholder meanwhile.
                        ImageLoader2.getInstance().loadWithRoundedCorners(context, columnImage,
                                columnInfo.getImage(), com.jalrirex.app.common.R.drawable.common_bg_transparent,
                                new RoundedCornersTransformation(context, 30, 0, RoundedCornersTransformation.CornerType.ALL));
                        columnTitleText.setText(columnInfo.getCatname());
                        loadFollowState();
                    } else {
                        headerContainer.setVisibility(View.GONE);
                    }

                    // The like view appears only when islike equals 1.
                    if (currentContent.getIslike() == 1) {
                        likeView.setVisibility(View.VISIBLE);
                    } else {
                        likeView.setVisibility(View.GONE);
                    }

                    // Series content shows the picker and requests the URL for currentEpisode,
                    // hides related items and clears resumePosition, so saved progress is not
                    // applied to episodes.
                    if (currentContent.getSeriestotal() > 0) {
                        initSeriesList();
                        loadSeriesPlay();
                        relatedListView.setVisibility(View.GONE);
                        showMoreLayout.setVisibility(View.GONE);
                        resumePosition = 0;
                    } else {
                        // Single video: the URL fields come straight from the content, with sdUrl
                        // and videoUrl both set to videourl, and related items load only when
                        // allow_relation is "1".
                        videoUrl = currentContent.getVideourl();
                        fhdUrl = currentContent.getVideourl_fhd();
                        hdUrl = currentContent.getVideourl_hd();
                        sdUrl = currentContent.getVideourl();
                        ldUrl = currentContent.getVideourl_low();
                        playVideo();
                        if ("1".equals(currentContent.getAllow_relation())) {
                            loadRelatedIfAllowed();
                        }
                    }

                    bindContent();
                    // Comments and their load-more footer are switched on only for allow_comment
                    // "1".
                    if ("1".equals(currentContent.getAllow_comment())) {
                        bottomView.setCommentEnable(true);
                        refreshLayout.setLoadMoreEnable(true);
                        initComments();
                    } else {
                        bottomView.setCommentEnable(false);
                        refreshLayout.setLoadMoreEnable(false);
                    }

                    commentSystem = currentContent.getUse_comment_system();

                    // MATool content view tracking
                    MediaViewEventBean eventBean = new MediaViewEventBean();
                    eventBean.setCat_id(currentContent.getCatid());
                    eventBean.setContent_id(currentContent.getId());
                    eventBean.setTitle(currentContent.getTitle());
                    eventBean.setChannel(currentContent.getCopyfrom());
                    eventBean.setIs_push(pushFlag);
                    eventBean.setType("video");
                    eventBean.setDuration("0");
                    if (CheckUtil.isNotNull(currentContent.getOfficialAccount())) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("official_id", currentContent.getOfficialAccount().getOfficial_id());
                            params.put("official_name", currentContent.getOfficialAccount().getName());
                            params.put("official_type", currentContent.getOfficialAccount().getOfficial_type());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        eventBean.setSegmentation(params.toString());
                    } else {
                        eventBean.setSegmentation("");
                    }
                    MATool.getInstance().sendMeidaView(context, pageName, eventBean, 1);
                } else {
                    loadingView.showError();
                    AppUtil.showShortToast(context, "没有数据");
                }
            } else {
                loadingView.showError();
                AppUtil.showShortToast(context, response.getMessage() + "");
            }
        }
    };

    /**
     * Bind content data to UI.
     */
    private void bindContent() {
        // Live status "4" shows the replay badge on the description view, and any other status
        // hides it.
        if ("4".equals(currentContent.getLive_status())) {
            expandableView.eventLiveImg.setVisibility(View.VISIBLE);
            expandableView.eventLiveImg.setImageResource(R.drawable.cf_icon_replay);
        } else {
            expandableView.eventLiveImg.setVisibility(View.GONE);
        }
        expandableView.setData(currentContent);
        hideLoading();
    }

    /**
     * Load related content unless it is already loaded.
     */
    private void loadRelatedIfAllowed() {
        // An already filled related list is not fetched again when content loads a second time.
        if (!CheckUtil.isValidList(relatedContents)) {
            loadRelatedList();
        }
    }

    /**
     * Load related content list.
     */
    private void loadRelatedList() {
        // The long string is the comma-separated list of fields requested for each related item.
        ContentApi.getInstance().getRelatedContents(cmsType, catId, conId,
                "is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl",
                relatedCallback);
    }

    /**
     * Callback for the related content list.
     */
    JsonResultCallback<SingleResult<ContentListResult>> relatedCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, "无相关消息");
        }

        @Override
        public void onResponse(final SingleResult<ContentListResult> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                // Code 0 replaces the whole related list and rebuilds the related section.
                relatedContents = response.getData().getLists();
                showRelatedList();
            }
        }
    };

    // ==================== Favorite ====================

    /**
     * Cancel favorite.
     */
    private void cancelFavorite() {
        showProgress2();
        // Sends favoriteId as a string, e.g. 0 becomes "0", with the token and the CMS type.
        ContentApi.getInstance().getSourceKey(UserManager.getAuthToken(), "" + favoriteId,
                cmsType, cancelFavoriteCallback);
    }

    /**
     * Cancel favorite callback.
     */
    JsonResultCallback<SingleResult<String>> cancelFavoriteCallback = new JsonResultCallback<SingleResult<String>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<String> response) {
            hideProgress2();
            if (response == null) {
                return;
            }
            // Code 0 clears the content's favorite flag and the bottom icon. The server message is
            // shown for any non-null response.
            if (response.getCode() == 0) {
                currentContent.setIfinfavorite(0L);
                bottomView.setLike(false);
            }
            AppUtil.showShortToast(context, response.getMessage() + "");
        }
    };

    /**
     * Add favorite.
     */
    private void addFavorite() {
        // Guests go to login with request 18; onActivityResult calls this method again after
        // login.
        if (UserManager.isLoggedIn()) {
            showProgress2();
            ContentApi.getInstance().addFavorite(catId, conId, UserManager.getAuthToken(),
                    cmsType, addFavoriteCallback);
        } else {
            ARouter.getInstance()
                    .build("/universal_user/Login")
                    .navigation((Activity) context, 18);
        }
    }

    /**
     * Add favorite callback.
     */
    JsonResultCallback<SingleResult<FavAddResult>> addFavoriteCallback = new JsonResultCallback<SingleResult<FavAddResult>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<FavAddResult> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                // The returned favorite value is stored both as the content's flag and as
                // favoriteId, e.g. "123" gives 123L and 123, which a later cancel sends back.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidString(response.getData().getIfinfavorite())) {
                    currentContent.setIfinfavorite(MiscUtil.parseLongSafe(response.getData().getIfinfavorite()));
                    favoriteId = MiscUtil.parseIntSafe(response.getData().getIfinfavorite());
                }
                bottomView.setLike(true);
            } else {
                AppUtil.showShortToast(context, response.getMessage() + "");
            }
        }
    };

    /**
     * Callback that only dismisses the progress dialog.
     */
    JsonResultCallback<SingleResult<String>> emptyCallback = new JsonResultCallback<SingleResult<String>>() {
        // Hides the progress indicator on either outcome and does nothing else.
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
        }

        @Override
        public void onResponse(SingleResult<String> response) {
            hideProgress2();
        }
    };

    // ==================== Series ====================

    /**
     * Load the follow state of the column.
     */
    private void loadFollowState() {
        // Errors are ignored. A response with data always updates followed, but the box and the
        // saved status change only for a logged-in user.
        UserFollowApi.getInstance().getCategoryFollowState(columnId, new JsonResultCallback<SingleResult<FollowEntity>>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(SingleResult<FollowEntity> response) {
                if (response == null || response.getData() == null) return;
                followed = response.getData().isIs_follow();

                if (followed && UserManager.isLoggedIn()) {
                    followCheckBox.setChecked(true);
                    FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(), catId, true);
                } else if (!followed && UserManager.isLoggedIn()) {
                    followCheckBox.setChecked(false);
                    FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(), catId, false);
                }
            }
        });
    }

    /**
     * Callback for the play URL of the current episode.
     */
    JsonResultCallback<SingleResult<NewPlayUrl>> playUrlCallback = new JsonResultCallback<SingleResult<NewPlayUrl>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<NewPlayUrl> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                // The returned URL is URL-decoded as UTF-8 into hdUrl, e.g. "a%2Fb" becomes "a/b",
                // and then played. The other quality URLs keep their earlier values.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidString(response.getData().getUrl())) {
                    try {
                        hdUrl = URLDecoder.decode(response.getData().getUrl(), "utf-8");
                        playVideo();
                    } catch (java.lang.NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                AppUtil.showShortToast(context, response.getMessage() + "");
            }
        }
    };

    /**
     * Initialize series list (episode list).
     */
    private void initSeriesList() {
        // The picker appears only when the series list is non-empty; otherwise its container is
        // hidden.
        if (currentContent != null && CheckUtil.isValidList(currentContent.getSeries_list())
                && currentContent.getSeries_list().size() > 0) {
            seriesContainer.setVisibility(View.VISIBLE);

            if ("1".equals(currentContent.getSeries_type())) {
                seriesGridView.setVisibility(View.GONE);
                seriesListView.setVisibility(View.VISIBLE);

                // Adapters are created once and reused, so a later call only re-attaches the
                // adapter and scrolls to currentEpisode.
                if (seriesListAdapter == null) {
                    seriesListAdapter = new SeriesAdapter(currentContent.getSeries_list(), context);
                }
                seriesListView.setAdapter(seriesListAdapter);
                seriesListView.setSelection(currentEpisode);
                seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the episode already playing does nothing.
                        if (currentEpisode != position) {
                            selectEpisode(position);
                        }
                    }
                });
            } else {
                seriesGridView.setVisibility(View.VISIBLE);
                seriesListView.setVisibility(View.GONE);

                if (seriesGridAdapter == null) {
                    seriesGridAdapter = new SeriesNumAdapter(currentContent.getSeries_list(), context);
                }
                seriesGridView.setAdapter(seriesGridAdapter);
                seriesGridView.setSelection(currentEpisode);
                seriesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (currentEpisode != position) {
                            selectEpisode(position);
                        }
                    }
                });
            }
        } else {
            seriesContainer.setVisibility(View.GONE);
        }
    }

    private ContentListAdapter relatedAdapter;

    /**
     * Show related video list.
     */
    public void showRelatedList() {
        if (CheckUtil.isValidList(relatedContents)) {
            // More than three items show a copy of the first three plus the show-more row, e.g. 5
            // related shows 3. With three or fewer, the adapter wraps relatedContents itself.
            if (relatedContents.size() > 3) {
                displayedRelated.clear();
                displayedRelated.addAll(relatedContents.subList(0, 3));
                relatedAdapter = new ContentListAdapter(displayedRelated, context);
                showMoreLayout.setVisibility(View.VISIBLE);
            } else {
                showMoreLayout.setVisibility(View.GONE);
                relatedAdapter = new ContentListAdapter(relatedContents, context);
            }
            recommendLayout.setVisibility(View.VISIBLE);
            relatedListView.setAdapter(relatedAdapter);
            relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions line up with relatedContents because displayedRelated is always a
                    // prefix of it. currentContent stays this page's content, which share,
                    // comment and favourite go on acting on.
                    JumpHelper.jump(context, relatedContents.get(position).getJump(), false, "相关推荐", pageName);
                }
            });
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Load series play URL for the current episode.
     */
    private void loadSeriesPlay() {
        // Highlights the episode first, then requests its play URL; playUrlCallback plays it when
        // the answer arrives.
        refreshSeriesState();
        PlayApi.getInstance().getVideoPlayUrl(playUrlCallback, ((SerialStruct) currentContent.getSeries_list().get(currentEpisode)).url);
    }

    /**
     * Refresh series episode highlighted state.
     */
    private void refreshSeriesState() {
        // Marks only the entry at currentEpisode as playing and clears the flag on every other
        // entry.
        for (int i = 0; i < currentContent.getSeries_list().size(); i++) {
            ((SerialStruct) currentContent.getSeries_list().get(i)).isPlaying = (i == currentEpisode);
        }
        // Like initSeriesList: the list adapter for series type "1", the grid adapter otherwise.
        // The null checks matter because only the adapter for the shown layout exists.
        if (!"1".equals(currentContent.getSeries_type())) {
            if (seriesGridAdapter != null) {
                seriesGridAdapter.notifyDataSetChanged();
            }
        } else {
            if (seriesListAdapter != null) {
                seriesListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Play the current video.
     */
    private void playVideo() {
        // Builds the player info from the four quality URLs, the current definition and video
        // type, and resumePosition as the start point, with start and end times 0.
        orientationListener.enable();
        VideoInforBean videoInfo = new VideoInforBean();
        videoInfo.setTitle(currentContent.getTitle());
        videoInfo.setThumbUrl("");
        videoInfo.setDefinitionType(definitionType);
        videoInfo.setVideoType(videoType);
        videoInfo.setStartTime(0L);
        videoInfo.setEndTime(0L);
        videoInfo.setCurrentPostion(resumePosition);
        videoInfo.setUdUrl(fhdUrl);
        videoInfo.setHdUrl(hdUrl);
        videoInfo.setSdUrl(sdUrl);
        videoInfo.setLdUrl(ldUrl);
        videoView.setOrientationListener(orientationListener);
        videoView.setVideoInfo(videoInfo);

        // The status listener is replaced on each call. Completion moves on through
        // playNextEpisode.
        videoView.setStatusListener(new CustomVideoView.OnPlaybackStatusListener() {
            @Override
            public boolean notifyError(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean notifyInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void notifyPrepared(MediaPlayer mp) {
            }

            @Override
            public void notifyCompletion(MediaPlayer mp) {
                playNextEpisode();
            }
        });
    }

    /**
     * Play next episode in series.
     */
    private void playNextEpisode() {
        // Moves to the next episode while one remains, e.g. index 2 of 5 goes to 3 and index 4 of
        // 5 shows the ended view. A non-series video shows the ended view as well.
        if (currentContent.getSeriestotal() > 0) {
            if (currentEpisode < currentContent.getSeries_list().size() - 1) {
                int nextEp = currentEpisode + 1;
                resumePosition = 0;
                selectEpisode(nextEp);
            } else {
                videoView.showEndedView();
            }
        } else {
            videoView.showEndedView();
        }
    }

    /**
     * Select a series episode.
     *
     * @param position Episode index
     */
    void selectEpisode(int position) {
        // Resets the start point so that the new episode plays from its beginning.
        resumePosition = 0;
        currentEpisode = position;
        loadSeriesPlay();
    }

    // ==================== Comments ====================

    /**
     * Initialize comment system for this content.
     */
    private void initComments() {
        if (CheckUtil.isNotNull(currentContent)) {
            // Starts the comment manager with the object type, channel, the content's catid and id
            // and its audio-comment flag, plus five false flags. The callbacks map the manager's
            // results onto the load-more footer.
            commentPresenter.init(commentObjectType, commentChannel,
                    currentContent.getCatid(), currentContent.getId(),
                    currentContent.getAllow_audio_comment(), false, false,
                    false, false, false,
                    new CommentManager.CommentCallback() {
                        @Override
                        public void onRefreshComplete() {
                            // A finished refresh turns load-more back on before closing the
                            // refresh state.
                            refreshLayout.setLoadMoreEnable(true);
                            refreshLayout.refreshComplete();
                        }

                        @Override
                        public void onLoadMoreComplete(boolean noSensitive) {
                            // The footer is re-enabled only when the manager passes true; the same
                            // value is then passed on to loadMoreComplete.
                            if (noSensitive) {
                                refreshLayout.setLoadMoreEnable(noSensitive);
                            }
                            refreshLayout.loadMoreComplete(noSensitive);
                        }

                        @Override
                        public void onLoadMoreFail() {
                            refreshLayout.setLoadMoreFail();
                        }

                        @Override
                        public void onLoadMoreHint(boolean noSensitive, String total) {
                            if (refreshLayout != null) {
                                if (noSensitive) {
                                    refreshLayout.setLoadMoreEnable(noSensitive);
                                }
                                refreshLayout.loadMoreComplete(noSensitive, total);
                            }
                        }

                        @Override
                        public void onLoadMoreError(boolean authorError, String errorMessage, String catId) {
                            if (refreshLayout != null) {
                                if (authorError) {
                                    refreshLayout.setLoadMoreEnable(authorError);
                                }
                                refreshLayout.loadMoreComplete(authorError, errorMessage, catId);
                            }
                        }
                    });

            // Each reported comment count goes straight to the bottom bar.
            commentPresenter.setOnCommentCountListener(new CommentManager.OnCommentCountListener() {
                @Override
                public void onCommentCount(int count) {
                    bottomView.setCommentCount(count);
                }
            });

            commentPresenter.getAdapter().setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
                @Override
                public boolean isVideoPlaying() {
                    // Lets the comment adapter ask whether the video is playing; without a video
                    // view the answer is false.
                    return CheckUtil.isNotNull(videoView) ? videoView.isVideoPlaying() : false;
                }

                @Override
                public void onAudioStart() {
                    resumePlayback();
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

            // Loads the first page of comments as soon as the manager is set up.
            commentPresenter.refresh();
        }
    }

    /**
     * Intentionally empty.
     */
    private void resumePlayback() {
    }

    /**
     * Video file path for upload.
     */
    private String commentVideoPath = "";

    /**
     * Create comment dialog.
     */
    private void createCommentDialog() {
        // Builds the popup from the intent's catId and conId, whereas showCommentDialog uses the
        // content's own ids. It also needs currentContent for the audio and video comment flags.
        if (commentDialog == null) {
            CommentAdapter commentAdapter = (commentPresenter != null) ? commentPresenter.getAdapter() : null;
            commentDialog = new CommentPopup(this, catId, conId, commentObjectType, commentChannel, "",
                    currentContent.getAllow_audio_comment(),
                    currentContent.getAllow_video_comment(), commentAdapter);
        }
    }

    /**
     * Show comment dialog.
     */
    private void showCommentDialog() {
        // Nothing opens before content has loaded.
        if (!CheckUtil.isNotNull(currentContent)) {
            return;
        }

        // Rotation handling is off while the popup is open; the dismiss listener below turns it
        // back on.
        orientationListener.disable();
        if (commentDialog == null) {
            CommentAdapter commentAdapter = (commentPresenter != null) ? commentPresenter.getAdapter() : null;
            commentDialog = new CommentPopup(this, currentContent.getCatid(), currentContent.getId(),
                    commentObjectType, commentChannel, "",
                    currentContent.getAllow_audio_comment(),
                    currentContent.getAllow_video_comment(), commentAdapter);
        }
        commentDialog.prepareShow(true);
        commentDialog.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);

        // Both listeners are set again on every show. A sent comment refreshes the list.
        commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                commentPresenter.refresh();
            }
        });

        commentDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rotation handling returns only while the video is playing or has not ended. The
                // window alpha and dim flag are then reset to full opacity.
                if (CheckUtil.isNotNull(videoView)
                        && (videoView.isVideoPlaying() || !videoView.isPlaybackEnded())) {
                    orientationListener.enable();
                } else {
                    orientationListener.disable();
                }

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    // ==================== Activity Lifecycle ====================

    @Override
    protected void onStop() {
        Logger.error("onStop");
        super.onStop();
        // Stops any comment audio when the page leaves the screen.
        if (commentPresenter != null) {
            commentPresenter.getAdapter().stopAudio();
        }
    }

    // ==================== Loading State ====================

    public void showLoading() {
        // Makes the view visible before starting its animation, because error paths may have
        // changed its state.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    public void hideLoading() {
        loadingView.hideLoading();
    }

    // ==================== Reload ====================

    @Override
    public void onReload() {
        // The reload button from the error view shows loading again and repeats the whole content
        // request.
        loadingView.showLoading();
        loadContent();
    }
}
