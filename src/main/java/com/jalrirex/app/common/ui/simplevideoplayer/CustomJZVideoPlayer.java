/*
 * Extends the Jzvd player view with its own control overlay. init() binds the layout's views,
 * setUp(VideoInforBean) turns the bean's quality urls into an ordered data source, and
 * startVideo() or changeUrl() first ask PlayApi for a play url and only then hand the returned
 * stream to JZMediaManager. State callbacks from the base class each pick one of the show*Controls
 * layouts, and all of those layouts go through setAllControlsVisiblity. Touches, the lock button
 * and a shared Timer decide when the overlay appears and hides. Network checks decide whether to
 * play at once or show the no-wifi layout first. An optional OnStatusChangeListener is told of
 * start, completion, exit and error.
 */
package com.jalrirex.app.common.ui.simplevideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStd;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.util.NetSpeedHelper;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.prefs.NoWifiPrefs;
import com.evnoto.util.CheckUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 自定义的播放器控制面板
 */
public class CustomJZVideoPlayer extends Jzvd {
	public ImageView thumbImageView;
	public ImageView backButton;
	public ProgressBar loadingBar;
	public TextView titleText;
	public ImageView backTinyButton;
	public LinearLayout batteryTimeLayout;
	public TextView currentTimeText;
	public TextView replayText;
	public TextView clarityText;
	/**
	 * Rebuilt on every click of the clarity label. A clarity item click, hideControlsDelayed and
	 * onCompletion dismiss it, each after testing for null, because it stays null until the first
	 * click.
	 */
	public PopupWindow clarityPopup;
	public TextView retryButton;
	public LinearLayout retryLayout;
	/**
	 * Thin bar that shows while the rest of the overlay is hidden. onProgress, setBufferProgress,
	 * onTouch and onStateAutoComplete feed it percent values.
	 */
	public ProgressBar bottomProgress;

	private TextView definitionNoticeText;
	private TextView definitionNoticeStartText;
	private TextView definitionNoticeEndText;
	private RelativeLayout definitionNoticeLayout;
	private ImageView lockButton;
	private LinearLayout noWifiLayout;
	private TextView noWifiNoticeText;
	private TextView continuePlayText;
	private TextView mobileActiveText;

	/**
	 * Set and cleared only by the lock button's click. While true, onTouch skips the base class
	 * touch handling, and a tap on the surface only re-applies the locked layout.
	 */
	private boolean screenLocked = false;
	private static Context appContext;
	/**
	 * Stays null until setNetSpeed() runs. Attach and detach then restart and stop it, so the
	 * speed text updates only while the view is in a window.
	 */
	private NetSpeedHelper netSpeedHelper;

	private TextView loadingText;
	/**
	 * Kept by setUp(VideoInforBean). startVideo() reads its saved position as the seek target once
	 * the url request succeeds.
	 */
	private VideoInforBean videoInfo;
	private OnStatusChangeListener statusListener;

	public static long lastPlayPosition;
	public static int defaultPercent = 70;

	/**
	 * The three gesture dialogs and their child views are built on first use in the matching
	 * show*Dialog method and reused afterwards. They are null until then, which is why each
	 * dismiss method tests for null.
	 */
	protected Dialog progressDialog;
	protected ProgressBar durationProgressBar;
	protected TextView seekProgressText;
	protected TextView seekCurrentText;
	protected TextView seekDurationText;
	protected ImageView seekDirectionImage;
	protected Dialog volumeDialog;
	protected ProgressBar volumeProgressBar;
	protected TextView volumeText;
	protected ImageView volumeImage;
	protected Dialog brightnessDialog;
	protected ProgressBar brightnessProgressBar;
	protected TextView brightnessText;

	/**
	 * Callbacks for the host. onComplete is sent from onStateAutoComplete(), onExit from onCompletion(),
	 * onError from onStateError() and onStart from onPrepared(). Setting a listener is optional, and every call site
	 * checks it for null first.
	 */
	public interface OnStatusChangeListener {
		void onStart();

		void onExit();

		void onError();

		void onComplete();
	}

	public CustomJZVideoPlayer(Context context) {
		super(context);
	}

	public CustomJZVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the overlay views and wires their clicks. The fields assigned here are used without
	 * null checks in every method below, so init must finish before setUp or any state callback
	 * runs.
	 */
	@Override
	public void init(Context context) {
		super.init(context);
		// This is a static field, so it holds the application context of the most recently
		// initialised player and is shared by all instances.
		appContext = context.getApplicationContext();
		// The views that get click listeners below must exist in the layout, because a missing one
		// makes setOnClickListener throw a NullPointerException.
		batteryTimeLayout = (LinearLayout) findViewById(R.id.battery_time_layout);
		bottomProgress = (ProgressBar) findViewById(R.id.bottom_progress);
		titleText = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.back);
		thumbImageView = (ImageView) findViewById(R.id.thumb);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		backTinyButton = (ImageView) findViewById(R.id.back_tiny);
		currentTimeText = (TextView) findViewById(R.id.video_current_time);
		replayText = (TextView) findViewById(R.id.replay_text);
		clarityText = (TextView) findViewById(R.id.clarity);
		retryButton = (TextView) findViewById(R.id.retry_btn);
		retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
		lockButton = (ImageView) findViewById(R.id.lock_img_btn);
		definitionNoticeLayout = (RelativeLayout) findViewById(R.id.definition_notice_layout);
		definitionNoticeText = (TextView) findViewById(R.id.definition_notice_txt);
		definitionNoticeStartText = (TextView) findViewById(R.id.definition_notice_start_txt);
		definitionNoticeEndText = (TextView) findViewById(R.id.definition_notice_end_txt);
		loadingText = (TextView) findViewById(R.id.loading_text);

