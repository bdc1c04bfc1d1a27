/*
 * Wraps a Vitamio VideoView in a complete player with a thumbnail and play button, controller
 * bars, a definition (quality) picker, a no-Wi-Fi prompt, a replay screen and swipe gestures for
 * volume, brightness and seeking. Playback starts at setVideoInfo, which picks a definition and
 * sizes the seek bars; loadThumbAndPlay and checkNetworkAndPlay then choose a URL, requestPlayUrl
 * asks PlayApi for the stream address, and openVideo hands that address to the VideoView. From
 * there the media-player callbacks (onPrepared, onInfo, onError, onCompletion) drive the UI, and
 * one Handler schedules the 200 ms progress refresh, controller hiding, gesture-panel hiding and a
 * delayed definition notice. Flags such as isPaused, playbackEnded, definitionSwitching, adPlaying
 * and locked are shared across these paths and decide what each callback does, while videoType (0
 * live, 1 VOD, 2 time-shift VOD, 3 time-shift live) selects the branch in the layout, URL,
 * progress and seek code.
 */
package com.jalrirex.app.videoplayer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.util.PermissionUtil;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.prefs.NoWifiPrefs;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.util.NetSpeedHelper;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.videoplayer.R;
import com.jalrirex.app.videoplayer.util.ForegroundProcessChecker;
import com.jalrirex.app.videoplayer.util.TimeFormatter;
import com.jalrirex.app.videoplayer.util.prefs.DefinitionPrefs;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * @Desc 视频播放器
 */
public class CustomVideoView extends FrameLayout
        implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener
{
    /**
     * Two hours in seconds. For time-shift live this is both the seek-bar maximum and the length
     * of the window: a progress value p stands for the moment now minus 7200 s plus p seconds, so
     * 7200 is the live edge and 0 is two hours ago.
     */
    private final int maxTimeShiftSeconds = 2 * 60 * 60;//直播流最大时长，单位：秒
    /**
     * Created in the instance initializer near the end of the class. That initializer runs after
     * super() but before each constructor body, so initView and every later method can already
     * post to the handler.
     */
    public Handler handler;
    /**
     * Holds all four definition URLs. checkNetworkAndPlay, showDefinitionNotice and
     * updateDefinitionButtons read it, so setVideoInfo has to succeed before any of them runs.
     */
    private VideoInforBean videoInfo;//播放信息信息实体类

    private View rootView;//根布局
    private OnPlaybackStatusListener statusListener;
    private OnBackToLiveListener onBackToLiveListener;
    private Context context;//上下文对象

    private NoTitleDialog noNetDialog; // 无网络弹窗

    //加载控件
    private LinearLayout loadingLayout;//缓冲布局
    private ImageView videoThumbImage;//首图
    private ImageView playVideoButtonImage;//播放按钮

    private RelativeLayout mainLayout;//主布局
    private VideoView videoView;//视频播放控件

    //控制器控件
    private RelativeLayout topLayout;//顶部布局
    private ImageView backButtonImage;//返回按钮
    private TextView topTitleText;//顶部标题
    private TextView systemTimeText;//系统时间

    private RelativeLayout bottomLayout;//底部布局
    private ImageView playPauseImage;//播放暂停按钮
    private ImageView zoomImage;//缩放按钮
    private RelativeLayout progressLayout;//进度条布局
    private TextView currentTimeText;//当前时间
    private TextView durationTimeText;//视频播放总时长
    private SeekBar controllerSeekBar;//播放进度

    private TextView bottomTitleText;//底部标题
    private SeekBar bottomSeekBar;//底部播放进度,隐藏控制器的时候显示
    private ImageView lockButton;//锁定按钮
    private LinearLayout replayLayout;//重播布局
    private LinearLayout replayButtonLayout;//重播按钮
    private LinearLayout noWifiLayout;//移动网络布局
    private TextView noWifiNoticeText;//移动网络播放提示
    private TextView continuePlayButtonText;//继续播放按钮、重试按钮
    /**
     * Written by checkNetworkAndPlay when it shows noWifiLayout. The continue button's click
     * handler reads it to choose between confirming mobile data and a full reload.
     */
    private boolean canContinuePlay = true;//点击按钮是继续播放(true)还是重试(false)

    //清晰度控件
    private LinearLayout definitionButtonLayout;//清晰度按钮
    private TextView definitionText;//当前清晰度
    private LinearLayout definitionLayout;//清晰度选择布局
    private TextView udButtonText;//超清
    private TextView hdButtonText;//高清
    private TextView sdButtonText;//标清
    private TextView ldButtonText;//流畅
    private RelativeLayout definitionNoticeLayout;//清晰度提示布局
    private TextView definitionNoticeText;//清晰度提示
    private TextView definitionNoticeStartText;//清晰度提示前半部分
    private TextView definitionNoticeEndText;//清晰度提示后半部分
    private ImageView closeNoticeImage;//关闭提示按钮

    //手势操作面板相关控件
    private GestureDetector gestureDetector;//手势识别器，快进功能
    private AudioManager audioManager;//音频管理器，调整音量
    /**
     * Upper bound of STREAM_MUSIC. adjustVolume uses it to scale the swipe fraction and to divide
     * for the bar width.
     */
    private int maxVolume = 0;//最大音量
    /**
     * -1 is a sentinel meaning no volume swipe is running yet. The first adjustVolume call of a
     * gesture captures the real volume here, and onGestureEnd puts the sentinel back.
     */
    private int initialVolume = -1;//初始音量
    /**
     * Same sentinel scheme as initialVolume, but for window brightness: any negative value means
     * the next adjustBrightness call captures a fresh starting value.
     */
    private float initialBrightness = -1;//初始亮度

    private View volumeBrightnessOperation;//音量亮度操作面板布局
    private TextView operationNameText;//操作名称，比如：亮度，声音
    private ImageView operationBgImage;//操作图标
    private View noticeProgress;//通知条布局

    /**
     * Both fields are read from operationPercentImage.getLayoutParams(), and each adjust method
     * writes its own width into them before applying them to that view.
     */
    private ViewGroup.LayoutParams volumeLayoutParams;//音量布局参数
    private ViewGroup.LayoutParams brightnessLayoutParams;//亮度布局参数
    private ImageView operationPercentImage;//操作信息显示进度条

    private View operationLayout;//快进快退操作布局
    private TextView operationCurrentTimeText;//操作当前播放时间
    private TextView operationTotalTimeText;//操作总播放时间
    private View scrollView;//ScrollView的实例对象
    /**
     * Total length in milliseconds. For VOD it is taken from the player in onPrepared; otherwise
     * it comes from setDurationTime. setProgress divides by it, so it checks for zero first.
     */
    private long duration;//视频一共播放多长时间

    /**
     * Builds up over one horizontal swipe, in steps of ±2 s for VOD and time-shift VOD or ±60 s
     * for time-shift live. SeekGestureListener.onDown sets it back to zero.
     */
    private int seekOffsetSeconds = 0;//播放进度向后的偏移量,单位为秒

    //手势滑动控制，分为4种状态：声音、亮度、进度、空闲
    private int scrollCount = 0;//单次手势滑动的次数
    /**
     * One of the GESTURE_* constants, or 0 while undecided. The first onScroll of a gesture
     * (scrollCount 0) fixes it for the rest of that gesture.
     */
    private int gestureMode = 0;//滑动控制模式
    /**
     * The seek destination, in milliseconds for types 1 and 2 and in seconds within the 7200 s
     * window for type 3.
     */
    private long seekTarget = 0;//播放进度
    /**
     * For time-shift VOD the re-requested stream starts at the seek point, so the player's
     * position is relative to it. This offset in milliseconds is added back to get the real
     * position in setCurrentTime and setProgress.
     */
    private long timeShiftOffset = 0;//时移点播的起播偏移量

    private boolean controllerShowing = false;//是否显示播放控制器
    private boolean locked = false;//屏幕是否锁定
    private boolean seekTracking = false;//是否在拖动进度条
    private boolean playbackEnded = false;//是否播放结束
    private boolean definitionSwitching = false;//是否正在切换清晰度
    private boolean autoPlay = true;//是否自动播放
    private boolean wifiConfirmed = false;//移动网络播放是否已经确认

    private boolean orientationLockEnabled = false;//是否锁定在全屏播放
    private boolean isLive = false;//是否正在直播
    private boolean isPaused = false;//播放是否被用户手动暂停
    private boolean adPlaying = false;//是否正在播放广告视频

    private ImmersiveHelper orientationListener;//方向监听器，用来监听屏幕转向

    //全屏与竖屏参数列表
    private RelativeLayout.LayoutParams portraitLayoutParams = null;//竖屏时布局参数
    private RelativeLayout.LayoutParams landscapeLayoutParams = null;//全屏时布局参数

    /**
     * Read from VideoInforBean in setVideoInfo. Switches throughout the class branch on 0 to 3,
     * and any other value falls through to no-op defaults.
     */
    private int videoType;//视频类型：0 直播,1 点播,2 时移点播,3 时移直播

    //视频参数

    private String timeShiftUrl;//时移URL
    private String title;//视频标题
    private String playUrl;//播放地址
    private String thumbUrl;//首图
    private long startTime;//直播流开始时间或点播起始时间
    private long endTime;//直播流结束时间或点播结束时间
    /**
     * The resume position handed to seekTo in onPrepared. switchDefinition refreshes it, and
     * onCompletion resets it to 0 so the next prepare starts from the beginning.
     */
    private long currentPositionMs;//视频播放时间戳，起播位置(播放了多久，单位:毫秒)

    /**
     * Position in seconds inside the 0..7200 time-shift window. It mirrors the seek-bar progress
     * and is used to build the time-shift URL and the clock labels.
     */
    private long timeShiftStartTime;//时移直播时用于记录当前播放时间

    /**
     * Read once at construction. onPrepared uses screenWidth as the portrait width and
     * screenHeight as the landscape width.
     */
    private int screenWidth = 0;//屏幕宽度
    private int screenHeight = 0;//屏幕高度
    /**
     * Index of the chosen definition. It is also the value DefinitionPrefs stores, where -1 means
     * no saved choice.
     */
    private int definition;//清晰度:0 超清,1 高清,2 标清,3 流畅
    private int nextDefinition;//即将切换到的清晰度
    /**
     * Number of empty definition URLs, from 0 to 4. At 4 setVideoInfo aborts, and the landscape
     * definition button is shown only when it is below 3, meaning at least two definitions exist.
     */
    private int missingUrlCount = 0;//播放地址缺少的数量

    private boolean playStarted = false;//视频播放已经开始
    /**
     * Set when a seek gesture ends. onInfo's BUFFERING_END reads it to resume a user-paused video
     * once, then clears it.
     */
    private boolean resumeOnSeek = false;//在拖动进度条后，是否自动播放


