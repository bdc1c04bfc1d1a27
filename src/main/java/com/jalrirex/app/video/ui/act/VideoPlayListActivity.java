/*
 * Shows a paged vertical list of videos for one category and content ID, and plays one item at a
 * time, with likes, comments, sharing, favorites, muting and sensor-driven fullscreen on top.
 * Pages come from ContentApi through refreshListener or loadMoreListener into setListData, which
 * tags every item with the playable layout type and schedules autoPlayVisible. lastPlayPos, which
 * is -1 when nothing plays, is shared by playItem, autoPlayVisible, stopPlayback and
 * stopOffscreenVideo, and pendingPlayPos carries the next target into playPending. onPause stops
 * playback and records wasPlaying so that onResume can restart it. The like gesture runs on two
 * CountDownTimers and a TimerScheduler.
 */
package com.jalrirex.app.video.ui.act;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import android.text.TextUtils;
import com.jalrirex.app.base.image.TimerScheduler;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.comment.model.CommentCountBean;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.ui.view.CommentListView;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.Nowcat;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.base.DialogPopup;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListAdapter;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListView;
import com.jalrirex.app.common.ui.view.contentlistview.CustomVideoViewHolder;
import com.jalrirex.app.common.ui.view.likeview.BubbleView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.util.VisibilityUtil;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.app.video.R;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.share.popup.SharePopup;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放列表
 */

@Route(path = "/universal_video/VideoPlayList")
public class VideoPlayListActivity extends BaseActivity implements LoadingView.OnReloadListener {
    /** 最近一次分享的链接 */
    private String lastShareUrl;
    /**
     * The group is reluctant and "." does not cross line breaks. "<p>a</p><p>b</p>" on one line gives
     * "a" first.
     */
    private static Pattern paragraphPattern = Pattern.compile("<p>(.*?)</p>");
    //<editor-fold desc="布局控件">
    private RelativeLayout topBarLayout;
    private ImageView topBackImg, topVolumeImg;
    private FrameLayout listLayout;
    private LoadingView loadingView;

    private ContentListView contentListView;
    //</editor-fold>
    private LinearLayoutManager layoutManager;

    /**
     * Page to request next. A refresh resets it to 1, and each response that has more pages sets
     * it to nowpage + 1, so requestList asks for the page after the last one received.
     */
    private int pageNo = 1;//页码

    /**
     * Filled from the intent extra "catID" or from jumpModel in initData. On a refresh,
     * setListData compares it and conId with each item, and loadData only requests when both are
     * valid strings.
     */
    private String catId = "";//栏目ID

    private String conId = "";//内容ID
    /**
     * Holds only the most recent page: both response callbacks clear it before adding the new
     * items, then pass it on with a flag that is true only for a refresh.
     */
    private List<BaseBean> dataList = new ArrayList<>();
    /**
     * Lets loadData issue its request once; every later call returns at once.
     */
    private boolean firstLoad = true;
    /**
     * Updated in onScrolled from the layout manager and read by stopOffscreenVideo and
     * refreshThumbs, so these stay 0 until the first scroll callback runs.
     */
    private int firstVisiblePos, lastVisiblePos;//屏幕中第一条数据的position

    private int firstCompletelyVisiblePos, lastCompletelyVisiblePos;//屏幕中第一条完整显示数据的position

    /**
     * Recycler position of the row now playing, or -1. autoPlayVisible does nothing while it is
     * set, and stopPlayback and stopOffscreenVideo reset it to -1 only when they find the playing
     * view holder.
     */
    private int lastPlayPos = -1;//上一次播放的位置

    /**
     * Each count is last minus first, so it is one less than the number of rows; e.g. rows 5..7
     * visible give visibleCount 2, which stopOffscreenVideo uses as the child index of the last
     * visible row.
     */
    private int visibleCount, completelyVisibleCount;//屏幕中可见条目的数量，可见完整条目的数量
    /**
     * initData replaces this with jumpModel's switch type when one is given, and a value
     * containing "rmt_" changes both contentType and cmsType.
     */
    private String listType = "vod_list";
    private String cmsType = "cando_cms";

    //评论业务相关
    private CommentListView commentListView;
    private DialogPopup commentPopup;//显示评论列表和对话框的容器
    private CommentPopup commentDialog;//评论/回复输入窗
    private ContentStruct currentStruct;//注意，当commentDialog在显示时,该数据可能正在被修改
    private CommentManager commentManager;
    /**
     * Key passed to the comment APIs; initData picks it from listType.
     */
    private String contentType;
    /**
     * Set by resolveDescription just before sharing, and null when neither the description nor any
     * paragraph text yields text.
     */
    private String description;
    /**
     * Filled by result code 102; result code 32 reuses whatever value was stored last.
     */
    private String videoPath = "";
    /**
     * Set by setListData on a refresh to the index of the item that matches catId and conId; it
     * stays 0 when none match.
     */
    private int currentIndex = 0;//打开的内容在列表中的位置
    /**
     * Copied from the touched item on each touch and raised by the like timer; showLikeFloat
     * writes it back into the item.
     */
    private int likeCount;//当前点赞数

