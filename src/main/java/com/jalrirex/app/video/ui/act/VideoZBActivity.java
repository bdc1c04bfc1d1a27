/*
 * Builds the player page for a live channel, event broadcast, replay or time-shifted stream, plus
 * its likes, favorites and comment list. onCreate calls initData, which reads the launch intent,
 * wires views in initViews, then calls loadContent; contentCallback stores the returned
 * ContentStruct in the shared content field and picks one of several paths: a countdown, an ended
 * banner, or playback through playCurrentSource and playVideo. videoType (0 live, 1 on-demand, 2
 * replay, 3 time shift) decides which URLs playCurrentSource reads, and the time-shift checkbox
 * and back-to-live listener change it. Lifecycle methods stop playback in onPause, restart it in
 * onResume and send viewing statistics in onStop.
 */
package com.jalrirex.app.video.ui.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.widget.ScrollCalculator;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.likeview.LikeView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.app.common.util.BlurUtil;
import com.jalrirex.app.common.util.ListScrollTracker;
import com.jalrirex.app.common.util.MediaDownloader;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.app.video.R;
import com.jalrirex.app.video.ui.dialog.TimeSelectDialog;
import com.jalrirex.app.videoplayer.ui.view.CustomVideoView;
import com.jalrirex.protollib.model.LiveCast;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.model.ReliveCast;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.config.ShareConfig;
import com.jalrirex.share.sdk.ShareHelper;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.codec.CodecUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DateUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import io.vov.vitamio.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Reached through ARouter at the given route path; catID, conID and the other extras read in
 * initData are the inputs expected at launch, and the class serves as the LoadingView reload
 * listener.
 */
@Route(path = "/universal_video/VideoZB")
public class VideoZBActivity extends BaseActivity implements LoadingView.OnReloadListener {
    /** 最近一次分享的链接 */
    private String lastShareUrl;

    private View mainView;
    private ImageView bgImage;
    private TextView liveTimeText;
    private TextView countdownText;
    private LinearLayout notStartLayout;
    private TextView liveOverText;
    private PowerManager.WakeLock wakeLock;
    private RelativeLayout liveContainer;//直播状态布局
    private RelativeLayout videoPanel;
    private ScrollListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private DetailBottomView bottomView;
    private LoadingView loadingView;
    private LinearLayout commentTitleLayout;
    private TextView commentTypeTitle;


    private View headerView;
    private TextView hfButton;
    private CheckBox timeShiftCheckBox;//时移

    private String catId;
    private String conId;
    private String date;

    //是否由话题跳转而来
    private boolean isTopic = false;

    /**
     * Set in initViews to the video panel's own layout params object, which is then resized in
     * place to full screen width and three quarters of that height; the event layouts,
     * exitLandscape and the countdown end all set the panel back to this same object.
     */
    private RelativeLayout.LayoutParams portraitParams = null;
    /**
     * Full-screen params that enterLandscape applies to the video panel; exitLandscape swaps
     * portraitParams back in.
     */
    private RelativeLayout.LayoutParams landscapeParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    private PlayBillItemStruct playBillItem;

    private float aspectRatio = 0.75F; // 高宽比

    private boolean flag = false;
    private ContentStruct content = new ContentStruct();
    private ImmersiveHelper immersiveHelper;
    private TimeSelectDialog timeSelectDialog;
    private CustomDialog customDialog;

    private long serverTime = 0l;

    private boolean playBlocked = false;
    private long startMillis = 0l;  //回放开始时间(ms)
    private long endMillis = 0l;    //回放结束时间(ms)
    private String startTimeStr = "";//记录开始时间，用于统计
    private String endTimeStr = "";//记录结束时间，用于统计
    private String videoLength = "0s";//视频播放时长
    private String loadingLength = "0s";//视频buffer时长

    private boolean paused = false;
    private String conTitle = "";
    private int playState = 0;

    protected String useCommentSystem;
    // -------- 评论 --------
    protected CommentPopup commentPopup;
    private CommentManager commentController;

    /**
     * Drives the pre-start countdown; it is started only in the "not started" event branch of
     * contentCallback and is cancelled when the countdown reaches zero and again in onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread, so it touches no views and only posts message 0 to
     * countdownHandler, which runs on the thread the activity was built on.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            countdownHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Milliseconds left until an event starts, computed from the server's start_time and nowtime
     * in seconds; countdownHandler takes 1000 off it on each tick.
     */
    private long countdownMillis;