    /**
     * 构造函数
     *
     * @param context
     */
    public CustomVideoView(Context context) {
        super(context);
        // Context is stored before initView because the inflation, the screen-size reads and the
        // AudioManager lookup all go through this.context. The same order is kept in each
        // constructor.
        this.context = context;
        initView();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 设置方向监听器，用来监听屏幕转向
     */
    public void setOrientationListener(ImmersiveHelper orientationListener) {
        // Optional. onClick, showEndedView and the play/pause paths check it for null before
        // enabling or disabling it.
        this.orientationListener = orientationListener;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Screen size is sampled here once. The view lookups come next, and only then the
        // listeners, because setVideoListeners needs videoView to exist and initGestureAndAudio
        // needs netWorkSpeedText.
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        //findViews
        findPlayerViews();

        //设置视频View的相关监听
        setVideoListeners();

        //初始化物理与手势相关
        initGestureAndAudio();
    }

    /**
     * 查找播放器控件
     */
    private void findPlayerViews() {
        // 找到主布局
        rootView = LayoutInflater.from(context).inflate(R.layout.video_player_view, this);
        // 居中
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        //增加触摸屏幕的监听，对声音和亮度的调整
        mainLayout.setOnTouchListener(this);

        // Inflating with this view as root attaches the layout to this FrameLayout, so rootView is
        // this view and each findViewById searches the inflated tree.
        videoView = (VideoView) rootView.findViewById(R.id.main_video_view);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.video_view_controller_top_layout);
        backButtonImage = (ImageView) rootView.findViewById(R.id.back_btn_img);
        topTitleText = (TextView) rootView.findViewById(R.id.top_title_txt);
        systemTimeText = (TextView) rootView.findViewById(R.id.system_time_txt);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.video_view_controller_bottom_layout);
        playPauseImage = (ImageView) rootView.findViewById(R.id.play_pause_btn_img);
        zoomImage = (ImageView) rootView.findViewById(R.id.zoom_btn_img);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        currentTimeText = (TextView) rootView.findViewById(R.id.current_time_txt);
        durationTimeText = (TextView) rootView.findViewById(R.id.duration_time_txt);
        controllerSeekBar = (SeekBar) rootView.findViewById(R.id.controller_seek_bar);
        // Returning true consumes the touch, so the SeekBar never sees it. That happens while
        // nothing is playing, the user has not paused and no definition switch is running, for
        // example during the first load or after the ended view. In every other state the drag
        // goes through.
        controllerSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //未播放、未手动暂停且未切换清晰度时拦截拖动
                return v.getId() == R.id.controller_seek_bar
                        && !isVideoPlaying()
                        && !isPaused
                        && !definitionSwitching;
            }
        });
        bottomTitleText = (TextView) rootView.findViewById(R.id.bottom_title_txt);
        // The bottom bar has no listener. It only mirrors the controller bar and stays visible
        // while the controller is hidden or locked.
        bottomSeekBar = (SeekBar) rootView.findViewById(R.id.bottom_seek_bar);

        lockButton = (ImageView) rootView.findViewById(R.id.lock_img_btn);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.video_loading_layout);
        netWorkSpeedText = (TextView) rootView.findViewById(R.id.net_work_speed_txt);
        replayLayout = (LinearLayout) rootView.findViewById(R.id.replay_layout);
        replayButtonLayout = (LinearLayout) rootView.findViewById(R.id.replay_layout_btn);
        videoThumbImage = (ImageView) rootView.findViewById(R.id.video_thumb_img);
        playVideoButtonImage = (ImageView) rootView.findViewById(R.id.play_video_btn_img);

        noWifiLayout = (LinearLayout) rootView.findViewById(R.id.no_wifi_layout);
        continuePlayButtonText = (TextView) rootView.findViewById(R.id.continue_play_btn_txt);
        noWifiNoticeText = (TextView) rootView.findViewById(R.id.no_wifi_notice_txt);

        //设置全局监听器
        backButtonImage.setOnClickListener(this);
        // Every clickable control routes to the single onClick below, which tells them apart by
        // view id.
        playPauseImage.setOnClickListener(this);
        zoomImage.setOnClickListener(this);
        controllerSeekBar.setOnSeekBarChangeListener(this);
        lockButton.setOnClickListener(this);
        replayButtonLayout.setOnClickListener(this);
        playVideoButtonImage.setOnClickListener(this);
        continuePlayButtonText.setOnClickListener(this);

        // The gesture-panel views and their layout params must exist before the first touch,
        // because adjustVolume and adjustBrightness resize operationPercentImage.
        findOperationViews();

        findDefinitionViews();

    }

    /**
     * 找到清晰度控件
     */
    private void findDefinitionViews() {
        definitionButtonLayout = (LinearLayout) rootView.findViewById(R.id.definition_btn_layout);
        definitionText = (TextView) rootView.findViewById(R.id.definition_txt);
        definitionLayout = (LinearLayout) rootView.findViewById(R.id.definition_layout);
        udButtonText = (TextView) rootView.findViewById(R.id.ud_btn_txt);
        hdButtonText = (TextView) rootView.findViewById(R.id.hd_btn_txt);
        sdButtonText = (TextView) rootView.findViewById(R.id.sd_btn_txt);
        ldButtonText = (TextView) rootView.findViewById(R.id.ld_btn_txt);
        definitionNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.definition_notice_layout);
        definitionNoticeText = (TextView) rootView.findViewById(R.id.definition_notice_txt);
        definitionNoticeStartText = (TextView) rootView.findViewById(R.id.definition_notice_start_txt);
        definitionNoticeEndText = (TextView) rootView.findViewById(R.id.definition_notice_end_txt);
        closeNoticeImage = (ImageView) rootView.findViewById(R.id.close_notice_btn_img);
        //设置监听器
        definitionButtonLayout.setOnClickListener(this);
        udButtonText.setOnClickListener(this);
        hdButtonText.setOnClickListener(this);
        sdButtonText.setOnClickListener(this);
        ldButtonText.setOnClickListener(this);
        // The notice text doubles as a button. showDefinitionNotice makes it clickable to offer a
        // lower definition, and showDefinitionSwitching makes it unclickable while a switch runs.
        definitionNoticeText.setOnClickListener(this);
        closeNoticeImage.setOnClickListener(this);
    }

    /**
     * 获取当前播放时间，时移的
     */
    public long getTimeShiftStartTime() {
        // Seconds into the two-hour window for time-shift live. 7200 is the live edge.
        return timeShiftStartTime;
    }

    /**
     * 找到操作界面的相关控件
     */
    private void findOperationViews() {
        volumeBrightnessOperation = rootView.findViewById(R.id.operation_volume_brightness);
        operationNameText = (TextView) rootView.findViewById(R.id.operation_name);
        operationBgImage = (ImageView) rootView.findViewById(R.id.operation_bg);
        noticeProgress = rootView.findViewById(R.id.notice_progress);
        operationPercentImage = (ImageView) rootView.findViewById(R.id.operation_percent);
        // Both fields are filled from this one view, which later displays the current volume or
        // brightness level.
        volumeLayoutParams = operationPercentImage.getLayoutParams();
        brightnessLayoutParams = operationPercentImage.getLayoutParams();

        operationLayout = rootView.findViewById(R.id.operation_layout);
        operationCurrentTimeText = (TextView) rootView.findViewById(R.id.operation_current_time);
        operationTotalTimeText = (TextView) rootView.findViewById(R.id.operation_total_time);
    }

    /**
     * 初始化物理（声音）与手势相关
     */
    private void initGestureAndAudio() {
        // onTouch feeds every event to this detector unless the screen is locked. Its listener
        // chooses between volume, brightness and seek mode.
        gestureDetector = new GestureDetector(context, new SeekGestureListener());
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //获取最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // NetSpeedHelper posts messages to this handler. A message with what 100 carries a display
        // string in obj, which is shown in the loading layout's speed text. The helper is started
        // here and again in onAttachedToWindow, and stopped in onDetachedFromWindow.
        speedMonitor = new NetSpeedHelper(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (CheckUtil.isNotNull(msg) && msg.what == 100) {
                    netWorkSpeedText.setText(msg.obj.toString());
                }
            }
        });
        speedMonitor.start();
    }

    /**
     * 设置视频view的相关监听
     */
    private void setVideoListeners() {
        //设置监听器
        videoView.setOnPreparedListener(this);
        // Registering this view for all five player callbacks means the overridden methods below
        // receive events for every video the VideoView opens.
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);//画质
        videoView.setBufferSize(3);
        videoView.setKeepScreenOn(true);
        videoView.setZOrderMediaOverlay(true);

    }

    /**
     * 显示播放控制器
     */
    private void showController() {
        // The flag is set before the layout work, so onTouch's ACTION_DOWN toggle sees the new
        // state. Unknown video types only set the flag.
        controllerShowing = true;

        switch (videoType) {
            case 0://直播
                updateLiveLayout();
                break;
            case 1://点播
            case 2://时移点播
                updateVodLayout();
                break;
            case 3://时移直播
                updateTimeShiftLayout();
                break;
        }

        // The controller hides itself after 3000 ms only while the video plays. When paused it
        // stays until the user taps. The pending message is removed first so repeated calls
        // restart the countdown instead of stacking.
        if (isVideoPlaying()) {
            //播放状态下，一段时间后隐藏
            handler.removeMessages(HANDLER_HIDE_CONTROLLER);
            handler.sendEmptyMessageDelayed(HANDLER_HIDE_CONTROLLER, 3000);
        }

    }

    /**
     * Controller layout for VOD and time-shift VOD. When locked, only the lock button and the thin
     * bottom bar show. In portrait the top bar appears only for live content and without back
     * button or clock. In landscape the full top bar, lock and definition controls appear.
     */
    private void updateVodLayout() {
        topTitleText.setText(title);

        progressLayout.setVisibility(VISIBLE);
        bottomTitleText.setVisibility(GONE);
        if (locked) {
            lockButton.setVisibility(VISIBLE);
            bottomSeekBar.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            topLayout.setVisibility(GONE);
        } else {

            systemTimeText.setText(TimeFormatter.formatNow("HH:mm"));
            bottomSeekBar.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            //当处于竖屏时，清晰度和缩放按钮设置在底部布局控制条的右侧，当处于横屏时，清晰度和缩放按钮设置在顶部栏的右侧
            if (getOriention() == Configuration.ORIENTATION_PORTRAIT) {

                //通栏
                if (isLive) {
                    topLayout.setVisibility(VISIBLE);
                    backButtonImage.setVisibility(GONE);
                    systemTimeText.setVisibility(GONE);
                } else {
                    topLayout.setVisibility(GONE);
                }
                lockButton.setVisibility(GONE);
                definitionButtonLayout.setVisibility(GONE);
                zoomImage.setImageResource(R.drawable.video_player_icon_zoom_out);
            } else {

                topLayout.setVisibility(VISIBLE);
                backButtonImage.setVisibility(VISIBLE);
                systemTimeText.setVisibility(VISIBLE);

                lockButton.setVisibility(VISIBLE);
                // With three or four URLs missing there is at most one definition, so there is
                // nothing to switch to.
                if (missingUrlCount < 3) {
                    definitionButtonLayout.setVisibility(VISIBLE);
                }

                zoomImage.setImageResource(R.drawable.video_player_icon_zoom_in);
            }
        }

        //设置进度条长度
        setDurationTime(duration);
        if (videoView != null && videoView.isPlaying()) {
            //开始刷新进度
            handler.removeMessages(HANDLER_REFRESH_PROGRESS);
            handler.sendEmptyMessage(HANDLER_REFRESH_PROGRESS);
        }
    }

    /**
     * Controller layout for live video. The progress row is hidden and the title row shows
     * instead: with isLive the top title carries the title and the bottom reads "正在直播", otherwise
     * the bottom row shows the title. No progress refresh is posted because live has no seek
     * position.
     */
    private void updateLiveLayout() {
        if (isLive) {
            topTitleText.setText(title);
            bottomTitleText.setText("正在直播");
        } else {
            bottomTitleText.setText(title);
        }
        progressLayout.setVisibility(GONE);
        bottomTitleText.setVisibility(VISIBLE);
        bottomSeekBar.setVisibility(GONE);

        if (locked) {
            lockButton.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            topLayout.setVisibility(GONE);
        } else {
            systemTimeText.setText(TimeFormatter.formatNow("HH:mm"));
            bottomLayout.setVisibility(VISIBLE);
            //当处于竖屏时，清晰度和缩放按钮设置在底部布局控制条的右侧，当处于横屏时，清晰度和缩放按钮设置在顶部栏的右侧
            if (getOriention() == Configuration.ORIENTATION_PORTRAIT) {
                //通栏
                if (isLive) {
                    topLayout.setVisibility(VISIBLE);
                    backButtonImage.setVisibility(GONE);
                    systemTimeText.setVisibility(GONE);
                } else {
                    topLayout.setVisibility(GONE);
                }
                lockButton.setVisibility(GONE);
                definitionButtonLayout.setVisibility(GONE);
                zoomImage.setImageResource(R.drawable.video_player_icon_zoom_out);
            } else {
                //不通栏
                topLayout.setVisibility(VISIBLE);
                backButtonImage.setVisibility(VISIBLE);
                systemTimeText.setVisibility(VISIBLE);

                lockButton.setVisibility(VISIBLE);
                if (missingUrlCount < 3) {
                    definitionButtonLayout.setVisibility(VISIBLE);
                }

                zoomImage.setImageResource(R.drawable.video_player_icon_zoom_in);
            }
        }
    }

    /**
     * Reads the current configuration, not the requested orientation, so it reflects the rotation
     * that has actually happened.
     */
    public int getOriention() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * 更新时移播放器布局
     */
    private void updateTimeShiftLayout() {
        // Controller layout for time-shift live. It follows the VOD rules, except that portrait
        // always hides the top bar and the right-hand time label shows the current clock as the
        // end of the window.
        topTitleText.setText(title);
        progressLayout.setVisibility(VISIBLE);
        bottomTitleText.setVisibility(GONE);

        if (locked) {
            lockButton.setVisibility(VISIBLE);
            bottomSeekBar.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            topLayout.setVisibility(GONE);
        } else {
            systemTimeText.setText(TimeFormatter.formatNow("HH:mm"));
            bottomSeekBar.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            //当处于竖屏时，清晰度和缩放按钮设置在底部布局控制条的右侧，当处于横屏时，清晰度和缩放按钮设置在顶部栏的右侧
            if (getOriention() == Configuration.ORIENTATION_PORTRAIT) {
                //通栏
                topLayout.setVisibility(GONE);
                lockButton.setVisibility(GONE);
                definitionButtonLayout.setVisibility(GONE);
                zoomImage.setImageResource(R.drawable.video_player_icon_zoom_out);
            } else {
                //不通栏
                topLayout.setVisibility(VISIBLE);
                lockButton.setVisibility(VISIBLE);
                if (missingUrlCount < 3) {
                    definitionButtonLayout.setVisibility(VISIBLE);
                }

                zoomImage.setImageResource(R.drawable.video_player_icon_zoom_in);
            }
        }
        durationTimeText.setText(TimeFormatter.formatNow("HH:mm"));
        // Posted without removing a pending refresh. The refresh loop re-posts itself only while
        // the video plays.
        handler.sendEmptyMessage(HANDLER_REFRESH_PROGRESS);
    }

    /**
     * 隐藏播放控制器
     */
    private void hideController() {
        // Clears the flag and hides both bars and the lock button. For every type except live the
        // thin bottom bar is shown, so progress stays visible while the controls are gone.
        controllerShowing = false;

        switch (videoType) {
            case 0://直播
                bottomSeekBar.setVisibility(GONE);
                break;
            case 1://点播
            case 2://时移点播
            case 3://时移直播
                bottomSeekBar.setVisibility(VISIBLE);
                break;
        }
        bottomLayout.setVisibility(GONE);
        topLayout.setVisibility(GONE);
        lockButton.setVisibility(GONE);
    }

    /**
     * 设置播放信息
     *
     * @param videoInfor
     */
    public void setVideoInfo(VideoInforBean videoInfor) {

        // If the app process is not in the foreground the call returns at once and no field
        // changes, so the previous video's state stays as it was.
        if(!ForegroundProcessChecker.isProcessForeground(context, context.getPackageName())){
            return;
        }
        // Per-video state is reset first. missingUrlCount in particular must restart at 0 because
        // it is counted again below.
        isPaused = false;
        missingUrlCount = 0;
        videoInfo = videoInfor;
        //初始化各种参数
        title = videoInfo.getTitle();
        videoType = videoInfo.getVideoType();
        startTime = videoInfo.getStartTime();
        endTime = videoInfo.getEndTime();
        currentPositionMs = videoInfo.getCurrentPostion();
        thumbUrl = videoInfo.getThumbUrl();
        // Definition cascade, evaluated only while a network is available and NetworkUtil2 reports
        // neither Wi-Fi nor mobile. It picks 3 in "every_time" mode, in "one_time" mode before the
        // notice was acknowledged, and in "one_time" mode after acknowledgement when no preference
        // is saved.
        if (NetworkUtil2.isNetworkAvailable(context)
                && !NetworkUtil2.isWifi(context)
                && !NetworkUtil2.isMobile(context)
                && "every_time".equals(NoWifiPrefs.getNoWifiNotice())) {
            definition = 3;
        } else if (NetworkUtil2.isNetworkAvailable(context)
                && !NetworkUtil2.isWifi(context)
                && !NetworkUtil2.isMobile(context)
                && "one_time".equals(NoWifiPrefs.getNoWifiNotice())
                && !NoWifiPrefs.isNotice()) {
            definition = 3;
        } else if (NetworkUtil2.isNetworkAvailable(context)
                && !NetworkUtil2.isWifi(context)
                && !NetworkUtil2.isMobile(context)
                && "one_time".equals(NoWifiPrefs.getNoWifiNotice())
                && NoWifiPrefs.isNotice()
                && -1 == DefinitionPrefs.getDefinition()) {
            definition = 3;
        } else if (-1 != DefinitionPrefs.getDefinition()) {
            // A saved preference wins in all other cases. Example: saved value 1 on Wi-Fi, so the
            // first three branches fail on isWifi and definition becomes 1.
            definition = DefinitionPrefs.getDefinition();
        } else if (-1 == DefinitionPrefs.getDefinition() && NetworkUtil2.isNetworkAvailable(context) && (NetworkUtil2.isWifi(context) || NetworkUtil2.isMobile(context))) {
            definition = 0;
        }

        if (TextUtils.isEmpty(videoInfo.getUdUrl())) {
            missingUrlCount++;
        }
        if (TextUtils.isEmpty(videoInfo.getHdUrl())) {
            missingUrlCount++;
        }
        if (TextUtils.isEmpty(videoInfo.getSdUrl())) {
            missingUrlCount++;
        }
        if (TextUtils.isEmpty(videoInfo.getLdUrl())) {
            missingUrlCount++;
        }
        // All four URLs empty: a toast is shown and the method returns before the seek bars are
        // resized or anything loads.
        if (missingUrlCount == 4) {
            AppUtil.showShortToast(context, "影片地址为空");
            return;
        }

        // Only time-shift live uses a second-based bar of 0..7200. Other types use a per-mille bar
        // of 0..1000.
        if (videoType == 3) {
            controllerSeekBar.setMax(maxTimeShiftSeconds);
            bottomSeekBar.setMax(maxTimeShiftSeconds);

            // Start point inside the window: 7200 minus the seconds elapsed since startTime, which
            // is in seconds. Example: startTime 1800 s ago gives 7200 - 1800 = 5400. A startTime
            // equal to now gives 7200, which checkNetworkAndPlay treats as the live edge.
            timeShiftStartTime = (int) ((maxTimeShiftSeconds - (System.currentTimeMillis() / 1000 - startTime)));
        } else {
            controllerSeekBar.setMax(1000);
            bottomSeekBar.setMax(1000);
        }

        // Everything the next steps need is set by now: title, type, time range, resume position,
        // definition and seek-bar range.
        loadThumbAndPlay();
    }

    /**
     * 显示首图和播放按钮，并请求播放地址
     */
    private void loadThumbAndPlay() {
        //重置锁定按钮状态
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only in portrait is the lock cleared. In landscape a locked screen stays locked
            // across a reload.
            locked = false;
            lockButton.setImageResource(R.drawable.video_player_icon_unlock);
            lockButton.setVisibility(GONE);
        }
        replayLayout.setVisibility(GONE);
        videoThumbImage.setVisibility(VISIBLE);
        // Falls back to the bundled placeholder when there is no valid thumbnail URL. The
        // thumbnail stays until play() hides it.
        if (CheckUtil.isValidString(thumbUrl)) {
            ImageLoader2.getInstance().loadImage(context, videoThumbImage, thumbUrl, R.drawable.app_config_placeholder_img_960x720);
        } else {
            videoThumbImage.setImageResource(R.drawable.app_config_placeholder_img_960x720);
        }
        // With autoPlay the network check and load start at once. Otherwise the play button is
        // offered only when orientationLockEnabled is set, and the thumbnail is left on screen.
        if (autoPlay) {
            //自动播放
            checkNetworkAndPlay();
            playVideoButtonImage.setVisibility(GONE);
        } else {
            if (orientationLockEnabled) {
                //需要用户手动点击播放
                playVideoButtonImage.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 检查网络,然后播放视频请求播放地址
     */
    private void checkNetworkAndPlay() {
        // Connected through something other than Wi-Fi or mobile, and the user has not yet pressed
        // continue. Both prompt branches return early and wait for the continue button.
        if (NetworkUtil2.isNetworkAvailable(context) && (!NetworkUtil2.isWifi(context) && !NetworkUtil2.isMobile(context)) && !wifiConfirmed) {
            if ("every_time".equals(NoWifiPrefs.getNoWifiNotice())) {
                noWifiLayout.setVisibility(VISIBLE);
                noWifiNoticeText.setText("当前未连接WIFI，是否继续播放");
                continuePlayButtonText.setText("继续播放");
                canContinuePlay = true;
                return;
            } else if ("one_time".equals(NoWifiPrefs.getNoWifiNotice()) && !NoWifiPrefs.isNotice()) {
                noWifiLayout.setVisibility(VISIBLE);
                noWifiNoticeText.setText("当前未连接WIFI，是否继续播放");
                continuePlayButtonText.setText("继续播放");
                canContinuePlay = true;
                return;
            } else {
                AppUtil.showShortToast(context.getApplicationContext(), "正在使用流量播放视频");
            }
        } else if (!NetworkUtil2.isNetworkAvailable(context)) {
            // No network at all: the retry variant of the layout is shown along with the settings
            // dialog, and nothing is requested.
            noWifiLayout.setVisibility(VISIBLE);
            noWifiNoticeText.setText("网络异常，视频加载失败");
            continuePlayButtonText.setText("点击重试");
            canContinuePlay = false;
            showNoNetDialog();
            return;
        }

        // An ended video is not reloaded. Replay paths therefore clear playbackEnded before
        // calling loadThumbAndPlay.
        if (isPlaybackEnded()) {
            return;
        }
        //获取清晰度
        switch (definition) {
            case 0://超清
                if (!TextUtils.isEmpty(videoInfo.getUdUrl())) {
                    playUrl = videoInfo.getUdUrl();

                } else if (!TextUtils.isEmpty(videoInfo.getHdUrl())) {
                    playUrl = videoInfo.getHdUrl();
                    definition = 1;
                } else if (!TextUtils.isEmpty(videoInfo.getSdUrl())) {
                    playUrl = videoInfo.getSdUrl();
                    definition = 2;
                } else if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
                    playUrl = videoInfo.getLdUrl();
                    definition = 3;
                }
                break;
            case 1://高清
                if (!TextUtils.isEmpty(videoInfo.getHdUrl())) {
                    playUrl = videoInfo.getHdUrl();
                } else if (!TextUtils.isEmpty(videoInfo.getSdUrl())) {
                    playUrl = videoInfo.getSdUrl();
                    definition = 2;
                } else if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
                    playUrl = videoInfo.getLdUrl();
                    definition = 3;
                } else if (!TextUtils.isEmpty(videoInfo.getUdUrl())) {
                    playUrl = videoInfo.getUdUrl();
                    definition = 0;
                }
                break;
            case 2://标清
                if (!TextUtils.isEmpty(videoInfo.getSdUrl())) {
                    playUrl = videoInfo.getSdUrl();
                } else if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
                    playUrl = videoInfo.getLdUrl();
                    definition = 3;
                } else if (!TextUtils.isEmpty(videoInfo.getHdUrl())) {
                    playUrl = videoInfo.getHdUrl();
                    definition = 1;
                } else if (!TextUtils.isEmpty(videoInfo.getUdUrl())) {
                    playUrl = videoInfo.getUdUrl();
                    definition = 0;
                }
                break;
            // For the lowest definition the fallback climbs to hd before sd, then to ud.
            case 3://流畅
                if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
                    playUrl = videoInfo.getLdUrl();
                } else if (!TextUtils.isEmpty(videoInfo.getHdUrl())) {
                    playUrl = videoInfo.getHdUrl();
                    definition = 1;
                } else if (!TextUtils.isEmpty(videoInfo.getSdUrl())) {
                    definition = 2;
                    playUrl = videoInfo.getSdUrl();
                } else if (!TextUtils.isEmpty(videoInfo.getUdUrl())) {
                    playUrl = videoInfo.getUdUrl();
                    definition = 0;
                }
                break;
            default:
                break;
        }
        // Runs after the fallback so the highlighted button reflects the corrected definition.
        updateDefinitionButtons();
        // Grouped as (not ended and not paused and no ad) or switching, so a definition switch
        // always shows the loading spinner.
        if (!playbackEnded && !isPaused && !adPlaying || definitionSwitching) {
            loadingLayout.setVisibility(VISIBLE);
        } else {
            loadingLayout.setVisibility(GONE);
        }
        // Reaching exactly 7200 means the time-shift position is at the live edge. The position is
        // reset to 0 and the host is told through onBackToLive.
        if (timeShiftStartTime == maxTimeShiftSeconds && CheckUtil.isNotNull(onBackToLiveListener)) {
            timeShiftStartTime = 0;
            onBackToLiveListener.onBackToLive();
        }
        playVideoButtonImage.setVisibility(GONE);
        //请求播放地址
        requestPlayUrl(playUrl);
    }

    /**
     * 请求视频播放地址
     */
    private void requestPlayUrl(String playUrl) {
        // Each type uses its own PlayApi call. On success with code 0 and data present, all three
        // store the returned URL and open it. On failure they hide the loading layout and show
        // replay. Any other success result leaves the UI as it was.
        switch (videoType) {
            case 0://直播参数
                fetchPlayUrlByCode(playUrl);
                break;
            case 1://点播参数
                fetchPlayUrl(playUrl);
                break;
            case 2://时移点播参数
            case 3://时移直播参数
                fetchPlayUrlByQuality(playUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 打开视频
     */
    private void openVideo() {
        // Stops an existing playback before a new source is set. This matters when a definition
        // switch or time-shift seek reloads while playing.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        switch (videoType) {
            case 0://直播
            case 1://点播
                // URLs containing either path fragment are opened as file paths. Everything else
                // goes through Uri.parse.
                if (playUrl.contains("Camera/cando/") || playUrl.contains("/storage/emulated/")) {
                    //本地文件
                    videoView.setVideoPath(playUrl);
                } else {
                    videoView.setVideoURI(Uri.parse(playUrl));
                }
                break;
            case 2://时移点播参数
            case 3://时移直播参数
                // Time-shift types do not play playUrl directly. The time range is appended as
                // query parameters first.
                buildTimeShiftUrl();
                videoView.setVideoURI(Uri.parse(timeShiftUrl));
                break;
            default:
                break;
        }

        // Starts the 10 s definition-notice timer. play() cancels it, so a video that does not
        // start within 10 s triggers the lower-definition suggestion.
        startIdleTimer();

    }

    /**
     * 构造时移地址
     */
    private void buildTimeShiftUrl() {
        // startTime and endTime are in seconds and seekTarget in milliseconds, hence the * 1000.
        // Example: startTime 1000000 and seekTarget 90000 give 1000090000 ms as the start.
        // Time-shift live instead counts back from now: timeShiftStartTime 5400 gives now minus
        // 1800000 ms, thirty minutes ago.
        switch (videoType) {
            case 2://时移点播
                timeShiftUrl = playUrl + "&wsStreamTimeABS=" + TimeFormatter.formatTimestamp(startTime * 1000 + seekTarget) + "&wsStreamTimeABSEnd=" + TimeFormatter.formatTimestamp(endTime * 1000);
                break;
            case 3://时移直播
                timeShiftUrl = playUrl + "&wsStreamTimeABS=" + TimeFormatter.formatTimestamp(System.currentTimeMillis() - maxTimeShiftSeconds * 1000 + timeShiftStartTime * 1000);
                break;
            default:
                break;
        }
        Log.e("CustomVideo Tag", timeShiftUrl);
    }

    /**
     * 设置时长
     *
     * @param duration
     */
    public void setDurationTime(long duration) {
        // Milliseconds. The value is kept as the divisor for setProgress and the scale for
        // seeking.
        this.duration = duration;
        durationTimeText.setText(formatTime(duration));
    }

    /**
     * 设置当前时间和进度条
     */
    public void refreshProgress() {
        //设置当前播放时间
        setCurrentTime();
        //设置进度条
        setProgress();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * 获取视频播放的长度(时长，总大小)
     *
     * @return
     */
    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * VOD shows the player position. Time-shift VOD adds timeShiftOffset because the stream
     * restarted at the seek point. Time-shift live shows a wall-clock HH:mm for the window
     * position. Live leaves the text alone.
     */
    public void setCurrentTime() {
        long positionMs = 0;
        switch (videoType) {
            case 1://点播
                positionMs = videoView.getCurrentPosition();
                currentTimeText.setText(formatTime(positionMs));
                break;
            case 2://时移点播
                positionMs = timeShiftOffset + videoView.getCurrentPosition();
                currentTimeText.setText(formatTime(positionMs));
                break;
            case 3://时移直播
                currentTimeText.setText(TimeFormatter.formatTime((System.currentTimeMillis() - maxTimeShiftSeconds * 1000 + timeShiftStartTime * 1000), "HH:mm"));
                break;
            default:
                break;
        }
    }

    /**
     * 设置视频播放的进度
     */
    public void setProgress() {
        // VOD bars run from 0 to 1000, so progress is a per-mille of duration. Example: position
        // 150000 of 600000 ms gives 250. Time-shift live uses seconds directly and never divides,
        // so the zero-duration guard excludes it.
        long progress = 0;
        if (duration == 0 && videoType != 3) {
            return;
        }
        switch (videoType) {
            case 1://点播
                progress = 1000 * videoView.getCurrentPosition() / duration;
                break;
            case 2://时移点播
                progress = 1000 * (timeShiftOffset + videoView.getCurrentPosition()) / duration;
                break;
            case 3://时移直播
                progress = timeShiftStartTime;
                break;
        }
        controllerSeekBar.setProgress((int) progress);
        bottomSeekBar.setProgress((int) progress);
    }

    /**
     * 播放视频
     */
    public void play() {
        // Cancels the definition-notice timer since playback is going ahead. Audio focus is
        // requested before start, and the pause, ad and focus flags are cleared so later callbacks
        // treat this as normal playback.
        cancelIdleTimer();
        if (videoView != null) {
            requestAudioFocus();
            videoView.start();
            isPaused = false;
            adPlaying = false;
            playStarted = true;
            pausedByFocus = false;
            playPauseImage.setImageResource(R.drawable.video_player_icon_video_pause);
            loadingLayout.setVisibility(GONE);
            videoThumbImage.setVisibility(GONE);
            noWifiLayout.setVisibility(GONE);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Stops the video and the progress loop but leaves the controller and loading state to the
        // caller.
        cancelIdleTimer();
        if (CheckUtil.isNotNull(videoView)) {
            videoView.stopPlayback();
            playPauseImage.setImageResource(R.drawable.video_player_icon_video_play);
            handler.removeMessages(HANDLER_REFRESH_PROGRESS);
        }

    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Does not set isPaused. Only the play/pause button marks a user pause. The hide message
        // is removed after showController has posted it, so the controller stays visible.
        cancelIdleTimer();
        if (videoView != null) {
            videoView.pause();
            playPauseImage.setImageResource(R.drawable.video_player_icon_video_play);
            handler.removeMessages(HANDLER_REFRESH_PROGRESS);
            showController();
            handler.removeMessages(HANDLER_HIDE_CONTROLLER);
        }
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    /**
     * 设置是否自动播放
     *
     * @param autoPlay
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 设置ScrollView
     *
     * @param scrollView
     */
    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * 播放是否结束
     *
     * @return
     */
    public boolean isPlaybackEnded() {
        return playbackEnded;
    }

    /**
     * 显示播放结束布局
     */
    public void showEndedView() {
        // Orientation sensing is disabled and portrait forced so the replay screen shows in
        // portrait. State is reset before the views change, and playback is stopped last.
        cancelIdleTimer();
        if (CheckUtil.isNotNull(orientationListener)) {
            orientationListener.disable();
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playbackEnded = true;
        locked = false;
        lockButton.setImageResource(R.drawable.video_player_icon_unlock);
        playPauseImage.setImageResource(R.drawable.video_player_icon_video_play);
        currentTimeText.setText("00:00");
        controllerSeekBar.setProgress(0);
        bottomSeekBar.setProgress(0);
        hideController();
        bottomSeekBar.setVisibility(GONE);
        replayLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        handler.removeMessages(HANDLER_REFRESH_PROGRESS);
        handler.removeMessages(HANDLER_HIDE_CONTROLLER);
        videoView.stopPlayback();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The host listener is told before any layout work. Audio focus is requested only when
        // playback should go on.
        if (statusListener != null) {
            statusListener.notifyPrepared(mp);
        }
        Log.e("CustomVideo Tag", "onPrepared");
        if (!playbackEnded && !isPaused && !adPlaying) {
            requestAudioFocus();
        }

        //竖屏
        float videoHeight = mp.getVideoHeight();
        float videoWidth = mp.getVideoWidth();
        float aspectRatio = videoHeight / videoWidth;
        portraitLayoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (aspectRatio * screenWidth));
        portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //横屏
        if (aspectRatio < 1) {
            // A wide video in landscape fills the long side first. Example: screenHeight 1920 and
            // ratio 0.5625 give 1920x1080. If that height exceeds the short side, height is
            // clamped to screenWidth and width derived from it.
            int landscapeWidth = screenHeight;
            int landscapeHeight = (int) (aspectRatio * landscapeWidth);
            if (landscapeHeight > screenWidth) {
                landscapeHeight = screenWidth;
                landscapeWidth = (int) (landscapeHeight / aspectRatio);
            }
            landscapeLayoutParams = new RelativeLayout.LayoutParams(landscapeWidth, landscapeHeight);
        } else if (aspectRatio == 1) {
            landscapeLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        } else {
            // A tall video, ratio above 1, fills the short side in height and narrows its width by
            // the ratio.
            landscapeLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth / aspectRatio), screenWidth);
        }
        landscapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Only the portrait size is applied now. The landscape params wait for
        // onConfigurationChanged.
        if (getOriention() == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setLayoutParams(portraitLayoutParams);
        }
        // A VOD whose saved position is at or past its length counts as finished. Otherwise the
        // saved position is restored, which is 0 for a fresh video, and the VOD duration is taken
        // from the player.
        if(videoType == 1 && mp.getDuration() <= currentPositionMs){
            showEndedView();
        }else{
            videoView.seekTo(currentPositionMs);
            if(videoType == 1){
                duration = videoView.getDuration();
            }
            if (!playbackEnded && !isPaused) {
                showController();
            }
        }
    }

    /**
     * 监听播放过程中的错误，比如播放失败
     *
     * @param mp    视频本身的信息
     * @param what  错误信息的what,表示错误类型
     * @param extra 补充信息extra
     * @return 始终返回true
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Playback state is cleared, any switching notice dismissed and the no-Wi-Fi layout hidden
        // before the ended view is shown. Returning true marks the error as handled here.
        playStarted = false;
        showSwitchResult(false);
        noWifiLayout.setVisibility(GONE);
        if (statusListener != null) {
            statusListener.notifyError(mp, what, extra);
        }
        Log.e("CustomVideo Tag", "onError");
        Toast.makeText(context, "播放失败，请稍后重试", Toast.LENGTH_SHORT).show();
        showEndedView();
        return true;
    }

    /**
     * 播放完毕后调用的接口
     *
     * @param mp 视频本身的信息
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The position is reset so the next prepare starts at 0. No ended view is shown here.
        playStarted = false;
        currentPositionMs = 0;
        if (statusListener != null) {
            statusListener.notifyCompletion(mp);
        }
        Log.e("CustomVideo Tag", "onCompletion");
    }

    /**
     * 播放过程中出现某些情况的监听，处理缓冲开始与缓冲结束
     *
     * @param mp    视频本身的信息
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses the view, so playback resumes only through the BUFFERING_END
        // decisions below. The spinner is hidden for ended, user-paused or ad states.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:/*缓冲开始*/
                Log.e("CustomVideo Tag", "onInfo MEDIA_INFO_BUFFERING_START");
                videoView.pause();
                playPauseImage.setImageResource(R.drawable.video_player_icon_video_play);
                if (playbackEnded || isPaused || adPlaying) {
                    loadingLayout.setVisibility(GONE);
                } else {
                    loadingLayout.setVisibility(VISIBLE);
                }
                // The guard keeps the first 10 s countdown running instead of restarting it on
                // every buffering start.
                if (!timerScheduled) {
                    startIdleTimer();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:/*缓冲结束*/
                Log.e("CustomVideo Tag", "onInfo MEDIA_INFO_BUFFERING_END");

                // Restarts the progress loop and hides the controller at once. A pending
                // definition switch is reported as successful.
                handler.sendEmptyMessage(HANDLER_REFRESH_PROGRESS);
                handler.sendEmptyMessage(HANDLER_HIDE_CONTROLLER);

                showSwitchResult(true);

                // Resume rules: an ended video shows the ended view. A user pause stays paused
                // unless a seek gesture asked for a resume, which is then used up. An ad with
                // orientation lock pauses. Anything else plays only when ScreenUtils2 reports the
                // hosting activity on top.
                if (isPlaybackEnded()) {
                    showEndedView();
                } else if (isPaused) {
                    if (resumeOnSeek) {
                        play();
                        resumeOnSeek = false;
                    } else {
                        pause();
                    }
                } else if (orientationLockEnabled && adPlaying) {
                    pause();
                } else {
                    if(ScreenUtils2.isTopActivity(context,context.getClass())){
                        play();
                    }
                }

                loadingLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
        // The host listener sees every info event, not just buffering. The return value is always
        // true.
        if (statusListener != null) {
            statusListener.notifyInfo(mp, what, extra);
        }
        return true;
    }

    /**
     * 手势控制结束后，重置变量值，为下一次手势控制做准备，并执行收尾工作，快进、手势结束隐藏手势面板
     */
    private void onGestureEnd() {
        //重置变量值
        initialVolume = -1;
        initialBrightness = -1;
        //手势结束，手势面板隐藏
        handler.sendEmptyMessage(HANDLER_HIDE_OPERATION);
        //播放进度跳到指定位置
        if (gestureMode == GESTURE_SEEK) {
            // For live nothing is sought. VOD seeks in place. Both time-shift types store the
            // target and reload the stream through checkNetworkAndPlay because the URL encodes the
            // start time. resumeOnSeek makes a paused video start again after the reload.
            resumeOnSeek = true;
            switch (videoType) {
                case 0:
                    return;
                case 1://点播
                    videoView.seekTo((int) seekTarget);
                    break;
                case 2://时移点播
                    timeShiftOffset = seekTarget;
                    checkNetworkAndPlay();
                    break;
                case 3://时移直播
                    timeShiftStartTime = seekTarget;
                    checkNetworkAndPlay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 拖动调整快进、快退
     *
     * @param yScrolled
     */
    private void adjustSeekByScroll(float yScrolled) {
        // The same play-state guard as the seek bar: no seeking during the first load or after the
        // ended view.
        if (!isVideoPlaying()
                && !isPaused
                && !definitionSwitching) {
            return;
        }
        // Receives onScroll's distanceX, which is previous minus current X, so a positive value
        // means the finger moved left and rewinds.
        if (videoType == 0) {//直播
            return;
        }
        volumeBrightnessOperation.setVisibility(VISIBLE);
        operationLayout.setVisibility(VISIBLE);
        noticeProgress.setVisibility(GONE);
        long total = duration;
        String totalTime = formatTime(total);
        String currentTime = "";
        long currentPosition = 0;
        if (videoType == 1) {//点播
            currentPosition = videoView.getCurrentPosition();
        } else if (videoType == 2) {//时移点播
            // Time-shift VOD takes the base from the bar because the player position does not
            // count timeShiftOffset.
            currentPosition = duration * controllerSeekBar.getProgress() / 1000;
        } else if (videoType == 3) {//时移直播
            currentPosition = controllerSeekBar.getProgress();
        }
        if (videoType == 3) {//时移直播
            if (yScrolled > 0) {
                operationBgImage.setImageResource(R.drawable.video_player_icon_reteat);
                operationNameText.setText("快退");
                // Each scroll event moves 60 s regardless of distance, clamped to the 0..7200
                // window. The labels show the target and now as clock times.
                seekOffsetSeconds = seekOffsetSeconds - 60;
            } else if (yScrolled < 0) {
                operationBgImage.setImageResource(R.drawable.video_player_icon_go);
                operationNameText.setText("快进");
                seekOffsetSeconds = seekOffsetSeconds + 60;
            }
            seekTarget = currentPosition + seekOffsetSeconds;
            if (seekTarget >= maxTimeShiftSeconds) {
                seekTarget = maxTimeShiftSeconds;
            } else if (seekTarget <= 0) {
                seekTarget = 0;
            }
            operationCurrentTimeText.setText(TimeFormatter.formatTime((System.currentTimeMillis() - maxTimeShiftSeconds * 1000 + seekTarget * 1000), "HH:mm"));
            operationTotalTimeText.setText(TimeFormatter.formatTime(System.currentTimeMillis(), "HH:mm"));
        } else {//点播、时移点播
            if (yScrolled > 0) {
                operationBgImage.setImageResource(R.drawable.video_player_icon_reteat);
                operationNameText.setText("快退");
                seekOffsetSeconds = seekOffsetSeconds - 2;
            } else if (yScrolled < 0) {
                operationBgImage.setImageResource(R.drawable.video_player_icon_go);
                operationNameText.setText("快进");
                seekOffsetSeconds = seekOffsetSeconds + 2;
            }
            // Each event moves 2 s, clamped to [0, duration]. Example: at 60000 ms, five leftward
            // events give an offset of -10 and a target of 50000 ms.
            seekTarget = currentPosition + seekOffsetSeconds * 1000;
            if (seekTarget >= total) {
                seekTarget = total;
            } else if (seekTarget <= 0) {
                seekTarget = 0;
            }
            currentTime = formatTime(seekTarget);
            operationCurrentTimeText.setText(currentTime);
            operationTotalTimeText.setText(totalTime);
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime(long millis) {
        // Example: 3725000 ms is 3725 s, 62 min and 1 h, which prints as "01:02:05". Under an hour
        // the hours field is dropped, giving "MM:SS".
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds %= 60;
        minutes %= 60;
        if (hours <= 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * 调整音量
     */
    private void adjustVolume(float scrollPercent) {
        // scrollPercent is the fraction of screen height moved up since touch-down, measured from
        // the gesture start, so it is added to the starting volume and not accumulated. Example:
        // max 15, start 5, 20% up gives 3 + 5 = 8.
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) {
                initialVolume = 0;
            }
            operationBgImage.setImageResource(R.drawable.video_player_icon_volume);
            operationNameText.setText("声音");
            volumeBrightnessOperation.setVisibility(VISIBLE);
            noticeProgress.setVisibility(VISIBLE);
            operationLayout.setVisibility(GONE);
        }
        int volumePercentage = (int) (scrollPercent * maxVolume) + initialVolume;
        if (volumePercentage > maxVolume) {
            volumePercentage = maxVolume;
        } else if (volumePercentage < 0) {
            volumePercentage = 0;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercentage, 0);

        // Bar width is the full bar's width scaled by volume over max. At 8 of 15 on a 300 px bar
        // that is 160 px.
        volumeLayoutParams.width = findViewById(R.id.operation_full).getLayoutParams().width * volumePercentage / maxVolume;
        operationPercentImage.setLayoutParams(volumeLayoutParams);

    }

    /**
     * 调整亮度
     */
    private void adjustBrightness(float scrollPercent) {
        if (initialBrightness < 0) {
            // A negative window brightness means no override is set, and such a value is replaced
            // by 0.5 as the starting point. The 0.01 floor then only affects values between 0 and
            // 0.01.
            initialBrightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (initialBrightness <= 0) {
                initialBrightness = 0.5f;
            }
            if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
            operationBgImage.setImageResource(R.drawable.video_player_icon_luminance);
            operationNameText.setText("亮度");
            volumeBrightnessOperation.setVisibility(VISIBLE);
            noticeProgress.setVisibility(VISIBLE);
            operationLayout.setVisibility(GONE);
        }
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        // Starting value plus the swipe fraction, clamped to 0.01..1. Example: 0.5 plus 0.3 gives
        // 0.8. The bar width scales directly with the result.
        layoutParams.screenBrightness = initialBrightness + scrollPercent;
        if (layoutParams.screenBrightness > 1f) {
            layoutParams.screenBrightness = 1f;
        } else if (layoutParams.screenBrightness < 0.01f) {
            layoutParams.screenBrightness = 0.01f;
        }
        ((Activity) context).getWindow().setAttributes(layoutParams);

        brightnessLayoutParams.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * layoutParams.screenBrightness);
        operationPercentImage.setLayoutParams(brightnessLayoutParams);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent, such as a scroll view, from taking the swipe as its own scroll.
        getParent().requestDisallowInterceptTouchEvent(true);
        Logger.error("AAA  +  onTouch");

        // While the play button is visible the touch is not consumed, so it can reach the button.
        if (playVideoButtonImage.getVisibility() == VISIBLE) {
            return false;
        }
        // Locking skips the detector, so swipes do nothing and only the tap toggle below runs.
        // When onDoubleTap returns true, the second tap's ACTION_DOWN ends here and does not
        // toggle the controller again.
        if (!locked && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://手势事件的开始
                // ACTION_MOVE falls to the default branch. The swipe work happens inside the
                // detector, and ACTION_UP finishes any seek.
                if (controllerShowing) {
                    hideController();
                } else {
                    showController();
                }
                if (definitionLayout.getVisibility() == VISIBLE) {
                    definitionLayout.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_UP://手势事件的完成
                onGestureEnd();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.back_btn_img == id) {//全屏返回竖屏
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            zoomImage.setImageResource(R.drawable.video_player_icon_zoom_out);
        } else if (R.id.play_pause_btn_img == id) {//仅在播放、手动暂停、切换清晰度或失去焦点暂停时响应
            // The button responds only while playing, user-paused, switching definition or paused
            // by focus loss. During the first load or after the end it is ignored.
            if (isVideoPlaying()
                    || isPaused
                    || definitionSwitching
                    || pausedByFocus) {

            } else {
                return;
            }
            // Pausing sets isPaused so buffering and focus callbacks keep it paused. The
            // orientation listener is disabled while paused under orientation lock.
            if (videoView != null && videoView.isPlaying()) {

                if (orientationLockEnabled && CheckUtil.isNotNull(orientationListener)) {
                    orientationListener.disable();
                }
                //当前正在播放，暂停并显示控制面板
                videoView.pause();
                isPaused = true;
                playPauseImage.setImageResource(R.drawable.video_player_icon_video_play);
                showController();
                handler.removeMessages(HANDLER_HIDE_CONTROLLER);
                //播放按钮不显示
                playVideoButtonImage.setVisibility(GONE);

            } else if (videoView != null && !videoView.isPlaying()) {
                //当前暂停
                if (orientationLockEnabled && CheckUtil.isNotNull(orientationListener)) {
                    orientationListener.enable();
                }
                // Resuming restarts the progress loop. showController then schedules the auto-hide
                // because the video is now playing.
                play();
                //刷新进度
                handler.removeMessages(HANDLER_REFRESH_PROGRESS);
                handler.sendEmptyMessage(HANDLER_REFRESH_PROGRESS);
                playPauseImage.setImageResource(R.drawable.video_player_icon_video_pause);
                //播放按钮不显示
                playVideoButtonImage.setVisibility(GONE);
                //显示控制面板
                showController();

            }
        } else if (R.id.zoom_btn_img == id) {
            // Toggles on the requested orientation, not on getOriention(), so it follows what was
            // last asked of the activity.
            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        } else if (R.id.lock_img_btn == id) {
            if (locked) {
                locked = false;
                lockButton.setImageResource(R.drawable.video_player_icon_unlock);
            } else {
                locked = true;
                lockButton.setImageResource(R.drawable.video_player_icon_lock);
            }

            // A locked screen stops orientation sensing so the device cannot rotate out of
            // fullscreen. Unlocking turns it back on.
            if (orientationListener != null && locked) {
                orientationListener.disable();
            } else if (orientationListener != null && !locked) {
                orientationListener.enable();
            }

            showController();
        } else if (R.id.replay_layout_btn == id) {//重新播放
            // Replay clears the seek state and playbackEnded before reloading. Without the flag
            // reset checkNetworkAndPlay would return early.
            autoPlay = true;
            if (CheckUtil.isNotNull(orientationListener)) {
                orientationListener.enable();
            }
            replayLayout.setVisibility(GONE);
            timeShiftOffset = 0;
            seekTarget = 0;
            playbackEnded = false;
            loadThumbAndPlay();
        } else if (R.id.play_video_btn_img == id) {//播放视频
            if (orientationLockEnabled && CheckUtil.isNotNull(orientationListener)) {
                orientationListener.enable();
            }
            autoPlay = true;
            isPaused = false;
            checkNetworkAndPlay();
        } else if (R.id.definition_btn_layout == id) {//显示清晰度布局
            hideController();
            definitionLayout.setVisibility(VISIBLE);
        } else if (R.id.ud_btn_txt == id) {
            definition = 0;
            switchDefinition();
        } else if (R.id.hd_btn_txt == id) {
            definition = 1;
            switchDefinition();
        } else if (R.id.sd_btn_txt == id) {
            definition = 2;
            switchDefinition();
        } else if (R.id.ld_btn_txt == id) {
            definition = 3;
            switchDefinition();
        } else if (R.id.definition_notice_txt == id) {
            // nextDefinition is the lower definition chosen by showDefinitionNotice when it
            // offered the switch.
            definition = nextDefinition;
            switchDefinition();
        } else if (R.id.continue_play_btn_txt == id) {
            noWifiLayout.setVisibility(GONE);
            if (canContinuePlay) {
                // Confirming mobile playback sets the in-memory flag for this view and saves the
                // acknowledgement, so "one_time" mode does not prompt again.
                wifiConfirmed = true;
                NoWifiPrefs.saveIsNotice(true);
                checkNetworkAndPlay();
            } else {
                // The retry variant (no network) runs the same reset and reload as the replay
                // button.
                autoPlay = true;
                if (CheckUtil.isNotNull(orientationListener)) {
                    orientationListener.enable();
                }
                replayLayout.setVisibility(GONE);
                timeShiftOffset = 0;
                seekTarget = 0;
                playbackEnded = false;
                loadThumbAndPlay();
            }

        }
    }

    /**
     * 切换清晰度
     */
    private void switchDefinition() {
        if (videoType != 0) {
            // The resume position is captured before stopping so the new definition continues from
            // the same point. Live is skipped because it has no position.
            currentPositionMs = videoView.getCurrentPosition();
        }
        DefinitionPrefs.saveDefinition(definition);
        // The flag stays set until showSwitchResult runs on BUFFERING_END or error. Until then the
        // seek bar, seek gesture and play button stay usable and the loading spinner is forced on.
        definitionSwitching = true;
        stopPlayback();
        //播放状态
        autoPlay = true;
        // 播放标识为非用户手动暂停
        isPaused = false;
        loadThumbAndPlay();
        definitionLayout.setVisibility(GONE);
        // The thumbnail that loadThumbAndPlay just showed is hidden again, so the last frame area
        // stays dark and not covered by the cover image.
        videoThumbImage.setVisibility(GONE);
        showController();
        showDefinitionSwitching();
    }

    private void showDefinitionNotice() {
        // Suggests the next lower definition that has a URL. Example: definition 0 with no hd URL
        // but an sd URL gives "标清" and nextDefinition 2. At definition 3, or with nothing lower,
        // nothing is shown.
        String definitionStr = "";
        switch (definition) {
            case 0:
                if (!TextUtils.isEmpty(videoInfo.getHdUrl())) {
                    definitionStr = "高清";
                    nextDefinition = 1;
                } else if (!TextUtils.isEmpty(videoInfo.getSdUrl())) {
                    definitionStr = "标清";
                    nextDefinition = 2;
                } else if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
                    definitionStr = "流畅";
                    nextDefinition = 3;
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(videoInfo.getSdUrl())) {
                    definitionStr = "标清";
                    nextDefinition = 2;
                } else if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
                    definitionStr = "流畅";
                    nextDefinition = 3;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
                    definitionStr = "流畅";
                    nextDefinition = 3;
                }
                break;
            case 3:
                break;
            default:
                break;
        }
        if (CheckUtil.isValidString(definitionStr)) {
            definitionNoticeLayout.setVisibility(VISIBLE);
            definitionNoticeText.setClickable(true);
            definitionNoticeStartText.setText("网络不理想，点击切换至");
            definitionNoticeText.setText(definitionStr);
            definitionNoticeEndText.setText("试一试");
        }
    }

    private void showDefinitionSwitching() {
        // The notice becomes unclickable while switching, so a second tap cannot start another
        // switch.
        definitionNoticeLayout.setVisibility(VISIBLE);
        definitionNoticeText.setClickable(false);
        String definitionStr = "";
        switch (definition) {
            case 0:
                definitionStr = "超清";
                break;
            case 1:
                definitionStr = "高清";
                break;
            case 2:
                definitionStr = "标清";
                break;
            case 3:
                definitionStr = "流畅";
                break;
            default:
                break;
        }

        definitionNoticeStartText.setText("");
        definitionNoticeText.setText(definitionStr);
        definitionNoticeEndText.setText("正在切换，请稍等...");

    }

    private void showSwitchResult(boolean isSuccess) {
        // On success the switch flag is cleared and "切换成功" shows for 3000 ms before the notice
        // hides. With any other input the notice is cleared at once, and so is any
        // lower-definition suggestion.
        if (isSuccess && definitionSwitching) {
            definitionSwitching = false;

            String definitionStr = "";
            switch (definition) {
                case 0:
                    definitionStr = "超清";
                    break;
                case 1:
                    definitionStr = "高清";
                    break;
                case 2:
                    definitionStr = "标清";
                    break;
                case 3:
                    definitionStr = "流畅";
                    break;
                default:
                    break;
            }

            definitionNoticeStartText.setText("");
            definitionNoticeText.setText(definitionStr);
            definitionNoticeEndText.setText("切换成功");
            definitionNoticeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    definitionNoticeText.setText("");
                    definitionNoticeEndText.setText("");
                    definitionNoticeLayout.setVisibility(GONE);
                }
            }, 3000);
        } else {
            definitionNoticeText.setText("");
            definitionNoticeEndText.setText("");
            definitionNoticeLayout.setVisibility(GONE);
        }
    }

    /**
     * 显示当前清晰度
     */
    private void updateDefinitionButtons() {
        // A button appears only for definitions with a URL. The selected definition gets the
        // highlight color and the others white.
        if (TextUtils.isEmpty(videoInfo.getUdUrl())) {
            udButtonText.setVisibility(GONE);
        } else {
            udButtonText.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(videoInfo.getHdUrl())) {
            hdButtonText.setVisibility(GONE);
        } else {
            hdButtonText.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(videoInfo.getSdUrl())) {
            sdButtonText.setVisibility(GONE);
        } else {
            sdButtonText.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(videoInfo.getLdUrl())) {
            ldButtonText.setVisibility(GONE);
        } else {
            ldButtonText.setVisibility(VISIBLE);
        }

        switch (definition) {
            case 0:
                definitionText.setText("超清");
                udButtonText.setTextColor(Color.parseColor("#EF2F2A"));
                hdButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                sdButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                ldButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                definitionText.setText("高清");
                udButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                hdButtonText.setTextColor(Color.parseColor("#EF2F2A"));
                sdButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                ldButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                definitionText.setText("标清");
                udButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                hdButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                sdButtonText.setTextColor(Color.parseColor("#EF2F2A"));
                ldButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 3:
                definitionText.setText("流畅");
                udButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                hdButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                sdButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                ldButtonText.setTextColor(Color.parseColor("#EF2F2A"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.error("AAA  +  onProgressChanged");
        // Reacts only while the user drags. Programmatic updates from setProgress leave it inert.
        // Example: duration 600000 and progress 500 give 300000 ms, shown as "05:00".
        if (seekTracking) {
            long positionMs = 0;
            switch (videoType) {
                case 1://点播
                case 2://时移点播
                    positionMs = (duration * progress / 1000);
                    currentTimeText.setText(formatTime(positionMs));
                    bottomSeekBar.setProgress(progress);
                    break;
                case 3://时移直播
                    // Time-shift live shows the clock time at now minus 7200 s plus the progress
                    // in seconds.
                    currentTimeText.setText(TimeFormatter.formatTime((System.currentTimeMillis() - maxTimeShiftSeconds * 1000 + progress * 1000), "HH:mm"));
                    bottomSeekBar.setProgress(progress);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The progress loop and auto-hide are stopped so they neither move the thumb nor hide the
        // bar during the drag.
        seekTracking = true;
        handler.removeMessages(HANDLER_REFRESH_PROGRESS);
        handler.removeMessages(HANDLER_HIDE_CONTROLLER);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTracking = false;
        // The per-mille conversion is computed for every type but used only by VOD and time-shift
        // VOD. Time-shift live takes the raw progress in seconds.
        long targetPosition = duration * seekBar.getProgress() / 1000;
        bottomSeekBar.setProgress(seekBar.getProgress());
        switch (videoType) {
            case 1://点播播放
                videoView.seekTo((int) targetPosition);
                break;
            case 2://时移点播
                seekTarget = targetPosition;
                timeShiftOffset = seekTarget;
                // Time-shift VOD reloads the stream from the new start and keeps the offset for
                // position display.
                checkNetworkAndPlay();
                break;
            case 3://时移直播
                timeShiftStartTime = seekBar.getProgress();
                checkNetworkAndPlay();
                break;
        }
        // Registered anew on each drag end. It only logs the position after a seek completes.
        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Log.e("CustomVideo Tag", "" + mp.getCurrentPosition());
                Log.e("CustomVideo Tag", formatTime(mp.getCurrentPosition()));
                Log.e("CustomVideo Tag", "onSeekComplete");
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The speed monitor runs only while the view is attached to a window.
        speedMonitor.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        speedMonitor.stop();
        super.onDetachedFromWindow();
    }

    /**
     * 当系统配置发生改变时调用此方法
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        // Landscape goes fullscreen and applies the landscape size from onPrepared, if a video has
        // been prepared. Portrait restores the portrait size, closes the definition list and
        // clears the lock.
        super.onConfigurationChanged(newConfig);
        //设置横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (landscapeLayoutParams != null) {
                videoView.setLayoutParams(landscapeLayoutParams);
            }
            videoView.getHolder().setFixedSize(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context));
            videoView.getHolder().setSizeFromLayout();
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (portraitLayoutParams != null) {
                videoView.setLayoutParams(portraitLayoutParams);
            }
            if (definitionLayout.getVisibility() == VISIBLE) {
                definitionLayout.setVisibility(GONE);
            }
            if (locked) {
                locked = false;
            }
            lockButton.setImageResource(R.drawable.video_player_icon_unlock);
            lockButton.setVisibility(GONE);
        }
        // The controller is re-shown so the new orientation's layout rules apply. An ended video
        // keeps its replay screen.
        if (!playbackEnded) {
            showController();
        }
    }

    /**
     * 退出全屏,
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key, including BACK, first closes an open definition list and is consumed.
        if (definitionLayout.getVisibility() == VISIBLE) {
            definitionLayout.setVisibility(GONE);
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getOriention() != Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (locked) {
                    locked = false;
                }
                lockButton.setImageResource(R.drawable.video_player_icon_unlock);
                lockButton.setVisibility(GONE);
                if (definitionLayout.getVisibility() == VISIBLE) {
                    definitionLayout.setVisibility(GONE);
                }
            }
        }

        // BACK in landscape returns to portrait and is consumed. In portrait it passes to the
        // default dispatch so the activity handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getOriention() != Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (locked) {
                    locked = false;
                    lockButton.setImageResource(R.drawable.video_player_icon_unlock);
                    lockButton.setVisibility(GONE);
                }
                if (definitionLayout.getVisibility() == VISIBLE) {
                    definitionLayout.setVisibility(GONE);
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * 设置播放监听器
     *
     * @param statusListener
     */
    public void setStatusListener(OnPlaybackStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 请求音频焦点，失去焦点时暂停播放，获取焦点时继续播放
     */
    public void requestAudioFocus() {
        // Requests long-term focus on the music stream. Later focus changes go to
        // audioFocusListener.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 放弃音频焦点
     */
    public void abandonAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 当前是否可以锁定在全屏播放
     *
     * @param orientationLockEnabled
     */
    public void setOrientationLockEnabled(boolean orientationLockEnabled) {
        // Controls whether the play button is offered when autoPlay is off, and whether play/pause
        // and ad state toggle the orientation listener.
        this.orientationLockEnabled = orientationLockEnabled;
    }

    /**
     * @return 是否正在播放视频
     */
    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    /**
     * 设置是否正在直播
     *
     * @param isLive
     */
    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * @return 获取视频清晰度
     * 0 超清
     * 1 高清
     * 2 标清
     * 3 流畅
     */
    public int getVideoDefinition() {
        return definition;
    }

    /**
     * 点播参数获取清晰度地址
     *
     * @param playUrl
     */
    private void fetchPlayUrl(String playUrl) {
        //本地文件直接播放
        if (playUrl.contains("Camera/cando/") || this.playUrl.contains("/storage/emulated/")) {
            //直接打开视频
            openVideo();
        } else {
            PlayApi.getInstance().getVideoPlayUrl(new JsonResultCallback<SingleResult<NewPlayUrl>>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    e.printStackTrace();
                    loadingLayout.setVisibility(GONE);
                    replayLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onSuccess(SingleResult<NewPlayUrl> singleResult) {
                    if (CheckUtil.isNotNull(singleResult)
                            && singleResult.getCode() == 0
                            && CheckUtil.isNotNull(singleResult.getData())) {
                        CustomVideoView.this.playUrl = singleResult.getData().getUrl();
                        openVideo();
                    }
                }
            }, playUrl);
        }
    }

    /**
     * 获取直播播放地址
     *
     * @param playUrl
     */
    private void fetchPlayUrlByCode(String playUrl) {
        PlayApi.getInstance().getLivePlayUrl(new JsonResultCallback<SingleResult<NewPlayUrl>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(GONE);
                replayLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(SingleResult<NewPlayUrl> singleResult) {
                if (CheckUtil.isNotNull(singleResult)
                        && singleResult.getCode() == 0
                        && CheckUtil.isNotNull(singleResult.getData())) {
                    CustomVideoView.this.playUrl = singleResult.getData().getUrl();
                    openVideo();
                }
            }
        }, new Object[]{playUrl});
    }

    /**
     * 获取时移播放地址
     *
     * @param playUrl
     */
    private void fetchPlayUrlByQuality(String playUrl) {
        PlayApi.getInstance().getHfPlayUrl(new JsonResultCallback<SingleResult<NewPlayUrl>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(GONE);
                replayLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(SingleResult<NewPlayUrl> singleResult) {
                if (CheckUtil.isNotNull(singleResult)
                        && singleResult.getCode() == 0
                        && CheckUtil.isNotNull(singleResult.getData())) {
                    CustomVideoView.this.playUrl = singleResult.getData().getUrl();
                    openVideo();
                }
            }
        }, playUrl, 0);
    }

    /**
     * 显示没有可用网络提示
     */
    public void showNoNetDialog() {

        // The dialog is built once and reused, and shown only if not already visible. Its settings
        // button opens the app's system settings.
        if (noNetDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
            builder.setMessage(context.getResources().getString(R.string.video_player_no_net_dialog_message));
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                }
            });
            builder.setNegativeButton("取消", getResources().getColorStateList(R.color.video_player_color_979797), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            noNetDialog = builder.create(true);
            noNetDialog.show();
        } else {
            if (!noNetDialog.isShowing()) {
                noNetDialog.show();
            }
        }

    }

    /**
     * 设置回到直播监听
     *
     * @param onBackToLiveListener
     */
    public void setOnBackToLiveListener(OnBackToLiveListener onBackToLiveListener) {
        this.onBackToLiveListener = onBackToLiveListener;
    }

    /**
     * 设置播放状态流程结束标识
     * */
    public void setPlaybackEnded(boolean playbackEnded) {
        // true makes checkNetworkAndPlay return without loading, and makes BUFFERING_END and focus
        // gain show the ended view.
        this.playbackEnded = playbackEnded;
    }

    //定时任务
    private DefinitionNoticeTask noticeTimer;
    /**
     * Set and cleared together with noticeTimer. timerScheduled lets onInfo tell whether a
     * countdown is already running.
     */
    private Timer idleTimer;
    private boolean timerScheduled = false;
    private NetSpeedHelper speedMonitor;
    private TextView netWorkSpeedText;

    /**
     * 启动定时任务
     */
    protected synchronized void startIdleTimer() {
        // Cancelling first keeps at most one pending notice. synchronized because the task calls
        // cancelIdleTimer from the Timer's background thread while the UI thread may start or
        // cancel at the same time.
        cancelIdleTimer();
        if (noticeTimer == null) {
            noticeTimer = new DefinitionNoticeTask();
            idleTimer = new Timer();
            idleTimer.schedule(noticeTimer, noticeDelayMs);
            timerScheduled = true;
        }
    }

    /**
     * 取消当前的定时任务
     */
    protected synchronized void cancelIdleTimer() {
        // Also removes a notice message already posted to the handler, so a cancel right after the
        // task fired still suppresses the notice.
        try {
            if (noticeTimer != null) {
                noticeTimer.cancel();
                noticeTimer = null;
                if (idleTimer != null) {
                    idleTimer.cancel();
                    idleTimer = null;
                }
                timerScheduled = false;
                handler.removeMessages(HANDLER_DEFINITION_NOTICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //十秒后执行清晰度提醒
    private final int noticeDelayMs = 10 * 1000;

    /**
     * Runs on the Timer thread, so it only posts a message. The handler then decides on the UI
     * thread whether the notice is still relevant.
     */
    public class DefinitionNoticeTask extends TimerTask {
        @Override
        public void run() {
            cancelIdleTimer();
            handler.removeMessages(HANDLER_DEFINITION_NOTICE);
            handler.sendEmptyMessage(HANDLER_DEFINITION_NOTICE);

        }
    }

    /**
     * Expects setOrientationListener to have been called first, since the listener is dereferenced
     * here. Ad state also changes the spinner and BUFFERING_END decisions.
     */
    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
        //禁用方向感应器
        orientationListener.disable();
    }

    /**
     ***************************************手势相关*************************************
     */
    //手势控制类型，滑动控制
    private static final int GESTURE_SOUND = 1;//声音
    /**
     * Mode 0 means undecided. A gesture whose first scroll matches no mode stays at 0 and does
     * nothing until the next onDown.
     */
    private static final int GESTURE_BRIGHTNESS = 2;//亮度
    private static final int GESTURE_SEEK = 3;//播放进度(快进，快退)

    /**
     * 监听滑动控制，声音、亮度、播放进度
     *
     */
    private class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 任何拖拽和触摸事件的开始，重置手势状态
         *
         * @param e
         * @return
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts a fresh gesture: the mode decision, scroll counter and seek
            // offset are reset.
            scrollCount = 0;
            gestureMode = 0;
            seekOffsetSeconds = 0;
            return super.onDown(e);
        }

        /**
         * 上滑、下滑
         *
         * @param e1        按下事件
         * @param e2        当前移动事件
         * @param distanceX X轴的距离
         * @param distanceY Y轴的距离
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The down X is view-relative while Y uses raw screen coordinates. Both are compared
            // with the display size.
            float onDown_x = e1.getX();
            float onDown_y = e1.getRawY();

            int moveY = (int) e2.getRawY();
            Log.e("CustomVideo Tag", "" + moveY);

            Display screen = ((Activity) context).getWindowManager().getDefaultDisplay();
            int width = screen.getWidth();
            int height = screen.getHeight();
            if (scrollCount != 0) {//首次滑动之后按已确定的模式处理
                if (gestureMode == GESTURE_SOUND) {//声音调节
                    // Positive when the finger has moved up since touch-down. The value is
                    // absolute from the start of the gesture.
                    float percent = (onDown_y - moveY) / height;
                    adjustVolume(percent);
                } else if (gestureMode == GESTURE_BRIGHTNESS) {//亮度调节
                    float percent = (onDown_y - moveY) / height;
                    adjustBrightness(percent);
                } else if (gestureMode == GESTURE_SEEK) {//滑动控制播放进度
                    // Seek gets the per-event delta, not the total. adjustSeekByScroll steps a
                    // fixed amount per event.
                    adjustSeekByScroll(distanceX);
                }
            } else {//首次滑动时判断要操作的类型，屏幕右侧是声音，左侧是亮度，横向滑动是进度
                // 右侧2/5纵向滑动调节音量,左侧2/5纵向滑动调节亮度
                if ((onDown_x > (3.0 * width) / 5.0) && (Math.abs(distanceY) > Math.abs(distanceX))) {
                    gestureMode = GESTURE_SOUND;
                } else if ((onDown_x < width * 2.0 / 5.0) && (Math.abs(distanceY) > Math.abs(distanceX))) {
                    gestureMode = GESTURE_BRIGHTNESS;
                } else if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        gestureMode = GESTURE_SEEK;
                    }
                }
            }
            ++scrollCount;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consuming the double tap stops onTouch from toggling the controller a second time.
            return true;
        }

    }

    /**********************************************************************************************/

    /**
     ***************************************音频焦点控制*************************************
     */
    private boolean pausedByFocus = false;

    /**
     * 音频焦点事件监听
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // On gain: an ended video shows the ended view, a user pause stays paused, and
            // anything else resumes with a fresh progress loop. Losses pause without setting
            // isPaused, so a later gain resumes on its own.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN://获取到焦点
                    if (isPlaybackEnded()) {
                        showEndedView();
                    } else if (isPaused) {

                        pause();
                    } else {
                        play();
                        handler.removeMessages(HANDLER_REFRESH_PROGRESS);
                        handler.sendEmptyMessage(HANDLER_REFRESH_PROGRESS);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去音频焦点
                    videoView.pause();
                    playPauseImage.setImageResource(R.drawable.video_player_icon_video_play);
                    pausedByFocus = true;
                    showController();
                    handler.removeMessages(HANDLER_HIDE_CONTROLLER);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://长期失去音频焦点
                    // Permanent loss also gives up focus, so this listener hears no more until
                    // requestAudioFocus runs again from play() or onPrepared.
                    abandonAudioFocus();
                    videoView.pause();
                    playPauseImage.setImageResource(R.drawable.video_player_icon_video_play);
                    pausedByFocus = true;
                    showController();
                    handler.removeMessages(HANDLER_HIDE_CONTROLLER);
                    break;
                default:
                    break;
            }

        }
    };

    /**********************************************************************************************/

    //处理消息（隐藏控制面板，刷新进度，隐藏手势面板，清晰度提醒）
    private static final int HANDLER_REFRESH_PROGRESS = 990;
    /**
     * Only the four values must differ from each other. The handler switch and the remove/send
     * calls use them as message ids.
     */
    private static final int HANDLER_HIDE_CONTROLLER = 991;
    private static final int HANDLER_HIDE_OPERATION = 992;
    private static final int HANDLER_DEFINITION_NOTICE = 993;

    /*************************************处理消息的handler********************************************/
    {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_REFRESH_PROGRESS://刷新时间
                        // The loop re-posts itself every 200 ms only while playing. Callers remove
                        // pending refreshes before sending one so two loops never run together.
                        refreshProgress();
                        if (videoView.isPlaying()) {
                            Message progressMessage = obtainMessage(HANDLER_REFRESH_PROGRESS);
                            handler.sendMessageDelayed(progressMessage, 200);
                        }
                        break;
                    case HANDLER_HIDE_CONTROLLER://隐藏控制面板
                        hideController();
                        break;
                    case HANDLER_HIDE_OPERATION: //隐藏手势操作信息面板
                        volumeBrightnessOperation.setVisibility(GONE);
                        break;
                    case HANDLER_DEFINITION_NOTICE:
                        // By the time the 10 s delay ends the video may have started, been paused
                        // or already be at the lowest definition. In any of those cases no notice
                        // is shown.
                        if (!videoView.isPlaying() && !isPaused && definition != 3) {
                            showDefinitionNotice();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 播放监听器，属于外部扩展监听器
     *
     */
    public interface OnPlaybackStatusListener {
        /**
         * Called from the matching player callbacks after this view's own handling where relevant.
         * The boolean results of notifyError and notifyInfo are not used.
         */
        public void notifyPrepared(MediaPlayer mediaPlayer);

        public boolean notifyError(MediaPlayer mediaPlayer, int what, int extra);

        public void notifyCompletion(MediaPlayer mediaPlayer);

        public boolean notifyInfo(MediaPlayer mediaPlayer, int what, int extra);
    }

    /**
     * 回到直播回调
     */
    public interface OnBackToLiveListener {
        /**
         * Called from checkNetworkAndPlay when the time-shift position reaches the live edge of
         * 7200 s.
         */
        public void onBackToLive();
    }
}
