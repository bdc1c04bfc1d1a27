/*
 * Runs a live-event page that combines a collapsible title and description header, a player for
 * either a live video stream or a sequence of slide media, an audio player, and a bottom area that
 * switches between a "more lives" list and comments. onCreate binds views and then requests the
 * live detail. liveCallback fills liveData, styles the status header, loads slides, applies the
 * comment flags, binds both bottom fragments and starts playback. Later updates arrive through
 * refreshCallback, which the left fragment calls and which changes the video, slides and comment
 * flags in place. Playback requests go through startPlayback, which asks the user about a missing
 * network, while the player callbacks loop, advance or replay the media.
 */
package com.jalrirex.graphic.live.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.message.widget.CommentView;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.GraphicLiveDetailSlide;
import com.jalrirex.app.common.model.GraphicLiveRefresh;
import com.jalrirex.app.common.model.GraphicVideoLive;
import com.jalrirex.app.common.model.MoreLiveListItem;
import com.jalrirex.app.common.ui.base.BaseFragmentActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.graphic.live.R;
import com.jalrirex.graphic.live.adapter.GraphicLiveSlideAdapter;
import com.jalrirex.graphic.live.api.LiveApi;
import com.jalrirex.graphic.live.fragment.GraphicLiveLeftMoreFragment;
import com.jalrirex.graphic.live.fragment.GraphicLiveRightCommentFragment;
import com.jalrirex.graphic.live.view.GraphicAudioPlayerView;
import com.jalrirex.graphic.live.view.GraphicVideoPlayViewCopy;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 图文视频直播页面，使用Vitamio播放器
 */
