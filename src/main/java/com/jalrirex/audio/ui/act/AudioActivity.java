/*
 * Shows one audio item, plays it through AudioPlayService and hosts its comments, likes,
 * favorites, sharing and related items. Creation registers two broadcast receivers, builds the
 * header and comment list, reads the ids from the intent, then requests the content;
 * contentCallback then starts the thumbs-up request, the comment list, cover images, playback and
 * the related list. Play and pause requests go to the service as intents, and the receivers mirror
 * the service's state back into the play button, seekbar, time labels and rotating cover. The
 * shared state is the loaded content, isPlaying, pausedByFocusLoss and the play button's selected
 * flag, which togglePlay reads as the current play state.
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
import android.view.animation.Animation;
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
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.ExpandableView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.likeview.LikeView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 音频播放页
 */
@Route(path = "/universal_audio/Audio")
public class AudioActivity extends BaseActivity implements View.OnClickListener,LoadingView.OnReloadListener {
    /**
     * Set to this in initComponents and used as the context for API calls, toasts, image loading
     * and dialogs.
     */
    private Context mContext;
    //段落匹配正则
    private static Pattern PARAGRAPH_PATTERN = Pattern.compile("<p>(.*?)</p>");
    /**
     * Its selected flag is what togglePlay reads as "currently playing". togglePlay, both
     * receivers and the progress broadcasts all set it.
     */
    @BindView(R2.id.play)
    ImageView play;
    /**
     * Only the end of a drag is reported to the player. The widget receiver sets the progress from
     * each "pos" broadcast.
     */
    @BindView(R2.id.seekbar1)
    SeekBar seekbar1;
    @BindView(R2.id.tv_timecurrent1)
    TextView tvTimecurrent1;
    @BindView(R2.id.tv_time_total1)
    TextView tvTimeTotal1;
    @BindView(R2.id.info_operating)
    ImageView infoOperating;
    @BindView(R2.id.linearLayout_c)
    RelativeLayout linearLayoutC;

    /**
     * CommentManager fills this list with comments and adds headView as its header, so the audio
     * details scroll together with the comments.
     */
    @BindView(R2.id.listview)
    ScrollListView listView;
    /**
     * Registered in initComponents for four actions and unregistered in onDestroy.
     */
    private WidgetStateReceiver widgetReceiver;
    /**
     * Created lazily by startRotation. It spins headIcon while audio plays.
     */
    private ObjectAnimator rotateAnimator;
    private AudioStateReceiver stateReceiver;

    /**
     * Floating comment-section title. The scroll listener shows it once the header has scrolled
     * out of view.
     */
    @BindView(R2.id.comment_type_title_layout)
    LinearLayout commentTitleLayout;
    @BindView(R2.id.comment_type_title_txt)
    TextView mCommentTypeTitleTxt;
    @BindView(R2.id.detail_bottom)
    DetailBottomView detailBottomView;
    @BindView(R2.id.head_icon)
    ImageView headIcon;
    @BindView(R2.id.main)
    RelativeLayout main;
    @BindView(R2.id.ptr_frame_layout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R2.id.load_view)
    LoadingView loadingView;
    /**
     * Inflated header holding the expandable text, like view and related list. It sits at list
     * position 0.
     */
    private View headView;
    private ExpandableView expandableView;
    private View recommendLayout;
    private ListView relatedListView;
    /**
     * Stays null until the first successful content response. Many handlers check it before use
     * because they can fire earlier.
     */
    private ContentStruct content;
    /**
     * Full related list from the server. relatedItems holds the part actually shown: the first
     * three, and then the rest once "show more" is tapped.
     */
    private List<ContentStruct> relatedList;
    private ContentListAdapter relatedAdapter;
    /**
     * Backing list of relatedAdapter. It is cleared and refilled in place, so the adapter sees
     * changes after notifyDataSetChanged.
     */
    private List<ContentStruct> relatedItems = new ArrayList<>();
    private View showMoreLayout;
    private LikeView likeView;
    protected CommentPopup commentDialog;
    private CommentManager commentPresenter;
    private ImageView bgImage;
    private ProgressBar progressBar;
    /**
     * Filled from the thumbs-up response and sent when cancelling a favorite. It is still 0 if
     * that response has not arrived yet.
     */
    private Integer favoriteId = 0;
    private long lastClickTime;
    private String[] sortTypes = {"zx", "xg", "pl"};
    private String sortType = sortTypes[0];
    private String catId;
    private String conId;
    private String conTitle;
    private boolean isTopic;
    private String commentSource;
    private boolean commentEnabledFlag = false;
    private String commentModule = "content";
    /**
     * Starts true and is flipped by togglePlay and the widget broadcasts. onClick checks it before
     * the network test, and the comment adapter checks it through isVideoPlaying.
     */
    private boolean isPlaying = true;
    /**
     * Cumulative scroll distance from ListScrollTracker, passed into ScrollCalculator by
     * handleCommentScroll.
     */
    private long scrollOffset = 0L;
    /**
     * Taken from the "isLoseAudioFocus" extra of pause and stop broadcasts. onResume restarts
     * playback when it is true, and togglePlay clears it on start.
     */
    private boolean pausedByFocusLoss = false;
    /**
     * Keeps the mobile-data toast to at most one per activity instance.
     */
    private boolean flowTipShown = false;
    /**
     * Defaults to "audio" and is replaced by the jump switch type in initData. A value containing
     * "rmt_" selects the comment source and CMS type there.
     */
    private String contentType = "audio";
    private String cmsType = "cando_cms";