    /**
     * Splits a millisecond count into days, hours, minutes and seconds by repeated subtraction and
     * integer division, and drops the millisecond remainder. Worked example: 90061000 ms is 1 day
     * (86400000) leaving 3661000, then 1 hour (3600000) leaving 61000, then 1 minute and 1 second,
     * giving "1天01:01:01". Days appear only when above zero; hours, minutes and seconds are always
     * two-digit, so 59000 ms gives "00:00:59".
     */
    public static String formatCountdown(Long millisLeft) {
        StringBuffer sb = new StringBuffer();
        //计算出天数
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;
        // dd is 86400000, which still fits in an Integer, and the Long arithmetic keeps every
        // subtraction free of int overflow.
        Long day = millisLeft / dd;
        Long hour = (millisLeft - day * dd) / hh;
        Long minute = (millisLeft - day * dd - hour * hh) / mi;
        Long second = (millisLeft - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = millisLeft - day * dd - hour * hh - minute * mi - second * ss;

        if (day > 0) {
            sb.append(day + "天");
        } else {
            sb.append("");
        }
        // Each unit is padded to two digits: values 1 to 9 get a leading zero, 10 and above are
        // written as is, and zero (or a negative) becomes "00".
        if (hour > 0 && hour < 10) {
            sb.append("0" + hour + ":");
        } else if(hour >= 10) {
            sb.append(hour + ":");
        } else {
            sb.append("00:");
        }
        if (minute > 0 && minute < 10) {
            sb.append("0" + minute + ":");
        } else if(minute >= 10) {
            sb.append(minute + ":");
        } else {
            sb.append("00:");
        }
        if (second > 0 && second < 10) {
            sb.append("0" + second);
        } else if(second >= 10) {
            sb.append(second+"");
        } else {
            sb.append("00");
        }
        return sb.toString();
    }


    /**
     * Built with the no-argument Handler constructor during field setup, so it binds to the looper
     * of the thread that constructs the activity; handleMessage can therefore update the countdown
     * views that the timer thread may not touch.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                // The subtraction comes before display, so a 3600000 ms start shows "00:59:59" on
                // the first tick. Once 1000 ms or less remain, the pre-start screen is hidden, the
                // panel goes back to portrait size, the event badge switches to the live icon,
                // playback starts and the timer stops.
                if (countdownMillis > 1000) {
                    countdownMillis -= 1000;
                    countdownText.setText("距开播还剩：" + formatCountdown(countdownMillis));
                } else {
                    // content is assigned a new ContentStruct at construction and replaced only by
                    // a non-null response, so this check normally passes; the timer is cancelled
                    // either way.
                    if (CheckUtil.isNotNull(content)) {
                        liveContainer.setVisibility(View.GONE);
                        videoPanel.setLayoutParams(portraitParams);
                        eventLiveImage.setImageResource(R.drawable.cf_icon_line);
                        playCurrentSource();
                    }
                    timer.cancel();
                }
            }
        }

    };

    /**
     * Handles the bottom bar's buttons; the collect click is left empty.
     */
    DetailBottomView.OnBottomClickListener detailBottomListener = new DetailBottomView.OnBottomClickListener() {
        @Override
        public void onCollectClick(boolean shouldPlay) {

        }

        @Override
        public void onBackClick() {
            // Back in portrait closes the page; in landscape it only requests portrait and shows
            // the bottom bar again, and onConfigurationChanged then restores the rest of the
            // portrait layout.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                finishActivity();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                bottomView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCommentClick() {
            showCommentPopup();
        }

        @Override
        public void onLikeClick(boolean isLike) {

            // isLike is the bar's current state, so a liked item is removed from favorites and an
            // unliked one is added.
            if (CheckUtil.isNotNull(content)) {
                if (isLike) {
                    cancelFavorite();
                } else {
                    addFavorite();
                }
            }
        }

        @Override
        public void onShareClick() {
            if (isReplay) {
                String url = content.getUrl();

                if (CheckUtil.isValidString(url)) {
                    if (url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                }

                // The program title goes through CodecUtils.encode before it is put in the query,
                // and the program's start time string is appended as the time parameter.
                if (playBillItem != null) {
                    url += "date=" + date + "&program=" + CodecUtils.encode(playBillItem.getTitle()) + "&time=" + playBillItem.getStart_time_str();
                }
                ShareHelper.showDatedShare(context, url, content.getThumb(), conTitle, shareDesc, pageName, "hui_fang_share", "" + content.getStart_time(), null);
                // Only the base content URL is kept in lastShareUrl, never the dated query built
                // above.
                lastShareUrl = content.getUrl();
            } else {
                ShareHelper.showWebShare(context, content.getUrl(), content.getThumb(), content.getTitle(), shareDesc, pageName, "video_play_share", null);
                lastShareUrl = content.getUrl();
            }
        }

        @Override
        public void onCommentListClick() {
            checkCommentVisibility();
        }
    };
    private ImageView iconImage;
    /** 事件直播状态 */
    private ImageView eventLiveImage;
    /**
     * Sent to CommentManager.init and CommentPopup as the comment category; it is never changed in
     * this class.
     */
    private String commentType = "content";
    private String extraStr = "";
    private boolean extraFlag = false;
    /**
     * Filled from the thumbs-up response and sent by cancelFavorite; it stays 0 if that response
     * has not arrived yet.
     */
    private Integer favoriteId = 0;
    /**
     * Scroll distance from the list listener's ListScrollTracker, used by checkCommentVisibility
     * to decide whether to open the comment popup.
     */
    private long scrollRecord = 0;
    /**
     * Starts as the share slogan in validateParams and is replaced by the content description when
     * updateDescription finds one.
     */
    private String shareDesc;
    private LinearLayout bottomContainer;
    /** 点赞布局 */
    private LikeView likeView;

    /** 视频类型 0：直播 1：点播回看 2：回放 3：时移 */
    private int videoType = 0;
    private int definitionType = 1;    //清晰度类型
    private LinearLayout conBtmContainer;

    private TextView t1Text;//内容第一行
    private TextView keywordsText;//关键字
    private TextView contentText;//描述
    /**
     * Chosen in initData from switchType: candoNoKey for "rmt_" switch types, candoSecret
     * otherwise; it is passed to the comment manager and popup.
     */
    private String candoKey;
    private String pageTitle = "";
    private String pageSubtitle = "";
    private long timeShiftStart;  //时移查询开始时间
    private boolean isReplay;
    /**
     * Lets the first onResume skip restarting playback, because contentCallback starts the first
     * playback itself.
     */
    private boolean firstResume = true;

    /**
     * Defaults to "live" and is sent with every content, like and thumbs-up request; initData
     * overwrites it from the jump model or the intent.
     */
    private String switchType = "live";

    private long timeShiftBase; //时移基准时间（秒）

    private String cmsType = "cando_cms";       //账号体系类型

    /** 内容接口回调 */
    JsonResultCallback<SingleResult<ContentStruct>> contentCallback = new JsonResultCallback<SingleResult<ContentStruct>>() {

        // A network failure shows the error view, whose reload action calls loadContent again
        // through onReload.
        @Override
        public void onFailure(Call call, Exception e) {
            hideProgress2();
            loadingView.showError();
            AppUtil.showShortToast(context, "获取数据失败");
        }

        // The order matters here: content is replaced first, because updateDescription,
        // updateTitleViews, setupComments, loadThumbsUp and playCurrentSource all read the shared
        // content field.
        @Override
        public void onSuccess(SingleResult<ContentStruct> response) {

            hideProgress2();
            if (response == null) {
                loadingView.showError();
                Logger.error("--------->responcom_lvse==null");
                return;
            }
            // Only code 0 with non-null data reaches the layout and playback logic; any other
            // outcome shows the error view and returns before hideLoading.
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    loadingView.hideLoading();
                    content = response.getData();
                    updateDescription(content.getContent());
                    updateTitleViews();
                    useCommentSystem = content.getUse_comment_system();
                    // Comments are set up and loaded only when allow_comment is exactly "1";
                    // otherwise the comment button and load-more footer are disabled and
                    // setupComments never runs.
                    if (!"1".equals(content.getAllow_comment())) {
                        bottomView.setCommentEnable(false);
                        refreshLayout.setLoadMoreEnable(false);
                    } else {
                        bottomView.setCommentEnable(true);
                        refreshLayout.setLoadMoreEnable(true);

                        setupComments();
                    }

                    // The like widget is shown only when islike equals 1.
                    if (content.getIslike() == 1) {
                        likeView.setVisibility(View.VISIBLE);
                    } else {
                        likeView.setVisibility(View.GONE);
                    }

                    PointsTips.showNotice(context, "float_type_browse");
                    loadThumbsUp();

                    // Event broadcasts show a blurred cover area sized screenWidth*32/71 (for
                    // example 1080*32/71 = 486 px high) and hide the video view, then branch on
                    // live_status "1" not started, "2" live, "3" ended and "4" replay; other
                    // statuses leave only the cover visible.
                    if ("event".equals(content.getTvorfm())) {

                        // A single params object is shared by the background image and, in
                        // statuses 1 and 3, by the video panel, so both get the same size.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenWidth(context) * 32 / 71);
                        bgImage.setLayoutParams(params);

                        liveContainer.setVisibility(View.VISIBLE);
                        eventLiveImage.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                        bottomContainer.setVisibility(View.GONE);
                        loadCoverImage(content.getThumb_mob());

                        if ("1".equals(content.getLive_status())) {
                            videoPanel.setLayoutParams(params);
                            liveOverText.setVisibility(View.GONE);
                            notStartLayout.setVisibility(View.VISIBLE);
                            liveTimeText.setText("直播时间：" + DateUtil.formatDate(content.getStart_time() * 1000l, "yyyy-MM-dd HH:mm"));
                            // Both server fields are in seconds; for example a start_time 3600 s
                            // after nowtime gives 3600000 ms.
                            countdownMillis = content.getStart_time() * 1000l - content.getNowtime() * 1000l;
                            countdownText.setVisibility(View.VISIBLE);
                            // Zero delay and a 1000 ms period give an immediate first tick and
                            // then one per second. A TimerTask can be scheduled only once, so this
                            // line runs only for the first content that reaches status 1.
                            timer.schedule(timerTask, 0l, 1000);
                            eventLiveImage.setImageResource(R.drawable.cf_icon_foreshow1);

                        } else if ("2".equals(content.getLive_status())) {//直播中
                            liveContainer.setVisibility(View.GONE);
                            // playBlocked starts false and is not changed in this class, so these
                            // branches start playback right away.
                            if (!playBlocked) {
                                videoPanel.setLayoutParams(portraitParams);
                                playCurrentSource();
                            }
                            eventLiveImage.setImageResource(R.drawable.cf_icon_line);
                        } else if ("3".equals(content.getLive_status())) {//已结束，显示背景
                            videoPanel.setLayoutParams(params);
                            liveOverText.setVisibility(View.VISIBLE);
                            notStartLayout.setVisibility(View.GONE);
                            eventLiveImage.setImageResource(R.drawable.cf_icon_end);
                        } else if ("4".equals(content.getLive_status())) {//回看状态，有点播地址时播放回看
                            videoPanel.setLayoutParams(portraitParams);
                            liveOverText.setVisibility(View.VISIBLE);
                            notStartLayout.setVisibility(View.GONE);
                            eventLiveImage.setImageResource(R.drawable.cf_icon_replay);
                            //回看状态
                            if (CheckUtil.isValidString(content.getVideourl()) || CheckUtil.isValidString(content.getVideourl_fhd()) || CheckUtil.isValidString(content.getVideourl_hd()) || CheckUtil.isValidString(content.getVideourl_low())) {
                                // Switching to type 1 makes playCurrentSource read the on-demand
                                // URLs (fhd, hd, plain, low) instead of the live ones. The branch
                                // is entered only when at least one of the four is a valid string.
                                videoType = 1;  //点播回看
                                liveContainer.setVisibility(View.GONE);
                                if (!playBlocked) {
                                    playCurrentSource();
                                }
                            }
                        }


                    } else {
                        // Non-event content skips the cover and badge and plays at once with the
                        // videoType set in initData: 0 for live, 2 for replay.
                        liveContainer.setVisibility(View.GONE);
                        eventLiveImage.setVisibility(View.GONE);
                        if (!playBlocked) {
                            playCurrentSource();
                        }
                    }

                    // Reports one media-view event per successful load, typed "tv_relive" or
                    // "tv_live" by isReplay, with duration "0".
                    MediaViewEventBean mViewBean = new MediaViewEventBean();
                    mViewBean.setCat_id(content.getCatid());
                    mViewBean.setContent_id(content.getId());
                    mViewBean.setTitle(content.getTitle());
                    mViewBean.setChannel(content.getCopyfrom());
                    mViewBean.setIs_push(pushFlag);
                    if (isReplay) {
                        mViewBean.setType("tv_relive");
                    } else {
                        mViewBean.setType("tv_live");
                    }
                    mViewBean.setDuration("0");
                    mViewBean.setSegmentation("");
                    MATool.getInstance().sendMeidaView(context, pageName, mViewBean, 1);
                } else {
                    loadingView.showError();
                    AppUtil.showShortToast(context, "没有数据");
                    return;
                }

            } else {

                loadingView.showError();
                AppUtil.showShortToast(context, "" + response.getMessage());
                return;
            }

            // Reached only on success; the failure branches return with the error view still
            // showing.
            hideLoading();
        }
    };