@Route(path = "/universal_graphic_live/GraphicVideoLiveCopyActivity")
public class GraphicVideoLiveCopyActivity extends BaseFragmentActivity
        implements AdapterView.OnItemClickListener, LoadingView.OnReloadListener, GraphicLiveLeftMoreFragment.ItemListener,
        GraphicAudioPlayerView.AudioCompletionListener, GraphicVideoPlayViewCopy.VideoStatusListener {

    /**
     * Enabled whenever startPlayback actually plays something, and disabled while the comment
     * popup is open and in onDestroy, so rotation only follows the player while media is active.
     */
    private ImmersiveHelper orientationHelper;

    private RelativeLayout mainLayout;
    private View topLayout, contentLayout;
    private LoadingView loadingView;
    private RelativeLayout coverLayout;
    private TextView statusText, titleText, contentText, middleLine;
    private ImageView iconView;
    private LinearLayout detailContainer;

    private RadioGroup radioGroup;
    private RadioButton commentRadioButton;

    private GraphicLiveLeftMoreFragment leftMoreFragment;
    private GraphicLiveRightCommentFragment rightCommentFragment;
    /**
     * Reused for every transaction: initContent builds the first one and switchBottomFragment
     * replaces it on each switch.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Fragment currently shown in the bottom frame; switchBottomFragment hides it before showing
     * the next one, so it must never be null after initContent.
     */
    private Fragment currentFragment;

    private DetailBottomView bottomView;

    private GraphicAudioPlayerView audioPlayerView;
    private GraphicVideoPlayViewCopy videoPlayView;

    protected RecyclerView slideRecyclerView;
    private GraphicLiveSlideAdapter slideAdapter;

    /**
     * Category of the live event taken from the detail response; the comment count request and the
     * comment popup both send it.
     */
    private String category = "";
    /**
     * Starts from the intent or switchInfo and is overwritten with the server's id once the detail
     * loads, so comment calls made later use the server value.
     */
    private String liveId = "";
    private String liveTitle;
    /**
     * Null until liveCallback succeeds; playback, sharing and the comment popup read it, so they
     * depend on the detail having loaded.
     */
    private GraphicVideoLive liveData;
    /**
     * URL of the slide last chosen for playback; onReplay looks it up in slides to restore the
     * selection, and an empty value makes onReplay stop the player.
     */
    private String currentSlideUrl = "";
    /**
     * Taken from the refresh's slides_status; when true, onPlaybackComplete returns to the first
     * slide instead of moving to the next one.
     */
    private boolean slidesEnabled = false;
    /**
     * Handed to the slide adapter at construction and afterwards only changed in place with clear
     * and addAll, each time followed by a visibility change or notifyDataSetChanged.
     */
    private List<GraphicLiveDetailSlide> slides = new ArrayList<>();

    /**
     * Server time recorded as a string in initialize, at the moment the page is set up.
     */
    private String openServerTime = "";
    private String extraValue = "";
    private boolean extraFlag = false;

    /**
     * Created lazily on the first comment action and then reused, so it keeps the category, liveId
     * and allow flags it was built with.
     */
    private CommentPopup commentPopup;
    /**
     * True while the no-network dialog is on screen; startPlayback drops requests during that
     * time, so repeated calls cannot stack dialogs.
     */
    private boolean networkDialogShowing = false;
    /**
     * Cleared when the user taps the negative button of the no-network dialog.
     */
    private boolean networkAlertEnabled = true;
    /**
     * Passed to both the comment count request and the comment popup, so both address the same
     * comment source.
     */
    private String sourceType = "webapplive"; // 评论接口类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic_video_live);
        // Created before initialize because bindViews passes it to the video view as its
        // orientation listener.
        orientationHelper = new ImmersiveHelper(this);

        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.error("------------------onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseResources();
        Logger.error("------------------onStop");
    }

    public void initialize() {
        // Prefixing an empty string turns the server time into its text form.
        openServerTime = "" + ServerTimeUtil.currentServerTime();

        pageName = "图文直播";

        // Views have to be bound first, because initContent uses slideRecyclerView, loadingView
        // and the fragments' container right away.
        bindViews();
        initContent();
    }

    public void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        topLayout = findViewById(R.id.top_layout);
        contentLayout = findViewById(R.id.content_layout);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        statusText = (TextView) findViewById(R.id.status);
        titleText = (TextView) findViewById(R.id.title_text_view);
        contentText = (TextView) findViewById(R.id.content_tv);
        middleLine = (TextView) findViewById(R.id.middle_line);

        detailContainer = (LinearLayout) findViewById(R.id.det_container);
        // The activity's onClick handles this container by toggling the description open or
        // closed.
        detailContainer.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.icon_value);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(radioCheckListener);
        commentRadioButton = (RadioButton) findViewById(R.id.radio_button_right);

        audioPlayerView = (GraphicAudioPlayerView) findViewById(R.id.audio_layout);
        audioPlayerView.setOnAudioCompletionListener(this);
        // When the page's audio player starts, any audio playing inside the comment list is
        // stopped and the list redrawn, so only one audio source plays at a time.
        audioPlayerView.setOnPlayingListener(new GraphicAudioPlayerView.PlayingListener() {
            @Override
            public void onPlay() {
                if (rightCommentFragment != null) {
                    rightCommentFragment.getCommentAdapter().stopAudio();
                    rightCommentFragment.getCommentAdapter().notifyDataSetChanged();
                }
            }
        });

        videoPlayView = (GraphicVideoPlayViewCopy) findViewById(R.id.video_layout);
        // Lets the video view drive orientation changes through the same helper that startPlayback
        // and the comment popup enable and disable.
        videoPlayView.setOrientationListener(orientationHelper);
        videoPlayView.setOnVideoStatusListener(this);

        bottomView = (DetailBottomView) findViewById(R.id.detail_bottom_view);
        // Collecting is turned off on this page; onCollectClick and onLikeClick are empty
        // handlers.
        bottomView.setCollectEnable(false);
        bottomView.setClickListener(bottomClickListener);
        bottomView.setShareEnable(true);

        // 图集
        slideRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // Slide thumbnails scroll in a single horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        slideRecyclerView.setLayoutManager(layoutManager);

        // Receives the live event's cover image as its background once the detail loads.
        coverLayout = (RelativeLayout) findViewById(R.id._layout);
    }

    /**
     * 切换底部fragment
     *
     * @param newFragment 要显示的fragment
     */
    public void switchBottomFragment(Fragment newFragment) {
        // A transaction is begun on every call but only committed when the target differs from
        // currentFragment; asking for the fragment already shown does nothing.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != newFragment) {
            // The first switch to a fragment adds it to the bottom frame; later switches only show
            // it again, so its state is kept.
            if (!newFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment)
                        .add(R.id.bottom_frame_layout, newFragment)
                        .commit();
            } else {
                fragmentTransaction.hide(currentFragment)
                        .show(newFragment)
                        .commit();
            }

            // Updated only after the commit, so the next switch hides the fragment that is now
            // visible.
            currentFragment = newFragment;
        }
    }

    public void initContent() {
        // The adapter is built before the click listener is attached, because the listener is set
        // on slideAdapter itself.
        createSlideAdapter();
        slideRecyclerView.setAdapter(slideAdapter);

        slideAdapter.setOnItemClickListener(new GraphicLiveSlideAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Thumbnails with an empty URL are ignored: the selection does not move and
                // nothing plays.
                GraphicLiveDetailSlide slide = slideAdapter.getSlide(position);
                if (CheckUtil.isValidString(slide.getUrl())) {
                    slideAdapter.setSelectedPosition(position);
                    currentSlideUrl = slide.getUrl();
                    startPlayback(2, slide.getUrl());
                }
            }
        });

        liveTitle = getResources().getString(R.string.graphic_live_title);
        // liveId defaults to the "catID" extra, but when switchInfo carries both a type and a
        // value its first value takes priority.
        if (getIntent().getExtras() != null) {
            liveId = getIntent().getExtras().getString("catID");
        }
        if (CheckUtil.isValidString(switchInfo.getSwitch_type())
                && CheckUtil.isValidString(switchInfo.getSwitch_value())) {
            liveId = switchInfo.getFirstValue();
        }

        // Both bottom fragments are added in one transaction with the comment fragment hidden, so
        // the "more lives" list is the first one shown and currentFragment matches it.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        leftMoreFragment = new GraphicLiveLeftMoreFragment();
        leftMoreFragment.setItemListener(this);
        rightCommentFragment = new GraphicLiveRightCommentFragment();

        fragmentTransaction.add(R.id.bottom_frame_layout, rightCommentFragment);
        fragmentTransaction.add(R.id.bottom_frame_layout, leftMoreFragment);
        fragmentTransaction.hide(rightCommentFragment);
        currentFragment = leftMoreFragment;
        fragmentTransaction.commit();

        // The content stays hidden behind the loading view until showDetail calls hideLoading
        // after a successful response.
        showLoading();
        requestLiveDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomView.setUserImage();
        videoPlayView.resume();
    }

    private void createSlideAdapter() {
        double divider = 2.9;
        // Thumbnail width is the screen width divided by 2.9 and height is 0.56 of the width; for
        // a 1080-pixel screen, 1080 / 2.9 = 372.4, giving 372, and 372 * 0.56 = 208.3, giving 208.
        int space = (int) (ScreenUtils2.getScreenWidth(mContext) / divider);

        slideAdapter = new GraphicLiveSlideAdapter(mContext, slides, space, (int) (space * 0.56));
    }

    /**
     * 访问网络数据
     */
    void requestLiveDetail() {
        // Sends the user token, device id and current liveId; the answer arrives in liveCallback.
        LiveApi.getInstance().getLiveDetail(UserManager.getAuthToken(), DeviceUtil.getDeviceId(mContext), liveId, liveCallback);
    }

    JsonResultCallback<SingleResult<GraphicVideoLive>> liveCallback = new JsonResultCallback<SingleResult<GraphicVideoLive>>() {
        @Override
        public void onError(Call call, Exception e) {
            // On a network failure the loading view switches to its error state, and its reload
            // button later calls onReload to retry.
            loadingView.showError();
            AppUtil.showShortToast(mContext, getString(R.string.common_http_error));
        }

        @Override
        public void onResult(SingleResult<GraphicVideoLive> response) {
            // A null response, a non-zero code or missing data each show a toast and close the
            // page; only code 0 with data goes on to build the page.
            if (response == null) {
                AppUtil.showShortToast(mContext, getResources().getString(R.string.url_error));
                finish();
                return;
            }

            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    liveData = response.getData();
                    // liveId and category are taken from the response before refreshCommentCount
                    // runs, so the count is requested for the server's id.
                    liveId = liveData.getId();
                    category = liveData.getCate();

                    refreshCommentCount();

                    // The last argument is true only when the first slide exists and has a URL;
                    // updateLiveStatus uses it to pick the header style for a running live.
                    updateLiveStatus(liveData.getImage(), liveData.getStatus(), liveData.getVideo(),
                            CheckUtil.isValidList(liveData.getSlides()) && CheckUtil.isNotNull(liveData.getSlides().get(0)) && CheckUtil.isValidString(liveData.getSlides().get(0).getUrl()));

                    // Status 0 is the not-started case in updateLiveStatus; toggleDetail flips the
                    // description's visibility for it.
                    if (liveData.getStatus() == 0) {
                        toggleDetail();
                    }

                    ImageLoader2.getInstance().loadBackground(mContext, liveData.getImage(), coverLayout);

                    // With more than one slide the thumbnail strip is shown; with exactly one
                    // slide the list is still filled, so playback can use it, but the strip stays
                    // hidden.
                    if (CheckUtil.isValidList(liveData.getSlides())) {
                        if (liveData.getSlides().size() > 1) {
                            slides.clear();
                            slides.addAll(liveData.getSlides());
                            slideRecyclerView.setVisibility(View.VISIBLE);
                            slideAdapter.notifyDataSetChanged();
                        } else {
                            slides.clear();
                            slides.addAll(liveData.getSlides());
                            slideRecyclerView.setVisibility(View.GONE);
                        }

                        // With a video the video plays (showDetail), so only the slide auto-play is skipped.
                        if (!CheckUtil.isValidString(liveData.getVideo())
                                && CheckUtil.isValidList(liveData.getSlides())
                                && CheckUtil.isNotNull(liveData.getSlides().get(0))
                                && CheckUtil.isValidString(liveData.getSlides().get(0).getUrl())) {

                            // The selection highlight is only set when the strip is visible, that
                            // is with two or more slides.
                            if (liveData.getSlides().size() > 1) {
                                slideAdapter.setSelectedPosition(0);
                            }

                            // Recording the URL first lets onReplay find this slide again after
                            // playback ends.
                            currentSlideUrl = liveData.getSlides().get(0).getUrl();
                            startPlayback(2, liveData.getSlides().get(0).getUrl());
                        }
                    } else {
                        slideRecyclerView.setVisibility(View.GONE);
                    }

                    // Comments are only enabled when allow_comment is exactly "1"; any other
                    // value, including null, hides the comment tab and turns off the bottom
                    // comment button.
                    if (!"1".equals(liveData.getAllow_comment())) {
                        bottomView.setCommentEnable(false);
                        commentRadioButton.setVisibility(View.GONE);
                    } else {
                        bottomView.setCommentEnable(true);
                        commentRadioButton.setVisibility(View.VISIBLE);
                    }

                    // Runs after slide setup, so a running live video started in showDetail
                    // replaces the slide playback started above.
                    showDetail();

                    // 更多直播
                    leftMoreFragment.bindLive(refreshCallback, mainLayout, liveData, liveId, "图文视频直播播放页面",
                            liveData.getStatus(), liveData.getTimeing(), liveData.getTime());
                    // 底部评论
                    String allowAudioComment = TextUtils.isEmpty(liveData.getAllow_audio_comment()) ? "1" : liveData.getAllow_audio_comment();
                    // An empty audio-comment flag is treated as "1", allowed.
                    rightCommentFragment.bindComments(category, liveId, liveTitle, "图文视频直播播放页面", allowAudioComment);
                    // The comment list is told that no video is playing, and its audio start and
                    // stop events are ignored on this page.
                    rightCommentFragment.getCommentAdapter().setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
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
                    // After the comment view closes, the bottom count and the comment fragment's
                    // list are both reloaded so they show the new comment.
                    rightCommentFragment.getCommentAdapter().setCommentCallback(new CommentView.CommentCallback() {
                        @Override
                        public void onDismiss() {
                            // 刷新评论数
                            refreshCommentCount();
                            // 刷新评论主题列表
                            rightCommentFragment.reloadComments();
                        }
                    });

                    // A media-view analytics event is sent once per successful load, with type
                    // "content_live", a duration of "0" and the push flag held by the activity.
                    MediaViewEventBean eventBean = new MediaViewEventBean();
                    eventBean.setCat_id(liveData.getCate());
                    eventBean.setContent_id(liveData.getId());
                    eventBean.setTitle(liveData.getTitle());
                    eventBean.setChannel("");
                    eventBean.setIs_push(pushFlag);
                    eventBean.setType("content_live");
                    eventBean.setDuration("0");
                    eventBean.setSegmentation("");
                    MATool.getInstance().sendMeidaView(mContext, pageName,
                            eventBean, 1);
                } else {
                    // Code 0 without data is handled like an error code: the server message is
                    // shown and the page closes.
                    AppUtil.showShortToast(mContext, response.getMessage());
                    finish();
                }
            } else {
                AppUtil.showShortToast(mContext, response.getMessage());
                finish();
            }
        }
    };

    /**
     * 切换底部fragment
     */
    RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each tab creates its fragment if the field is null and then switches to it; the left
            // tab also registers this activity again as its item listener.
            if (checkedId == R.id.radio_button_left) {
                if (leftMoreFragment == null) {
                    leftMoreFragment = new GraphicLiveLeftMoreFragment();
                } else {
                    leftMoreFragment.setItemListener(GraphicVideoLiveCopyActivity.this);
                }

                switchBottomFragment(leftMoreFragment);
            } else if (checkedId == R.id.radio_button_right) {
                if (rightCommentFragment == null) {
                    rightCommentFragment = new GraphicLiveRightCommentFragment();
                }

                switchBottomFragment(rightCommentFragment);
            }
        }
    };

    DetailBottomView.OnBottomClickListener bottomClickListener = new DetailBottomView.OnBottomClickListener() {
        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public void onCommentClick() {
            showCommentPopup();
        }

        /**
         * 处理分享时的相关功能
         */
        @Override
        public void onShareClick() {
            // Does nothing before the detail has loaded; the share description is the live content
            // with HTML removed.
            if (CheckUtil.isNotNull(liveData)) {
                ShareHelper.showWebShare(mContext, liveData.getRedirect(), liveData.getShare_img(), liveData.getTitle(),
                        ScreenUtils2.stripHtml(liveData.getContent()), pageName, "content_live", null);
            }
        }

        @Override
        public void onCommentListClick() {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            // On the "more lives" tab this checks the comment tab, which makes radioCheckListener
            // switch fragments; if comments are already showing it scrolls them back to the top.
            if (checkedId == R.id.radio_button_left) {
                radioGroup.check(R.id.radio_button_right);
            } else if (checkedId == R.id.radio_button_right) {
                rightCommentFragment.scrollToTop();
            }
        }

        @Override
        public void onCollectClick(boolean isCollect) {

        }

        @Override
        public void onLikeClick(boolean isPraise) {

        }
    };

    /**
     * This listener is handed to the left fragment only after liveData has been set, so liveData
     * is non-null here. The three allow flags of the refresh may be null, since they are compared
     * with TextUtils.equals.
     */
    GraphicLiveLeftMoreFragment.RefreshListener refreshCallback = new GraphicLiveLeftMoreFragment.RefreshListener() {
        @Override
        public void onRefresh(GraphicLiveRefresh refresh) {
            // A null refresh is ignored and leaves the page unchanged.
            if (!CheckUtil.isNotNull(refresh)) {
                return;
            }

            // Only restyles the header; the empty image argument is not read by updateLiveStatus.
            updateLiveStatus("", refresh.getStatus(), refresh.getVideo(),
                    CheckUtil.isValidList(refresh.getSlides()) && CheckUtil.isNotNull(refresh.getSlides().get(0)) &&
                            CheckUtil.isValidString(refresh.getSlides().get(0).getUrl()));

            // The three allow flags are copied into liveData so that a comment popup created later
            // uses the latest values.
            if (!TextUtils.equals(refresh.getAllow_comment(), liveData.getAllow_comment())) {
                liveData.setAllow_comment(refresh.getAllow_comment());
            }
            if (!TextUtils.equals(refresh.getAllow_audio_comment(), liveData.getAllow_audio_comment())) {
                liveData.setAllow_audio_comment(refresh.getAllow_audio_comment());
            }
            if (!TextUtils.equals(refresh.getAllow_video_comment(), liveData.getAllow_video_comment())) {
                liveData.setAllow_video_comment(refresh.getAllow_video_comment());
            }

            // Applies the same "1" rule as the first load; the comment count from the refresh is
            // only shown when comments are allowed.
            if (!"1".equals(refresh.getAllow_comment())) {
                bottomView.setCommentEnable(false);
                commentRadioButton.setVisibility(View.GONE);
            } else {
                bottomView.setCommentEnable(true);
                commentRadioButton.setVisibility(View.VISIBLE);
                bottomView.setCommentCount(refresh.getCom_count());
            }

            // Must be set before the branches below, because onPlaybackComplete reads it to decide
            // between looping and advancing.
            slidesEnabled = refresh.getSlides_status() == 1;
            // Status -1 stops the player and hides the thumbnail strip, and the video and slides
            // in the refresh are not used.
            if (refresh.getStatus() == -1) {
                if (videoPlayView.getVisibility() == View.VISIBLE) {
                    videoPlayView.stop();
                }

                if (slideRecyclerView.getVisibility() == View.VISIBLE) {
                    slideRecyclerView.setVisibility(View.GONE);
                }
            } else {
                // A refresh with a video only changes playback when live_status is 1; otherwise
                // the current playback goes on unchanged.
                if (CheckUtil.isValidString(refresh.getVideo())) {
                    if (refresh.getLive_status() == 1) {
                        liveData.setVideo(refresh.getVideo());

                        // Calls the player directly rather than startPlayback, so this path skips
                        // the network check and does not stop the audio player.
                        videoPlayView.play(1, refresh.getVideo(), liveData.getTitle());

                        slideRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the video makes onPlaybackComplete and onReplay fall back to the slides
                    // instead of restarting a stream.
                    liveData.setVideo("");

                    // Slides are only reloaded when slides_status is 1; a refresh with slides but
                    // another status leaves the current slides in place.
                    if (CheckUtil.isValidList(refresh.getSlides())) {
                        if (refresh.getSlides_status() == 1) {
                            if (refresh.getSlides().size() > 1) {
                                slides.clear();
                                slides.addAll(refresh.getSlides());
                                slideAdapter.setSelectedPosition(0);
                                slideRecyclerView.setVisibility(View.VISIBLE);
                                slideAdapter.notifyDataSetChanged();
                            } else {
                                slides.clear();
                                slides.addAll(refresh.getSlides());
                                slideRecyclerView.setVisibility(View.GONE);
                            }

                            // The first slide's URL is stored and played directly on the player,
                            // again without the network check in startPlayback.
                            currentSlideUrl = refresh.getSlides().get(0).getUrl();
                            videoPlayView.play(2, currentSlideUrl, liveData.getTitle());
                        }
                    } else {
                        // With neither video nor slides, a player that is not on source type 0 is
                        // stopped; otherwise the player is left running and only the slide list is
                        // emptied.
                        currentSlideUrl = "";
                        if (videoPlayView.sourceType != 0) {
                            if (videoPlayView.getVisibility() == View.VISIBLE) {
                                videoPlayView.stop();
                            }

                            if (slideRecyclerView.getVisibility() == View.VISIBLE) {
                                slideRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            slides.clear();
                            slideAdapter.notifyDataSetChanged();

                            if (slideRecyclerView.getVisibility() == View.VISIBLE) {
                                slideRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 开始播放
     *
     * @param videoType 0 更多直播视频，1 直播视频，2 图集
     */
    public void startPlayback(int videoType, String url) {
        // Once the user declines the no-network dialog, every later playback request is dropped
        // silently. Only onVideoClick turns this back on.
        if (!networkAlertEnabled) {
            return;
        }

        // Drops requests while the dialog is already open, so each lost connection produces one
        // dialog.
        if (networkDialogShowing) {
            return;
        }

        // With no network the current playback position is saved before the dialog appears, so
        // playback can later resume from the same place.
        if (!DeviceUtil.isNetworkAvailable(mContext)) {
            // 网络未打开  提醒用户 进行设置或选择取消
            videoPlayView.saveProgress();
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(mContext);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage(getResources().getString(R.string.common_http_error_setting));
            builder.setPositiveButton(getResources().getString(R.string.common_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The flag is cleared in each button handler and again in the dismiss
                            // listener, so the dialog counts as closed however it ends.
                            networkDialogShowing = false;
                            Intent intent = new Intent(
                                    Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            // After sending the user to system settings the loading view shows its
                            // error state, and its reload button then requests the detail again.
                            loadingView.showError();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.common_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            networkDialogShowing = false;
                            // Declining also turns off every later playback request until
                            // onVideoClick turns it back on.
                            networkAlertEnabled = false;
                        }
                    });
            // Set before the dialog is created and shown, so a call that comes in while it is
            // being built is dropped as well.
            networkDialogShowing = true;
            CustomDialog dialog = builder.create(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    networkDialogShowing = false;
                }
            });
            dialog.show();
        } else {
            // Rotation is enabled and the audio player stopped before the player starts, so audio
            // and video do not play together.
            orientationHelper.enable();

            if (audioPlayerView.getVisibility() == View.VISIBLE) {
                audioPlayerView.stop();
            }

            // Reads liveData's title, so this relies on the detail having loaded; every caller in
            // this class runs after that.
            videoPlayView.play(videoType, url, liveData.getTitle());
        }
    }

    /**
     * 设置直播状态
     */
    private void updateLiveStatus(String image, int status, String video, boolean isSlide) {
        // Status 1 uses one of two styles: one when there is neither a video nor a playable first
        // slide, and the other otherwise.
        if (status == 1) {
            statusText.setText(getResources().getString(R.string.living));

            if (!CheckUtil.isValidString(video) && !isSlide) {
                iconView.setImageResource(R.drawable.video_up_down_image_blue);

                topLayout.setBackgroundColor(Color.parseColor("#F83D5070"));
                middleLine.setBackgroundColor(Color.parseColor("#5E6E87"));

                contentText.setTextColor(Color.parseColor("#FFFFFF"));

                Drawable enterDrawable = ContextCompat.getDrawable(mContext, R.drawable.twzb_def_hd_normal);
                // 这一步必须要做,否则不会显示.
                enterDrawable.setBounds(0, 0, enterDrawable.getMinimumWidth(), enterDrawable.getMinimumHeight());
                // 设置状态的图标
                statusText.setCompoundDrawables(enterDrawable, null, null, null);
                statusText.setTextColor(Color.parseColor("#FFF000"));
            } else {
                iconView.setImageResource(R.drawable.video_up_down_image_gray);

                topLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                middleLine.setBackgroundColor(Color.parseColor("#FFFFFF"));

                contentText.setTextColor(Color.parseColor("#878787"));

                Drawable enterDrawable = ContextCompat.getDrawable(mContext, R.drawable.twzb_def_ld_normal);
                // 这一步必须要做,否则不会显示.
                enterDrawable.setBounds(0, 0, enterDrawable.getMinimumWidth(), enterDrawable.getMinimumHeight());
                // 设置状态的图标
                statusText.setCompoundDrawables(enterDrawable, null, null, null);
                statusText.setTextColor(Color.parseColor("#00CA80"));
            }
        } else if (status == -1) {
            // Status -1 (the over text) and 0 (the not-started text) share the same background,
            // icon and colors and differ only in the text.
            statusText.setText(getResources().getString(R.string.over));

            topLayout.setBackgroundColor(Color.parseColor("#F83D5070"));

            Drawable enterDrawable = ContextCompat.getDrawable(mContext, R.drawable.twzb_def_huid_normal);
            // 这一步必须要做,否则不会显示.
            enterDrawable.setBounds(0, 0, enterDrawable.getMinimumWidth(), enterDrawable.getMinimumHeight());
            // 设置状态的图标
            statusText.setCompoundDrawables(enterDrawable, null, null, null);
            statusText.setTextColor(Color.parseColor("#CFCFCF"));

            contentText.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (status == 0) {
            statusText.setText(getResources().getString(R.string.not_start));

            topLayout.setBackgroundColor(Color.parseColor("#F83D5070"));

            Drawable enterDrawable = ContextCompat.getDrawable(mContext, R.drawable.twzb_def_huid_normal);
            // 这一步必须要做,否则不会显示.
            enterDrawable.setBounds(0, 0, enterDrawable.getMinimumWidth(), enterDrawable.getMinimumHeight());
            // 设置状态的图标
            statusText.setCompoundDrawables(enterDrawable, null, null, null);
            statusText.setTextColor(Color.parseColor("#CFCFCF"));

            contentText.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            // Any other status hides the status text and leaves the colors as they were.
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    public void showDetail() {
        // Only a running live with a video URL plays here; slide playback for the first load is
        // started earlier in liveCallback.
        if (liveData.getStatus() == 1 && CheckUtil.isValidString(liveData.getVideo())) {
            startPlayback(1, liveData.getVideo());
        }

        titleText.setText(liveData.getTitle());
        contentText.setText(liveData.getContent());

        hideLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.det_container) {
            toggleDetail();
        }
    }

    /**
     * 折叠下详情
     */
    private void toggleDetail() {
        // Logs the header height before and after the toggle.
        Logger.error("b : " + topLayout.getHeight());
        // Flips the description and its divider line together, and the arrow icon's selected state
        // follows the expanded state.
        if (contentText.getVisibility() == View.GONE) {
            contentText.setVisibility(View.VISIBLE);
            middleLine.setVisibility(View.VISIBLE);

            iconView.setSelected(true);
        } else {
            contentText.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);

            iconView.setSelected(false);
        }
        Logger.error("a : " + topLayout.getHeight());

        // The same animation runs whether the description opens or closes.
        contentText.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animalpha));
    }

    /**
     * 显示载入动画
     */
    public void showLoading() {
        // Hides the page content while loading; hideLoading reverses both visibility changes.
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    public void hideLoading() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 重新加载方法
     */
    @Override
    public void onReload() {
        // Shows the loading view again and repeats the detail request; the result goes through
        // liveCallback as on first load.
        showLoading();
        requestLiveDetail();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the bottom bar, switches the player to full-screen layout and sets
            // the window full-screen flag; portrait undoes all three.
            bottomView.setVisibility(View.GONE);

            videoPlayView.setLayoutMode(videoPlayView.FULLSCREEN_MODE);

            // 全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            bottomView.setVisibility(View.VISIBLE);

            videoPlayView.setLayoutMode(videoPlayView.NORMAL_MODE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Passes every key event through to the default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 确保已初始化CommentPopup
     */
    private void ensureCommentPopup() {
        // Builds the popup the same way showCommentPopup does, but without showing it, so
        // onActivityResult can upload media into it.
        if (commentPopup == null) {
            CommentAdapter commentAdapter = rightCommentFragment.getCommentAdapter();
            // Empty audio or video comment flags are treated as "1", allowed.
            String allowAudioComment = TextUtils.isEmpty(liveData.getAllow_audio_comment()) ? "1" : liveData.getAllow_audio_comment();
            String allowVideoComment = TextUtils.isEmpty(liveData.getAllow_video_comment()) ? "1" : liveData.getAllow_video_comment();
            commentPopup = new CommentPopup(GraphicVideoLiveCopyActivity.this,
                    category, liveId, sourceType, "",
                    allowAudioComment, allowVideoComment, commentAdapter);
        }
    }

    /**
     * 显示评论窗口
     */
    private void showCommentPopup() {
        // Rotation is turned off while the popup is open; the dismiss listener below decides
        // whether to turn it back on.
        orientationHelper.disable();

        if (commentPopup == null) {
            CommentAdapter commentAdapter = rightCommentFragment.getCommentAdapter();
            String allowAudioComment = TextUtils.isEmpty(liveData.getAllow_audio_comment()) ? "1" : liveData.getAllow_audio_comment();
            String allowVideoComment = TextUtils.isEmpty(liveData.getAllow_video_comment()) ? "1" : liveData.getAllow_video_comment();
            commentPopup = new CommentPopup(GraphicVideoLiveCopyActivity.this, category, liveId,
                    sourceType, "",
                    allowAudioComment, allowVideoComment, commentAdapter);
        }

        // The popup is prepared and shown over the main layout, anchored to the bottom.
        commentPopup.prepareShow(false);
        commentPopup.showAtLocation((View) findViewById(R.id.main_layout),
                Gravity.BOTTOM, 0, 0);

        // Both listeners are set again on every show and replace the earlier ones on the reused
        // popup.
        commentPopup.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                // A sent comment reloads the comment list and the bottom count together.
                rightCommentFragment.reloadComments();
                refreshCommentCount();
            }
        });

        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rotation comes back only if the video is still playing when the popup closes.
                if (CheckUtil.isNotNull(videoPlayView) && videoPlayView.isPlaying()) {
                    orientationHelper.enable();
                } else {
                    orientationHelper.disable();
                }

                // Resets the window's alpha to 1 and clears the dim-behind flag, so the page is no
                // longer dimmed after the popup closes.
                WindowManager.LayoutParams params = GraphicVideoLiveCopyActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                GraphicVideoLiveCopyActivity.this.getWindow().setAttributes(params);
                GraphicVideoLiveCopyActivity.this.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    /**
     * 刷新评论数
     */
    public void refreshCommentCount() {
        // Asks for page 1 with 15 items but only reads the total count from the page bar.
        CommentApi.getInstance().getCommentListPaged(ApiConstants.candoSecret, sourceType, category, liveId, 1, 15,
                new JsonResultCallback<SingleResult<VideoCommentListStruct>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        bottomView.setCommentCount(0);
                    }

                    @Override
                    public void onResult(SingleResult<VideoCommentListStruct> result) {
                        if (CheckUtil.isNotNull(result)) {
                            // An error, a null result, missing data or a count of 0 or less all
                            // show 0; for example a page bar count of 7 shows 7, and a count of 0
                            // shows 0.
                            if (CheckUtil.isNotNull(result.getData()) && result.getData().getPagebar().getCount() > 0) {
                                bottomView.setCommentCount(result.getData().getPagebar().getCount());
                            } else {
                                bottomView.setCommentCount(0);
                            }
                        } else {
                            bottomView.setCommentCount(0);
                        }
                    }

                });
    }

    @Override
    public void onVideoClick(MoreLiveListItem item) {
        // An item without a video URL only shows the URL error toast.
        if (!CheckUtil.isValidString(item.getVideo())) {
            Toast.makeText(mContext, getResources().getString(R.string.url_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Choosing a video from the list turns network alerts back on, so a missing network shows
        // the dialog again even after the user declined it.
        networkAlertEnabled = true;
        startPlayback(0, item.getVideo());
    }

    @Override
    public void onAudioClick(MoreLiveListItem item) {
        if (!CheckUtil.isValidString(item.getAudio())) {
            Toast.makeText(mContext, getResources().getString(R.string.url_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Plays the item's audio with this live event's title and the app name.
        audioPlayerView.play(item.getAudio(), liveData.getTitle(), getString(R.string.app_config_name));
    }

    @Override
    protected void onPause() {
        // The current video position is saved on pause, and onResume later asks the player to
        // resume.
        releaseResources();

        videoPlayView.saveProgress();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the audio player, stops the video and disables rotation before the base class
        // finishes destruction.
        audioPlayerView.release();
        videoPlayView.stop();
        orientationHelper.disable();

        super.onDestroy();
    }

    private void releaseResources() {
    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    /**
     * Called when the player reports completion. It restarts the live stream if there is one, otherwise
     * it moves through the slides, and in every branch it ends with setPlaybackEnded(false). When
     * slidesEnabled is true it always goes back to the first slide instead of advancing.
     */
    @Override
    public void onPlaybackComplete(MediaPlayer player) {
        // With a live video URL set, completion restarts the stream, so a live video keeps
        // reconnecting.
        if (CheckUtil.isValidString(liveData.getVideo())) {
            startPlayback(1, liveData.getVideo());
        } else {
            // Slides are only handled when the player's source type is 2 and the slide list is not
            // empty; otherwise the ended view is shown.
            if (videoPlayView.sourceType == 2
                    && CheckUtil.isNotNull(slideAdapter) && CheckUtil.isValidList(slides)) {
                // This branch returns early, so unlike the other branches it does not reach
                // setPlaybackEnded(false) below.
                if (slidesEnabled) {
                    slideAdapter.setSelectedPosition(0);
                    currentSlideUrl = slides.get(0).getUrl();
                    startPlayback(2, slides.get(0).getUrl());
                    return;
                }
                // 播放下一张图集
                int nextPosition = slideAdapter.getSelectedPosition() + 1;
                // Moves to the next slide or ends: with 3 slides and position 1 selected, next is
                // 2 and slide 2 plays; with position 2 selected, next is 3, which is not less than
                // 3, so the ended view appears.
                if (nextPosition < slides.size()) {
                    slideAdapter.setSelectedPosition(nextPosition);
                    currentSlideUrl = slides.get(nextPosition).getUrl();
                    startPlayback(2, slides.get(nextPosition).getUrl());
                } else {
                    videoPlayView.showEndedView();
                }
            } else {
                videoPlayView.showEndedView();
            }
        }

        // Runs after each branch except the early return for slidesEnabled.
        videoPlayView.setPlaybackEnded(false);
    }

    public void onReplay() {
        // Replay prefers the live video, then the last slide played, and stops the player when
        // neither is set.
        if (CheckUtil.isValidString(liveData.getVideo())) {
            startPlayback(1, liveData.getVideo());
        } else if (CheckUtil.isValidString(currentSlideUrl)) {
            // The loop does not stop at the first match: every slide whose URL equals
            // currentSlideUrl is selected and started in turn, so the last match ends up selected.
            for (int i = 0; i < slides.size(); i++) {
                GraphicLiveDetailSlide slide = slides.get(i);
                if (currentSlideUrl.equals(slide.getUrl())) {
                    slideAdapter.setSelectedPosition(i);
                    startPlayback(2, currentSlideUrl);
                }
            }
        } else {
            videoPlayView.stop();
        }
    }

    @Override
    public void onVisibilityChanged(int newVisibility) {
        // When the video view becomes visible while the audio player is showing, the audio is
        // stopped so both do not play at once.
        if (newVisibility == View.VISIBLE && audioPlayerView.getVisibility() == View.VISIBLE) {
            audioPlayerView.stop();
        }
    }

    /************************ 组图画廊 **************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles gallery clicks in the same way as the recycler thumbnail listener: an empty URL
        // is ignored, otherwise the slide is selected, recorded and played.
        GraphicLiveDetailSlide slide = (GraphicLiveDetailSlide) parent.getAdapter().getItem(position);
        if (CheckUtil.isValidString(slide.getUrl())) {
            slideAdapter.setSelectedPosition(position);
            currentSlideUrl = slide.getUrl();
            startPlayback(2, slide.getUrl());
        }
    }

    /**
     * Video path from the latest result with request code 102; a later result with request code 32
     * uploads this stored path again.
     */
    private String pickedVideoPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; any other request code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode != 32) {
                if (requestCode == 102) {
                    // A non-empty path is uploaded through the comment popup, which is created
                    // first if it does not exist yet.
                    pickedVideoPath = data.getStringExtra("video_path");

                    if (CheckUtil.isValidString(pickedVideoPath)) {
                        if (CheckUtil.isNotNull(commentPopup)) {
                            commentPopup.uploadImage(pickedVideoPath);
                        } else {
                            ensureCommentPopup();
                            commentPopup.uploadImage(pickedVideoPath);
                        }
                    } else {
                        // 没有视频路径时按评论类型重新打开评论窗口
                        int commentType = data.getIntExtra("comment_type", 1);

                        // Without a path the popup is only reopened, on the tab given by
                        // comment_type (default 1), if it already exists; otherwise nothing
                        // happens.
                        if (CheckUtil.isNotNull(commentPopup)) {
                            showCommentPopup();

                            commentPopup.clickTypeButton(commentType);
                        }
                    }
                }
            } else if (CheckUtil.isValidString(pickedVideoPath)) {
                // Request code 32 reuses the path stored by an earlier 102 result and uploads it,
                // creating the popup if needed.
                if (CheckUtil.isNotNull(commentPopup)) {
                    commentPopup.uploadImage(pickedVideoPath);
                } else {
                    ensureCommentPopup();
                    commentPopup.uploadImage(pickedVideoPath);
                }
            }
        }
    }
}
