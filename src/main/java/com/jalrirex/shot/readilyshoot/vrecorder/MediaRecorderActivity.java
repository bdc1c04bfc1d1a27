/*
 * Runs the video capture screen. It shows a camera preview, records segments while the record
 * button is held, deletes the last segment with a two-step confirm, switches camera and flash, and
 * swaps between portrait and landscape layouts. It also offers a picker for an existing video.
 * onCreate reads the intent extras and binds the views, and onResume creates the recorder on first
 * entry or restarts its preview. Touches start and stop sessions, and a 30 ms handler tick redraws
 * progress. The next button starts encoding, and onRecordComplete copies the output and passes its
 * path to EditAct or back to the caller. Every decision compares mediaObject's duration in
 * milliseconds with the static recordTimeLimit.
 */
package com.jalrirex.shot.readilyshoot.vrecorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.image.RoundedCornerTransformation;
import com.jalrirex.app.common.util.MediaInitializer;
import com.jalrirex.app.common.videorecode.base.DefaultVideoRecorder;
import com.jalrirex.app.common.videorecode.base.SimpleVideoRecorder;
import com.jalrirex.app.common.videorecode.base.VideoRecorder;
import com.jalrirex.app.common.videorecode.ui.view.ProgressView;
import com.jalrirex.app.common.videorecode.util.PathUtils;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.EditAct;
import com.jalrirex.shot.readilyshoot.img.camera.CameraActivity;
import com.jalrirex.shot.readilyshoot.vrecorder.utils.MicrophoneProbe;
import com.jalrirex.shot.readilyshoot.vrecorder.utils.VLog;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.yixia.weibo.sdk.model.MediaObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍摄
 */