		// Clicks on these views all reach onClick(View), which branches on the view id.
		thumbImageView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backTinyButton.setOnClickListener(this);
		clarityText.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);

		// Fullscreen follows the sensor between both landscape sides, while the normal window is
		// held in portrait.
		FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		//无wifi网络时布局
		noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi_layout);
		noWifiNoticeText = (TextView) findViewById(R.id.no_wifi_notice_txt);
		continuePlayText = (TextView) findViewById(R.id.continue_play_btn_txt);
		mobileActiveText = (TextView) findViewById(R.id.mobile_active_btn_txt);
		continuePlayText.setOnClickListener(this);
		mobileActiveText.setOnClickListener(this);
	}

	public void setNetSpeed() {
		// The Handler is built without a Looper argument, so this must be called on a thread that
		// has one. Only message 100 is handled, and its obj text is appended to the loading label.
		// A monitor from an earlier call is stopped; the monitor stops while the view is detached.
		if (netSpeedHelper != null) {
			netSpeedHelper.stop();
		}
		netSpeedHelper = new NetSpeedHelper(getContext(), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (CheckUtil.isNotNull(msg) && msg.what == 100) {
					// msg.obj must be non-null for a message with what 100, because toString() is
					// called on it.
					loadingText.setText("正在加载 " + msg.obj.toString());
				}
			}
		});
		// onAttachedToWindow also calls start(), so a view that is attached after this call starts
		// the monitor again.
		netSpeedHelper.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (netSpeedHelper != null) {
			netSpeedHelper.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The monitor is stopped before the base detach runs, so it runs only while the view is
		// attached. onAttachedToWindow starts it again.
		if (netSpeedHelper != null) {
			netSpeedHelper.stop();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Builds the quality map in the fixed order 超清, 高清, 标清, 流畅 and skips empty urls, so insertion
	 * order gives the indices that currentUrlIndex and the clarity popup use. For example, a bean
	 * with only hd and ld urls gives 高清 at index 0 and 流畅 at index 1. A null bean returns without
	 * touching the player. The map values are sent to PlayApi as the request key by startVideo and
	 * changeUrl.
	 */
	public void setUp(VideoInforBean videoInfo) {
		if (videoInfo == null){
			return;
		}

		this.videoInfo = videoInfo;
		CheckUtil.isValidString(videoInfo.getUdUrl());
		LinkedHashMap mapUrl = new LinkedHashMap();
		if (!TextUtils.isEmpty(videoInfo.getUdUrl())) {
			mapUrl.put("超清",videoInfo.getUdUrl());
		}
		if (!TextUtils.isEmpty(videoInfo.getHdUrl())) {
			mapUrl.put("高清",videoInfo.getHdUrl());
		}
		if (!TextUtils.isEmpty(videoInfo.getSdUrl())) {
			mapUrl.put("标清",videoInfo.getSdUrl());
		}
		if (!TextUtils.isEmpty(videoInfo.getLdUrl())) {
			mapUrl.put("流畅",videoInfo.getLdUrl());
		}
		// The player always starts in the normal window. The bean's title becomes
		// jzDataSource.title, which the title label shows.
		setUp(new cn.jzvd.JZDataSource(mapUrl, videoInfo.getTitle()), SCREEN_WINDOW_NORMAL);
	}

	public VideoInforBean getVideoInforBean(){
		return videoInfo;
	}

	@Override
	public void setUp(cn.jzvd.JZDataSource jzDataSource, int screen) {
		super.setUp(jzDataSource, screen);
		titleText.setText(jzDataSource.title);
		// When currentScreen is 2, the shrink icon, title, back, lock and clock are shown, and clarity is
		// offered only when more than one entry exists. When currentScreen is 0 or 1 all of these are hidden.
		// When currentScreen is 3 only the tiny back button stays. Any other currentScreen leaves visibility untouched.
		if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
			fullscreenButton.setImageResource(R.drawable.common_custom_jz_shrink);
			backButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.VISIBLE);
			backTinyButton.setVisibility(View.INVISIBLE);
			batteryTimeLayout.setVisibility(View.VISIBLE);
			if (jzDataSource.urlsMap.size() == 1) {
				clarityText.setVisibility(View.GONE);
			} else {
				clarityText.setText(jzDataSource.getCurrentKey().toString());
				clarityText.setVisibility(View.VISIBLE);
			}
		}else if(currentScreen == SCREEN_WINDOW_NORMAL
				|| currentScreen == SCREEN_WINDOW_LIST){
			fullscreenButton.setImageResource(R.drawable.common_custom_jz_enlarge);
			backButton.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			lockButton.setVisibility(View.GONE);
			backTinyButton.setVisibility(View.INVISIBLE);
			batteryTimeLayout.setVisibility(View.GONE);
			clarityText.setVisibility(View.GONE);
		}else if(currentScreen == SCREEN_WINDOW_TINY){
			backTinyButton.setVisibility(View.VISIBLE);
			setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.INVISIBLE);
			batteryTimeLayout.setVisibility(View.GONE);
			clarityText.setVisibility(View.GONE);
		}
		// The clock label is refreshed after every setUp, whatever the window kind.
		setSystemTimeAndBattery();
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_custom_jz_layout;
	}

	@Override
	public void onStateNormal() {
		super.onStateNormal();
		showStartControls();
	}

	@Override
	public void onStatePreparing() {
		super.onStatePreparing();
		showLoadingControls();
	}

	@Override
	public void changeUrl(final int position, long seekToInAdvance) {
		// These are assigned before the request is sent, so the url index and seek target stay
		// in effect even if the request fails.
		currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
		this.seekToInAdvance = seekToInAdvance;
		jzDataSource.currentUrlIndex = position;

		//获取切换后的流
		loadPlayUrl(jzDataSource.urlsMap.get(jzDataSource.getCurrentKey()).toString(), new JsonResultCallback<SingleResult<NewPlayUrl>>() {
			@Override
			public void onSuccess(SingleResult<NewPlayUrl> response) {
				if(CheckUtil.isNotNull(response)
						&& response.getCode() == 0
						&& CheckUtil.isNotNull(response.getData())){
					String url = response.getData().getUrl();
					jzDataSource.urlsMap.put(jzDataSource.getCurrentKey(), url);
					// Unlike startVideo, this keeps the existing texture view and state. Only the
					// data source is replaced and prepare() is called.
					JZMediaManager.setDataSource(jzDataSource);
					JZMediaManager.instance().prepare();
				} else {
					onStateError();
				}
			}
			@Override
			public void onFailure(Call call, Exception exception) {
				onStateError();
			}
		});
		// Loading shows at once, before any callback arrives, and startButton stays hidden while
		// the request is pending.
		loadingBar.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStatePlaying() {
		super.onStatePlaying();
		showProgressOnlyControls();
	}

	@Override
	public void onStatePause() {
		super.onStatePause();
		// Cancelling the timer keeps the paused controls on screen, because hideControlsDelayed
		// would otherwise hide them while the state is paused.
		showPausedControls();
		cancelDismissTimer();
	}

	@Override
	public void onStateError() {
		super.onStateError();
		showErrorControls();
		if(statusListener != null){
			statusListener.onError();
		}
	}

	@Override
	public void onStateAutoComplete() {
		super.onStateAutoComplete();
		showResumeControls();
		cancelDismissTimer();
		// The bar is forced to 100 so it reads full at the end, whatever the last onProgress
		// reported.
		bottomProgress.setProgress(100);
		if(statusListener != null){
			statusListener.onComplete();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (!screenLocked) {
			if (id == R.id.surface_container) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Every finger lift on the surface restarts the hide timer, so the overlay
						// hides 2.5 seconds after the last touch.
						startDismissTimer();
						// When mChangePosition is set, the bar follows mSeekTimePosition as a percentage of the duration. For
						// example, mSeekTimePosition 30000 with duration 120000 gives 25. A zero duration is
						// divided as 1 so the long division cannot throw.
						if (mChangePosition) {
							long duration = getDuration();
							int progress = (int) (mSeekTimePosition * 100L / (duration == 0 ? 1 : duration));
							bottomProgress.setProgress(progress);
						}
						// Controls toggle only when neither mChangePosition nor mChangeVolume is set.
						if (!mChangePosition && !mChangeVolume) {
							// Both flags are read here, before super.onTouch handles this same
							// ACTION_UP, so a tap that was not a drag counts as a blank click and
							// toggles the controls.
							onEvent(JZUserActionStd.ON_CLICK_BLANK);
							toggleControls();
						}
						break;
					default:
						break;
				}
			} else if (id == R.id.bottom_seek_progress) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Holding the seek bar cancels hiding so the controls stay up while
						// dragging. Lifting the finger starts the countdown again.
						cancelDismissTimer();
						break;
					case MotionEvent.ACTION_UP:
						startDismissTimer();
						break;
					default:
						break;
				}
			}
			return super.onTouch(v, event);
		}else{
			// 锁屏状态下只处理点击
			if (id == R.id.surface_container) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						startDismissTimer();
						// A tap while locked reports a blank click and only re-applies the locked
						// layout. In fullscreen this alternates the lock button's visibility.
						onEvent(JZUserActionStd.ON_CLICK_BLANK);
						showLockedControls();
						break;
					default:
						break;
				}
			}
		}
		return false;
	}

	@Override
	public void startVideo() {
		// Playback continues only after the play-url request succeeds with code 0 and non-null
		// data. Otherwise the error state is shown.
		cn.jzvd.JzvdMgr.completeAll();
		loadPlayUrl(jzDataSource.getCurrentUrl().toString(), new JsonResultCallback<SingleResult<NewPlayUrl>>() {
			@Override
			public void onSuccess(SingleResult<NewPlayUrl> response) {
				//加载成功
				if(CheckUtil.isNotNull(response)
						&& response.getCode() == 0
						&& CheckUtil.isNotNull(response.getData())){
					// Playback resumes from the bean's saved position. Without a bean it starts at
					// 0.
					if (CheckUtil.isNotNull(videoInfo)) {
						seekToInAdvance = videoInfo.getCurrentPostion();
					} else {
						seekToInAdvance = 0L;
					}
					String url = response.getData().getUrl();
					// The current entry is replaced by the resolved url before JZMediaManager.setDataSource gets it, so the
					// player receives the returned stream, not the original value.
					jzDataSource.urlsMap.put(jzDataSource.getCurrentKey(), url);
					Log.d("JZVD", "startVideo [" + hashCode() + "] ");
					// The texture view, audio focus and keep-screen-on flag are set up only after
					// a valid url has arrived, so a failed request leaves none of them changed.
					initTextureView();
					addTextureView();

					AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					// Transient audio focus is requested on the music stream, using the base
					// class's shared focus listener.
					mAudioManager.requestAudioFocus(Jzvd.onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					// The keep-screen-on flag goes on the hosting Activity's window, so
					// scanForActivity must find an Activity from this view's context.
					cn.jzvd.JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					JZMediaManager.setDataSource(jzDataSource);
					JZMediaManager.instance().positionInList = positionInList;
					// onStatePreparing shows the loading layout, and this player then becomes the
					// first floor in JzvdMgr.
					onStatePreparing();
					cn.jzvd.JzvdMgr.setFirstFloor(CustomJZVideoPlayer.this);
				} else {
					onStateError();
				}
			}

			@Override
			public void onFailure(Call call, Exception exception) {
				onStateError();
			}
		});
	}

	/**
	 * startVideo and changeUrl both send their requests through here. infoId is the url map value
	 * for the current key, and the callback receives the response that PlayApi parses.
	 */
	private void loadPlayUrl(String infoId, final JsonResultCallback callback){
		PlayApi.getInstance().getVideoPlayUrl(callback, infoId);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, and the view id then decides the extra
		// handling below.
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.thumb) {
			// An empty map or a null current url only shows the no_url toast. No state changes.
			if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
				Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
				return;
			}
			if (currentState == CURRENT_STATE_NORMAL) {
				// Values starting with "file" or "/" skip the network check. For any other value,
				// unless JZUtils.isWifiConnected reports true or WIFI_TIP_DIALOG_SHOWED is set, showWifiDialog() decides whether to play.
				if (!jzDataSource.getCurrentUrl().toString().startsWith("file") &&
						!jzDataSource.getCurrentUrl().toString().startsWith("/") &&
						!cn.jzvd.JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
					showWifiDialog();
					return;
				}
				startVideo();
				onEvent(JZUserActionStd.ON_CLICK_START_THUMB);
			} else if (currentState == CURRENT_STATE_AUTO_COMPLETE){
				// After completion, a tap on the thumb toggles the controls instead of starting
				// again.
				toggleControls();
			}
		} else if (i == R.id.surface_container) {
			startDismissTimer();
		} else if (i == R.id.back) {
			backPress();
		} else if (i == R.id.back_tiny) {
			// When the first floor is a list player, the tiny-window back button quits the tiny or
			// fullscreen window. Otherwise it acts like the back key.
			if (cn.jzvd.JzvdMgr.getFirstFloor().currentScreen == SCREEN_WINDOW_LIST) {
				quitFullscreenOrTinyWindow();
			} else {
				backPress();
			}
		} else if (i == R.id.clarity) {
			// The popup is rebuilt on every click. Items are inserted at their position and tagged
			// with it, so a child index, its tag and jzDataSource.currentUrlIndex all refer to the same entry.
			final LinearLayout clarityLayout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_custom_jz_layout_clarity, null);
			OnClickListener onClarityClick = new OnClickListener() {
				int index;
				@Override
				public void onClick(View v) {
					// The tag is the item's position, set when the popup was built.
					index = (int) v.getTag();
					// The current playback position becomes the seek target, so the new stream
					// continues where the old one was.
					changeUrl(index, getCurrentPositionWhenPlaying());
					// changeUrl has already set currentUrlIndex, so getCurrentKey returns the
					// newly chosen label here.
					clarityText.setText(jzDataSource.getCurrentKey().toString());
					for (int j = 0; j < clarityLayout.getChildCount(); j++) {
						if (j == jzDataSource.currentUrlIndex) {
							((TextView) clarityLayout.getChildAt(j)).setTextColor(Color.parseColor("#fff85959"));
						} else {
							((TextView) clarityLayout.getChildAt(j)).setTextColor(Color.parseColor("#ffffff"));
						}
					}
					if (clarityPopup != null)
						clarityPopup.dismiss();
				}
			};
			// getKeyFromDataSource(j) returns the label at insertion index j, which matches the
			// order that setUp(VideoInforBean) built. The local clarityText exists only inside
			// this loop, so showAsDropDown below anchors on the clarity label field.
			for (int j = 0; j < jzDataSource.urlsMap.size(); j++) {
				String clarityText = jzDataSource.getKeyFromDataSource(j);
				TextView clarityItem = (TextView) View.inflate(getContext(), R.layout.common_custom_jz_layout_clarity_item, null);
				clarityItem.setText(clarityText);
				clarityItem.setTag(j);
				clarityLayout.addView(clarityItem, j);
				clarityItem.setOnClickListener(onClarityClick);
				if (j == jzDataSource.currentUrlIndex) {
					clarityItem.setTextColor(Color.parseColor("#fff85959"));
				}
			}
			// The popup width comes from the dp200 dimension and its height matches the parent.
			// The last argument makes the popup focusable.
			clarityPopup = new PopupWindow(clarityLayout, (int) getContext().getResources().getDimension(R.dimen.dp200), ViewGroup.LayoutParams.MATCH_PARENT, true);
			clarityPopup.setContentView(clarityLayout);
			clarityPopup.showAsDropDown(clarityText);
			clarityLayout.measure(0, 0);
		} else if (i == R.id.retry_btn) {
			// The same empty-map check and network check as a thumb tap come first.
			if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
				Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!jzDataSource.getCurrentUrl().toString().startsWith("file") &&
					!jzDataSource.getCurrentUrl().toString().startsWith("/") &&
					!cn.jzvd.JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
				showWifiDialog();
				return;
			}

			// Retry goes straight to preparing with the current data source and sends no new
			// PlayApi request, so it reuses whatever url is now stored for the current key.
			initTextureView();
			addTextureView();
			JZMediaManager.setDataSource(jzDataSource);
			onStatePreparing();
			onEvent(JZUserAction.ON_CLICK_START_ERROR);
		}else if (i == R.id.lock_img_btn){
			// The lock state lives in the drawable's level, 0 for unlocked and 1 for locked, and
			// screenLocked mirrors it. Any other level leaves both unchanged.
			if(lockButton.getDrawable().getLevel() == 0){
				lockButton.getDrawable().setLevel(1);
				screenLocked = true;
				showLockedControls();
			}else if(lockButton.getDrawable().getLevel() == 1){
				lockButton.getDrawable().setLevel(0);
				screenLocked = false;
			}
		}else if(i == R.id.continue_play_btn_txt){
			// 点击继续播放
			noWifiLayout.setVisibility(View.GONE);
			// This is the same onEvent(103) then startVideo() sequence that showWifiDialog() uses when playback goes ahead.
			// With no network, the button reads "点击重试" and retries the same way.
			onEvent(JZUserActionStd.ON_CLICK_START_WIFIDIALOG);
			startVideo();
		}else if(i == R.id.mobile_active_btn_txt){
			// 暂不处理
		}
	}

	@Override
	public void showWifiDialog() {
		// super.showWifiDialog() runs first. Branches are tested in order. An unmetered connection plays at
		// once. With "one_time", playback starts if the notice was already shown; otherwise the
		// prompt is shown once and recorded, so the next call plays directly. "every_time" prompts
		// on every call. No network shows the retry text. With a network and any other preference
		// value, only super.showWifiDialog() has run.
		super.showWifiDialog();
		if(NetworkUtil2.isNetworkAvailable(getContext())
				&& (NetworkUtil2.isWifi(getContext()) || NetworkUtil2.isEthernet(getContext()))){
			// wifi网络，不提示，不弹出无网络布局
			onEvent(JZUserActionStd.ON_CLICK_START_WIFIDIALOG);
			startVideo();
		}else if (NetworkUtil2.isNetworkAvailable(getContext())
				&& "one_time".equals(NoWifiPrefs.getNoWifiNotice())
				&& NoWifiPrefs.isNotice()) {
			//偏好设置：仅提示一次，且已提示过，直接播放
			onEvent(JZUserActionStd.ON_CLICK_START_WIFIDIALOG);
			startVideo();
		}else if (NetworkUtil2.isNetworkAvailable(getContext())
				&& "one_time".equals(NoWifiPrefs.getNoWifiNotice())
				&& !NoWifiPrefs.isNotice()) {
			// The layout stays up until continue is tapped, or until hideNoWifiLayout() or
			// onCompletion() hides it.
			noWifiLayout.setVisibility(View.VISIBLE);
			noWifiNoticeText.setText("当前未连接WIFI，是否继续播放");
			continuePlayText.setText("继续播放");
			// The notice is recorded as shown before the user answers, so leaving without tapping
			// continue still counts as shown for the next "one_time" check.
			NoWifiPrefs.saveIsNotice(true);
		}else if(NetworkUtil2.isNetworkAvailable(getContext())
				&& "every_time".equals(NoWifiPrefs.getNoWifiNotice())){
			noWifiLayout.setVisibility(View.VISIBLE);
			noWifiNoticeText.setText("当前未连接WIFI，是否继续播放");
			continuePlayText.setText("继续播放");
		}else if(!NetworkUtil2.isNetworkAvailable(getContext())){
			noWifiLayout.setVisibility(View.VISIBLE);
			noWifiNoticeText.setText("网络异常，视频加载失败");
			continuePlayText.setText("点击重试");
		}
	}

	/**
	 * 拖动
	 * @param seekBar
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		super.onStartTrackingTouch(seekBar);
		// Hiding is cancelled for the whole drag, and onStopTrackingTouch starts the countdown
		// again when the drag ends.
		cancelDismissTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		super.onStopTrackingTouch(seekBar);
		startDismissTimer();
	}

	/**
	 * 设置控制模块是否显示（时间/电量；中间播放图标；顶部标题/清晰度；底部进度条）
	 */
	public void toggleControls() {
		// The clock and clarity label are refreshed only when bottomContainer is not visible.
		if(bottomContainer.getVisibility() != View.VISIBLE)
		{
			//设置系统时间电量
			setSystemTimeAndBattery();
			//设置分辨率
			clarityText.setText(jzDataSource.getCurrentKey().toString());
		}

		// Values of currentState other than 1, 3 and 5 leave the controls as they are.
		if(currentState == CURRENT_STATE_PREPARING){
			// While preparing, a tap always shows the loading layout instead of toggling.
			showLoadingControls();
			if(bottomContainer.getVisibility() != View.VISIBLE){
				setSystemTimeAndBattery();
			}
		}else if (currentState == CURRENT_STATE_PLAYING) {
			if(bottomContainer.getVisibility() == View.VISIBLE){
				// With the bottom bar showing, a tap reduces the overlay to the thin progress bar.
				// Otherwise it brings back the full playing controls.
				showProgressOnlyControls();
			}else {
				showPlayingControls();
			}
		} else if (currentState == CURRENT_STATE_PAUSE) {
			if(bottomContainer.getVisibility() == View.VISIBLE){
				// With the bottom bar showing, a tap reduces the overlay to the thin bar through
				// showSeekControls. Otherwise the full paused controls come back.
				showSeekControls();
			}else {
				showPausedControls();
			}
		}
	}

	public void setSystemTimeAndBattery() {
		// Formats the current time as 24-hour HH:mm in the default time zone, for example 09:05. A
		// new formatter is built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		currentTimeText.setText(sdf.format(date));
	}

	/** 不同状态显示控制界面 */
	public void refreshOverlayVisibility() {
		// Unlike toggleControls, this re-applies a layout only when bottomContainer is already visible, so it
		// never reveals hidden controls. The gesture handlers below call it.
		if (currentState == CURRENT_STATE_PREPARING) {
			// Gesture dialogs call this on each update, so an overlay that is already showing
			// keeps the layout of the current state during the gesture.
			if(bottomContainer.getVisibility() == View.VISIBLE){
				showLoadingControls();
			}
		}
		else if (currentState == CURRENT_STATE_PLAYING) {
			if(bottomContainer.getVisibility() == View.VISIBLE){
				showProgressOnlyControls();
			}
		}
		else if (currentState == CURRENT_STATE_PAUSE) {
			if(bottomContainer.getVisibility() == View.VISIBLE){
				showSeekControls();
			}
		} else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
			if(bottomContainer.getVisibility() == View.VISIBLE){
				showResumeControls();
			}
		}
	}

	/** 播放中设置底部的进度条显示 */
	@Override
	public void onProgress(int percent, long position, long duration) {
		// The base class handles the main seek bar and the time texts, and this adds only the thin
		// bottom bar.
		super.onProgress(percent, position, duration);
		// A percent of 0 is ignored, so the bottom bar is not reset from here; resetProgressAndTime() clears it
		// instead.
		if (percent != 0) {
			bottomProgress.setProgress(percent);
		}
	}

	@Override
	public void setBufferProgress(int bufferProgress) {
		super.setBufferProgress(bufferProgress);
		// A zero buffer value is ignored in the same way, so only resetProgressAndTime() clears
		// the secondary progress.
		if (bufferProgress != 0) {
			bottomProgress.setSecondaryProgress(bufferProgress);
		}
	}

	@Override
	public void resetProgressAndTime() {
		// Both values of the thin bar are cleared along with the base class's progress, so a new
		// video starts from an empty bar.
		super.resetProgressAndTime();
		bottomProgress.setProgress(0);
		bottomProgress.setSecondaryProgress(0);
	}