    /**
     * 获取点赞内容的数据
     */
    JsonResultCallback<SingleResult<ThumbsUpData>> thumbsUpCallback = new JsonResultCallback<SingleResult<ThumbsUpData>>() {
        @Override
        public void onFailure(Call call, Exception e) {
        }

        @Override
        public void onSuccess(SingleResult<ThumbsUpData> response) {

            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {

                    // Sets the like widget's state and count from the server, so its display
                    // matches the server even after earlier local clicks.
                    String likeCountStr = response.getData().getLikeCountString();
                    boolean isLiked = response.getData().isLiked();
                    likeView.setData(isLiked, likeCountStr);

                    // Stored for cancelFavorite, which sends it as the favorite to remove.
                    favoriteId = response.getData().getFavoriteid();

                    if (response.getData().isIffavorite()) {
                        bottomView.setLike(true);
                    } else {
                        bottomView.setLike(false);
                    }
                }
                // A message containing the "#CREDIT#" marker is shown, without the marker, as a
                // points tip; for example "+5#CREDIT#" is shown as "+5".
                if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                    String tip = response.getMessage().replace("#CREDIT#", "");
                    PointsTips.showTip(context, tip);
                }
            }
        }
    };

    /**
     * 取消收藏
     */
    JsonResultCallback<SingleResult<String>> cancelFavoriteCallback = new JsonResultCallback<SingleResult<String>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onSuccess(SingleResult<String> response) {
            hideProgress2();
            if (response == null) {
                return;
            }

            // On code 0 the local favorite flag is cleared and the bar shows unliked; the server
            // message is shown as a toast whatever the code.
            if (response.getCode() == 0) {
                //更新底部栏的收藏状态
                content.setIfinfavorite(0l);
                bottomView.setLike(false);
            }
            AppUtil.showShortToast(context, "" + response.getMessage());
        }
    };

    /**
     * 收藏
     */
    JsonResultCallback<SingleResult<FavAddResult>> favoriteCallback = new JsonResultCallback<SingleResult<FavAddResult>>() {

        @Override
        public void onFailure(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onSuccess(SingleResult<FavAddResult> response) {

            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {

                // ifinfavorite arrives as a string and is copied with parseLongSafe only when
                // present; the bar is marked liked on any code-0 reply.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidString(response.getData().getIfinfavorite())) {
                    content.setIfinfavorite(MiscUtil.parseLongSafe(response.getData().getIfinfavorite()));
                }
                bottomView.setLike(true);
            }
            AppUtil.showShortToast(context, "" + response.getMessage());
        }
    };

    /**
     * 点赞操作
     */
    JsonResultCallback<SingleResult<ThumbsUp>> likeCallback = new JsonResultCallback<SingleResult<ThumbsUp>>() {
        @Override
        public void onSuccess(SingleResult<ThumbsUp> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                // The like count string is read but not shown; only the liked flag changes.
                // Logged-out users get the generic action notice, logged-in users the "#CREDIT#"
                // tip.
                if (CheckUtil.isNotNull(response.getData())) {
                    String like_countString = response.getData().getLike_countString();
                    likeView.setLiked(true);

                    if (!UserManager.isLoggedIn()) {
                        PointsTips.showNotice(context, "float_type_action");
                    } else if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                        String tip = response.getMessage().replace("#CREDIT#", "");
                        PointsTips.showTip(context, tip);
                    }
                }

            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
        }
    };
    /**
     * Path of a recorded video for a comment; request 102 in onActivityResult sets it, and request
     * 32 uploads it again.
     */
    private String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("onCreate");
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_video_play_zb_copy);
        // initData runs before immersiveHelper is created; playCurrentSource reads
        // immersiveHelper, and it is reached from the content callback after the request started
        // in initData returns.
        this.initData();
        immersiveHelper = new ImmersiveHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.error("onStart");
    }

    private void initData() {
        this.context = this;
        pageName = this.getString(R.string.video_zb_activity);
        this.catId = this.getIntent().getStringExtra("catID");
        this.conId = this.getIntent().getStringExtra("conID");
        this.isTopic = this.getIntent().getBooleanExtra("isTopic", false);
        this.conTitle = this.getIntent().getStringExtra("conTitle");

        String start = "0";//默认值，防止为空
        String end = "0";
        if (CheckUtil.isValidString(this.getIntent().getStringExtra("wsStreamTimeABS"))) {
            start = this.getIntent().getStringExtra("wsStreamTimeABS");
        }
        if (CheckUtil.isValidString(this.getIntent().getStringExtra("wsStreamTimeABSEnd"))) {
            end = this.getIntent().getStringExtra("wsStreamTimeABSEnd");
        }
        // The "0" defaults keep parseLong away from null or empty extras; a non-numeric extra
        // would still throw NumberFormatException.
        startMillis = Long.parseLong(start);
        endMillis = Long.parseLong(end);

        // Replay mode sets videoType to 2, so playCurrentSource reads the replay URLs and
        // playVideo sends startMillis and endMillis, divided by 1000, as the time window.
        isReplay = this.getIntent().getBooleanExtra("isHuiFang", false);
        if (isReplay) {
            videoType = 2;
        }
        date = this.getIntent().getStringExtra("date");
        this.playBillItem = (PlayBillItemStruct) this.getIntent().getSerializableExtra("billItemBean");

        // Routing data takes precedence: when both switch type and value are valid, catId comes
        // from the first value, conId from the second only if there are at least two, and
        // switchType from the jump model instead of the intent.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            catId = jumpModel.getFirstValue();
            if (jumpModel.getValues().length >= 2) {
                conId = jumpModel.getSecondValue();
            }
            switchType = jumpModel.getSwitch_type();
        } else {
            this.switchType = getIntent().getStringExtra("switchType");
        }

        // Switch types containing "rmt_" use a different comment key and the
        // "official_account_cms" account type for favorites; all others use the secret key and
        // "cando_cms".
        if (CheckUtil.isValidString(this.switchType) && switchType.contains("rmt_")) {
            candoKey = ApiConstants.candoNoKey;
        } else {
            candoKey = ApiConstants.candoSecret;
        }

        if (CheckUtil.isValidString(this.switchType) && switchType.contains("rmt_")) {
            cmsType = "official_account_cms";
        } else {
            cmsType = "cando_cms";
        }

        // initViews must run before validateParams, because validateParams attaches click
        // listeners to hfButton and timeShiftCheckBox, which initHeaderViews assigns.
        initViews();
        validateParams();
        loadContent(); //请求接口数据,之后开始播放
    }

    public void initViews() {

        mainView = findViewById(R.id.main);

        bgImage = (ImageView) findViewById(R.id.act_bg);
        liveTimeText = (TextView) findViewById(R.id.live_time);
        countdownText = (TextView) findViewById(R.id.live_time_countdown);
        notStartLayout = (LinearLayout) findViewById(R.id.not_start);
        liveOverText = (TextView) findViewById(R.id.live_over);

        liveContainer = (RelativeLayout) findViewById(R.id.act_live);
        videoPanel = (RelativeLayout) findViewById(R.id.video_panel_container);

        listView = (ScrollListView) findViewById(R.id.list_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);

        bottomView = (DetailBottomView) findViewById(R.id.detail_bottom_view);

        loadingView = (LoadingView) findViewById(R.id.zb_loading_view);

        commentTitleLayout = (LinearLayout) findViewById(R.id.comment_title_layout);
        commentTypeTitle = (TextView) findViewById(R.id.comment_type_title_txt);

        // Portrait height is three quarters of screen width; for a 1080 px screen the panel
        // becomes 1080 x 810.
        portraitParams = (RelativeLayout.LayoutParams) videoPanel.getLayoutParams();//获得当前View的布局参数

        portraitParams.width = DeviceUtil.getScreenWidth(context);
        portraitParams.height = DeviceUtil.getScreenWidth(context) * 3 / 4;

        videoPanel.setLayoutParams(portraitParams);

        videoView = (CustomVideoView) findViewById(R.id.m_video_view);

        // The header holds the title, description, like widget, replay button and time-shift
        // checkbox, and is added above the comments through commentController.addHeaderView.
        headerView = LayoutInflater.from(context).inflate(R.layout.head_video_zb_activity, null);

        conBtmContainer = (LinearLayout) headerView.findViewById(R.id.con_btm_container);
        bottomContainer = (LinearLayout) headerView.findViewById(R.id.btmcon);

        // The header's bottom container is hidden in replay mode; contentCallback also hides it
        // for event content.
        if (isReplay) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }

        eventLiveImage = (ImageView) headerView.findViewById(R.id.event_live_img);
        likeView = (LikeView) headerView.findViewById(R.id.like_view);
        // Each like gesture sends likeStatus 1 with the widget's count through requestLike.
        likeView.setOnLikeListener(new LikeView.OnLikeListener() {
            @Override
            public void onLike(int count) {
                requestLike(1, count);
            }
        });

        initHeaderViews();

        /* 重新加载 */
        loadingView.setOnClickReloadListener(this);
        /* 底部状态监听 */
        bottomView.setClickListener(detailBottomListener);
        bottomView.setShareEnable(true);
        /* 评论控制器 */
        commentController = new CommentManager(context, listView);
        commentController.addHeaderView(headerView);

        // 滚动时记录滚动距离并更新评论标题栏
        listView.setOnScrollChangeListener(new ScrollListView.OnScrollChangeListener() {
            // The tracker lives in this anonymous listener, so its running scroll total lasts as
            // long as the listener.
            ListScrollTracker tracker = new ListScrollTracker();

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll tracking and the sticky comment title apply only when comments are
                // allowed; otherwise the title stays hidden.
                if (CheckUtil.isNotNull(content) && "1".equals(content.getAllow_comment())) {
                    scrollRecord = tracker.updateScrollDistance(listView);

                    // Position 0 is the header, so the sticky title appears once the header has
                    // scrolled off and reads "better" when the first visible item has layout type
                    // 1, otherwise "latest".
                    if (listView.getFirstVisiblePosition() >= 1) {
                        // 仅在竖屏模式显示评论标题栏
                        if (!landscape) {
                            commentTitleLayout.setVisibility(View.VISIBLE);
                        }

                        int firstPosition = listView.getFirstVisiblePosition();
                        if (listView.getAdapter().getItem(firstPosition) instanceof BaseBean && 1 == ((BaseBean) listView.getAdapter().getItem(firstPosition)).getItemLayoutType()) {
                            commentTypeTitle.setText(getResources().getString(R.string.comment_type_better));
                        } else {
                            commentTypeTitle.setText(getResources().getString(R.string.comment_type_latest));
                        }
                    } else {
                        commentTitleLayout.setVisibility(View.GONE);
                    }
                    Logger.error("record: " + scrollRecord);
                } else {
                    commentTitleLayout.setVisibility(View.GONE);
                }
            }
        });

        /* 下拉刷新 */
        refreshLayout.setLoadMoreEnable(true);
        // checkCanDoRefresh always returns false, so pull-down refresh never starts; the layout is
        // used only for its load-more footer, which calls commentController.loadMore.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {}

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;//禁用下拉刷新
            }
        });

        Logger.error("initView Tid: " + android.os.Process.myTid());
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                commentController.loadMore();
            }
        });

        iconImage = (ImageView) headerView.findViewById(R.id.icon_value);


    }

    /**
     * Scroll positions remembered between checkCommentVisibility calls: savedFirstPosition and
     * savedTop while the header is on screen, firstPosition and firstTop once the list has
     * scrolled past it.
     */
    private int savedFirstPosition = 0;
    private int savedTop = 0;
    private int firstPosition = 0;
    private int firstTop = 0;
    /**
     * Saved in onPause from the video view; onResume restarts playback only when it is false.
     */
    private boolean wasPaused = false;
    private long lastTime = 0;

    /**
     * Called from the bottom bar's comment-list button. It measures the header's bottom in page
     * coordinates, the bottom bar's height and the page height, then lets ScrollCalculator decide
     * whether to open the comment popup.
     */
    private void checkCommentVisibility() {
        // 值定义
        int contentBottom = headerView.getBottom() + refreshLayout.getTop();
        int bottomBarHeight = bottomView.getMeasuredHeight();
        int pageHeight = mainView.getBottom();
        int firstVisibleItem = listView.getFirstVisiblePosition();

        int currentTop = 0;
        int offset = 0;
        if (CheckUtil.isNotNull(listView.getChildAt(0))) {
            currentTop = listView.getChildAt(0).getTop();
            offset = listView.getChildAt(0).getBottom();
        }

        // The calculator receives the positions saved by the previous call, because they are
        // updated only after it returns.
        ScrollCalculator.ScrollResult result = ScrollCalculator.calculate(
                listView, scrollRecord, savedFirstPosition, savedTop,
                firstPosition, firstTop, 0,
                contentBottom, bottomBarHeight, pageHeight, 0);

        // Action 1 opens the comment popup, either right away or after the returned delay in
        // milliseconds, posted on the list view.
        if (CheckUtil.isNotNull(result) && result.action == 1) {
            if (result.delay > 0) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCommentPopup();
                    }
                }, result.delay);
            } else {
                showCommentPopup();
            }
        }

        // While the header is first, its position and top are saved only when its bottom is more
        // than 5 px below the list top; otherwise the first visible item's position and top go
        // into firstPosition and firstTop.
        if (firstVisibleItem == 0) {
            if(offset > 5) {
                savedFirstPosition = firstVisibleItem;
                savedTop = currentTop;
            }
        } else {
            firstPosition = firstVisibleItem;
            firstTop = currentTop;
        }
    }

    /**
     * 校验参数
     */
    public void validateParams() {
        shareDesc = ShareConfig.Defaults.slogan;
        // Current time in seconds plus the ServerTimeUtil offset, stored in serverTime.
        serverTime = System.currentTimeMillis() / 1000 + ServerTimeUtil.getTimeDiff();

        // The page closes only when both IDs are missing; one of them is enough to go on.
        if (!CheckUtil.isValidString(catId) && !CheckUtil.isValidString(conId)) {
            AppUtil.showShortToast(context, "栏目ID或内容ID为空");
            finishActivity();
        } else {

            // Both views route to this activity's onClick, which branches on the view id.
            hfButton.setOnClickListener(this);
            timeShiftCheckBox.setOnClickListener(this);
        }
    }

    /**
     * Loads the cover through MediaDownloader on the application handler, then blurs it;
     * setBlurredBackground posts the view update to the UI thread.
     */
    private void loadCoverImage(final String url) {
        BaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = MediaDownloader.loadBitmap(context, url);
                setBlurredBackground(bitmap);
            }
        });
    }

    /**
     * A null bitmap leaves the background unchanged.
     */
    private void setBlurredBackground(Bitmap bitmap) {
        if (bitmap == null) return;
        // The bitmap is halved in each dimension before blurring with radius 10, for example
        // 800x600 becomes 400x300, which cuts the pixels to blur by four.
        final Bitmap blurred = BlurUtil.blur(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false), 10, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgImage.setImageBitmap(blurred);
                // Alpha 127 of 255 draws the blurred cover at about half opacity.
                bgImage.getDrawable().setAlpha(127);
            }
        });
    }

    private void initHeaderViews() {

        t1Text = (TextView) headerView.findViewById(R.id.t1);

        hfButton = (TextView) headerView.findViewById(R.id.zb_t_hf);
        timeShiftCheckBox = (CheckBox) headerView.findViewById(R.id.cb_time_shift);

        keywordsText = (TextView) headerView.findViewById(R.id.keywords_tv);
        contentText = (TextView) headerView.findViewById(R.id.content_tv);

    }

    /**
     * 点击动作
     */
    @Override
    public void onClick(View v) {

        // Only the replay button and the time-shift checkbox are handled here; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.zb_t_hf) {  //回放
            // Replay needs a non-empty bill list; the title, bill id, replay URL, IDs and switch
            // type are passed to the bill list page.
            if (CheckUtil.isNotNull(content) && CheckUtil.isValidList(content.getBillcontent())) {

                Bundle bundle = new Bundle();
                bundle.putString("title", content.getTitle());
                bundle.putString("playBillID", content.getPlaybillid());
                bundle.putString("android_url_hf", content.getAndroid_hf_url());//回放地址
                bundle.putString("catID", catId);
                bundle.putString("conID", conId);
                bundle.putString("switchType", switchType);

                ARouter.getInstance().build("/universal_live_list/LivePlayBillList")
                        .with(bundle)
                        .navigation();

            } else {
                AppUtil.showShortToast(context, "暂无回放");
            }

        } else if (id == R.id.cb_time_shift) {

            // Time shift needs both a replay URL and a bill list; otherwise the box is forced back
            // to unchecked and a toast explains why.
            if (!CheckUtil.isValidString(content.getAndroid_hf_url()) || !CheckUtil.isValidList(content.getBillcontent())) {
                timeShiftCheckBox.setChecked(false);
                AppUtil.showLongToast(context, "该直播暂时不支持时移功能，请稍后再试！");

            } else {  //合法的时移

                // isChecked already holds the state after the tap. Checking is undone at once, and
                // only the dialog's selection callback sets the box checked and relabels it, so a
                // dismissed dialog leaves the live state alone.
                if (timeShiftCheckBox.isChecked()) {
                    timeShiftCheckBox.setChecked(false); //不直接切换，由dialog返回的数据来确定状态

                    // Each check creates a new dialog and listener; onResume looks at the latest
                    // one to decide whether to re-register the time receiver.
                    timeSelectDialog = new TimeSelectDialog(context);
                    timeSelectDialog.setOnTimeSelectedListener(new TimeSelectDialog.OnTimeSelectedListener() {
                        @Override
                        public void onTimeSelected(String dateString, String timeSelected, String timeFinished, int position) {
                            videoView.stopPlayback();
                            // position is seconds into a two-hour (7200 s) window, so the start
                            // lies 7200 - position seconds before server time. For example,
                            // position 5400 starts 1800 s back. The base is kept so playVideo and
                            // onResume can rebuild the same offset.
                            timeShiftBase = position; //获取时移基准时间
                            timeShiftStart = ServerTimeUtil.currentServerTime() / 1000 - (120 * 60 - position);//计算时移开始时间
                            videoType = 3; //类型标记为时移
                            playCurrentSource();
                            timeShiftCheckBox.setChecked(true);
                            timeShiftCheckBox.setText("回到直播");
                        }
                    });

                    //注册系统时间变化事件
                    if (timeReceiver == null) {
                        // Registered only once while time shifting; onPause unregisters it and
                        // onResume re-registers it while the dialog is showing.
                        timeReceiver = new SysTimeChangeReceiver();
                        registerReceiver(timeReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
                    }

                } else {
                    // Unchecking returns to live: the label is restored, the start and type are
                    // reset to 0, and the live URLs are played.
                    timeShiftCheckBox.setChecked(false);
                    timeShiftCheckBox.setText("时移");
                    timeShiftStart = 0;
                    videoType = 0;  //恢复类型为直播
                    playCurrentSource();
                }
            }
        }
    }

    /**
     * 实际播放视频方法
     */
    public void playVideo(String ud, String hd, String sd, String ld) {

        // 添加 播放参数 进行播放
        VideoInforBean vifb = new VideoInforBean();
        vifb.setTitle(content.getTitle());
        vifb.setThumbUrl("");
        vifb.setDefinitionType(definitionType);
        vifb.setVideoType(videoType);

        // Replay passes its window in seconds, from the millisecond intent values. Other modes
        // rebuild the time-shift start from timeShiftBase each call, which is 0 until a shift or
        // onPause sets it, so live gets a start 7200 s before server time and end time 0.
        if (isReplay) {
            vifb.setStartTime(startMillis / 1000);
            vifb.setEndTime(endMillis / 1000);
        } else {
            timeShiftStart = ServerTimeUtil.currentServerTime() / 1000 - (120 * 60 - timeShiftBase);
            vifb.setStartTime(timeShiftStart);
            vifb.setEndTime(0);
        }

        vifb.setCurrentPostion(0);
        vifb.setUdUrl(ud);
        vifb.setHdUrl(hd);
        vifb.setSdUrl(sd);
        vifb.setLdUrl(ld);

        videoView.setOrientationListener(immersiveHelper);
        videoView.setVideoInfo(vifb);

        if (isReplay) {
            // Replay duration is the window length in milliseconds; for example start 1000000 and
            // end 4600000 give 3600000.
            videoView.setDurationTime(endMillis - startMillis);

        }

        // Completion shows the player's end view, and error and info return false. Preparation
        // records the server time as startTimeStr, which sendStatistics needs before it reports
        // anything.
        videoView.setStatusListener(new CustomVideoView.OnPlaybackStatusListener() {
            @Override
            public void notifyCompletion(MediaPlayer mp) {
                videoView.showEndedView();

            }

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
                startTimeStr = "" + ServerTimeUtil.currentServerTime();
            }
        });

        // Returning to live from the player resets the type first, so playCurrentSource picks the
        // live URLs; the start is zeroed only after playVideo has rebuilt it.
        videoView.setOnBackToLiveListener(new CustomVideoView.OnBackToLiveListener() {
            @Override
            public void onBackToLive() {

                // Resetting videoType before playCurrentSource is what makes the switch statement
                // choose the live branch.
                videoType = 0; //类型重置为直播
                videoView.stopPlayback();
                playCurrentSource();
                timeShiftCheckBox.setChecked(false);    //重置直播状态
                timeShiftCheckBox.setText("时移");
                timeShiftStart = 0; //开始时间重置

            }
        });

    }

    /**
     * 开始播放视频
     */
    private void playCurrentSource() {

        // Immersive mode is switched on each time playback starts; showCommentPopup switches it
        // off, and the popup's dismiss listener decides whether to switch it back on.
        immersiveHelper.enable();

        String ud = "";
        String hd = "";
        String sd = "";
        String ld = "";

        // Picks up to four quality URLs from content by videoType. Live and replay/time shift
        // leave the ultra URL empty, types 2 and 3 share the replay URLs, and any other value
        // passes four empty strings.
        switch (videoType) {
            case 0: // 直播
                hd = content.getAndroid_HDlive_url();
                sd = content.getAndroid_url();
                ld = content.getAndroid_Slive_url();
                break;
            case 1: // 点播
                ud = content.getVideourl_fhd();
                hd = content.getVideourl_hd();
                sd = content.getVideourl();
                ld = content.getVideourl_low();
                break;
            case 2: // 回放
            case 3: // 时移
                hd = content.getAndroid_hf_HDlive_url();
                sd = content.getAndroid_hf_url();
                ld = content.getAndroid_hf_Slive_url();
                break;
            default:
                break;
        }

        // The view is made visible here because the event branch of contentCallback hides it.
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        playVideo(ud, hd, sd, ld);
    }

    @Override
    protected void onDestroy() {
        Logger.error("onDestroy");
        // Stops any work in progress in the like widget through cancelAll.
        if (CheckUtil.isNotNull(likeView)) {
            likeView.cancelAll();
        }

        if (wakeLock != null) {
            wakeLock.release();
        }
        // Cancelling here stops further countdown ticks after the activity is gone, in case the
        // countdown never reached zero.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 关闭Activity
     */
    @Override
    protected void finishActivity() {
        super.finishActivity();
    }


    // 统计功能
    private void sendStatistics() {
        // Runs from onStop. Each branch sends a report only if startTimeStr was set by onPrepared,
        // and the live branch also needs content; replay sends a ReliveCast with conTitle, live
        // sends a LiveCast with conId and the tvorfm type, defaulting to "tv".
        if (isReplay) {
            endTimeStr = "" + ServerTimeUtil.currentServerTime();
            if (CheckUtil.isValidString(startTimeStr)) {
                //视频统计数据
                ReliveCast reliveBean = new ReliveCast();
                reliveBean.setCast_channel(content.getTitle());//频道名称
                reliveBean.setCast_datetime(DateUtil.formatDate(timeShiftStart, "yyyy-MM-dd HH:mm:ss"));//点播日期 (例如:2016-12-01 11:11:11)
                reliveBean.setCast_title(conTitle);//标题

                // substring(0, 10) keeps the first ten characters of the server time string; for a
                // thirteen-digit millisecond value such as 1480568889123 that leaves the seconds,
                // 1480568889.
                reliveBean.setEnd_time(endTimeStr.substring(0, 10));//播放结束时间时间戳 (例如:1480568889)
                reliveBean.setStart_time(startTimeStr.substring(0, 10));//播放开始时间时间戳 (例如:1480568785)
                reliveBean.setVideo_length(videoLength);//视频播放时长 (例如:20s)
                reliveBean.setLoading_length(loadingLength);//视频缓冲加载时长 (例如:5s)

                //页面路径
                if (content != null) {
                    reliveBean.setPpage(content.getFull_path() + "_" + content.getId() + "_" + content.getTitle());
                    reliveBean.setFromlocal(content.getFull_path());
                }

                MATool.getInstance().sendActionLog(context, conTitle+"_回放页面", "relive_cast", JSONHelper.toJSON(reliveBean));
            }
        } else {
            endTimeStr = "" + ServerTimeUtil.currentServerTime();    //播放结束时间时间戳 (例如:1480568889)
            // videoLength and loadingLength keep their "0s" defaults, since this class never
            // changes them.
            if (CheckUtil.isValidString(startTimeStr) && CheckUtil.isNotNull(content)) {
                //视频统计数据
                //视频类型，默认tv
                String tvorfm = "tv";
                if (CheckUtil.isValidString(content.getTvorfm())) {
                    tvorfm = content.getTvorfm();
                }

                LiveCast liveBean = new LiveCast();
                liveBean.setCast_channel(content.getTitle());//频道名称
                liveBean.setCast_channel_id(conId);
                liveBean.setCast_type(tvorfm);//频道类型(例如:tv)
                liveBean.setEnd_time(endTimeStr.substring(0, 10));//播放结束时间时间戳 (例如:1480568889)
                liveBean.setStart_time(startTimeStr.substring(0, 10));//播放开始时间时间戳 (例如:1480568785)
                liveBean.setVideo_length(videoLength);//视频播放时长 (例如:20s)
                liveBean.setLoading_length(loadingLength);//视频缓冲加载时长 (例如:5s)

                //页面路径
                liveBean.setPpage(content.getFull_path() + "_" + content.getId() + "_" + content.getTitle());

                liveBean.setFromlocal(content.getFull_path());

                MATool.getInstance().sendActionLog(context, pageName+"_"+content.getTitle(), "live_cast", JSONHelper.toJSON(liveBean));
            }
        }
    }

    @Override
    protected void onPause() {
        Logger.error("onPause");

        //取消系统时间变化事件
        if (timeReceiver != null) {
            // The receiver is unregistered on each pause and the field cleared, so onResume can
            // safely register a new one.
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }

        // 判断是播放状态
        if (CheckUtil.isNotNull(videoView)) {
            // wasPaused holds isPaused(); onResume restarts playback only
            // when it is false. Playback is stopped here rather than paused, so onResume has to
            // start the stream again through playCurrentSource.
            wasPaused = videoView.isPaused();
            // 保存时移基准时间
            timeShiftBase = videoView.getTimeShiftStartTime();
            // 停止播放(生命周期)
            videoView.stopPlayback();

        }

        // Stopping playback and releasing the lock here pair with onResume, which restarts the
        // stream and acquires the lock again.
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        // 时移对话框存在时重新注册系统时间广播
        if (timeSelectDialog != null && timeSelectDialog.isShowing() && timeReceiver == null) {
            timeReceiver = new SysTimeChangeReceiver();
            registerReceiver(timeReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
        }

        // 更新底部用户头像
        bottomView.setUserImage();
        // Later resumes restart the stream unless playback ended, content is missing, the network
        // is down, or the user had paused it. Event content is restarted only when live_status is
        // neither "1" (not started) nor "3" (ended), since those screens show a cover, not video.
        if (!firstResume) {
            if (CheckUtil.isNotNull(videoView) && !videoView.isPlaybackEnded()) {
                if (CheckUtil.isNotNull(content) && NetworkUtil2.isNetworkAvailable(context) && !wasPaused && (!"event".equals(content.getTvorfm()) || (!"3".equals(content.getLive_status()) && !"1".equals(content.getLive_status()) ))) {
                    playCurrentSource();
                }
            }
        }
        // Cleared after the first check so every later resume goes through the restart logic.
        firstResume = false;

        if (wakeLock != null) {
            wakeLock.acquire();
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

        // 关闭分享面板
        ShareHelper.dismissShare();

        // The landscape flag is also read by the list's scroll listener, which keeps the sticky
        // comment title hidden in landscape.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 进入横屏模式
            enterLandscape();
            landscape = true;
        } else {
            // 进入竖屏模式
            exitLandscape();
            landscape = false;
        }
        super.onConfigurationChanged(config);
    }

    // 界面状态跟踪
    private boolean landscape = false;
    /**
     * Remembers that enterLandscape hid a visible comment title, so exitLandscape shows it again
     * only in that case.
     */
    private boolean commentTitleVisible = false;

    /** 取消全屏 */
    private void clearFullscreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 设置全屏 */
    private void setFullscreenFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 进入横屏模式
    private void enterLandscape() {
        // Landscape goes full screen and lets the panel fill the window by hiding the bottom bar
        // and the header's content block.
        setFullscreenFlag();
        videoPanel.setLayoutParams(landscapeParams);
        bottomView.setVisibility(View.GONE);
        conBtmContainer.setVisibility(View.GONE);
        // The title's visibility is saved before hiding it, so returning to portrait restores
        // exactly what was shown before.
        if (commentTitleLayout.getVisibility() == View.VISIBLE) {
            commentTitleVisible = true;
            commentTitleLayout.setVisibility(View.GONE);
        }
    }

    // 退出横屏模式
    private void exitLandscape() {
        clearFullscreenFlag();
        videoPanel.setLayoutParams(portraitParams);
        bottomView.setVisibility(View.VISIBLE);
        conBtmContainer.setVisibility(View.VISIBLE);
        if (commentTitleVisible) {
            commentTitleLayout.setVisibility(View.VISIBLE);
            commentTitleVisible = false;
        }
    }



    /**
     * 加载内容数据
     */
    void loadContent() {


        // Without a network a settings prompt is shown; while one is already showing, further
        // calls return without creating another.
        if (!DeviceUtil.isNetworkAvailable(context)) { //没网

            if (customDialog != null && customDialog.isShowing()) {
                return;
            }

            CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(context);
            customBuilder.setTitle(getResources().getString(R.string.common_notice_title));
            customBuilder.setMessage(getResources().getString(R.string.common_http_error_setting));
            customBuilder.setPositiveButton(getResources().getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    // Request code 1 is handled in onActivityResult: coming back from settings
                    // with RESULT_CANCELED calls loadContent again.
                    startActivityForResult(intent, 1);

                    loadingView.showError();
                }
            });
            customBuilder.setNegativeButton(getResources().getString(R.string.common_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    loadingView.showError();
                }
            });
            // create(false) is given to the builder before showing; both buttons also show the
            // error view, so a reload is possible through it.
            customDialog = customBuilder.create(false);
            customDialog.show();

        } else {

            showLoading();

            // The response arrives in contentCallback, which hides the loading view on success and
            // shows the error view otherwise.
            PlayApi.getInstance().getContentDetail(switchType, "", catId, conId, contentCallback);
        }
    }


    /**
     * 刷新标题状态
     */
    private void updateTitleViews() {

        // Replay mode titles the header with conTitle from the intent; live uses the content
        // title.
        if (isReplay) {
            keywordsText.setText("正在回放：" + conTitle);
        } else {
            keywordsText.setText(content.getTitle());
        }

        // The description text and its icon are shown together or hidden together, depending on
        // whether content has a description.
        if (CheckUtil.isValidString(content.getDescription())) {
            contentText.setText(content.getDescription());
            iconImage.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
        } else {
            iconImage.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * 内容简介
     **/
    public void updateDescription(String description) {

        // The parameter is not read; shareDesc takes the content's description only when it is
        // non-null and non-empty, and otherwise keeps the slogan from validateParams.
        if (content.getDescription() != null && !content.getDescription().equals("")) {
            shareDesc = content.getDescription();
            return;
        }
    }

    /**
     * 设置评论并加载
     */
    private void setupComments() {
        // Called only when comments are allowed. It configures the manager with the content's
        // audio-comment flag, then the callbacks below drive the refresh layout's footer and the
        // bottom bar count, and refresh starts the first load.
        commentController.init(commentType, candoKey, catId, conId, content.getAllow_audio_comment(), false, false, false, false, false,
                new CommentManager.CommentCallback() {
                    @Override
                    public void onRefreshComplete() {
                        refreshLayout.setLoadMoreEnable(true);
                        refreshLayout.refreshComplete();
                    }
                    @Override
                    public void onLoadMoreComplete(boolean haveComments) {
                        // The footer is re-enabled only when there is more to load; a false result
                        // leaves it as it is, and loadMoreComplete then shows the end state.
                        if (haveComments) {
                            refreshLayout.setLoadMoreEnable(haveComments);
                        }
                        refreshLayout.loadMoreComplete(haveComments);
                    }
                    @Override
                    public void onLoadMoreFail() {
                        refreshLayout.setLoadMoreFail();
                    }
                    @Override
                    public void onLoadMoreHint(boolean loadMoreFlag, String msg) {
                        // The hint and error callbacks check for a null layout and pass the
                        // manager's message, and detail for errors, to the footer.
                        if (refreshLayout != null) {
                            if (loadMoreFlag) {
                                refreshLayout.setLoadMoreEnable(loadMoreFlag);
                            }
                            refreshLayout.loadMoreComplete(loadMoreFlag, msg);
                        }
                    }
                    @Override
                    public void onLoadMoreError(boolean loadMoreFlag, String msg, String detail) {
                        if (refreshLayout != null) {
                            if (loadMoreFlag) {
                                refreshLayout.setLoadMoreEnable(loadMoreFlag);
                            }
                            refreshLayout.loadMoreComplete(loadMoreFlag, msg, detail);
                        }
                    }
                }
        );

        // Keeps the bottom bar's comment badge in step with the count the manager reports.
        commentController.setOnCommentCountListener(new CommentManager.OnCommentCountListener() {
            @Override
            public void onCommentCount(int count) {
                bottomView.setCommentCount(count);
            }
        });

        // The adapter asks whether video is playing through isVideoPlaying; starting an audio
        // comment calls onCommentRequested, which is empty.
        commentController.getAdapter().setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public boolean isVideoPlaying() {
                if (CheckUtil.isNotNull(videoView)) {
                    return videoView.isVideoPlaying();
                }
                return false;
            }

            @Override
            public void onAudioStart() {
                VideoZBActivity.this.onCommentRequested();
            }

            @Override
            public void onAudioStop() {
            }
        });

        commentController.setOnCommentResetListener(new CommentManager.OnCommentResetListener() {
            @Override
            public void onReset() {
            }
        });

        // 刷新开始加载评论列表
        commentController.refresh();
    }

    private void onCommentRequested() {
    }

    /**
     * 获取点赞数据
     */
    public void loadThumbsUp() {
        // The reply goes to thumbsUpCallback, which sets the like widget, the favorite state and
        // favoriteId; the auth token and device id are sent with the content IDs.
        InteractionApi.getInstance().getThumbsUpData(thumbsUpCallback, content.getCatid(), content.getId(), UserManager.getAuthToken(), DeviceUtil.getDeviceId(context), switchType);
    }

    /**
     * 取消收藏
     */
    private void cancelFavorite() {
        showProgress2();
        // Shows the progress dialog first; cancelFavoriteCallback hides it on both success and
        // failure.
        ContentApi.getInstance().getSourceKey(UserManager.getAuthToken(), favoriteId + "", cmsType, cancelFavoriteCallback);
    }

    /**
     * 收藏
     */
    private void addFavorite() {
        // Logged-out users are sent to login with request code 18, and onActivityResult calls this
        // method again when login returns RESULT_OK.
        if(UserManager.isLoggedIn()) {
            showProgress2();
            ContentApi.getInstance().addFavorite(content.getCatid(), content.getId(), UserManager.getAuthToken(), cmsType, favoriteCallback);
        } else {
            ARouter.getInstance().build("/universal_user/Login").navigation((Activity)context, 18);
        }
    }

    /**
     *  点赞和踩
     */
    private void requestLike(int likeStatus, int count) {
        // Uses the activity's catId but content's id for the like request; likeCallback marks the
        // widget liked on success.
        InteractionApi.getInstance().submitThumbsUp(likeCallback, UserManager.getAuthToken(), catId, content.getId(), DeviceUtil.getDeviceId(context), likeStatus + "", count, switchType);
    }

    @Override
    protected void onStop() {
        Logger.error("onStop");
        super.onStop();
        // Statistics go out on every stop, after the superclass call, using the start time from
        // the most recent onPrepared.
        sendStatistics();
    }



    /**
     * Creates the comment popup on first use, passing the manager's adapter when a manager exists;
     * showCommentPopup builds it the same way.
     */
    private void ensureCommentPopup() {
        if (commentPopup == null) {
            CommentAdapter adapter = commentController != null ? commentController.getAdapter() : null;
            commentPopup = new CommentPopup(this, catId, conId, commentType,
                    candoKey, "", content.getAllow_audio_comment(),
                    content.getAllow_video_comment(), adapter);
        }
    }

    /** 显示评论界面 */
    private void showCommentPopup() {
        // Immersive mode is switched off before the popup opens; the dismiss listener decides
        // whether to switch it back on.
        immersiveHelper.disable();
        if (commentPopup == null) {
            CommentAdapter adapter = commentController != null ? commentController.getAdapter() : null;
            commentPopup = new CommentPopup(this, catId, conId, commentType,
                    candoKey, "", content.getAllow_audio_comment(),
                    content.getAllow_video_comment(), adapter);
        }

        // The sent-comment and dismiss listeners are attached again on each show, so each replaces
        // the one from the previous show.
        commentPopup.prepareShow(true);
        commentPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        commentPopup.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                commentController.refresh();
            }
        });

        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Immersive mode comes back only while video is playing or has not ended; the
                // window's alpha and dim flag are then reset, whatever the popup changed.
                if (CheckUtil.isNotNull(videoView) && (videoView.isVideoPlaying() || !videoView.isPlaybackEnded())) {
                    immersiveHelper.enable();
                }
                else
                    immersiveHelper.disable();
                // 恢复窗口不透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    /**
     * Hides the loading view entirely; onReload brings it back by calling loadContent, which calls
     * showLoading.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }


//    ---------------------------- 时移功能 ----------------------------

    private CustomVideoView videoView;
    /**
     * Registered for the system time tick while time shifting, and non-null only between
     * registration and the next onPause.
     */
    private SysTimeChangeReceiver timeReceiver;

    // -----------系统时间广播监听----------
    public class SysTimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            "android.intent.action.TIME_TICK".equals(intent.getAction());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only on RESULT_OK, apart from the settings screen (request 1), which
        // reloads content when it comes back cancelled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 21 refreshes the comment list, and 22 sends the pending comment only if the
                // popup is still showing.
                case 21:
                    if (commentController != null)
                        commentController.refresh();
                    break;
                case 22:
                    if (commentPopup != null && commentPopup.isShowing())
                        commentPopup.sendComment();
                    break;
                // 18 is the login request from addFavorite, so a successful login retries the
                // favorite.
                case 18:
                    // 登录后收藏
                    addFavorite();
                    break;
                // 32 uploads the video path kept from an earlier 102 result, creating the popup
                // first if needed.
                case 32:
                    if (CheckUtil.isValidString(videoPath)) {
                        if (CheckUtil.isNotNull(commentPopup)) {
                            commentPopup.uploadImage(videoPath);
                        } else {
                            ensureCommentPopup();
                            commentPopup.uploadImage(videoPath);
                        }
                    }
                    break;
                // 102 either uploads the returned video path or, when there is none, reopens the
                // popup on the returned comment type, which defaults to 1. That reopen happens
                // only if a popup already exists.
                case 102:
                    // 视频评论操作
                    videoPath = data.getStringExtra("video_path");
                    if (CheckUtil.isValidString(videoPath)) {
                        if (CheckUtil.isNotNull(commentPopup)) {
                            commentPopup.uploadImage(videoPath);
                        } else {
                            ensureCommentPopup();
                            commentPopup.uploadImage(videoPath);
                        }
                    } else {
                        int position = data.getIntExtra("comment_type", 1);
                        if (CheckUtil.isNotNull(commentPopup)) {
                            showCommentPopup();
                            commentPopup.clickTypeButton(position);
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 1){
            //从网络设置返回
            loadContent();
        }
    }

    /**
     * Called by LoadingView's error view; it repeats the full load, including the network check
     * and dialog.
     */
    @Override
    public void onReload() {
        //重新加载
        loadContent();
    }
}