    /**
     * True from an auto-completion until the next onPrepared, so onCompletion skips saving
     * progress for a video that played to its end.
     */
    private boolean playbackEnded = false;
    /**
     * Recycler position that playPending scrolls to and plays, or -1 when nothing is queued.
     */
    private int pendingPlayPos = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_play_list);
        // Releases any player left over before this list sets up its own rows.
        Jzvd.releaseAllVideos();
        // Must run before onResume, which registers the observer and sensor listener created here.
        initSensor();
        pageName = getResources().getString(R.string.video_list_activity);
        // initViews creates contentListView, and initData's initListeners reads its layout
        // manager, so the views are built first.
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        topBarLayout = (RelativeLayout) findViewById(R.id.video_top_bar_layout);
        topBackImg = (ImageView) findViewById(R.id.video_top_back_img);
        topVolumeImg = (ImageView) findViewById(R.id.video_top_volume_img);
        listLayout = (FrameLayout) findViewById(R.id.video_list_layout);

        // The list view is built in code and swapped into listLayout, replacing whatever the
        // layout file placed there.
        contentListView = new ContentListView(context, false);
        contentListView.setBackgroundColor(getResources().getColor(R.color.base_color_000000));
        listLayout.removeAllViews();
        listLayout.addView(contentListView);

        // Both top images go to this activity's onClick, which tells them apart by view id.
        topBackImg.setOnClickListener(this);
        topVolumeImg.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.video_loading_view);
        loadingView.setOnClickReloadListener(this);

    }

    public void initData() {
        // The intent extras give the defaults; a jumpModel with both a switch type and a switch
        // value overrides them.
        catId = getIntent().getStringExtra("catID");
        conId = getIntent().getStringExtra("conID");

        // jumpModel's first value becomes the category. The second becomes the content ID only
        // when at least two values exist; otherwise conId keeps the intent extra.
        if(CheckUtil.isValidString(jumpModel.getSwitch_type())&&CheckUtil.isValidString(jumpModel.getSwitch_value())){
            catId = jumpModel.getFirstValue();
            if(jumpModel.getValues().length>=2){
                conId = jumpModel.getSecondValue();
            }
            listType = jumpModel.getSwitch_type();
        }
        // This test and the one below use the same condition. A list type containing "rmt_"
        // selects the candoNoKey comment key and the official_account_cms favorite type; any other
        // type selects candoSecret and cando_cms.
        if(CheckUtil.isValidString(listType)&&listType.contains("rmt_")){
            //公众号类型
            contentType = ApiConstants.candoNoKey;
        }else{
            //内容类型
            contentType = ApiConstants.candoSecret;
        }
        if(CheckUtil.isValidString(listType)&&listType.contains("rmt_")){
            //公众号类型
            cmsType = "official_account_cms";
        }else{
            //内容类型
            cmsType = "cando_cms";
        }
        // Listeners are attached before the first request, so the scroll and status callbacks
        // exist when data arrives.
        initListeners();
        loadData(catId, conId);
    }

    /**
     * Wires up every list callback. A tap switches or starts playback, and a scroll that goes idle
     * triggers autoplay and a count refresh. Scrolling releases a playing row that has left the
     * screen, and detaching a playing row releases it unless the player is fullscreen. Buttons
     * open comments, likes and sharing, and player status events chain into the next video.
     */
    private void initListeners() {
        // Cached here for the later scroll and playback code. playPending uses it without a null
        // check, so it only works after this has run.
        layoutManager = (LinearLayoutManager) contentListView.getLayoutManager();
        //点击播放
        //切换到下一个视频
        contentListView.setOnItemClickListener(new ContentListView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.error("onItemClick " + position);
                // When nothing is playing (lastPlayPos is -1), the tapped row plays directly.
                if (lastPlayPos == -1 && position != lastPlayPos) {
                    playItem(position);
                } else {
                    // A tap on the row already playing does nothing. For another row, the playing
                    // holder is looked up before stopPlayback clears lastPlayPos; then the tapped
                    // row is queued in pendingPlayPos and played after scrolling.
                    if (position != lastPlayPos) {
                        CustomVideoViewHolder lastHolder = (CustomVideoViewHolder) contentListView.getRecyclerView().findViewHolderForAdapterPosition(lastPlayPos);
                        stopPlayback();//该方法会修改lastPlayPos，注意事项
                        // If the old holder is no longer bound because it scrolled away, the
                        // tapped row is not played in this branch.
                        if (CheckUtil.isNotNull(lastHolder)) {
                            lastHolder.showPausedState();
                            Jzvd.releaseAllVideos();
                            pendingPlayPos = position;
                            playPending();
                        }
                    }
                }
            }
        });

        contentListView.setLoadMoreListener(new ContentListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestList(loadMoreListener);
            }
        });
        contentListView.setOnListScrollerlistener(new ContentListView.ListScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Autoplay and the like and comment refresh run only once scrolling settles,
                    // using the positions recorded by onScrolled.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Logger.error("recyclerView 滚动停止");
                        autoPlayVisible(recyclerView);
                        refreshThumbs(recyclerView);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Logger.error("recyclerView 手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Logger.error("recyclerView 惯性滚动");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.error("recyclerView 滚动");
                if (CheckUtil.isNotNull(layoutManager)) {
                    // Positions are refreshed on every scroll step, so stopOffscreenVideo below
                    // and the later idle handlers see the current range.
                    firstCompletelyVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastCompletelyVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
                    completelyVisibleCount = lastCompletelyVisiblePos - firstCompletelyVisiblePos;
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    visibleCount = lastVisiblePos - firstVisiblePos;
                }
                stopOffscreenVideo(recyclerView);
            }
        });
        contentListView.setOnChildAttachStateChangeListener(new ContentListView.ChildAttachStateListener() {
            @Override
            public void onChildViewAttached(View view) {
            }

            @Override
            public void onChildViewDetached(View view) {
                // Only a row whose data source contains the URL now loaded by the media manager is
                // released. In fullscreen the player no longer sits in the row, so detaching the
                // row must not stop it.
                Jzvd jzvd = (Jzvd) view.findViewById(R.id.common_custom_jz_video_player);
                if (CheckUtil.isNotNull(jzvd) && CheckUtil.isNotNull(jzvd.jzDataSource)) {
                    if (jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd jzvdPlayer = JzvdMgr.getCurrentJzvd();
                        if (CheckUtil.isNotNull(jzvdPlayer) && jzvdPlayer.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
        contentListView.setOnButtonClickListener(new ContentListView.OnButtonClickListener() {
            @Override
            public void onContentClick(ContentStruct contentStruct) {
                // Pausing first stops the video from playing on under the comment panel.
                // addBackButton places a back arrow over the content while the panel is open, and
                // the panel's dismiss listener removes it again.
                stopVisibleVideo(contentListView.getRecyclerView());
                showCommentPanel(contentStruct);
                addBackButton();
            }

            @Override
            public void onContentLongClick(ContentStruct contentStruct) {
                onContentSelected(contentStruct);
            }

            @Override
            public void onContentTouch(RecyclerView.ViewHolder viewHolder, View view, MotionEvent motionEvent, BubbleView floatView, ContentStruct contentStruct) {
                // A touch on a different item ends the countdown and limit kept for the previous
                // item, so each item starts with a fresh limit.
                if (CheckUtil.isNotNull(currentStruct) && !currentStruct.equals(contentStruct)) {
                    cancelLikeTimer();
                }
                // currentStruct and likeCount must point at the touched item before onLikeTouch
                // runs, because doubleTapTimer reads currentStruct and showLikeFloat reads
                // likeCount.
                currentStruct = contentStruct;
                likeCount = contentStruct.getLikeCount();
                VideoPlayListActivity.this.onLikeTouch(viewHolder, view, motionEvent, floatView, contentStruct);
            }

            @Override
            public void onContentAction(ContentStruct contentStruct) {
                share(contentStruct);
            }
        });

        //视频播放状态变化监听
        contentListView.setOnVideoStatusChangeListener(new ContentListView.VideoStatusListener() {
            @Override
            public void onAutoCompletion(RecyclerView.ViewHolder viewHolderCurrent) {
                Logger.error("视频播放结束");
                // Order matters here. The next index is taken from lastPlayPos before stopPlayback
                // resets it to -1. At the end of the list getNextIndex returns -1, and playPending
                // then does nothing. The flag also keeps onCompletion from saving progress.
                playbackEnded = true;
                pendingPlayPos = getNextIndex();
                stopPlayback();
                ((CustomVideoViewHolder) viewHolderCurrent).showPausedState();
                Jzvd.releaseAllVideos();
                playPending();
            }

            @Override
            public void onCompletion(RecyclerView.ViewHolder viewHolderCurrent) {
                // Saves the playback position unless the video ran to its end. The record is
                // updated when a row for the catID/conID pair exists and inserted otherwise. Any
                // exception, such as a holder of another type, is only logged.
                if (!playbackEnded) {
                    try {
                        //保存当前播放进度
                        String catid = ((CustomVideoViewHolder) viewHolderCurrent).getContent().getCatid();
                        String conid = ((CustomVideoViewHolder) viewHolderCurrent).getContent().getId();
                        long position = JZMediaManager.getCurrentPosition();
                        if (ChannelDbManager.getInstance(context).exists("catID=? and conID=?", new String[]{catid, conid})) {
                            ContentValues values = new ContentValues();
                            values.put("record", position);
                            ChannelDbManager.getInstance(context).updateRecord(values, "catID=? and conID=?", new String[]{catid, conid});
                        } else {
                            ChannelDbManager.getInstance(context).insertRecord(catid, conid, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(RecyclerView.ViewHolder viewHolderCurrent, int what, int extra) {
                // After a player error the row returns to its paused look and the player is
                // released; no next video is queued.
                stopPlayback();
                ((CustomVideoViewHolder) viewHolderCurrent).showPausedState();
                Jzvd.releaseAllVideos();
            }

            @Override
            public void onPrepared() {
                // Runs each time a video is ready. It clears the end flag and applies the current
                // mute state, so the mute toggle carries over from one video to the next.
                playbackEnded = false;
                //按静音开关设置音量
                if (VideoPlayListActivity.this.muted) {
                    setVolumeMuted();
                } else {
                    setVolumeFull();
                }
            }
        });
    }

    /**
     * Returns the position after the playing one, or -1 when nothing plays or the playing item is
     * the last one; e.g. with 10 items and lastPlayPos 9, nextIndex 10 >= 10 gives -1.
     */
    private int getNextIndex() {
        Logger.error("mLastPlayPos" + lastPlayPos);
        if (lastPlayPos != -1) {
            int nextIndex = lastPlayPos + 1;
            if (nextIndex >= contentListView.getListData().size()) {
                //到LIST尾部了
                return -1;
            } else {
                Logger.error("nextIndex" + nextIndex);
                return nextIndex;
            }
        }
        return -1;
    }

    /**
     * Scrolls the target row to the top, then plays it 200 ms later so the row has been laid out
     * and its view holder can be found. pendingPlayPos is cleared only after the play attempt.
     */
    private void playPending() {
        if (pendingPlayPos == -1) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(pendingPlayPos, 0);
        contentListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playItem(pendingPlayPos);
                pendingPlayPos = -1;
            }
        }, 200);
    }

    /**
     * Pauses the shared player through Jzvd.goOnPlayOnPause at the first completely visible item
     * that is flagged as playing and has a bound video holder. lastPlayPos and the item's flag are
     * left unchanged.
     */
    private void stopVisibleVideo(RecyclerView recyclerView) {
        if (!CheckUtil.isNotNull(recyclerView)) {
            return;
        }
        // The recycler's adapter wraps the list adapter; getRealPosition maps a recycler position
        // to the inner adapter's index.
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
        ContentListAdapter contentListAdapter = (ContentListAdapter) adapter.getAdapter();
        for (int i = firstCompletelyVisiblePos; i <= lastCompletelyVisiblePos; i++) {
            ContentStruct contentStruct = (ContentStruct) contentListAdapter.getItem(adapter.getRealPosition(i));
            if (CheckUtil.isNotNull(contentStruct) && contentStruct.isPlayVideo()) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder instanceof CustomVideoViewHolder) {
                    Jzvd.goOnPlayOnPause();
                    break;
                }
            }
        }

    }

    //自动播放屏幕中可见的视频
    private void autoPlayVisible(RecyclerView recyclerView) {
        Logger.error("positionInList" + JZMediaManager.instance().positionInList);
        // Returns when the media manager reports a list position in use or when lastPlayPos is
        // set, so this never starts a second video over one that is playing.
        if (JZMediaManager.instance().positionInList != -1 || lastPlayPos != -1) {
            return;
        }
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
        ContentListAdapter contentListAdapter = (ContentListAdapter) adapter.getAdapter();
        Logger.error("mFirstCompletelyVisibleItem" + firstCompletelyVisiblePos);
        Logger.error("mLastCompletelyVisibleItem" + lastCompletelyVisiblePos);
        // Walks the completely visible range in order and plays the first playable item whose
        // holder is bound; e.g. with positions 2..4 visible and item 2 playable, item 2 plays and
        // the loop stops.
        for (int i = firstCompletelyVisiblePos; i <= lastCompletelyVisiblePos; i++) {
            Logger.error("i :" + i);
            int pos = adapter.getRealPosition(i);//获取真实的位置
            Logger.error("pos :" + pos);
            ContentStruct videoContent = (ContentStruct) contentListAdapter.getItem(pos);

            if (isPlayableVideo(videoContent)) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder instanceof CustomVideoViewHolder) {
                    CustomVideoViewHolder holder = (CustomVideoViewHolder) viewHolder;//获得需要播放的ItemView
                    // Set before playVideo, so from here on the stop and offscreen checks treat
                    // this row as the playing one.
                    lastPlayPos = i;
                    holder.playVideo();//播放视频
                    videoContent.setPlayVideo(true);
                    holder.showPlayingState();
                    currentStruct = videoContent;
                    // Starting a new video ends any like countdown kept for the previous item.
                    cancelLikeTimer();
                    //可能有多条需要播放，一般情况只有一条，播放以后需要break出去
                    sendMediaViewEvent(videoContent);
                    break;
                }
            }
        }
    }

    /**
     * Plays one tapped or queued row with the same steps as autoPlayVisible. lastPlayPos keeps the
     * recycler position, while the item and the holder are looked up by the real position. Nothing
     * happens if the item is not playable or its holder is not bound yet.
     */
    private void playItem(int position) {
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) contentListView.getRecyclerView().getAdapter();
        ContentListAdapter contentListAdapter = (ContentListAdapter) adapter.getAdapter();
        int realPos = adapter.getRealPosition(position);
        Logger.error("pos :" + realPos);
        ContentStruct videoContent = (ContentStruct) contentListAdapter.getItem(realPos);
        if (isPlayableVideo(videoContent)) {
            RecyclerView.ViewHolder viewHolder = contentListView.getRecyclerView().findViewHolderForAdapterPosition(realPos);
            if (viewHolder != null && viewHolder instanceof CustomVideoViewHolder) {
                CustomVideoViewHolder holder = (CustomVideoViewHolder) viewHolder;//获得需要播放的ItemView
                lastPlayPos = position;
                holder.playVideo();//播放视频
                videoContent.setPlayVideo(true);
                holder.showPlayingState();
                currentStruct = videoContent;
                cancelLikeTimer();
                sendMediaViewEvent(videoContent);
            }
        }
    }

    /**
     * Builds the media-view analytics event for a video that has started. The push flag "0", type
     * "video" and duration "0" are fixed. The segmentation field carries the official account's
     * id, name and type as JSON when the item has an account, and an empty string otherwise.
     */
    private void sendMediaViewEvent(ContentStruct videoContent) {
        MediaViewEventBean mediaViewEventBean = new MediaViewEventBean();
        mediaViewEventBean.setCat_id(videoContent.getCatid());
        mediaViewEventBean.setContent_id(videoContent.getId());
        mediaViewEventBean.setTitle(videoContent.getTitle());
        mediaViewEventBean.setChannel(videoContent.getCopyfrom());
        mediaViewEventBean.setIs_push("0");
        mediaViewEventBean.setType("video");
        mediaViewEventBean.setDuration("0");
        if (CheckUtil.isNotNull(videoContent.getOfficialAccount())) {
            JSONObject sentence = new JSONObject();
            try {
                sentence.put("official_id", videoContent.getOfficialAccount().getOfficial_id());
                sentence.put("official_name", videoContent.getOfficialAccount().getName());
                sentence.put("official_type", videoContent.getOfficialAccount().getOfficial_type());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mediaViewEventBean.setSegmentation(sentence.toString());
        } else {
            mediaViewEventBean.setSegmentation("");
        }
        MATool.getInstance().sendMeidaView(context, pageName, mediaViewEventBean, 1);
    }

    //释放不可见的视频
    private void stopOffscreenVideo(RecyclerView recyclerView) {
        Logger.error("mLastPlayPos : " + lastPlayPos);
        // Only a playing row matters here, and only when it is the first or last visible row,
        // because rows between those two are fully on screen.
        if (lastPlayPos == -1) {
            return;
        }
        if (!CheckUtil.isNotNull(recyclerView)) {
            return;
        }
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
        ContentListAdapter contentListAdapter = (ContentListAdapter) adapter.getAdapter();
        ContentStruct videoContent = (ContentStruct) contentListAdapter.getItem(adapter.getRealPosition(lastPlayPos));

        if (isPlayableVideo(videoContent)) {
            if (lastPlayPos == firstVisiblePos || lastPlayPos == lastVisiblePos) {
                View view = null;
                if (lastPlayPos == firstVisiblePos) {
                    // Child 0 is taken as the first visible row and child visibleCount as the
                    // last; e.g. with positions 5..7 visible, visibleCount is 2 and child 2 is
                    // position 7.
                    view = layoutManager.getChildAt(0);
                } else if (lastPlayPos == lastVisiblePos) {
                    view = layoutManager.getChildAt(visibleCount);
                }
                // Releases the player once less than half the row is visible, except in landscape,
                // where it keeps running. Releasing clears lastPlayPos, so the next idle scroll
                // can autoplay another row.
                if (CheckUtil.isNotNull(view) && VisibilityUtil.getVisiblePercent(view) < 50) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lastPlayPos);
                    if (viewHolder != null && viewHolder instanceof CustomVideoViewHolder) {
                        int configuration = this.getResources().getConfiguration().orientation;
                        //横屏时不停止播放
                        if (configuration != Configuration.ORIENTATION_LANDSCAPE) {
                            CustomVideoViewHolder holder = (CustomVideoViewHolder) viewHolder;
                            Jzvd.releaseAllVideos();
                            videoContent.setPlayVideo(false);
                            holder.showPausedState();
                            lastPlayPos = -1;
                        }
                    }
                }
            }
        }
    }

    //停止播放
    public void stopPlayback() {
        Logger.error("mLastPlayPos : " + lastPlayPos);
        // Returns at once when nothing plays. Otherwise the row is reset only if its holder is
        // still bound; when the row has scrolled away, lastPlayPos stays set and the player is not
        // released here.
        if (lastPlayPos == -1) {
            return;
        }
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) contentListView.getRecyclerView().getAdapter();
        ContentListAdapter contentListAdapter = (ContentListAdapter) adapter.getAdapter();
        ContentStruct videoContent = (ContentStruct) contentListAdapter.getItem(adapter.getRealPosition(lastPlayPos));

        if (isPlayableVideo(videoContent)) {
            RecyclerView.ViewHolder viewHolder = contentListView.getRecyclerView().findViewHolderForAdapterPosition(lastPlayPos);
            if (viewHolder != null && viewHolder instanceof CustomVideoViewHolder) {
                CustomVideoViewHolder holder = (CustomVideoViewHolder) viewHolder;
                videoContent.setPlayVideo(false);
                holder.showPausedState();
                Jzvd.releaseAllVideos();
                lastPlayPos = -1;
            }
        }
    }

    //是否是可播放的视频
    private boolean isPlayableVideo(ContentStruct videoContent) {
        // True for a non-null item that has the layout type setListData gives every item and at
        // least one of the four video URLs; e.g. an item with only the low-quality URL counts as
        // playable.
        return CheckUtil.isNotNull(videoContent) && 0xff05 == videoContent.getItemLayoutType() && (CheckUtil.isValidString(videoContent.getVideourl()) || CheckUtil.isValidString(videoContent.getVideourl_low()) || CheckUtil.isValidString(videoContent.getVideourl_fhd()) || CheckUtil.isValidString(videoContent.getVideourl_hd()));
    }

    public void loadData(String catId, String conId) {
        // firstLoad is cleared before the ID check, so a call with invalid IDs still uses up the
        // one request, and the loading view stays as it was.
        if (!firstLoad) {
            return;
        }
        firstLoad = false;
        if (CheckUtil.isValidString(catId) && CheckUtil.isValidString(conId)) {
            this.catId = catId;
            this.conId = conId;
            refreshData();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        loadingView.showLoading();
        // A refresh always restarts at page 1 and uses refreshListener, which replaces the list.
        pageNo = 1;
        requestList(refreshListener);
    }

    /**
     * 请求内容列表
     **/
    private void requestList(JsonResultCallback<SingleResult<ConListData>> listener) {
        // Refresh and load-more share this call; only the callback and pageNo differ.
        ContentApi.getInstance().getColumnPage(listType, catId, conId, pageNo, listener);
    }

    /**
     * Handles the first page. On a successful response with items it hides the loading view,
     * replaces the list, and refreshes like and comment counts 300 ms later, once the rows have
     * bound.
     */
    JsonResultCallback<SingleResult<ConListData>> refreshListener = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            loadingView.showError();
            contentListView.refreshComplete();
        }

        @Override
        public void onResponse(SingleResult<ConListData> response) {
            contentListView.refreshComplete();
            if (response == null) {
                loadingView.showError();
                return;
            }
            if (response.getCode() == 0) {
                // A response with code 0 but no items, like any non-zero code, leaves the loading
                // view showing.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    loadingView.hideLoading();
                    dataList.clear();
                    dataList.addAll(response.getData().getLists());
                    CategoryStruct category = response.getData().getNowcat();
                    setListData(category, dataList, true);
                    contentListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshThumbs(contentListView.getRecyclerView());
                        }
                    }, 300);
                }
                // When the current page reaches the page count, setRefreshEnabled(false) is
                // called; otherwise pageNo moves to nowpage + 1, e.g. page 1 of 3 sets pageNo to
                // 2. A missing page bar only logs the exception.
                try {
                    if (response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {
                        contentListView.setRefreshEnabled(false);
                    } else {
                        pageNo = response.getData().getPagebar().getNowpage() + 1;
                        contentListView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles later pages. stopPlayback runs before the new items are handed to the list with the
     * not-first flag, which resets lastPlayPos when the playing row is bound.
     */
    JsonResultCallback<SingleResult<ConListData>> loadMoreListener = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            // A failed request marks load-more as failed and leaves pageNo unchanged, so the next
            // attempt asks for the same page again.
            contentListView.setLoadMoreFail();
        }

        @Override
        public void onResponse(SingleResult<ConListData> response) {
            // Turned on before the response is checked; the page check below may turn it off
            // again.
            contentListView.setRefreshEnabled(true);
            if (response == null) {
                return;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    dataList.clear();
                    dataList.addAll(response.getData().getLists());
                    CategoryStruct category = response.getData().getNowcat();
                    stopPlayback();
                    setListData(category, dataList, false);
                }
                try {
                    if (response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {
                        contentListView.setRefreshEnabled(false);
                    } else {
                        pageNo = response.getData().getPagebar().getNowpage() + 1;
                        contentListView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 数据转换
     */
    private void setListData(CategoryStruct category, List<BaseBean> dataList, boolean isFrist) {
        // Prepares every item before display: it attaches the category's name and image as a new
        // Nowcat and sets the layout type that isPlayableVideo requires. On the first page it also
        // records currentIndex; e.g. if the item at index 3 matches catId and conId, currentIndex
        // becomes 3, and when several items match, the last one wins.
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            ContentStruct content = (ContentStruct) dataList.get(i);
            if (isFrist) {
                if (catId.equals(content.getCatid()) && conId.equals(content.getId())) {
                    currentIndex = i;
                }
            }
            Nowcat nowcat = new Nowcat();
            nowcat.setCatname(category.getCatname());
            nowcat.setImage(category.getImage());
            content.setNowcat(nowcat);
            content.setItemLayoutType(0xff05);
        }
        contentListView.setListData(dataList, isFrist);
        // Autoplay waits 1000 ms on the first page. It uses the positions from the last
        // onScrolled, so if no scroll callback has run yet, both fields still hold 0 and only
        // position 0 is tried.
        if (isFrist) {
            contentListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayListActivity.this.autoPlayVisible(contentListView.getRecyclerView());
                }
            }, 1000);

        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_top_back_img) {
            finishActivity();
        } else if (id == R.id.video_top_volume_img) {
            // The volume image's drawable level holds the mute state: level 0 switches to muted
            // and level 1, and level 1 switches back to sound and level 0.
            if (topVolumeImg.getDrawable().getLevel() == 0) {
                topVolumeImg.getDrawable().setLevel(1);
                //静音
                muteVideo();

            } else {
                topVolumeImg.getDrawable().setLevel(0);
                //开始声音
                unmuteVideo();
            }
        }

    }

    public void refreshThumbs(RecyclerView recyclerView) {
        // Covers firstVisiblePos up to, but not including, lastVisiblePos, and reads each item from
        // the list adapter by its real position.
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
        ContentListAdapter contentListAdapter = (ContentListAdapter) adapter.getAdapter();
        // Each row in this range gets a like-status request and a comment-count request.
        for (int i = firstVisiblePos; i < lastVisiblePos; i++) {
            ContentStruct contentStruct = (ContentStruct) contentListAdapter.getItem(adapter.getRealPosition(i));
            CustomVideoViewHolder holder = (CustomVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            refreshItem(contentStruct, holder);
        }
    }

    /**
     * Starts two independent requests; each updates the item and the holder in its own callback,
     * in whatever order they return.
     */
    public void refreshItem(ContentStruct contentStruct, CustomVideoViewHolder holder) {
        loadLikeStatus(contentStruct, holder);
        loadCommentCount(contentStruct, holder);

    }

    /**
     * Fetches the liked, like-count and favorite state of one item and writes it into the item
     * before updating the holder. The count is applied only when it is all digits; e.g. "12" sets
     * 12, while "1.2k" keeps the old count.
     */
    public void loadLikeStatus(final ContentStruct contentStruct, final CustomVideoViewHolder holder) {
        InteractionApi.getInstance().getThumbsUpData(new JsonResultCallback<SingleResult<ThumbsUpData>>() {
            @Override
            public void onError(Call call, Exception ex) {
                hideProgress2();
            }

            @Override
            public void onResponse(SingleResult<ThumbsUpData> response) {
                hideProgress2();
                if (response == null) {
                    return;
                }
                if (response.getCode() == 0) {
                    if (CheckUtil.isNotNull(response.getData())) {
                        //喜欢
                        String like_countString = response.getData().getLikeCountString();
                        boolean likeCountLiked = response.getData().isLiked();
                        contentStruct.setHasLiked(likeCountLiked);
                        if (CheckUtil.isValidString(like_countString) && TextUtils.isDigitsOnly(like_countString)) {
                            contentStruct.setLikeCount(Integer.parseInt(like_countString));
                        }
                        //收藏
                        boolean ifinfavorite = response.getData().isIffavorite();
                        contentStruct.setHasCollected(ifinfavorite);
                    }
                    // A message containing the "#CREDIT#" marker is shown as a points tip with the
                    // marker removed.
                    if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                        PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                    }
                    // The holder is updated whenever the code is 0, even when the data was null.
                    holder.updateLikeState();
                    holder.updateLikeCount(contentStruct);
                }
            }
        }, contentStruct.getCatid(), contentStruct.getId(), UserManager.getAuthToken(), DeviceUtil.getDeviceId(context), listType);
    }

    public void onContentSelected(ContentStruct contentStruct) {
        if (!CheckUtil.isNotNull(contentStruct)) {
            return;
        }
    }

    /**
     * Resolves the share text first, because the share dialog is given the description field. The
     * dialog's collect button toggles the favorite based on hasCollected.
     */
    private void share(final ContentStruct contentStruct) {
        if (!CheckUtil.isNotNull(contentStruct)) {
            return;
        }
        resolveDescription(contentStruct);
        ShareHelper.showWebShareCallback(context, contentStruct.getUrl(), contentStruct.getThumb(), contentStruct.getTitle(), description, pageName, "video_play_share", null, contentStruct, new SharePopup.CollectListener() {
            @Override
            public void onCollect(View view) {
                ShareHelper.dismissShare();
                if (contentStruct.isHasCollected()) {
                    cancelFavorite(contentStruct);
                } else {
                    addFavorite(contentStruct);
                }
            }
        });
        lastShareUrl = contentStruct.getUrl();

    }

    public void resolveDescription(ContentStruct contentData) {
        //描述的提取，优先从description(简介)中取，如果简介为空，才从内容的p文本中取
        description = null;
        if (contentData.getDescription() != null && !contentData.getDescription().equals("")) {
            description = contentData.getDescription();
        } else {
            // When the description is empty, takes the first paragraph with non-empty inner text
            // and strips its HTML; e.g. "<p></p><p>Hi <b>x</b></p>" skips the empty paragraph and
            // uses the stripped form of "Hi <b>x</b>". If stripping leaves an empty string,
            // description stays null.
            Matcher m = paragraphPattern.matcher(contentData.getContent() == null ? "" : contentData.getContent());
            String desc = null;
            while (m.find()) {
                String s = m.group(1);
                if (s != null && s.length() > 0) {
                    desc = ScreenUtils2.stripHtml(m.group(1));
                    break;
                }
            }
            if (desc != null && !desc.equals(""))
                description = desc;
        }
    }

    /**
     * Requests the count with the list's contentType key. A failed request or a non-zero code
     * leaves the holder's count as it was.
     */
    private void loadCommentCount(final ContentStruct contentStruct, final CustomVideoViewHolder holder) {
        if(!CheckUtil.isNotNull(contentStruct)){
            return;
        }
        //请求评论数量
        CommentApi.getInstance().getCommentCount(contentType, "content", contentStruct.getCatid(), contentStruct.getId(), new JsonResultCallback<CommentCountBean>() {
            @Override
            public void onError(Call call, Exception ex) {

            }

            @Override
            public void onResponse(CommentCountBean response) {
                if (CheckUtil.isNotNull(response) && response.getCode() == 0) {
                    int count = response.getData();
                    contentStruct.setCommentCount(count);
                    holder.updateCommentCount(contentStruct);
                }
            }
        });
    }

    /**
     * 显示评论列表弹出窗
     */
    private void showCommentPanel(ContentStruct contentData) {

        // Set first because the edit button's listener, created only once, reads currentStruct
        // rather than an item it captured.
        currentStruct = contentData;
        int panelWidth = DeviceUtil.getScreenWidth(context);
        DeviceUtil.getScreenHeight(context);
        int deviceHeight = ScreenUtils2.getScreenHeight(context);
        int statusHeight = ScreenUtils2.getStatusBarHeight();
        // The panel fills the screen below the status bar, less a header that is 210/375 of the
        // screen width; e.g. a 1080-wide screen gives 210*1080/375 = 604, and a 2340-high screen
        // with a 60 status bar leaves 2340-60-604 = 1676.
        int topHeight = 210 * panelWidth / 375;
        int panelHeight = deviceHeight - statusHeight - topHeight;

        // The list view and the popup are built once and then reused; only setContent changes per
        // item, and commentManager comes from the first list view.
        if (!CheckUtil.isNotNull(commentListView)) {
            commentListView = new CommentListView(context);
            commentListView.setOnCloseBtnClickListener(new CommentListView.OnCloseListener() {
                @Override
                public void onClose(View view) {
                    if (CheckUtil.isNotNull(commentPopup)) {
                        commentPopup.dismiss();
                    }
                }
            });
            commentListView.setOnEditCommentBtnClickListener(new CommentListView.OnEditCommentListener() {
                @Override
                public void onEditComment(View view) {
                    showCommentDialog(currentStruct);
                }
            });
            commentManager = commentListView.getCommentManager();
        }
        commentListView.setContent("content", contentType, contentData.getCatid(), contentData.getId(), contentData.getAllow_audio_comment());
        if (!CheckUtil.isNotNull(commentPopup)) {
            commentPopup = new DialogPopup.Builder(this).setContentView(commentListView).setSize(panelWidth, panelHeight).setOutsideTouchable(true).setFocusable(true).build();
        }

        commentPopup.showAtLocation((View) findViewById(R.id.video_play_list_main_layout), Gravity.BOTTOM, 0, 0);

        //<editor-fold desc="监听消失事件">
        commentPopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                commentPopup.dismiss();
                Jzvd.backPress();
                //移除返回键
                removeBackButton();
            }
        });