/* ********************************根据播放状态显示不同的 View（播放前/播放中/拖动中/结束或重试） ******************************************** */

	/** 开始播放 */
	public void showStartControls(){
		// In both window kinds the top bar, start button and thumb show, and only fullscreen adds
		// the lock button. Tiny and other windows keep their current visibility, as do all
		// show*Controls methods.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.VISIBLE);
				updatePlayPauseIcon();
				break;
			default:
				break;
		}
	}

	/** 准备 */
	public void showLoadingControls(){
		// Only the loading bar and thumb show. Normal and fullscreen use the same values here, so
		// the lock button is hidden even in fullscreen.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE, View.VISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE, View.VISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				break;
			default:
				break;
		}
	}

	/** 播放中 */
	public void showPlayingControls(){
		// The top bar, bottom bar and start button show, plus the lock button in fullscreen.
		// updatePlayPauseIcon then picks the icon for the current state.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.VISIBLE);
				updatePlayPauseIcon();
				break;
			default:
				break;
		}
	}

	/** 播放中，拖动中 */
	public void showProgressOnlyControls(){
		// Everything except the thin bottom progress is hidden in both window kinds. The start
		// button icon is not refreshed here.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	/** 拖动 */
	public void showSeekControls(){
		// Uses the same visibility values as showProgressOnlyControls.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	/** 暂停 */
	public void showPausedControls(){
		// Uses the same visibility as showPlayingControls. Only the icon that updatePlayPauseIcon
		// chooses for the paused state differs.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.VISIBLE);
				updatePlayPauseIcon();
				break;
			default:
				break;
		}
	}

	/** 刚开始时底部界面显示 */
	public void showResumeControls(){
		// Uses the same visibility as showStartControls. It is called on auto-completion, where
		// updatePlayPauseIcon shows the restart icon and the replay label.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.VISIBLE);
				updatePlayPauseIcon();
				break;
			default:
				break;
		}
	}

	/** 错误 */
	public void showErrorControls(){
		// The start button is made visible first, then updatePlayPauseIcon hides it again for the
		// error state, leaving the retry layout. Fullscreen also keeps the top bar and the lock
		// button.
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE, View.VISIBLE);
				updatePlayPauseIcon();
				break;
			default:
				break;
		}
	}

	/** 锁定 */
	public void showLockedControls(){
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE, View.INVISIBLE);
				updatePlayPauseIcon();
				// startButton is hidden after updatePlayPauseIcon because that method may have made it
				// visible.
				startButton.setVisibility(View.INVISIBLE);
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				// When currentScreen is 2, the lock button is hidden if it is currently visible and shown if
				// it is hidden, so repeated calls alternate it. The bottom progress stays visible
				// either way.
				if(lockButton.getVisibility() == View.VISIBLE){
					setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
							View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
							View.INVISIBLE, View.INVISIBLE);
				}else{
					setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
							View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
							View.INVISIBLE, View.VISIBLE);
				}
				updatePlayPauseIcon();
				startButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