    /**
     * The layout must be set before binding, and binding must happen before initComponents,
     * because initViews and initData use the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audio_broadcast);
        ButterKnife.bind(this);
        initComponents();
    }

    /**
     * Runs initViews before initData because the content response reached from initData uses
     * likeView, commentPresenter and the related views that initViews creates. The receivers are
     * registered first so state broadcasts sent after playback starts are not missed.
     */
    private void initComponents() {
        mContext = this;
        pageName = getString(R.string.audio);
        widgetReceiver = new WidgetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norridex.audio_play");
        filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START");
        filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP");
        filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE");
        registerReceiver(widgetReceiver, filter);
        registerStateReceiver();
        initViews();
        initData();
    }

    /**
     * Reuses this activity for a new item. It rereads the ids and applies the jump-model override,
     * then reloads the content.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        catId = intent.getStringExtra("catID");
        conId = intent.getStringExtra("conID");
        conTitle = intent.getStringExtra("conTitle");
        isTopic = intent.getBooleanExtra("isTopic", false);
        readIntentParams(intent);
        // When the jump model has both a switch type and a switch value, its values win over the
        // extras. The first value becomes catId, and the second becomes conId only when at least
        // two values exist.
        if(CheckUtil.isValidString(jumpModel.getSwitch_type())&&CheckUtil.isValidString(jumpModel.getSwitch_value())){
            catId = jumpModel.getFirstValue();
            if(jumpModel.getValues().length>=2){
                conId = jumpModel.getSecondValue();
            }
        }
        // Dropping the popup makes the next showCommentDialog build a new one with the new ids.
        commentDialog = null;
        loadContent();
    }

    public void initViews() {
        headView = LayoutInflater.from(mContext).inflate(R.layout.head_audio_activity, null);
        recommendLayout = headView.findViewById(R.id.tuijian_layout);
        expandableView = (ExpandableView) headView.findViewById(R.id.expandable_view);
        initRelatedViews();
        likeView = (LikeView) headView.findViewById(R.id.like_view);
        // A like tap submits updown 1 with the count the view reports.
        likeView.setOnLikeListener(new LikeView.OnLikeListener() {
            @Override
            public void onLike(int count) {
                sendLike(1, count);
            }
        });
        detailBottomView.setClickListener(detailBottomListener);
        detailBottomView.setShareEnable(true);
        loadingView.setOnClickReloadListener(this);
        //创建评论视图与对象
        commentPresenter = new CommentManager(mContext,listView);
        commentPresenter.addHeaderView(headView);
        // Hides the floating title when no content is loaded or comments are not allowed ("1" is
        // the only enabling value). Otherwise the title appears once position 0, the header, is
        // off screen. The label reads "better" when the first visible item is a BaseBean with
        // layout type 1, and "latest" otherwise.
        listView.setOnScrollChangeListener(new ScrollListView.OnScrollChangeListener() {
            ListScrollTracker scrollTracker = new ListScrollTracker();
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
                if (!CheckUtil.isNotNull(content) || !"1".equals(content.getAllow_comment())) {
                    commentTitleLayout.setVisibility(View.GONE);
                    return;
                }
                // The distance is updated on every scroll so handleCommentScroll works with the
                // current offset.
                scrollOffset = scrollTracker.updateScrollDistance(listView);
                if (listView.getFirstVisiblePosition() >= 1) {
                    commentTitleLayout.setVisibility(View.VISIBLE);
                    int position = listView.getFirstVisiblePosition();
                    if(listView.getAdapter().getItem(position) instanceof BaseBean && 1 == ((BaseBean)listView.getAdapter().getItem(position)).getItemLayoutType()){
                        mCommentTypeTitleTxt.setText(getResources().getString(R.string.comment_type_better));
                    }else{
                        mCommentTypeTitleTxt.setText(getResources().getString(R.string.comment_type_latest));
                    }
                } else {
                    commentTitleLayout.setVisibility(View.GONE);
                }
            }
        });
        ptrFrameLayout.setLoadMoreEnable(true);
        // checkCanDoRefresh always returns false, so the pull gesture never starts a refresh.
        // Comment refreshes come only from the explicit commentPresenter.refresh calls.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                commentPresenter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        ptrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                commentPresenter.loadMore();
            }
        });

        // These two views come from the activity layout, not from the header.
        bgImage = (ImageView) findViewById(R.id.bg_img);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
    }

    private void initRelatedViews() {
        relatedListView = (ListView) headView.findViewById(R.id.rel_lv);
        showMoreLayout = headView.findViewById(R.id.show_more_layout);
        // Appends everything from index 3 onward after the three items already shown, then hides
        // itself so the tail cannot be appended twice. showRelated makes this layout visible only
        // when relatedList has more than three items, so subList(3, size) is valid.
        showMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relatedItems.addAll(relatedList.subList(3, relatedList.size()));
                relatedAdapter.notifyDataSetChanged();
                showMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Listens for the service's state action. AudioStateReceiver filters the messages by URL.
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
     * Scroll positions remembered between handleCommentScroll calls and fed back into
     * ScrollCalculator. The first pair records the header position, and the second pair records a
     * position inside the comments.
     */
    private int savedTopIndex = 0;
    private int savedBottomOffset = 0;
    private int savedFirstIndex = 0;
    private int savedFirstTop = 0;