@SuppressWarnings("deprecation")
public class MediaRecorderActivity extends BaseActivityRecorder implements
		OnClickListener, VideoRecorder.RecordStateListener,
		VideoRecorder.EncodeProgressListener {
	
	/**
	 * Time limit in milliseconds; 1*60*1000 is 60000. Being static, it is shared by all instances,
	 * and onCreate overwrites it from the "timeLimit" extra.
	 */
	public static int recordTimeLimit = 1*60*1000;

	/* progress */
	private ProgressView recordProgress;

	/* preview container */
	private SurfaceView previewSurface;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout videoSelectLayout;
	private View backButton;
	private CheckBox switchCameraCheckBox;
	private CheckBox ledCheckBox;
	private TextView videoTab;
	private ImageView orientationButton;
	private TextView cameraTab;
	private FrameLayout deleteLayout;
	private ImageView deleteButton;
	private ImageView deleteConfirmButton;
	private ImageView recordController;
	private ImageView nextButton;
	private ImageView pickVideoButton;
	private ScrollView mainScroll;

	/* recorder */
	private VideoRecorder recorder;
	private MediaObject mediaObject;

	private int thumbnailSize;

	/**
	 * When true, finished or picked videos are returned through setResult instead of opening
	 * EditAct, and the video-pick layout stays hidden.
	 */
	private boolean fromEdit = false;

	/**
	 * Forwarded to CameraActivity under "path" only when CheckUtil accepts it as a valid string.
	 */
	private String imagePath = "";
	
	ReadilyShootTypeBean typeBean;

	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	/* screen size */
	private int screenWidth;
	/* resolution */
	private Point previewSize;
	private int colorBlack;
	private int colorPressBg;

	/**
	 * bindViews hides the photo tab when this is 1.
	 */
	private int cameraMode;// 0 无限制 1仅限视频

	/**
	 * Only ORIENTATION_LANDSCAPE gives true; portrait and any other configuration value give
	 * false.
	 */
	public boolean isLandscape(){
		int ori = getResources().getConfiguration().orientation; //获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			return true;
		}else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
			return false;
		}
		return false;
	}

	/**
	 * Passed through unchanged to CameraActivity under "imgs".
	 */
	private ArrayList<String> imagePaths;
	private boolean from_Edit = false;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before setup so previewTouchListener ignores touches until bindViews has
		// finished; it is set back to true at the end of onCreate.
		initialized = false;
		super.onCreate(savedInstanceState);
		
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		typeBean = (ReadilyShootTypeBean) getIntent().getSerializableExtra("typeBean");
		setContentView(R.layout.activity_media_recorder_port);
		setFullScreen(true);
		MediaInitializer.initRecorder(this);
		// Falls back to 60000 ms when the caller gives no "timeLimit" extra.
		recordTimeLimit = getIntent().getIntExtra("timeLimit",60*1000);

		fromEdit = getIntent().getBooleanExtra("from_edit",false);
		imagePaths = getIntent().getStringArrayListExtra("imgs");
		imagePath = getIntent().getStringExtra("path");
		
		// bindViews runs after the extras are read because it uses fromEdit, imagePaths, imagePath
		// and recordTimeLimit.
		initDimensions();
		bindViews();
		initialized = true;
	}
	

	/**
	 * Sets or clears only the FLAG_FULLSCREEN bit (OR, or AND with its complement) on the window's
	 * current attributes, so other window flags are kept.
	 */
	private void setFullScreen(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
		}
	}
	
	/**
	 * Probes the microphone on a background thread and reacts on the UI thread. onResume calls
	 * this, so the check repeats on every return to the screen.
	 */
	public void checkAudioPermission() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return probeMicrophone();
			}

			@Override
			protected void onPostExecute(Integer result) {
				handleResult(result);
			}

			protected Integer probeMicrophone() {
				return MicrophoneProbe.probeMicrophone();
			}

			protected void handleResult(Integer result) {
				super.onPostExecute(result);
				// A result of -2 shows a dialog: its settings button opens system settings, and
				// cancel finishes this activity. A result of -1 only shows the in-use toast, and
				// any other value does nothing.
				if(result == -2) {//录音权限被禁止了
					AlertDialog dialog = new AlertDialog.Builder(MediaRecorderActivity.this).setMessage("录音权限被禁止了，请去权限设置中打开").setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							MediaRecorderActivity.this.startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MediaRecorderActivity.this.finish();
						}
					}).create();
					dialog.show();
				} else if(result == -1) {
					AppUtil.showLongToast(MediaRecorderActivity.this, "麦克风正在使用中");
				}
			}
		}.execute();
	}

	/**
	 * 初始化view 信息
	 */
	private void initDimensions() {
		screenWidth = com.yixia.weibo.sdk.util.DeviceUtils.getScreenWidth(this);
		thumbnailSize = com.yixia.weibo.sdk.util.DensityUtils.dp2px(this, 64.0F);
		colorBlack = ContextCompat.getColor(this, R.color.black);
		colorPressBg = ContextCompat.getColor(this, R.color.camera_bottom_press_bg);
	}

	/**
	 * Called from onCreate and again after every layout swap. Each call re-finds all views in the
	 * current content view and re-attaches every listener, because a new setContentView discards
	 * the old views.
	 */
	private void bindViews() {

		previewSurface = (SurfaceView) findViewById(R.id.record_preview);// 视频预览界面

		switchCameraCheckBox = (CheckBox) findViewById(R.id.record_camera_switcher);// 相机切换

		nextButton = (ImageView) findViewById(R.id.title_next);// 完成按钮

		recordProgress = (ProgressView) findViewById(R.id.record_progress);

		deleteLayout = (FrameLayout) findViewById(R.id.record_delete_layout);// 删除上一段布局

		deleteButton = (ImageView) findViewById(R.id.record_delete);// 删除上一段

		deleteConfirmButton = (ImageView) findViewById(R.id.record_delete_confirm);// 删除上一段确定

		recordController = (ImageView) findViewById(R.id.record_controller);// 录制按钮

		ledCheckBox = (CheckBox) findViewById(R.id.record_camera_led);//闪光灯

		mainScroll = (ScrollView) findViewById(R.id.main_layout);//整个界面的scrollview

		cameraTab = (TextView) findViewById(R.id.camera);//照片界面

		videoTab = (TextView) findViewById(R.id.video);//视频界面
		videoTab.setOnClickListener(this);
		
		if(cameraMode == 1){
			cameraTab.setVisibility(View.GONE);
		}else{
			cameraTab.setVisibility(View.VISIBLE);
			// Opening the photo screen carries over the same extras and finishes this activity, so
			// the two screens replace each other instead of stacking.
			cameraTab.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaRecorderActivity.this,CameraActivity.class);
					intent.putExtra("typeBean",typeBean);
					intent.putExtra("from_edit",fromEdit);
					intent.putStringArrayListExtra("imgs",imagePaths);
					if(CheckUtil.isValidString(imagePath))
						intent.putExtra("path",imagePath);
					startActivity(intent);
					finish();
				}
			});
		}
		

		orientationButton = (ImageView) findViewById(R.id.img_lanpor);//屏幕方向改变按钮
		orientationButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Orientation swaps are ignored while orientationChangeEnabled is false.
				if (!orientationChangeEnabled) {
					return;
				}
				
				//竖屏或横屏切换
				if(isLandscape()){  //获取屏幕方向
					// Requests the new orientation, inflates the matching layout and rebinds,
					// since the old view references now point to detached views.
					MediaRecorderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					MediaRecorderActivity.this.setContentView(R.layout.activity_media_recorder_port);
					bindViews();
				} else {
					MediaRecorderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					MediaRecorderActivity.this.setContentView(R.layout.activity_media_recorder_land);
					bindViews();
				}
				// previewSurface now refers to the new layout's SurfaceView, so the recorder has
				// to be moved onto its holder.
				attachPreviewSurface();
			}
		});
		if (com.yixia.weibo.sdk.util.DeviceUtils.hasICS()) {
			previewSurface.setOnTouchListener(previewTouchListener);
		}
		nextButton.setOnClickListener(this);
		backButton = findViewById(R.id.title_back);//页面返回按钮
		backButton.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		recordController.setOnTouchListener(recordTouchListener);// 录制按钮监听事件
		// The switch button is wired only when VideoRecorder reports that switching is possible;
		// otherwise it is hidden.
		if (VideoRecorder.canSwitchCamera()) {
			switchCameraCheckBox.setOnClickListener(this);
		} else {
			switchCameraCheckBox.setVisibility(View.GONE);
		}
		if (com.yixia.weibo.sdk.util.DeviceUtils.isSupportCameraLedFlash(getPackageManager())) {
			ledCheckBox.setOnClickListener(this);
		} else {
			ledCheckBox.setVisibility(View.GONE);
		}
		
		// The progress bar's full length equals the recording limit.
		recordProgress.setMaxDuration(recordTimeLimit);

		initPreviewSize();

		// Publishes the current orientation to VideoRecorder through its static landscapeMode
		// field.
		VideoRecorder.landscapeMode = isLandscape();

		pickVideoButton = (ImageView) findViewById(R.id.pick_video);
		pickVideoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MediaRecorderActivity.this,VideoFolderSelectActivity.class);
				// Request code 82 is matched in onActivityResult to receive the picked video's
				// path.
				startActivityForResult(i, 82);
			}
		});

		// Uses the newest device video's thumbnail as the picker icon. Any exception is printed
		// and binding continues.
		try {
			ImageLoader2.getInstance().loadWithTransform(context,
					pickVideoButton,getLatestVideoThumbnail(context), R.drawable.ssp_btn_zhaopian_normal, new RoundedCornerTransformation(context,6));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		videoSelectLayout = (RelativeLayout) findViewById(R.id.layout_videoselect);

		// From the edit flow, picking an existing video is not offered.
		if(fromEdit){
			videoSelectLayout.setVisibility(View.GONE);
		}else{
			videoSelectLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initPreviewSize() {
		// The preview size is the screen size; it is recomputed on each rebind and on
		// configuration change.
		previewSize = ScreenUtils2.getScreenSize(context);
	}

	/**
	 * Called only from onResume while recorder is null. It configures a DefaultVideoRecorder at
	 * bitrate 768, creates the cache folder if checkFile rejects it, and starts the preview on the
	 * current holder.
	 */
	private void initRecorder() {
		recorder = new DefaultVideoRecorder();
		recorder.previewSize = previewSize;
		dirty = true;
		recorder.setVideoBitrate(768);
		recorder.setEncodeProgressListener(this);
		recorder.setRecordStateListener(this);
		File folder = new File(com.yixia.weibo.sdk.VCamera.getVideoCachePath());
		if (!com.yixia.weibo.sdk.util.FileUtils.checkFile(folder)) {
			folder.mkdirs();
		}
		// The current time in milliseconds as a decimal string gives each recording its own name,
		// and the media path is the cache path with that key appended.
		String key = String.valueOf(System.currentTimeMillis());
		mediaObject = recorder.createMediaObject(key, com.yixia.weibo.sdk.VCamera.getVideoCachePath() + key);
		surfaceHolder = previewSurface.getHolder();
		recorder.setSurfaceHolder(surfaceHolder);// 视频预览
		// SurfaceCallback's methods are empty, so this registration adds no behavior.
		surfaceHolder.addCallback(new SurfaceCallback());
		recorder.startPreview();
	}

	private void attachPreviewSurface() {
		// Does nothing before the first onResume has created the recorder.
		if (recorder == null) {
			return;
		}
		surfaceHolder = previewSurface.getHolder();
		// startPreview skips an open camera, so it is released first and reopened on the new holder.
		recorder.release();
		recorder.setSurfaceHolder(surfaceHolder);
		surfaceHolder.addCallback(new SurfaceCallback());
		recorder.startPreview();
	}

	/**
	 * All three surface callbacks have empty bodies.
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	public void onRecorderReady() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// A later resume keeps the existing mediaObject, so segments recorded before the pause
		// remain and are redrawn on the progress bar.
		if (recorder == null) {
			initRecorder();
		} else {
			// The flash checkbox is shown unchecked again without calling toggleFlashMode.
			ledCheckBox.setChecked(false);
			recorder.startPreview();
			recordProgress.setData(mediaObject);
		}

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new bright-screen wake lock is acquired on each resume and released in onPause, so
		// acquires and releases stay paired.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "reocord");
		wakeLock.acquire();
		checkAudioPermission();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends any active segment before the recorder is released; it also runs when nothing is
		// recording.
		stopRecordingSession();
		// skipRecorderRelease skips the release only once, because it is reset right after.
		if (!skipRecorderRelease && recorder != null) {
			recorder.release();
		}
		skipRecorderRelease = false;

		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	/**
	 * True between startRecordingSession and stopRecordingSession. The progress tick uses it to
	 * keep looping, and the button handlers use it to choose between start and stop.
	 */
	private volatile boolean recordingActive;
	private boolean initialized;
	private boolean enabled = true;

	/**
	 * Press-and-hold recording: DOWN starts a segment and UP stops it. Every event is consumed
	 * (returns true) so the button keeps receiving the gesture through UP.
	 */
	private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (recorder == null) {
				return false;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Once the limit is reached, no new segment can start.
					if (mediaObject.getDuration() >= recordTimeLimit) {
						return true;
					}
					// If the last segment was marked for deletion, the first press only clears
					// that mark and does not record.
					if (cancelPendingDelete()) {
						return true;
					}

					// Keeps the ScrollView from taking over the gesture while the button is held.
					mainScroll.requestDisallowInterceptTouchEvent(true);
					startRecordingSession();
					videoSelectLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					break;

				case MotionEvent.ACTION_UP:
					// An UP that follows an ignored DOWN does nothing, because no session was
					// started.
					if (recordingActive) {
						mainScroll.requestDisallowInterceptTouchEvent(false);
						stopRecordingSession();
						// Reaching the limit on release moves straight to encoding through the
						// next button.
						if (mediaObject.getDuration() >= recordTimeLimit) {
							nextButton.performClick();
						}
					}
					break;
			}
			return true;
		}
	};
	/**
	 * Set when recording starts, a part is deleted or the recorder is created; cleared at the end
	 * of onRecordComplete.
	 */
	private boolean dirty;
	private volatile boolean skipRecorderRelease;
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * What 0 is a redraw tick that reposts itself every 30 ms while recording. What 1 is scheduled
	 * for the remaining time and removed on stop and on any click; handleMessage acts only on what
	 * 0.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (recorder == null || isFinishing()) {
					return;
				}
				if (recordProgress != null) {
					recordProgress.invalidate();
				}
				// Here the test is strictly greater. With a 60000 ms limit, 60010 stops and
				// encodes, while exactly 60000 is left to the ACTION_UP check, which uses >=.
				if (mediaObject.getDuration() > recordTimeLimit) {
					stopRecordingSession();
					nextButton.performClick();
				}
				if (recordingActive) {
					sendEmptyMessageDelayed(0, 30);
				}
			}
		}
	};


	/**
	 * Returns without changing any state if the recorder has no media object. Otherwise it starts
	 * the recorder, marks the session active and starts the progress tick.
	 */
	private void startRecordingSession() {
		if (recorder != null) {
			if (recorder.getMediaObject() == null) {
				return;
			}
			recorder.startRecord();

			// With a SimpleVideoRecorder, the camera switch disappears once recording begins.
			if (recorder instanceof SimpleVideoRecorder) {
				switchCameraCheckBox.setVisibility(View.GONE);
			}
			recordProgress.setData(mediaObject);
		}
		dirty = true;
		recordingActive = true;
		if (progressHandler != null) {
			progressHandler.removeMessages(0);
			progressHandler.sendEmptyMessage(0);
			progressHandler.removeMessages(1);
			// The delay is the remaining time: with a 60000 ms limit and 45000 ms recorded, what 1
			// fires after 15000 ms.
			progressHandler.sendEmptyMessageDelayed(1, recordTimeLimit - mediaObject.getDuration());
		}

		// While recording, the delete and next buttons are hidden and both camera toggles are
		// disabled; stopRecordingSession re-enables the toggles and brings back the delete layout.
		deleteLayout.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		switchCameraCheckBox.setEnabled(false);
		ledCheckBox.setEnabled(false);
	}

	private void stopRecordingSession() {
		// Cleared first so the 30 ms tick stops reposting itself.
		recordingActive = false;
		if (recorder != null) {
			recorder.stopRecord();
		}
		deleteLayout.setVisibility(View.VISIBLE);
		switchCameraCheckBox.setEnabled(true);
		ledCheckBox.setEnabled(true);

		progressHandler.removeMessages(1);
		// The next button's visibility is then decided from the new total duration.
		updateControls();
	}

	private boolean orientationChangeEnabled = true;// 屏幕方向 开关

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// Any click cancels the scheduled limit message.
		if (progressHandler.hasMessages(1)) {
			progressHandler.removeMessages(1);
		}

		// A click anywhere except the delete control drops a pending delete mark and restores the
		// plain delete icon. When there is no current part, the delete controls are hidden.
		if (id != R.id.record_delete_layout) {
			if (mediaObject != null) {
				MediaObject.MediaPart mediaPart = mediaObject.getCurrentPart();
				if (mediaPart != null) {
					if (mediaPart.remove) {
						mediaPart.remove = false;
						deleteButton.setVisibility(View.VISIBLE);
						deleteConfirmButton.setVisibility(View.GONE);
						if (recordProgress != null) {
							recordProgress.invalidate();
						}
					}
				} else {
					deleteLayout.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					deleteConfirmButton.setVisibility(View.GONE);
				}
			}
		}

		if (id == R.id.title_back) {
			onBackPressed();// 返回
		} else if (id == R.id.record_camera_switcher) {// 切换摄像头
			// The flash is turned off before switching, and it is disabled when the new camera is
			// the front one.
			if (ledCheckBox.isChecked()) {
				if (this.recorder != null) {
					this.recorder.toggleFlashMode();
				}
				ledCheckBox.setChecked(false);
			}
			if (recorder != null) {
				this.recorder.switchCamera();
			}
			if (recorder != null && this.recorder.isFrontCamera()) {
				ledCheckBox.setEnabled(false);
			} else {
				ledCheckBox.setEnabled(true);
			}
		} else if (id == R.id.record_camera_led) {// 闪光灯
			// Flash clicks are ignored on the front camera.
			if (recorder != null && this.recorder.isFrontCamera()) {// 是前置摄像头 ？退出
				return;
			}
			if (recorder != null) {
				recorder.toggleFlashMode();// 开关 闪光灯开启/关闭
			}
		} else if (id == R.id.title_next) {// 跳转下一个界面
			// The flash is turned off before encoding, but only on devices that report LED flash
			// support.
			if (com.yixia.weibo.sdk.util.DeviceUtils.isSupportCameraLedFlash(getPackageManager())) {
				if (ledCheckBox.isChecked()) {
					if (recorder != null) {
						this.recorder.toggleFlashMode();
					}
					ledCheckBox.setChecked(false);
				}
			}
			completeRecording();// 合成视频，转码
		} else if (id == R.id.record_delete_layout) {// 删除按钮
			if (mediaObject != null) {
				MediaObject.MediaPart mediaPart = mediaObject.getCurrentPart();
				if (mediaPart != null) {
					if (mediaPart.remove) {
						dirty = true;
						mediaPart.remove = false;
						removeLastPart();
						deleteButton.setVisibility(View.VISIBLE);
						deleteConfirmButton.setVisibility(View.GONE);
					} else {
						mediaPart.remove = true;
						deleteButton.setVisibility(View.GONE);
						deleteConfirmButton.setVisibility(View.VISIBLE);
					}
				}
				if (recordProgress != null) {
					recordProgress.invalidate();
				}
				updateControls();
			}
		} else if (id == R.id.record_controller) {// 开始 录制
			// Toggle variant: it stops when recording; otherwise it starts, under the same limit
			// and pending-delete checks as a touch DOWN.
			if (recordingActive) {
				stopRecordingSession();
				if (mediaObject.getDuration() >= recordTimeLimit)
					nextButton.performClick();
			} else {
				if (mediaObject.getDuration() >= recordTimeLimit) {
					return;
				}

				if (cancelPendingDelete()) {
					return;
				}
				videoSelectLayout.setVisibility(View.GONE);
				startRecordingSession();
			}
		}
	}

	/**
	 * Removes the last part through removePart(part, true) and points mCurrentPart at the new last
	 * part, or null when the list becomes empty. Returns false when there is nothing to remove.
	 */
	public boolean removeLastPart() {
		if (mediaObject != null && mediaObject.mediaList != null) {
			int size = mediaObject.mediaList.size();
			if (size > 0) {
				MediaObject.MediaPart object = mediaObject.mediaList.get(size - 1);
				mediaObject.removePart(object, true);
				if(mediaObject.mediaList.size()>0) {
					mediaObject.mCurrentPart = mediaObject.mediaList.get(mediaObject.mediaList.size() - 1);
				}else{
					mediaObject.mCurrentPart = null;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Under 3000 ms, next is hidden (INVISIBLE) and the picker is shown. At exactly 0 the camera
	 * switch and the video-select row (unless fromEdit) also return, and the delete layout is
	 * hidden. From 3000 ms, next shows and the picker is hidden. Returns the duration, or 0 when
	 * finishing or without media.
	 */
	private int updateControls() {
		int duration = 0;
		if (isFinishing() || mediaObject == null) {
			return duration;
		}
		duration = mediaObject.getDuration();
		if (duration < 3000) {
			if (duration == 0) {
				switchCameraCheckBox.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
				if(fromEdit){
					videoSelectLayout.setVisibility(View.GONE);
				}else{
					videoSelectLayout.setVisibility(View.VISIBLE);
				}
			}
			// The current-visibility checks make a repeated call with an unchanged state change
			// nothing. For example, 2500 ms stays hidden and 3000 ms shows next.
			if (nextButton.getVisibility() != View.INVISIBLE) {
				nextButton.setVisibility(View.INVISIBLE);
				pickVideoButton.setVisibility(View.VISIBLE);
			}
		} else if (nextButton.getVisibility() != View.VISIBLE) {
			nextButton.setVisibility(View.VISIBLE);
			pickVideoButton.setVisibility(View.GONE);
		}
		return duration;
	}

	@Override
	public void onBackPressed() {
		// While the delete layout is visible, back first cancels a pending delete and then stays
		// on the screen; with nothing pending it continues to the exit path.
		if (deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE && cancelPendingDelete()) {
			return;
		}

		// Any recording longer than 1 ms needs confirmation. The negative button deletes the
		// temporary files and finishes; the positive button has no listener and just closes the
		// dialog.
		if (mediaObject != null && mediaObject.getDuration() > 1) {
			new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.record_camera_exit_dialog_message).setNegativeButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mediaObject.delete();// 删除临时文件
					finish();
				}
			}).setPositiveButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false).show();
		} else {
			if (mediaObject != null) {
				mediaObject.delete();
			}
			finish();
		}
	}

	/**
	 * 确认合成视频
	 */
	private void completeRecording() {
		// Requires a non-null recorder. The outcome arrives through onRecordComplete or
		// onEncodeFailed.
		recorder.startEncoding();// 视频合并
	}

	/**
	 * Returns true only when it actually cleared a delete mark; callers use true to swallow that
	 * press or back action.
	 */
	private boolean cancelPendingDelete() {
		if (mediaObject != null) {
			MediaObject.MediaPart mediaPart = mediaObject.getCurrentPart();
			if (mediaPart != null && mediaPart.remove) {
				mediaPart.remove = false;
				deleteButton.setVisibility(View.VISIBLE);
				deleteConfirmButton.setVisibility(View.GONE);
				if (recordProgress != null) {
					recordProgress.invalidate();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPrepareRecord() {
		// Shows a progress dialog with the prepare message; onRecordComplete and onEncodeFailed
		// dismiss it.
		showProgress("", getString(R.string.record_camera_progress_message));
	}

	@Override
	public void onEncodeProgress(int progress) {
		VLog.debug("[MediaRecorderActivity]onEncodeProgress..." + progress);
	}

	@Override
	public void onRecordComplete() {
		dismissProgress();

		// The destination is the cache path joined with the temporary output's file name.
		String output = com.yixia.weibo.sdk.VCamera.getVideoCachePath() +
				com.jalrirex.app.common.videorecode.util.FileNameUtils.getFileName(mediaObject.getOutputTempVideoPath());
		String copyResult = PathUtils.copyFile(mediaObject.getOutputTempVideoPath(), output);
		// Only a copy result of "1" leads on. For any other result the dialog is already dismissed
		// and the screen stays open.
		if ("1".equals(copyResult)) {// 复制临时视频文件到指定目录

			if(!fromEdit) {
				Intent intent = new Intent(MediaRecorderActivity.this, EditAct.class);
				intent.putExtra("path", output);
				intent.putExtra("type", 1);
				intent.putExtra("typeBean",typeBean);
				startActivity(intent);
			}else {
				Intent intent = new Intent();
				intent.putExtra("path", output);
				intent.putExtra("type", 1);
				intent.putExtra("typeBean",typeBean);
				setResult(RESULT_OK,intent);
			}
			//用完删除临时视频文件
			if (mediaObject != null) {
				mediaObject.delete();
			}
			MediaRecorderActivity.this.finish();

		}
		// Cleared whether or not the copy succeeded.
		dirty = false;
	}

	@Override
	public void onEncodeFailed() {
		// Transcoding failure shows a toast and closes the screen.
		dismissProgress();
		Toast.makeText(this, R.string.record_video_transcoding_faild, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onVideoError(int resultCode, int result) {
		// Any video error closes the screen, whatever the codes are.
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RESULT_OK is handled; cancelled results leave the screen as it is.
		if(RESULT_OK == resultCode) {
			if(requestCode == 82) {
				if(CheckUtil.isNotNull(data)){
					// The picker returns its path under "data", and the path is forwarded exactly
					// like a recorded output.
					String path = data.getStringExtra("data");
					if(!fromEdit) {
						Intent intent = new Intent(MediaRecorderActivity.this, EditAct.class);
						intent.putExtra("path", path);
						intent.putExtra("type", 1);
						intent.putExtra("typeBean",typeBean);
						startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.putExtra("path", path);
						intent.putExtra("type", 1);
						intent.putExtra("typeBean",typeBean);
						setResult(RESULT_OK,intent);
					}
					finish();
				}
			}else if(requestCode == 16061) {
				// Request code 16061 discards the temporary media and closes the screen.
				if (mediaObject != null) {
					mediaObject.delete();
				}
				finish();
			}
		}

	}


	protected int minSegmentCount = 3;// 最短分段视频总数
	protected int maxSegmentCount = 5;// 最大分段视频总数

	/**
	 * Once the recorder exists and setup is done, every preview touch is consumed with no further
	 * action; before that, touches pass through.
	 */
	private View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (recorder != null && initialized) {
				if (event.getAction() != MotionEvent.ACTION_DOWN || !isTouchValid(event)) {
					return true;
				}

				return true;
			} else {
				return false;
			}
		}
	};

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean isTouchValid(MotionEvent event) {
		// Accepts every event.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only previewSize is refreshed here; the recorder keeps the size it was given when it was
		// created.
		initPreviewSize();
		switch(newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			Toast.makeText(this, "横屏", Toast.LENGTH_SHORT).show();
			break;
		// 1 equals Configuration.ORIENTATION_PORTRAIT.
		case 1:
			Toast.makeText(this, "竖屏", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Queries all external videos without a sort order and looks up thumbnails for the cursor's
	 * last row. It returns that thumbnail's DATA path, or an empty string when there is no cursor,
	 * no rows, or no thumbnail for that video.
	 */
	public String getLatestVideoThumbnail(Context context) {

		String theImgThumbnailPath = "";
		String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.VIDEO_ID};

		String[] mediaColumns = {MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,MediaStore.Video.Media.DURATION};

		Cursor theCursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
				null, null, null);

		if (theCursor == null)
			return "";

		// moves last item
		if (theCursor.moveToLast()) {
			do {
				int id = theCursor.getInt(theCursor
						.getColumnIndex(MediaStore.Video.Media._ID));
				
				// The selection matches the thumbnail's VIDEO_ID against the integer id, which is
				// concatenated directly into the query text.
				Cursor thumnailCursor = context.getContentResolver().query(
						MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
						thumbColumns,
						MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null,
						null);

				// The thumbnail cursor is closed on both the found path and the not-found path.
				if (thumnailCursor.moveToFirst()) {
					theImgThumbnailPath = thumnailCursor
							.getString(thumnailCursor
									.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
					thumnailCursor.close();
					break;
				}
				thumnailCursor.close();
			} while (theCursor.moveToNext());
		}
		theCursor.close();
		return theImgThumbnailPath;
	}

}