/* ********************************设置是否显示逻辑控制 ******************************************** */

	/** 设置所有 View 的显示逻辑 */
	public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn,
										int loadingPro, int thumbImg, int bottomPro,
										int retryLay, int lockScr) {
		// Argument order is topContainer, bottomContainer, startButton, loading bar, thumb, bottom progress, retry layout, then lock
		// button. Each argument takes a View visibility constant.
		topContainer.setVisibility(topCon);
		bottomContainer.setVisibility(bottomCon);
		startButton.setVisibility(startBtn);
		loadingBar.setVisibility(loadingPro);
		thumbImageView.setVisibility(thumbImg);
		bottomProgress.setVisibility(bottomPro);
		retryLayout.setVisibility(retryLay);
		lockButton.setVisibility(lockScr);
	}

	/** 更新播放界面的播放暂停按钮 */
	public void updatePlayPauseIcon(){
		// When currentState is 3, the pause icon is shown. When currentState is 7, both startButton and the replay label are
		// hidden. When currentState is 6, the restart icon and replay label are shown. Any other currentState sets the
		// play icon without changing p's visibility.
		if (currentState == CURRENT_STATE_PLAYING) {
			startButton.setVisibility(VISIBLE);
			startButton.setImageResource(R.drawable.common_icon_video_pause);
			replayText.setVisibility(INVISIBLE);
		} else if (currentState == CURRENT_STATE_ERROR) {
			startButton.setVisibility(INVISIBLE);
			replayText.setVisibility(INVISIBLE);
		} else if (currentState == CURRENT_STATE_AUTO_COMPLETE){
			startButton.setVisibility(VISIBLE);
			startButton.setImageResource(R.drawable.common_icon_video_restart);
			replayText.setVisibility(VISIBLE);
		} else {
			startButton.setImageResource(R.drawable.common_icon_video_play);
			replayText.setVisibility(INVISIBLE);
		}
	}

	/** 左右滑动切换播放进度 */
	@Override
	public void showProgressDialog(float seekTime, String seekTimeStr, long duration, String totalTimeStr, long totalTime) {
		// Child views are looked up once, when the dialog is first built. Later calls only update
		// the texts and the bar. The bar shows duration as a percentage of totalTime, so 30000 of
		// 120000 gives 25, and a totalTime of 0 or less shows 0. A positive seekTime reads as
		// forward, and zero or negative reads as backward.
		super.showProgressDialog(seekTime, seekTimeStr, duration, totalTimeStr, totalTime);
		if (progressDialog == null) {
			View localView = LayoutInflater.from(getContext()).inflate(R.layout.common_custom_jz_dialog_progress, null);
			durationProgressBar = ((ProgressBar)localView.findViewById(R.id.duration_progressbar));
			seekCurrentText = ((TextView)localView.findViewById(R.id.tv_current));
			seekDurationText = ((TextView)localView.findViewById(R.id.tv_duration));
			seekDirectionImage = ((ImageView)localView.findViewById(R.id.duration_image_tip));
			seekProgressText = ((TextView)localView.findViewById(R.id.tv_progress));
			progressDialog = createProgressDialog(localView);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		seekCurrentText.setText(seekTimeStr);
		seekDurationText.setText(totalTimeStr);
		durationProgressBar.setProgress(totalTime <= 0 ? 0 : (int) (duration * 100 / totalTime));
		if (seekTime > 0) {
			seekProgressText.setText("快进");
			seekDirectionImage.setBackgroundResource(R.drawable.common_custom_jz_ges_forward);
			refreshOverlayVisibility();
		} else {
			seekProgressText.setText("快退");
			seekDirectionImage.setBackgroundResource(R.drawable.common_custom_jz_ges_backward);
			refreshOverlayVisibility();
		}
	}

	/** 左右滑动结束 */
	@Override
	public void dismissProgressDialog() {
		// The dialog object is only hidden and is kept for reuse by the next seek gesture.
		super.dismissProgressDialog();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** 上下滑动改变声音大小 */
	@Override
	public void showVolumeDialog(float percent, int volumePercent) {
		// volumePercent is clamped to 0..100 before it is shown, so 120 displays as 100%. The
		// percent argument goes only to super.
		super.showVolumeDialog(percent, volumePercent);
		if (volumeDialog == null) {
			View localView = LayoutInflater.from(getContext()).inflate(R.layout.common_custom_jz_dialog_volume, null);
			volumeImage = ((ImageView)localView.findViewById(R.id.volume_image_tip));
			volumeText = ((TextView)localView.findViewById(R.id.tv_volume));
			volumeProgressBar = ((ProgressBar)localView.findViewById(R.id.volume_progressbar));
			volumeDialog = createProgressDialog(localView);
		}
		if (!volumeDialog.isShowing()) {
			volumeDialog.show();
		}
		if (volumePercent <= 0){
			volumeImage.setBackgroundResource(R.drawable.common_custom_jz_ges_volume);
		}else{
			volumeImage.setBackgroundResource(R.drawable.common_custom_jz_ges_volume);
		}
		if(volumePercent > 100){
			volumePercent = 100;
		}else if(volumePercent < 0){
			volumePercent = 0;
		}
		volumeText.setText(volumePercent + "%");
		volumeProgressBar.setProgress(volumePercent);
		refreshOverlayVisibility();
	}

	/** 上下滑动结束 */
	@Override
	public void dismissVolumeDialog() {
		super.dismissVolumeDialog();
		if (volumeDialog != null) {
			volumeDialog.dismiss();
		}
	}

	/** 左侧上下滑动改变屏幕亮度大小 */
	@Override
	public void showBrightnessDialog(int percent) {
		// The brightness percent is clamped the same way, so -5 displays as 0%.
		super.showBrightnessDialog(percent);
		if (brightnessDialog == null) {
			View localView = LayoutInflater.from(getContext()).inflate(R.layout.common_custom_jz_dialog_brightness, null);
			brightnessText = ((TextView)localView.findViewById(R.id.tv_brightness));
			brightnessProgressBar = ((ProgressBar)localView.findViewById(R.id.brightness_progressbar));
			brightnessDialog = createProgressDialog(localView);
		}
		if (!brightnessDialog.isShowing()) {
			brightnessDialog.show();
		}
		if(percent > 100){
			percent = 100;
		}else if(percent < 0){
			percent = 0;
		}
		brightnessText.setText(percent + "%");
		brightnessProgressBar.setProgress(percent);
		refreshOverlayVisibility();
	}

	/** 左侧上下滑动结束 */
	@Override
	public void dismissBrightnessDialog() {
		super.dismissBrightnessDialog();
		if (brightnessDialog != null) {
			brightnessDialog.dismiss();
		}
	}

	/** 设置进度条的 Dialog */
	public Dialog createProgressDialog(View contentView) {
		// The window flags make the dialog neither focusable nor touchable, so touches pass to the
		// windows beneath it while a gesture runs. -2 is WRAP_CONTENT for both sides, and the
		// dialog is centred.
		Dialog localDialog = new Dialog(getContext(), R.style.jz_style_dialog_progress);
		localDialog.setContentView(contentView);
		Window localWindow = localDialog.getWindow();
		localWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		localWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		localWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		localWindow.setLayout(-2, -2);
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		localLayoutParams.gravity = Gravity.CENTER;
		localWindow.setAttributes(localLayoutParams);
		return localDialog;
	}

/* ********************************用户操作计时器 ******************************************** */

	protected static Timer dismissTimer;
	/**
	 * Per-instance task, while dismissTimer is static and so shared by every player.
	 * startDismissTimer in any player cancels the Timer that whichever player created it last.
	 */
	protected HideControlsTask hideControlsTask;

	/**
	 * This restarts the countdown instead of extending it. Any pending hide is cancelled, then a
	 * new Timer thread runs HideControlsTask once after 2500 ms.
	 */
	public void startDismissTimer() {
		cancelDismissTimer();
		dismissTimer = new Timer();
		hideControlsTask = new HideControlsTask();
		dismissTimer.schedule(hideControlsTask, 2500);
	}

	/**
	 * A cancelled Timer cannot schedule again, so startDismissTimer always creates a new one. Both
	 * fields are tested for null because nothing is created before the first start.
	 */
	public void cancelDismissTimer() {
		if (dismissTimer != null) {
			dismissTimer.cancel();
		}
		if (hideControlsTask != null) {
			hideControlsTask.cancel();
		}
	}

	@Override
	public void onAutoCompletion() {
		super.onAutoCompletion();
		// No hide is left pending once playback has ended.
		cancelDismissTimer();
	}

	/**
	 * Runs on the Timer's own thread. hideControlsDelayed does the posting to the UI thread.
	 */
	public class HideControlsTask extends TimerTask {
		@Override
		public void run() {
			hideControlsDelayed();
		}
	}

	/** 隐藏控制栏，非小窗时显示底部进度条 */
	public void hideControlsDelayed() {
		// This runs on the Timer thread, so view changes are posted to the UI thread. Nothing
		// happens when currentState is 0, 7 or 6.
		if(currentState != CURRENT_STATE_NORMAL
				&& currentState != CURRENT_STATE_ERROR
				&& currentState != CURRENT_STATE_AUTO_COMPLETE){
			// The state is checked on the Timer thread when the task fires, and the view changes
			// themselves run later on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					bottomContainer.setVisibility(INVISIBLE);
					topContainer.setVisibility(INVISIBLE);
					startButton.setVisibility(INVISIBLE);

					// The clarity popup closes together with the controls.
					if (clarityPopup != null) {
						clarityPopup.dismiss();
					}

					// The bottom bar is shown unless currentScreen is 3.
					if(currentScreen != SCREEN_WINDOW_TINY){
						bottomProgress.setVisibility(VISIBLE);
					}

					lockButton.setVisibility(INVISIBLE);
				}
			});
		}
	}