//</editor-fold>
    }

    /**
     * 预先实例化对话框控件
     */
    private void prepareCommentDialog(ContentStruct contentInfo) {
        if (!CheckUtil.isNotNull(contentInfo)) {
            return;
        }
        // Builds the dialog only when none exists, wiring it to the comment list's adapter when
        // the panel has been shown. Unlike showCommentDialog, it does not retarget an existing
        // dialog to a new item.
        if (commentDialog == null) {
            CommentAdapter adapter = null;
            if (commentManager != null) {
                adapter = commentManager.getAdapter();
            }
            commentDialog = new CommentPopup(this, contentInfo.getCatid(), contentInfo.getId(), "content", contentType, "", contentInfo.getAllow_audio_comment(), contentInfo.getAllow_video_comment(), adapter);
        }
    }

    /**
     * 显示评论对话框
     */
    private void showCommentDialog(ContentStruct contentInfo) {
        if (!CheckUtil.isNotNull(contentInfo)) {
            return;
        }
        // The dialog is reused across items, so the category and the audio and video permissions
        // are set again on each show.
        if (commentDialog == null) {
            CommentAdapter adapter = null;
            if (commentManager != null) {
                adapter = commentManager.getAdapter();
            }
            commentDialog = new CommentPopup(this, contentInfo.getCatid(), contentInfo.getId(), "content", contentType, "", contentInfo.getAllow_audio_comment(), contentInfo.getAllow_video_comment(), adapter);
        }
        commentDialog.setCategory(contentInfo.getCatid(), contentInfo.getId());
        commentDialog.setAllowAudioComment(contentInfo.getAllow_audio_comment());
        commentDialog.setAllowVideoComment(contentInfo.getAllow_video_comment());
        commentDialog.prepareShow(true);
        commentDialog.showAtLocation((View) findViewById(R.id.video_play_list_main_layout), Gravity.BOTTOM, 0, 0);
        // After a comment is sent, the panel's list reloads through commentManager.
        commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                commentManager.refresh();
            }
        });
        // 恢复背景亮度
        commentDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. 21 reloads the comment list, and 22 sends the pending comment
        // when the dialog is open. 32 uploads the stored videoPath. 102 either uploads the
        // returned "video_path" or reopens the dialog on the returned "comment_type", which
        // defaults to 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 21:
                    if (commentManager != null) {
                        commentManager.refresh();
                    }
                    break;
                case 22:
                    if (commentDialog != null && commentDialog.isShowing()) {
                        commentDialog.sendComment();
                    }
                    break;
                case 32:
                    if(CheckUtil.isValidString(videoPath)){
                        if (CheckUtil.isNotNull(commentDialog)) {
                            commentDialog.uploadImage(videoPath);
                        } else {
                            // Without a dialog, one is built for currentStruct before the upload;
                            // prepareCommentDialog builds nothing when currentStruct is null.
                            prepareCommentDialog(currentStruct);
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
                            prepareCommentDialog(currentStruct);
                            commentDialog.uploadImage(videoPath);
                        }
                    } else {
                        int backType = data.getIntExtra("comment_type", 1);
                        if (CheckUtil.isNotNull(commentDialog)) {
                            showCommentDialog(currentStruct);
                            commentDialog.clickTypeButton(backType);
                        }
                    }
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * 取消收藏
     *
     * @param contentStruct
     */
    private void cancelFavorite(final ContentStruct contentStruct) {
        // Logged-out users go to the login route with request code 18 instead. The request sends
        // the item's ifinfavorite value as a string together with cmsType. On code 0 the item's
        // ifinfavorite becomes 0 and it is marked not collected, and the server message is shown
        // either way.
        if (UserManager.isLoggedIn()) {
            showProgress2();
            //请求取消收藏
            ContentApi.getInstance().getSourceKey(UserManager.getAuthToken(), "" + contentStruct.getIfinfavorite(), cmsType, new JsonResultCallback<SingleResult<String>>() {
                @Override
                public void onError(Call call, Exception ex) {
                    hideProgress2();
                    AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
                }

                @Override
                public void onResponse(SingleResult<String> response) {
                    hideProgress2();
                    if (response == null) {
                        return;
                    }
                    if (response.getCode() == 0) {
                        //取消收藏
                        contentStruct.setIfinfavorite(0L);
                        contentStruct.setHasCollected(false);
                    }
                    AppUtil.showShortToast(context, "" + response.getMessage());
                }
            });

        } else {
            ARouter.getInstance().build("/universal_user/Login").navigation((Activity) context, 18);
        }
    }

    private void addFavorite(final ContentStruct contentStruct) {
        if (UserManager.isLoggedIn()) {
            showProgress2();
            //请求收藏
            ContentApi.getInstance().addFavorite(contentStruct.getCatid(), contentStruct.getId(), UserManager.getAuthToken(), cmsType, new JsonResultCallback<SingleResult<FavAddResult>>() {
                @Override
                public void onError(Call call, Exception ex) {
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
                        //收藏结果结构数据处理
                        if (CheckUtil.isNotNull(response.getData())) {
                            if (CheckUtil.isValidString(response.getData().getIfinfavorite())) {
                                contentStruct.setIfinfavorite(MiscUtil.parseLongSafe(response.getData().getIfinfavorite()));
                                contentStruct.setHasCollected(true);
                            }
                        }
                    } else {
                        AppUtil.showShortToast(context, "" + response.getMessage());
                    }
                }
            });
        } else {
            ARouter.getInstance().build("/universal_user/Login").navigation((Activity) context, 18);
        }
    }

    /* ----------------------------双击喜欢 【START】----------------------------*/
    private int likeTapCount = 0;//点赞悬浮数
    /**
     * Ticks counted in the current 60 s window; reaching 10 at touch-up sets likeLimitReached.
     */
    private int likeHoldTicks = 0;
    private boolean touchDown = false;
    private boolean longPressing = false;
    private boolean countdownRunning = false;//正在倒计时
    private boolean countdownExpired = false;//倒计时结束
    private boolean likeLimitReached = false;//是否点完最大数
    /**
     * Only one scheduler is kept; startLikeTimer shuts down the old one before creating the next,
     * and each release shuts it down.
     */
    private TimerScheduler likeTimer;
    private TimerTask likeTimerTask;
    /**
     * Uptime of the last short tap's release; a press less than 1000 ms after it counts as part of
     * the same burst.
     */
    private long lastTapTime = 0;
    private long lastLikeTime = 0;
    private long pressDownTime = 0;
    private long pressUpTime = 0;

    /**
     * The like timer sends message 1 here, so the limit notice is shown on the thread this handler
     * was created on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showStopLikeNotice();
                    break;
                default:
                    break;
            }
        }

    };
    //60s倒计时
    private CountDownTimer likeCountdown = new CountDownTimer(60000, 100) {
        @Override
        public void onTick(long l) {
        }

        // Ends the 60 s window: the tick count and the limit are cleared, so a user who reached 10
        // can like again once the minute has passed.
        @Override
        public void onFinish() {
            likeHoldTicks = 0;
            countdownRunning = false;
            countdownExpired = false;
            likeLimitReached = false;
        }
    };

    /**
     * 双击的定时器
     */
    private CountDownTimer doubleTapTimer = new CountDownTimer(1000, 100) {
        @Override
        public void onTick(long l) {

        }

        // Started on a short tap's release. If no new press cancels it within 1000 ms, the taps
        // collected so far are submitted for currentStruct.
        @Override
        public void onFinish() {

            longPressing = false;
            submitLikeAndReset(currentStruct);
        }
    };

    /**
     * Turns presses into like ticks. Each press starts the like timer, which adds one like at once
     * and another every 300 ms until release. A release within 200 ms counts as a tap and waits on
     * doubleTapTimer, while a longer press submits at once.
     */
    public boolean onLikeTouch(final RecyclerView.ViewHolder viewHolder, View view, MotionEvent motionEvent, final BubbleView bubbleView, final ContentStruct contentStruct) {
        switch (motionEvent.getAction()) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                // Once the limit is reached, each press only shows the notice until the countdown
                // ends or a touch on another item clears it.
                if (likeLimitReached) {
                    showStopLikeNotice();
                    return true;
                }

                // The 60 s window starts on the first press and is not restarted while it is
                // running.
                if (!touchDown && !longPressing) {
                    touchDown = true;
                    longPressing = true;
                    if (CheckUtil.isNotNull(likeCountdown)) {
                        if (!countdownRunning) {
                            likeCountdown.start();
                            countdownRunning = true;
                        }
                    }
                }
                pressDownTime = SystemClock.uptimeMillis();
                // A press 1000 ms or more after the last tap starts a new burst at zero, and
                // lastTapTime 0 always gives such a gap. A quicker press keeps the burst and
                // cancels the pending submit; e.g. a tap released at 5000 and a press at 5600
                // differ by 600, so likeTapCount is kept.
                if (pressDownTime - lastTapTime >= 1000) {
                    likeTapCount = 0;
                    lastTapTime = 0;
                } else {
                    doubleTapTimer.cancel();
                }

                startLikeTimer(viewHolder, contentStruct, bubbleView);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (likeLimitReached) {
                    return false;
                }

                touchDown = false;

                pressUpTime = SystemClock.uptimeMillis();

                // E.g. a press down at 1000 and up at 1150 is a tap (150 <= 200), while up at 1500
                // is a hold and submits now.
                if (pressUpTime - pressDownTime <= 200) {
                    //短按松手，等待双击
                    lastTapTime = pressUpTime;
                    pressDownTime = 0;
                    pressUpTime = 0;
                    doubleTapTimer.start();
                } else {
                    //长按松手，提交本次点赞给服务器
                    if (longPressing) {
                        longPressing = false;
                    }
                    submitLikeAndReset(contentStruct);
                }
                // Stopping the scheduler ends tick counting for this press.
                if (CheckUtil.isNotNull(likeTimer)) {
                    likeTimer.shutdown();
                }
                // Exactly 10 ticks in the window locks further likes until the countdown finishes
                // or cancelLikeTimer runs.
                if (10 == likeHoldTicks) {
                    likeLimitReached = true;
                }

                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * Posting through the bubble view runs the bubble and holder update on that view's thread
     * rather than the caller's. The item takes the activity's running likeCount and is marked
     * liked.
     */
    private void showLikeFloat(final RecyclerView.ViewHolder viewHolder, final ContentStruct contentStruct, final BubbleView bubbleView) {
        if (CheckUtil.isNotNull(bubbleView)) {
            bubbleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubbleView.addBubble(likeTapCount, bubbleView.getWidth(), bubbleView.getHeight());
                    contentStruct.setLikeCount(likeCount);
                    contentStruct.setHasLiked(true);
                    ((CustomVideoViewHolder) viewHolder).updateLikeState();
                }
            }, 0);
        }
    }

    //记录点赞数据，和长按时间
    private void startLikeTimer(final RecyclerView.ViewHolder viewHolder, final ContentStruct contentStruct, final BubbleView bubbleView) {
        // Only one scheduler stays alive, so a new press shuts down the previous one first.
        if (likeTimer != null) {
            likeTimer.shutdown();
            likeTimer = null;
        }
        likeTimer = new TimerScheduler();
        likeTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // If the window is not running while a press is active, it is restarted here,
                    // and the hold ticks continue from the current tap count.
                    if (!countdownRunning && (longPressing || touchDown)) {
                        likeHoldTicks = likeTapCount;
                        likeCountdown.start();
                        countdownRunning = true;
                    }
                    // At 10 taps or 10 ticks the timer stops and the notice is requested;
                    // otherwise one like is added per tick. E.g. a press held 1 s gets ticks at 0,
                    // 300, 600 and 900 ms, adding 4 likes.
                    if (likeTapCount == 10 || likeHoldTicks == 10) {
                        likeTimer.shutdown();

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        likeTapCount++;
                        likeHoldTicks++;
                        likeCount++;
                        showLikeFloat(viewHolder, contentStruct, bubbleView);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The zero delay makes the first like appear as soon as the finger goes down.
        likeTimer.schedule(likeTimerTask, 0, 300);

    }

    private void showStopLikeNotice() {
        AppUtil.showLongToast(context.getApplicationContext(), getResources().getString(R.string.stop_like_notice));
    }

    /**
     * Sends the burst's tap count with score 1, then zeroes it so the next burst counts from 0.
     */
    private void submitLikeAndReset(ContentStruct contentStruct) {
        submitLike(contentStruct, 1, likeTapCount);
        likeTapCount = 0;
    }

    /**
     * 重置点赞
     */
    private void cancelLikeTimer() {
        // Resets the 60 s window and the limit, but leaves likeTapCount and any running scheduler
        // as they are.
        likeCountdown.cancel();
        likeHoldTicks = 0;
        countdownRunning = false;//正在倒计时
        countdownExpired = false;//倒计时结束
        likeLimitReached = false;//是否点完最大数
    }

    /**
     * Reports num likes. On code 0 with data, the server's count replaces the local one, or 0 when
     * the server returns 0 or less. Logged-out users get a generic notice, and logged-in users see
     * any #CREDIT# message as a tip. A failed request is ignored, so the locally raised count
     * stays.
     */
    private void submitLike(final ContentStruct contentStruct, final int score, int num) {
        InteractionApi.getInstance().submitThumbsUp(new JsonResultCallback<SingleResult<ThumbsUp>>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(SingleResult<ThumbsUp> response) {
                if (response == null) {
                    Logger.error("--------->response==null");
                    return;
                }
                if (response.getCode() == 0) {
                    if (CheckUtil.isNotNull(response.getData())) {
                        int num = response.getData().getLike_count();
                        if (num > 0) {
                            if (UserManager.isLoggedIn() == false) {
                                contentStruct.setLikeCount(num);
                                PointsTips.showNotice(context, "float_type_action");
                            } else {
                                contentStruct.setLikeCount(num);
                                if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                                    PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                                }
                            }
                        } else {
                            contentStruct.setLikeCount(0);
                        }

                    }
                }
            }
        }, UserManager.getAuthToken(), contentStruct.getCatid(), contentStruct.getId(), DeviceUtil.getDeviceId(context), score + "", num, listType);
    }

    /* ----------------------------双击喜欢 【END】----------------------------*/

    @Override
    public void onReload() {
        // Called by the loading view's reload action after an error.
        refreshData();
    }

    /**
     * --------------------------------------------------方向转换--------------------------------------------------
     */

    private boolean firstResume = true;
    /**
     * Recorded in onPause from the media manager and read by onResume.
     */
    private boolean wasPlaying = false;
    private SensorManager sensorManager;
    private SensorListener sensorListener;
    private SettingsObserver settingsObserver;


    /**
     * Creates the accelerometer listener and the settings observer; onResume registers both and
     * onPause removes both.
     */
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new SensorListener();
        settingsObserver = new SettingsObserver(new Handler());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.error("activity : " + toString());
        settingsObserver.register();
        registerRotationSensor();
        // On returns after the first, restart playback 300 ms later when wasPlaying holds true
        // from the last pause.
        if (!firstResume) {
            if (wasPlaying) {
                // stopPlayback clears any lastPlayPos left set, because autoPlayVisible skips
                // while it is set.
                stopPlayback();
                contentListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayListActivity.this.autoPlayVisible(contentListView.getRecyclerView());
                    }
                }, 300);
            }
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        settingsObserver.unregister();
        unregisterRotationSensor();
        try {
            // A failure here keeps the previous wasPlaying value.
            wasPlaying = JZMediaManager.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the row and releases the player, so playback after a resume goes through
        // autoPlayVisible.
        stopPlayback();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when it handled the key, e.g. when leaving fullscreen; only
        // otherwise does the activity handle back.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * 监听重力感应自动横屏
     */
    public class SensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only the x axis is used. Beyond ±12 m/s², which is more than gravity (about 9.81)
            // alone gives, the current player switches fullscreen through autoFullscreen(x), and
            // the comment panel and share dialog are dismissed.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            if (x < -12 || x > 12) {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().autoFullscreen(x);
                    if (CheckUtil.isNotNull(commentPopup)) {
                        commentPopup.dismiss();
                    }
                    ShareHelper.dismissShare();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Listens to the accelerometer only while system auto-rotate is on (setting value 1);
     * otherwise, including when the setting is missing, it unregisters.
     */
    private void registerRotationSensor() {
        int mOrientationScreen = 0;
        try {
            mOrientationScreen = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (mOrientationScreen == 1) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            unregisterRotationSensor();
        }
    }

    private void unregisterRotationSensor() {
        if (CheckUtil.isNotNull(sensorManager) && CheckUtil.isNotNull(sensorListener)) {
            sensorManager.unregisterListener(sensorListener);
        }

    }

    /**
     * 监听自动旋转开关
     */
    private class SettingsObserver extends ContentObserver {

        /**
         * Resolver captured at construction; register and unregister both use it.
         */
        ContentResolver resolver;

        public SettingsObserver(Handler handler) {
            super(handler);
            resolver = getContentResolver();
        }

        /**
         * Any change to the auto-rotate setting re-checks whether the sensor should be registered.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            registerRotationSensor();
        }

        /**
         * Watches only the auto-rotate URI, not URIs below it.
         */
        public void register() {
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }
    }

    /**
     * Read by onPrepared, so each newly prepared video starts at the chosen volume.
     */
    private boolean muted = false;

    private void muteVideo() {
        muted = true;
        setVolumeMuted();
    }

    private void unmuteVideo() {
        muted = false;
        setVolumeFull();
    }

    /**
     * The volume is set on the media manager's current player interface, so it applies to
     * whichever video is loaded.
     */
    private void setVolumeMuted() {
        JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
    }

    private void setVolumeFull() {
        JZMediaManager.instance().jzMediaInterface.setVolume(1f, 1f);
    }

    /**
     * 添加返回键
     **/
    public void addBackButton() {
        // Adds an arrow with a fixed id to the window's content view so removeBackButton can find
        // it; it is added each time the comment panel opens.
        ImageView backButton = new ImageView(context);
        backButton.setId(R.id.video_play_list_back_img);
        int size = (int) getResources().getDimension(R.dimen.dp32);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = (int) getResources().getDimension(R.dimen.dp8);
        params.topMargin = (int) getResources().getDimension(R.dimen.dp6);
        int padding = (int) getResources().getDimension(R.dimen.dp8);
        backButton.setPadding(padding, padding, padding, padding);
        backButton.setImageResource(R.drawable.common_icon_back_white);
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);

        viewGroup.addView(backButton, params);
    }

    /**
     * 删除返回键
     **/
    public void removeBackButton() {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // Removes only the first view found with that id.
        View backButton = viewGroup.findViewById(R.id.video_play_list_back_img);
        if (CheckUtil.isNotNull(backButton)) {
            viewGroup.removeView(backButton);
        }
    }
}