    /**
     * Triggered by the bottom bar's comment-list button. It passes the header bottom in layout
     * terms (header bottom plus the refresh frame's top), the bottom bar height and the main
     * layout bottom to ScrollCalculator. Action 1 opens the comment popup, after
     * scrollResult.delay milliseconds when that is positive. The saved positions are updated only
     * after the calculation, so each call sees the values from the previous one.
     */
    private void handleCommentScroll() {
        int headerViewHeight = headView.getBottom() + ptrFrameLayout.getTop();
        int bottomBarHeight = detailBottomView.getMeasuredHeight();
        int screenHeight = main.getBottom();
        int firstVisibleIndex = listView.getFirstVisiblePosition();
        // This is null when the list has no children, so the offsets stay 0.
        View firstVisibleView = listView.getChildAt(0); // 获取第一个可见的 View
        int firstTop = 0;
        int firstBottom = 0;

        if (CheckUtil.isNotNull(firstVisibleView)) {
            firstTop = firstVisibleView.getTop();
            firstBottom = firstVisibleView.getBottom();
        }

        ScrollCalculator.ScrollResult scrollResult = ScrollCalculator.calculate(listView, scrollOffset, savedTopIndex, savedBottomOffset, savedFirstIndex, savedFirstTop, 0, headerViewHeight, bottomBarHeight, screenHeight, 0);
        if (CheckUtil.isNotNull(scrollResult) && scrollResult.action == 1) {
            if (scrollResult.delay > 0) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCommentDialog();
                    }
                }, scrollResult.delay);
            } else {
                showCommentDialog();
            }
        }

        // Header still on screen: if its bottom is below 5 px, for example top -120 and bottom 80,
        // savedTopIndex becomes 0 and savedBottomOffset becomes -120. A header with 5 px or less
        // showing leaves the old values. Once the comments are first, their index and top are
        // saved instead.
        if (firstVisibleIndex == 0) { // 如果第一个可见的 View 是第一个 View
            if (firstBottom > 5) { // 如果第一个 View 的底部大于 5
                savedTopIndex = firstVisibleIndex;
                savedBottomOffset = firstTop;
            }
        } else { // 如果第一个可见的 View 不是第一个 View
            savedFirstIndex = firstVisibleIndex;
            savedFirstTop = firstTop;
        }
    }

    /**
     * Reads the ids from the launching intent. The jump-model override here also replaces
     * contentType. For example, "rmt_audio" gives ApiConstants.candoNoKey and
     * "official_account_cms", while the default "audio" gives candoSecret and "cando_cms". The
     * share text default is set before loading so parseShareText can keep it when nothing better
     * is found.
     */
    public void initData() {
        shareContent = getResources().getString(R.string.default_share_content);
        catId = getIntent().getStringExtra("catID");
        conId = getIntent().getStringExtra("conID");
        conTitle = getIntent().getStringExtra("conTitle");
        isTopic = getIntent().getBooleanExtra("isTopic", false);
        if(CheckUtil.isValidString(jumpModel.getSwitch_type())&&CheckUtil.isValidString(jumpModel.getSwitch_value())){
            catId = jumpModel.getFirstValue();
            if(jumpModel.getValues().length>=2){
                conId = jumpModel.getSecondValue();
            }
            contentType = jumpModel.getSwitch_type();
        }
        if(CheckUtil.isValidString(contentType)&&contentType.contains("rmt_")){
            commentSource = ApiConstants.candoNoKey;
        }else {
            commentSource = ApiConstants.candoSecret;
        }
        if(CheckUtil.isValidString(contentType)&&contentType.contains("rmt_")){
            cmsType = "official_account_cms";
        }else {
            cmsType = "cando_cms";
        }
        play.setOnClickListener(this);
        // Only onStopTrackingTouch acts: it broadcasts the final progress under "pos" with action
        // "com.norridex.audio_play_one". The other two callbacks are no-ops, so dragging does not
        // move the time labels.
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent();
                intent.setAction("com.norridex.audio_play_one");
                intent.putExtra("pos",seekBar.getProgress());
                sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

        });
        // Called last so the play and seekbar listeners exist before any response arrives.
        loadContent();
    }

    /**
     * If the last pause came from losing audio focus, the play button is unselected, so togglePlay
     * starts playback again and clears the flag. The bottom bar's user image is refreshed on every
     * resume, which also covers a login done elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //如果是只音频详情播放 则在焦点丢失后再次获焦点时自动播放音频
        if (CheckUtil.isNotNull(content)) {
            if (pausedByFocusLoss) {
                togglePlay();
            }
        }
        detailBottomView.setUserImage();
    }

    /**
     * Prefers the item's description. Otherwise it uses the first non-empty paragraph with HTML
     * stripped. If neither exists, shareContent keeps its earlier value, which is the resource
     * default set in initData. The content field must already be set; the parameter is only the
     * HTML body to scan.
     */
    public void parseShareText(String content) {

        if (this.content.getDescription() != null && !this.content.getDescription().equals("")) {
            shareContent = this.content.getDescription();
        } else {
            String first = null;
            // 如果description为空，采用第一段话作为分享内容
            Matcher matcher = PARAGRAPH_PATTERN.matcher(content == null ? "" : content);
            while (matcher.find()) {
                if (matcher.group(1) != null && matcher.group(1).length() > 0) {
                    first = ScreenUtils2.stripHtml(matcher.group(1));
                    break;
                }
            }
            if (first != null && !first.equals("")) {
                shareContent = first;
            }
        }
    }

    private void bindContentData() {
        expandableView.setData(content);
    }

    /**
     * 加载图文的原始内容
     */
    void loadContent() {
        loadingView.showLoading();
        ContentApi.getInstance().getContent(contentType, "", catId, conId, contentCallback);
    }

    JsonResultCallback<SingleResult<ContentStruct>> contentCallback = new JsonResultCallback<SingleResult<ContentStruct>>() {
        @Override
        public void onFinish() {
            super.onFinish();
            loadingView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e) {
            AppUtil.showLongToast(mContext, getString(R.string.common_http_error));
        }

        // Only code 0 with data proceeds. Other codes show the server message, and a null result
        // is only logged.
        @Override
        public void onResponse(SingleResult<ContentStruct> result) {

            if (result == null) {
                Logger.debug("--------->response==null");
                return;
            }

            if (result.getCode() == 0) {

                if (CheckUtil.isNotNull(result.getData())) {
                    content = result.getData();
                    if (content == null) {
                        return;
                    }
                    // Must run after content is assigned, because the request uses
                    // content.getId().
                    loadThumbsUpData();

                    // The like view is shown only when islike is 1.
                    if (content.getIslike() == 1) {
                        likeView.setVisibility(View.VISIBLE);
                    } else {
                        likeView.setVisibility(View.GONE);
                    }

                    //评论判断
                    if (!"1".equals(content.getAllow_comment())) {
                        detailBottomView.setCommentEnable(false);
                        ptrFrameLayout.setLoadMoreEnable(false);
                    } else {
                        detailBottomView.setCommentEnable(true);
                        ptrFrameLayout.setLoadMoreEnable(true);
                        initComments();
                    }

                    // A count of 0 or less leaves the like view's count unchanged.
                    if (content.getLike_count() > 0) {
                        likeView.setCount(content.getLike_count());
                    }

                    parseShareText(content.getContent());
                    // The circular placeholder shows until the thumbnail loads. The same thumbnail
                    // is also loaded blurred as the page background.
                    Bitmap placeHolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_config_placeholder_img_audio_record);
                    CircleBitmapDrawable placeHolderDrawable = new CircleBitmapDrawable(placeHolderBitmap);
                    ImageLoader2.getInstance().loadWithPlaceholderDrawable(mContext, headIcon, content.getThumb(), placeHolderDrawable);
                    ImageLoader2.getInstance().loadBlurred(mContext, bgImage, content.getThumb(), R.drawable.audio_bg);
                    // With an audio URL, the play button is swapped for a spinner until a START or
                    // progress broadcast shows it again, and playback is requested with flag 1.
                    if(CheckUtil.isValidString(content.getAudiourl())){
                        play.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        //开始播放音频
                        startPlayback(1);
                    }
                    bindContentData();
                    if ("1".equals(content.getAllow_relation())) {
                        //相关新闻
                        loadRelated();
                    }

                    // Reports a media view for analytics. pushFlag comes from the base activity,
                    // and duration and segmentation are sent as "0" and "".
                    MediaViewEventBean mediaViewEventBean = new MediaViewEventBean();//添加参数
                    mediaViewEventBean.setCat_id(content.getCatid());
                    mediaViewEventBean.setContent_id(content.getId());
                    mediaViewEventBean.setTitle(content.getTitle());
                    mediaViewEventBean.setChannel(content.getCopyfrom());
                    mediaViewEventBean.setIs_push(pushFlag);
                    mediaViewEventBean.setType("audio");
                    mediaViewEventBean.setDuration("0");
                    mediaViewEventBean.setSegmentation("");
                    MATool.getInstance().sendMeidaView(mContext, pageName, mediaViewEventBean, 1);
                }
            } else {
                AppUtil.showLongToast(mContext, result.getMessage());
            }
        }
    };

    /**
     * Builds the animator on first use and starts it only if it is not already running. It then
     * restores playTime so the cover resumes at the angle where stopRotation left it. For example,
     * a saved 7500 ms in a 5000 ms loop resumes at 180°.
     */
    public void startRotation() {
        if (!CheckUtil.isNotNull(rotateAnimator)) {
            createRotateAnimator();
        }
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
            rotateAnimator.setCurrentPlayTime(playTime);
        }
    }

    /**
     * Saves the elapsed play time before cancelling, because cancel would otherwise lose the
     * position startRotation needs.
     */
    public void stopRotation() {
        if (CheckUtil.isNotNull(rotateAnimator) && rotateAnimator.isStarted()) {
            playTime = rotateAnimator.getCurrentPlayTime();
            rotateAnimator.cancel();
        }
    }

    /**
     * One full turn every 5000 ms (72° per second) at constant speed, restarting forever until
     * cancelled.
     */
    private void createRotateAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(headIcon, "rotation", 0, 360);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(Animation.INFINITE);
    }

    //初始化评论
    private void initComments() {
        commentPresenter.init(commentModule,commentSource,catId,conId, content.getAllow_audio_comment(),false,false,false,false,false,new CommentManager.CommentCallback() {
            @Override
            public void onRefreshComplete() {
                ptrFrameLayout.setLoadMoreEnable(true);
                ptrFrameLayout.refreshComplete();
            }

            // Load-more is re-enabled only when more pages exist. A false value still ends the
            // load-more state through loadMoreComplete.
            @Override
            public void onLoadMoreComplete(boolean hasMore) {
                if (hasMore){
                    ptrFrameLayout.setLoadMoreEnable(hasMore);
                }
                ptrFrameLayout.loadMoreComplete(hasMore);
            }

            @Override
            public void onLoadMoreFail() {
                ptrFrameLayout.setLoadMoreFail();
            }

            // The hint and error variants follow the same rule. isReloadData re-enables load-more,
            // and infoType (plus the message for errors) is passed on for the footer.
            @Override
            public void onLoadMoreHint(boolean isReloadData, String infoType) {
                if (ptrFrameLayout != null) {
                    if (isReloadData){
                        ptrFrameLayout.setLoadMoreEnable(isReloadData);
                    }
                    ptrFrameLayout.loadMoreComplete(isReloadData, infoType);
                }
            }

            @Override
            public void onLoadMoreError(boolean isReloadData, String infoType, String message) {
                if (ptrFrameLayout != null) {
                    if (isReloadData){
                        ptrFrameLayout.setLoadMoreEnable(isReloadData);
                    }
                    ptrFrameLayout.loadMoreComplete(isReloadData, infoType, message);
                }
            }
        });
        commentPresenter.setOnCommentCountListener(new CommentManager.OnCommentCountListener() {
            @Override
            public void onCommentCount(int count) {
                detailBottomView.setCommentCount(count);
            }
        });
        // The comment adapter asks whether the main audio is playing through isVideoPlaying.
        // Starting a comment's audio calls togglePlay, which pauses the main audio when the play
        // button is selected.
        commentPresenter.getAdapter().setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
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
    /**
     * Text passed to the share sheet. It starts as the resource default and is replaced by
     * parseShareText.
     */
    private String shareContent;//分享的内容
    /**
     * Play taps within 500 ms of the last accepted tap are dropped. Starting playback without a
     * network shows a toast instead, while pausing is allowed offline.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            if (isClickTooFast()) {
                return;
            }

            if (!isPlaying && !NetworkUtil2.isNetworkAvailable(mContext)) {
                AppUtil.showShortToast(mContext, "网络连接异常，请检查网络设置！");
                return;
            }
            togglePlay();

        } else if (id == R.id.back) {
            finishActivity();
        }
    }

    /**
     * 播放/暂停操作处理
     */
    private void togglePlay() {
        Logger.debug("play.isSelected()==" + play.isSelected());
        if (play.isSelected()) {
            play.setSelected(false);
            startPlayback(2);
            isPlaying = false;
        } else {
            play.setSelected(true);
            startPlayback(1);
            //音频播放时再次刷新评论播放按钮状态
            if (commentPresenter.getAdapter() != null) {
                commentPresenter.getAdapter().stopAudio();
                commentPresenter.getAdapter().notifyDataSetChanged();
            }
            isPlaying = true;
            pausedByFocusLoss = false;
        }
    }

    /**
     * 创建底部评论对话框
     */
    private void ensureCommentDialog() {

        if (commentDialog == null) {
            CommentAdapter commentAdapter = null;
            if (commentPresenter != null) {
                commentAdapter = commentPresenter.getAdapter();
            }
            commentDialog = new CommentPopup(this, catId, conId, commentModule,commentSource, "", content.getAllow_audio_comment(), content.getAllow_video_comment(), commentAdapter);
        }
    }

    /**
     * 显示底部评论对话框
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            CommentAdapter commentAdapter = null;
            if (commentPresenter != null) {
                commentAdapter = commentPresenter.getAdapter();
            }
            commentDialog = new CommentPopup(this, catId, conId, commentModule,commentSource, "", content.getAllow_audio_comment(), content.getAllow_video_comment(), commentAdapter);
        }
        commentDialog.prepareShow(true);
        commentDialog.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                commentPresenter.refresh();
            }
        });
    }

    /**
     * 底部栏监听 加入 取消 评论
     */
    DetailBottomView.OnBottomClickListener detailBottomListener = new DetailBottomView.OnBottomClickListener() {
        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public void onLikeClick(boolean like) {

        }

        @Override
        public void onCommentClick() {
            //评论
            showCommentDialog();
        }

        // fav is the current state: true means the item is already favorited, so the tap removes
        // it; false adds it. The tap is ignored before content loads.
        @Override
        public void onCollectClick(boolean fav) {
            if (CheckUtil.isNotNull(content)) {
                //收藏相关操作
                if (fav) {
                    //取消收藏
                    cancelFavorite();
                } else {
                    //加入收藏
                    addFavorite();
                }
            }
        }

        @Override
        public void onShareClick() {
            //分享
            if (CheckUtil.isNotNull(content)) {
                // Shares the item's URL, thumbnail and title with the text worked out by
                // parseShareText.
                ShareHelper.showWebShare(mContext, content.getUrl(), content.getThumb(), content.getTitle(), shareContent, pageName, "live_cast_share", null);
            }
        }

        @Override
        public void onCommentListClick() {
            handleCommentScroll();
        }
    };
    /**
     * 取消收藏
     */
    private void cancelFavorite() {
        showProgress2();
        ContentApi.getInstance().getSourceKey(UserManager.getAuthToken(), favoriteId + "",cmsType, unfavCallback);
    }

    /**
     * On success, marks the content as not favorited and clears the bottom bar's favorite state.
     * The server message is shown for any non-null result.
     */
    JsonResultCallback<SingleResult<String>> unfavCallback = new JsonResultCallback<SingleResult<String>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(mContext, getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<String> result) {
            hideProgress2();
            if (result == null) {
                Logger.debug("--------->response==null");
                return;
            }
            if (result.getCode() == 0) {
                content.setIfinfavorite(0L);
                detailBottomView.setLike(false);
            }
            AppUtil.showShortToast(mContext, result.getMessage());
        }
    };
    /**
     * content must be loaded first, because its id is sent.
     */
    public void loadThumbsUpData() {
        InteractionApi.getInstance().getThumbsUpData(thumbsUpCallback, catId, content.getId(), UserManager.getAuthToken(), DeviceUtil.getDeviceId(mContext), contentType);
    }

    /**
     * On success, sets the like state and count, remembers favoriteId for cancelling, and sets the
     * bottom bar's favorite state. A message containing "#CREDIT#" is shown as a points tip with
     * the marker removed, so "Got 5 points#CREDIT#" shows "Got 5 points".
     */
    JsonResultCallback<SingleResult<ThumbsUpData>> thumbsUpCallback = new JsonResultCallback<SingleResult<ThumbsUpData>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
        }

        @Override
        public void onResponse(SingleResult<ThumbsUpData> result) {
            hideProgress2();
            if (result == null) {
                Logger.debug("--------->response==null");
                return;
            }
            if (result.getCode() == 0) {
                String like_countString = result.getData().getLikeCountString();
                boolean isLiked = result.getData().isLiked();
                likeView.setData(isLiked, like_countString);
                favoriteId = result.getData().getFavoriteid();
                if (result.getData().isIffavorite()) {
                    detailBottomView.setLike(true);
                } else {
                    detailBottomView.setLike(false);
                }
                //积分tips
                if(CheckUtil.isValidString(result.getMessage())&&result.getMessage().contains("#CREDIT#")) {
                    PointsTips.showTip(mContext, result.getMessage().replace("#CREDIT#", ""));
                }
            } else {
                AppUtil.showShortToast(mContext, result.getMessage());
            }
        }
    };

    /**
     * 发送点赞信息
     */
    private void sendLike(int updown, int count) {
        InteractionApi.getInstance().submitThumbsUp(likeCallback, UserManager.getAuthToken(), catId, content.getId(), DeviceUtil.getDeviceId(mContext), updown + "", count,contentType);
    }

    /**
     * Failures are ignored. On success the like view is marked liked. Guests get a notice, and
     * logged-in users get the points tip when the message carries "#CREDIT#".
     */
    JsonResultCallback<SingleResult<ThumbsUp>> likeCallback = new JsonResultCallback<SingleResult<ThumbsUp>>() {

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(SingleResult<ThumbsUp> result) {

            if (result == null) {
                Logger.debug("--------->response==null");
                return;
            }

            if (result.getCode() == 0) {
                String like_count = result.getData().getLike_countString();
                likeView.setLiked(true);
                if (!UserManager.isLoggedIn()) {
                    PointsTips.showNotice(mContext, "float_type_action");
                } else {
                    if (CheckUtil.isValidString(result.getMessage()) && result.getMessage().contains("#CREDIT#")) {
                        PointsTips.showTip(mContext, result.getMessage().replace("#CREDIT#", ""));
                    }
                }
            }
        }
    };

    /**
     * 加入收藏
     */
    private void addFavorite() {
        if (UserManager.isLoggedIn()) {
            showProgress2();
            ContentApi.getInstance().addFavorite(content.getCatid(), content.getId(), UserManager.getAuthToken(),cmsType, favCallback);
        } else {
            ARouter.getInstance().build("/universal_user/Login")
                    .navigation((Activity)mContext,18);
        }
    }

    /**
     * On success, stores the favorite flag parsed from the response and marks the bottom bar as
     * favorited. The server message is shown for any non-null result.
     */
    JsonResultCallback<SingleResult<FavAddResult>> favCallback = new JsonResultCallback<SingleResult<FavAddResult>>() {
        @Override
        public void onResponse(SingleResult<FavAddResult> result) {
            hideProgress2();

            if (result == null) {
                Logger.debug("--------->response==null");
                return;
            }

            if (result.getCode() == 0) {
                FavAddResult data = result.getData();
                content.setIfinfavorite(MiscUtil
                        .parseLongSafe(data.getIfinfavorite()));
                detailBottomView.setLike(true);
            }
            AppUtil.showShortToast(mContext, result.getMessage());
        }

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(mContext, getString(R.string.common_http_error));
        }
    };

    /**
     * 加载相关推荐
     */
    private void loadRelated() {
        requestRelated();
    }

    /**
     * The long string is the comma-separated list of fields requested for each related item.
     */
    private void requestRelated() {

        ContentApi.getInstance().getRelatedContents(
                cmsType,
                catId,
                conId,
                "is_bigthumb,app_index_class" +
                        ",age" +
                        ",isTopic" +
                        ",id" +
                        ",catid" +
                        ",title" +
                        ",switch_type" +
                        ",keywords" +
                        ",switch_value_android" +
                        ",thumb" +
                        ",updatetime"+
                        ",description"+
                        ",seriestotal"+
                        ",contenttype"+
                        ",pictureurls"+
                ",full_path,copyfrom,audiourl,videourl", relatedCallback);
    }

    /**
     * On success, stores the whole list and renders it. Other codes leave the previous list in
     * place.
     */
    JsonResultCallback<SingleResult<ContentListResult>> relatedCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress2(); // 隐藏进度条
        }

        @Override
        public void onResponse(SingleResult<ContentListResult> response) {
            hideProgress2(); // 隐藏进度条

            if (response == null) {
                Logger.debug("--------->response==null");
                return;
            }

            if (response.getCode() == 0) {
                relatedList = response.getData().getLists();
                showRelated();
            }
        }
    };

    /**
     * 显示相关资讯
     */
    public void showRelated() {

        if (CheckUtil.isValidList(relatedList)) {

            relatedItems.clear();

            if (relatedList.size() > 3) {
                relatedItems.addAll(relatedList.subList(0, 3));
                showMoreLayout.setVisibility(View.VISIBLE);
            } else {
                relatedItems.addAll(relatedList);
                showMoreLayout.setVisibility(View.GONE);
            }

            relatedAdapter = new ContentListAdapter(relatedItems, mContext);
            relatedListView.setAdapter(relatedAdapter);
            relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ContentStruct ct = relatedList.get(position);

                    Logger.debug("点击 相关新闻 " + ct.getJump().toString());
                    JumpHelper.jump(mContext, ct.getJump(), false, "相关推荐", pageName);
                }
            });
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Path from request code 102, kept so a later request code 32 result can upload it again.
     */
    private String videoPath = "";
    /**
     * Set by the dialog's continue button. It skips the mobile-data check for the rest of this
     * activity's life.
     */
    private boolean mobileDataAllowed = false; //记录是否允许移动数据网络播放
    /**
     * 播放服务
     *
     * @param flag  1：开始播放 2：暂停播放
     */
    public void startPlayback(int flag) {

        if (NetworkUtil2.isNetworkAvailable(mContext) && !NetworkUtil2.isWifi(mContext) && !NetworkUtil2.isEthernet(mContext) && !mobileDataAllowed) {
            if ("every_time".equals(NoWifiPrefs.getNoWifiNotice())) {
                showMobileDataDialog();
                return;
            } else if ("one_time".equals(NoWifiPrefs.getNoWifiNotice())) {
                if (!NoWifiPrefs.isNotice()) {
                    showMobileDataDialog();
                    return;
                }
            }
            if (flag == 1) {
                if (!flowTipShown) {
                    AppUtil.showShortToast(mContext.getApplicationContext(), "正在使用流量播放音频");
                    flowTipShown = true;
                }
            }
        } else if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            AppUtil.showShortToast(mContext, "网络连接异常，请检查网络设置！");
            return;
        }

        if (!CheckUtil.isNotNull(content)) {
            return;
        }

        Logger.debug("flag==" + flag);
        Intent intent = new Intent(getApplicationContext(), AudioPlayService.class);
        intent.putExtra("url", content.getAudiourl());
        // SignedUrlComparator.noValue is passed as the start position.
        intent.putExtra("position", SignedUrlComparator.noValue);
        intent.putExtra("flag", flag);
        intent.putExtra("isLiving", 0);
        intent.putExtra("title", content.getTitle());
        intent.putExtra("content", content.getTitle());
        startService(intent);
    }

    /**
     * Built once and reused; a second request only reshows it when it is hidden. Continue allows
     * mobile data, starts playback and, for "one_time", saves that the notice was given. Back
     * dismisses the dialog and closes the page.
     */
    private NoTitleDialog mobileDataDialog;
    public void showMobileDataDialog() {
        if (mobileDataDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(mContext);
            builder.setMessage("是否在非WIFI情况下播放音频");
            builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mobileDataAllowed = true;
                    startPlayback(1);
                    if ("one_time".equals(NoWifiPrefs.getNoWifiNotice())) {
                        NoWifiPrefs.saveIsNotice(true);
                    }
                }
            });
            builder.setNegativeButton("返回", getResources().getColorStateList(R.color.dialog_cancel_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            mobileDataDialog = builder.create(true);
            mobileDataDialog.show();
        } else if (!mobileDataDialog.isShowing()) {
            mobileDataDialog.show();
        }
    }

    /**
     * Elapsed rotation time saved by stopRotation and restored by startRotation.
     */
    private long playTime = 0;
    /**
     * Splits milliseconds into hours, minutes and seconds, and omits hours when they are zero. For
     * 3,725,000 ms: 3725 s, 62 min, 1 h, 2 min remaining, 5 s, giving "01:02:05". For 65,000 ms it
     * gives "01:05".
     */
    @SuppressLint("SimpleDateFormat")
    public String formatTime(long time) {
        long second;
        long minutes;
        long min, mm;
        second = time / 1000;

        minutes = second / 60;
        min = minutes / 60;
        second = second % 60;
        mm = minutes % 60;
        if(min <=0){
            return String.format("%02d:%02d", mm, second);
        }else{
            return String.format("%02d:%02d:%02d", min, mm, second);
        }
    }

    /**
     * Unregisters both receivers and stops the like and rotation animations before calling super.
     */
    @Override
    protected void onDestroy() {
        if (widgetReceiver != null) {
            unregisterReceiver(widgetReceiver);
        }
        unregisterStateReceiver();
        if (CheckUtil.isNotNull(likeView)) {
            likeView.cancelAll();
        }
        if (CheckUtil.isNotNull(rotateAnimator)) {
            rotateAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns true for taps within 500 ms of the last accepted one without updating the time, so
     * the window is measured from accepted taps. Accepted at 1000, a tap at 1400 is dropped and
     * one at 1550 is accepted.
     */
    public synchronized boolean isClickTooFast() {
        long timeNow = System.currentTimeMillis();
        if (timeNow - lastClickTime < 500) {
            return true;
        }
        lastClickTime = timeNow;
        return false;
    }

    /**
     * Only RESULT_OK results are handled. 18 retries the favorite after login. 32 uploads the
     * stored videoPath. 102 takes "video_path" from the result and uploads it; without a path, it
     * reads "comment_type" (default 1) and, only if a popup already exists, reopens it on that
     * type. ensureCommentDialog needs content to be loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 18:
                    addFavorite();
                    break;
                case 32:
                    if (CheckUtil.isValidString(videoPath)) {
                        if (CheckUtil.isNotNull(commentDialog)) {
                            commentDialog.uploadImage(videoPath);

                        } else {
                            ensureCommentDialog();
                            commentDialog.uploadImage(videoPath);
                        }
                    }
                    break;
                case 102:
                    videoPath = data.getStringExtra("video_path");
                    if (CheckUtil.isValidString(videoPath)) {
                        if (CheckUtil.isNotNull(commentDialog)) {
                            commentDialog.uploadImage(videoPath);
                        } else {
                            ensureCommentDialog();
                            commentDialog.uploadImage(videoPath);
                        }
                    }else {
                        int type = data.getIntExtra("comment_type",1);
                        if (CheckUtil.isNotNull(commentDialog)) {
                            //打开评论框
                            showCommentDialog();
                            commentDialog.clickTypeButton(type);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击重新加载
     */
    @Override
    public void onReload() {
        loadContent();
    }

    /**
     * Applies player broadcasts only when both URLs are present and equal apart from their
     * signature, so updates for other audio are ignored. START, PAUSE and STOP set the button and
     * spinner directly. Any other registered action, which is "com.norridex.audio_play", carries
     * progress.
     */
    private class WidgetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String url = intent.getStringExtra("url");
            if (url != null && content != null) {
                if (!SignedUrlComparator.isSameUrlIgnoringSign(url, content.getAudiourl())) {
                    return;
                }
            } else {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // START marks the page as playing but leaves the rotation alone; progress broadcasts
            // start it.
            if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START".equals(action)) {

                if (play != null) {
                    play.setSelected(true);
                }
                play.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                isPlaying = true;
                pausedByFocusLoss = false;

            } else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE".equals(action)) {

                if (play != null) {
                    play.setSelected(false);
                }
                play.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                isPlaying = false;
                pausedByFocusLoss = intent.getBooleanExtra("isLoseAudioFocus", false);
                stopRotation();

            } else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP".equals(action)) {

                if (play != null) {
                    play.setSelected(false);
                }
                play.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                isPlaying = false;
                pausedByFocusLoss = intent.getBooleanExtra("isLoseAudioFocus", false);

                if (seekbar1 != null && play != null) {
                    seekbar1.setProgress(0);
                }
                stopRotation();
            } else {

                // "pos" drives the seekbar. "currentPostion" and "duration" are in milliseconds
                // for formatTime.
                long max = intent.getLongExtra("pos", 0);
                long time = intent.getLongExtra("currentPostion", 0);
                long duration = intent.getLongExtra("duration", 0);

                if (tvTimecurrent1 != null) {
                    tvTimecurrent1.setText(formatTime(time));
                }

                if (tvTimeTotal1 != null) {
                    tvTimeTotal1.setText(formatTime(duration));
                }

                if (seekbar1 != null && play != null) {
                    seekbar1.setProgress((int) max);
                    // A pos of -1 only deselects the play button. Any other value means playing:
                    // the button is shown and selected, the spinner is hidden, and the cover
                    // rotates.
                    if (max == -1) {
                        play.setSelected(false);
                    } else {
                        play.setSelected(true);
                        play.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        startRotation();
                    }
                }
            }
        }
    }

    /**
     * Handles the service's "com.candu.audio.STATE" broadcasts for this item.
     */
    public class AudioStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String url = intent.getStringExtra("url");

            // A missing "data" extra gives 1001, which reaches the default case and changes
            // nothing.
            int state = intent.getIntExtra("data", 1001);

            // The empty branch lets execution continue only when the content is loaded and both
            // URLs are non-empty and equal apart from their signature. Every other case returns.
            if (content != null && CheckUtil.isValidString(url) && CheckUtil.isValidString(content.getAudiourl()) && SignedUrlComparator.isSameUrlIgnoringSign(url, content.getAudiourl())) {
            } else {
                return;
            }

            switch (state) {

                // State 1000 shows the play button as selected and hides the loading spinner.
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
}