/* ********************************停止播放 ******************************************** */

	@Override
	public void onCompletion() {
		// Besides the base class teardown, this hides the no-wifi layout, stops any pending hide,
		// closes the clarity popup and sends onExit to the listener.
		super.onCompletion();
		noWifiLayout.setVisibility(GONE);
		cancelDismissTimer();
		if (clarityPopup != null) {
			clarityPopup.dismiss();
		}
		if (CheckUtil.isNotNull(statusListener)) {
			statusListener.onExit();
		}
	}

	/** 隐藏无网络显示布局 */
	public void hideNoWifiLayout(){
		// This is also how a host can remove the no-wifi prompt without starting playback.
		noWifiLayout.setVisibility(GONE);
	}

	@Override
	public void onPrepared() {
		// onStart fires when the media is prepared, not when the url request succeeds, so a failed
		// prepare never sends it.
		super.onPrepared();
		if (CheckUtil.isNotNull(statusListener)) {
			statusListener.onStart();
		}
	}

	@Override
	public void onInfo(int duration, int seekTime) {
		super.onInfo(duration, seekTime);
	}

	/** 双击或者全屏播放 */
	@Override
	public void autoFullscreen(float duration) {
		// This acts only when isCurrentPlay() is true, currentState is 3 or 5, and currentScreen is neither 2 nor 3.
		if(isCurrentPlay()
				&& (currentState == CURRENT_STATE_PLAYING
				|| currentState == CURRENT_STATE_PAUSE)
				&& currentScreen != SCREEN_WINDOW_FULLSCREEN
				&& currentScreen != SCREEN_WINDOW_TINY){
			// Orientation is fixed to landscape here, while the FULLSCREEN_ORIENTATION set in init
			// follows the sensor.
			cn.jzvd.JZUtils.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
			startWindowFullscreen();
		}
	}

	/**
	 * 播放器状态回调设置
	 * @param listener 监听器
	 */
	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		// Passing null removes the listener, because every call site checks for null.
		this.statusListener = listener;
	}

	/**
	 * Adds a new player of the same class to the top of the Activity's content, with a height of
	 * 210/375 of the screen width, so a screen 1080 px wide gives 604. Any earlier view with
	 * jz_tiny_id is removed first. The new view gets this data source in the normal window, this
	 * player's state and the shared texture view, and becomes JzvdMgr's second floor, while this
	 * player goes back to its start layout. Any exception is only printed.
	 */
	public void startFullscreenWindow() {
		Log.i("JZVD", "startWindowFullscreen  [" + this.hashCode() + "] ");
		ViewGroup vp = (ViewGroup) cn.jzvd.JZUtils.scanForActivity(getContext())
				.findViewById(Window.ID_ANDROID_CONTENT);
		View old = vp.findViewById(R.id.jz_tiny_id);
		if (old != null) {
			vp.removeView(old);
		}
		// The shared texture view is detached from this container first, because an Android view
		// can have only one parent at a time.
		textureViewContainer.removeView(JZMediaManager.textureView);
		try {
			// getConstructor finds only public constructors, so the runtime class needs a public
			// (Context) constructor. Otherwise the catch below runs and nothing is added.
			Jzvd jzVideo = (Jzvd) getClass().getConstructor(Context.class).newInstance(getContext());
			jzVideo.setId(R.id.jz_tiny_id);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getScreenWidth(getContext()) * 210 / 375);
			lp.gravity = Gravity.TOP;
			vp.addView(jzVideo, lp);
			jzVideo.setUp(jzDataSource, SCREEN_WINDOW_NORMAL);
			jzVideo.setState(currentState);
			jzVideo.addTextureView();
			cn.jzvd.JzvdMgr.setSecondFloor(jzVideo);
			onStateNormal();
			// The buffered amount is copied so the new player's bar shows the same secondary
			// progress right away.
			jzVideo.progressBar.setSecondaryProgress(progressBar.getSecondaryProgress());
			jzVideo.startProgressTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getScreenWidth(Context context) {
		// Width in pixels of the default display in its current orientation, taken from the window
		// service.
		return ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}
}
