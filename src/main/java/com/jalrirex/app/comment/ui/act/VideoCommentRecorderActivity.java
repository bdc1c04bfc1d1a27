/*
 * Records a video comment from the camera in held-down segments, shows progress and countdowns,
 * and returns the encoded file to the caller through an activity result. Pressing the record
 * button starts a segment and releasing it stops that segment. progressHandler polls about every
 * 30 ms while a segment records, redraws the progress bar, starts the stop countdown near the
 * 60-second cap and stops recording at the cap. The camera is only prepared in onResume once
 * camera, audio and storage permissions are all held, and onPause stops recording and releases the
 * recorder, wake lock and audio focus. The send button starts encoding, onRecordComplete copies
 * the result into the cache folder and finishes, and the text or audio buttons finish with a
 * comment_type instead.
 */
package com.jalrirex.app.comment.ui.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.jalrirex.app.common.util.PermissionUtil;
import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.widget.CameraPathSetup;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.videorecode.base.DefaultVideoRecorder;
import com.jalrirex.app.common.videorecode.base.VideoRecorder;
import com.jalrirex.app.common.videorecode.ui.view.ProgressView;
import com.jalrirex.app.common.videorecode.util.FileNameUtils;
import com.jalrirex.app.common.videorecode.util.PathUtils;
import com.jalrirex.shot.readilyshoot.vrecorder.BaseActivityRecorder;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.MediaObject.MediaPart;

import java.io.File;

/**
 * 视频评论录制界面
 */
public class VideoCommentRecorderActivity extends BaseActivityRecorder implements View.OnClickListener,
        VideoRecorder.RecordStateListener, VideoRecorder.EncodeProgressListener {
    /**
     * Cap in milliseconds (60000). It is passed to the progress bar and checked in the progress
     * poll, on touch-down and when a segment is deleted.
     */
    private static int maxDuration = 60 * 1000;//最大录制时长
    /**
     * Minimum total length in milliseconds (3000). The send button refuses to encode below it, and
     * a release below it shows a toast, but the segment is still stopped and kept.
     */
    private static int minDuration = 3 * 1000;//最小录制时长

    private RelativeLayout bottomControllerLayout,controlLayout;//录制底部布局和撤消录制按钮布局
    private LinearLayout topLayout,cancelLayout;//顶部布局,撤消布局
    private ImageView closeBtnImg,cancelImg;//关闭按钮,撤消录制按钮
    private ImageView cameraBtnImg,flashBtnImg;//摄像头按钮,闪光灯按钮
    private ImageView videoCommentBtnImg,audioCommentBtnImg,textCommentBtnImg;//视频评论,语音评论,文本评论
    private TextView titleTxt,sendTxt;//标题,完成
    private ImageView recordBtnImg;//录制按钮
    private TextView timeOutNoticeTxt;//录制提示文本
    private ProgressView recordProgress;
    private ImageView recordNoticeImg;//录制提示图片

    private VideoRecorder recorder;//录制类
    private MediaObject mediaObject;//输出的视频数据
    private SurfaceView previewSurfaceView;//预览视图  
    public Point previewSize;//摄像头宽高
    private SurfaceHolder surfaceHolder;
    /**
     * Marked volatile because it is written from UI callbacks and read by the progress poll to
     * decide whether to schedule the next tick.
     */
    private volatile boolean isRecording = false;

    /**
     * Filled from intent extras in onCreate, so any of them can become null when the caller omits
     * the key; only allowAudioCommentFlag is read, and only the string "1" shows the audio-comment
     * button.
     */
    private String catId = "",conId = "",moduleName = "",replayFlag = "",allowAudioCommentFlag = "";
    private Context context;
    public ProgressDialog progressDialog;

    private PowerManager powerManager;//电源管理器   
    private PowerManager.WakeLock wakeLock;//屏幕锁

    private AudioManager audioManager;

    /**
     * Tracks whether the torch is on, because the recorder only offers toggleFlashMode. Before a
     * camera switch or before encoding, the code toggles once to turn the torch off and resets
     * this flag.
     */
    private boolean flashOn = false;//是否打开了闪光灯

    /**
     * Set in onRecordComplete and returned to the caller as the "video_path" extra.
     */
    private String outputVideoPath = "";

    /**
     * Message 0 is a self-rescheduling poll. Each tick redraws the progress bar, may start the
     * stop countdown, stops at the cap, and posts itself again after 30 ms only while isRecording
     * is true.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The poll dereferences mediaObject, so it bails out before the recorder
                    // exists or once the activity is finishing.
                    if (recorder == null || isFinishing()) {
                        return;
                    }
                    if (recordProgress != null) {
                        recordProgress.invalidate();
                    }
                    // The notice text becomes visible when countdown message 2 is handled, so this
                    // check starts the stop countdown only once per stretch near the cap instead
                    // of on every 30 ms tick.
                    if (timeOutNoticeTxt.getVisibility() == View.GONE) {
                        if (maxDuration - mediaObject.getDuration() < 5000) {
                            // Whole seconds left, rounded up. Example: at 56200 ms recorded, 60000
                            // - 56200 = 3800, so 3800 / 1000 + 1 = 4, and the countdown shows 4,
                            // 3, 2, 1, 0.
                            stopCountdown = (int) ((maxDuration - mediaObject.getDuration()) / 1000) + 1;
                            countdownHandler.sendEmptyMessage(2);
                        }
                    }
                    // Hard stop at the cap, independent of the countdown, so the recording ends
                    // even if the countdown messages lag.
                    if (mediaObject.getDuration() >= maxDuration) {//录制时间到
                        stopRecording();
                    }
                    if (isRecording) {
                        // Once stopRecording clears isRecording, no further tick is posted, which
                        // ends the loop.
                        sendEmptyMessageDelayed(0, 30);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counters for countdownHandler. Each is decremented after its value is shown, so the
     * displayed sequence runs from the start value down to 0.
     */
    private int startCountdown = 3;//倒计时
    private int stopCountdown = 5;
    /**
     * Message 1 runs a start countdown that calls startRecording when it reaches 0. Message 2 runs
     * a stop countdown that calls stopRecording when it reaches 0. Each re-posts itself every 1000
     * ms until then.
     */
    final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timeOutNoticeTxt.setText("录制开始倒计时\n" + startCountdown);
                    timeOutNoticeTxt.setVisibility(View.VISIBLE);
                    // With startCountdown = 3 the text shows 3, 2, 1 and then 0. Only the tick
                    // that shows 0 hides the text and starts recording.
                    if (startCountdown > 0) {
                        Message message = countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(message, 1000);
                    } else {
                        timeOutNoticeTxt.setVisibility(View.GONE);
                        startRecording();
                    }
                    startCountdown--;
                    break;
                case 2:
                    timeOutNoticeTxt.setText("录制结束倒计时" + stopCountdown);
                    timeOutNoticeTxt.setVisibility(View.VISIBLE);
                    // stopRecording removes pending message 2 and hides the text, so an early stop
                    // cancels this countdown.
                    if (stopCountdown > 0) {
                        Message message = countdownHandler.obtainMessage(2);
                        countdownHandler.sendMessageDelayed(message, 1000);
                    } else {
                        timeOutNoticeTxt.setVisibility(View.GONE);
                        stopRecording();
                    }
                    stopCountdown--;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Any kind of focus loss, including the duckable transient kind, gives focus back and ends the
     * current segment. Gain events need no action because recording only restarts on the next
     * press.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: // 重新获得焦点
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: // 可以暂时获得焦点
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 短暂丢失焦点，比如用户收到了一条通知信息
                    abandonAudioFocus();
                    stopRecording();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS: // 失去焦点，比如在播放时接听了电话
                    abandonAudioFocus();
                    stopRecording();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 短暂丢失焦点，可降低音量
                    abandonAudioFocus();
                    stopRecording();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_act_video_comment_recorder);
        // Keeps the display on for the whole time this window is shown, on top of the wake lock
        // taken in startPreview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        // Runs before the recorder is created in onResume, so the camera path is set up first.
        CameraPathSetup.setupCameraPath(this);
        context = this;
        catId = getIntent().getStringExtra("catID");
        conId = getIntent().getStringExtra("conID");
        moduleName = getIntent().getStringExtra("module");
        replayFlag = getIntent().getStringExtra("replay");
        allowAudioCommentFlag = getIntent().getStringExtra("allowAudioComment");
        initViews();
        // Requests audio focus right away. startRecording requests it again because onPause gives
        // it up.
        initAudio();
    }

    @SuppressWarnings("deprecation")
	public void initViews() {
        bottomControllerLayout = findViewById(R.id.video_comment_bottom_controller_layout);//底部布局
        topLayout = findViewById(R.id.video_comment_top_layout);//顶部布局
        previewSurfaceView = findViewById(R.id.preview_surface_view);//录制视图
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewSurfaceView.getLayoutParams();
        // Makes the preview square by setting its height to the screen width. previewSize below
        // uses the same width for both sides, so the recorder gets a square frame size.
        layoutParams.height = DeviceUtil.getScreenWidth(context);//使录制视图的高度等于屏幕的宽度
        previewSurfaceView.setLayoutParams(layoutParams);
        previewSize = new Point(ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenWidth(context));
        timeOutNoticeTxt = findViewById(R.id.time_out_notice_txt);//录制提示文本
        recordProgress = findViewById(R.id.record_progress);//录制进度
        // The progress bar scales segment lengths against the same 60-second cap the poll
        // enforces.
        recordProgress.setMaxDuration(maxDuration);
        recordNoticeImg = findViewById(R.id.record_notice_img);//录制提示图片
        //顶部按钮初始化
        closeBtnImg = findViewById(R.id.close_btn_img);//关闭按钮
        cameraBtnImg = findViewById(R.id.camera_btn_img);//切换摄像头按钮
        flashBtnImg = findViewById(R.id.flash_btn_img);//闪光灯按钮
        closeBtnImg.setOnClickListener(this);
        // The switch-camera and flash buttons get listeners only when the device supports the
        // feature; otherwise they are hidden and onClick never sees them.
        if (VideoRecorder.canSwitchCamera()) {
            cameraBtnImg.setOnClickListener(this);
        } else {
            cameraBtnImg.setVisibility(View.GONE);
        }
        // 是否支持闪光灯
        if (com.yixia.weibo.sdk.util.DeviceUtils.isSupportCameraLedFlash(getPackageManager())) {
            flashBtnImg.setOnClickListener(this);
        } else {
            flashBtnImg.setVisibility(View.GONE);
        }
        //录制控制按钮初始化
        controlLayout = findViewById(R.id.comment_control_layout);//撤消和完成
        cancelLayout = findViewById(R.id.cancel_layout);//撤消布局
        cancelImg = findViewById(R.id.cancel_img);//撤消图片
        sendTxt = findViewById(R.id.send_txt);//完成文本
        cancelLayout.setOnClickListener(this);
        sendTxt.setOnClickListener(this);
        //录制按钮初始化
        recordBtnImg = findViewById(R.id.record_btn_img);//手动录制按钮
        recordBtnImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Not consuming the touch before the recorder exists means no ACTION_UP follows,
                // so an early press can neither start nor stop recording.
                if (recorder == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // At the cap the press is consumed but ignored, so no empty segment is
                        // started.
                        if (mediaObject.getDuration() >= maxDuration) {
                            return true;
                        } else {
                            // Pressing record cancels a pending delete mark, so the marked segment
                            // stays.
                            unmarkDeletePart();
                            titleTxt.setText("视频最多可录60秒");
                            recordBtnImg.setBackgroundResource(R.drawable.comment_layer_list_bg_camera_btn_error);
                            startRecording();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release with no recording in progress, for example after a stop caused
                        // by the cap or a focus loss, only shows the controls again.
                        if (isRecording) {
                            if (mediaObject.getDuration() < minDuration) {
                                AppUtil.showShortToast(context, "至少录制3s");
                            }
                            stopRecording();
                        }
                        controlLayout.setVisibility(View.VISIBLE);
                        recordBtnImg.setBackgroundResource(R.drawable.comment_layer_list_bg_camera_btn);
                        break;
                    default:
                        break;
                }
                // Consuming ACTION_DOWN makes the view receive the matching ACTION_UP, which is
                // what stops the segment.
                return true;
            }
        });
        //底部按钮初始化
        titleTxt = findViewById(R.id.video_comment_title_txt);//标题
        textCommentBtnImg = findViewById(R.id.text_comment_btn_img);//文本评论
        audioCommentBtnImg = findViewById(R.id.audio_comment_btn_img);//语音评论
        videoCommentBtnImg = findViewById(R.id.video_comment_btn_img);//视频评论
        textCommentBtnImg.setOnClickListener(this);
        audioCommentBtnImg.setOnClickListener(this);
        videoCommentBtnImg.setOnClickListener(this);

        // Level 1 marks the current mode. The video button is shown selected and disabled because
        // this screen already records video.
        textCommentBtnImg.setImageLevel(0);
        audioCommentBtnImg.setImageLevel(0);
        videoCommentBtnImg.setImageLevel(1);
        videoCommentBtnImg.setEnabled(false);

        // Read once here; any orientation that is not landscape counts as portrait.
        VideoRecorder.landscapeMode = isLandscape();

        if ("1".equals(allowAudioCommentFlag)) {//是否允许语音评论
            audioCommentBtnImg.setVisibility(View.VISIBLE);
        } else {
            audioCommentBtnImg.setVisibility(View.GONE);
        }
    }

    public void initAudio() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); // 获取音频管理者
        requestAudioFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked in order: camera, then audio, then storage. Only the first
        // missing one gets a dialog, and each dialog's buttons close the screen, so the preview
        // only starts when all three are held.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            // The dialog is posted 100 ms later on a view instead of being shown inside onResume.
            bottomControllerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCameraPermissionDialog();
                }
            }, 100);
        } else if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            bottomControllerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRecordPermissionDialog();
                }
            }, 100);
        } else if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            bottomControllerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showStoragePermissionDialog();
                }
            }, 100);
        } else {
            startPreview();
        }
    }

    private void startPreview() {
        // The first resume builds the recorder and the media object. Later resumes reuse both,
        // restart the preview that onPause released, and rebind the existing segments to the
        // progress bar.
        if (recorder == null) {
            initRecorder();
        } else {
            recorder.startPreview();
            recordProgress.setData(mediaObject);
        }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new wake lock is created and acquired on every start, and onPause releases it, so
        // acquire and release stay paired per resume and pause.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "reocord");
        wakeLock.acquire();
    }

    public boolean hasPermission(String permission) {
        return PermissionUtil.hasPermission(context, permission);
    }

    private NoTitleDialog cameraPermissionDialog;
    public void showCameraPermissionDialog() {
        // Each dialog is built once and reused. On later resumes it is shown again only if it is
        // not already showing, so repeated resumes never stack copies.
        if (cameraPermissionDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(
                    context);
            builder.setMessage("未获取授权使用摄像头");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing right after opening settings means the user comes back to the
                    // previous screen, not to this one.
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                    finish();
                }
            });
            builder.setNegativeButton("取消", getResources().getColorStateList(
                    R.color.app_config_disable_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            cameraPermissionDialog = builder.create(true);
            cameraPermissionDialog.show();
        } else {
            if (!cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.show();
            }
        }
    }

    private NoTitleDialog recordPermissionDialog;
    public void showRecordPermissionDialog() {
        if (recordPermissionDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(
                    context);
            builder.setMessage("未获取授权使用录音");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                    finish();
                }
            });
            builder.setNegativeButton("取消", getResources().getColorStateList(
                    R.color.app_config_disable_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            recordPermissionDialog = builder.create(true);
            recordPermissionDialog.show();
        } else {
            if (!recordPermissionDialog.isShowing()) {
                recordPermissionDialog.show();
            }
        }
    }

    private NoTitleDialog storagePermissionDialog;
    public void showStoragePermissionDialog() {
        if (storagePermissionDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(
                    context);
            builder.setMessage("未获取授权使用存储");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                    finish();
                }
            });
            builder.setNegativeButton("取消", getResources().getColorStateList(
                    R.color.app_config_disable_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            storagePermissionDialog = builder.create(true);
            storagePermissionDialog.show();
        } else {
            if (!storagePermissionDialog.isShowing()) {
                storagePermissionDialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running segment and its countdown before releasing the camera. The recorder
        // object itself is kept, so the next onResume takes the restart path in startPreview.
        stopRecording();
        if (recorder != null) {
            recorder.release();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Gives focus back while in the background; the next startRecording requests it again.
        abandonAudioFocus();
    }

    private void initRecorder() {
        recorder = new DefaultVideoRecorder();
        recorder.previewSize = previewSize;
        // Bitrate value passed as is to the recorder.
        recorder.setVideoBitrate(768);//视频输出码率
        // This activity handles both encode and record-state callbacks, which drive the progress
        // dialog, completion and error toasts.
        recorder.setEncodeProgressListener((VideoRecorder.EncodeProgressListener) this);
        recorder.setRecordStateListener((VideoRecorder.RecordStateListener) this);
        // 创建合成对象

        File file = new File(com.yixia.weibo.sdk.VCamera.getVideoCachePath());
        // Creates the shared video cache directory if checkFile rejects it, before any output path
        // under it is used.
        if (!com.yixia.weibo.sdk.util.FileUtils.checkFile(file)) {
            file.mkdirs();
        }
        // The current time in milliseconds is used both as the media object's key and as its
        // subdirectory name under the cache path, so each recorder session gets its own folder.
        String key = String.valueOf(System.currentTimeMillis());

        mediaObject = recorder.createMediaObject(key, com.yixia.weibo.sdk.VCamera.getVideoCachePath() + key);
        Logger.error("PATH : " + mediaObject.getOutputDirectory());
        surfaceHolder = previewSurfaceView.getHolder();
        // The holder is given to the recorder before startPreview so the preview has a surface to
        // draw on. The added callback's methods are empty.
        recorder.setSurfaceHolder(surfaceHolder);
        surfaceHolder.addCallback(new SurfaceCallback());
        recorder.startPreview();
        // Triggers one autofocus as the preview starts; the result is ignored.
        recorder.autoFocus(new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {

            }
        });
    }

    public boolean isLandscape() {
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * SurfaceView回调
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * 开始拍摄
     */
    private void startRecording() {
        // Requested on every segment because a focus loss or onPause gives focus up.
        requestAudioFocus();
        if (recorder != null) {
            // Without a media object there is nowhere to record to, so this returns before
            // isRecording is set or the poll starts.
            if (recorder.getMediaObject() == null) {
                return;
            }
            recordProgress.setData(mediaObject);
            recorder.startRecord();
        }
        isRecording = true;
        if (progressHandler != null) {
            // Clearing pending poll messages before sending a new one ensures only one 30 ms
            // polling loop runs, even if startRecording is called twice.
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessage(0);
            progressHandler.removeMessages(1);
            progressHandler.sendEmptyMessageDelayed(1, maxDuration - mediaObject.getDuration());
        }
        // Camera switch and flash are locked while a segment records, and stopRecording unlocks
        // them.
        cameraBtnImg.setEnabled(false);
        flashBtnImg.setEnabled(false);
    }

    /**
     * 停止拍摄
     */
    private void stopRecording() {
        // Safe to call when nothing is recording. It runs on release, at the cap, at the end of
        // the stop countdown, on focus loss and in onPause, and each time it cancels the stop
        // countdown, hides its text and lets the poll end on its next tick.
        progressHandler.removeMessages(1);
        countdownHandler.removeMessages(2);
        timeOutNoticeTxt.setVisibility(View.GONE);
        isRecording = false;
        if (recorder != null) {
            recorder.stopRecord();
        }
        cameraBtnImg.setEnabled(true);
        flashBtnImg.setEnabled(true);
    }

    /**
     * 删除最新一段的视频
     */
    public boolean deleteLastPart() {
        boolean delete = false;
        // Returns false and changes nothing when there is no media object or no segment.
        if (mediaObject != null && mediaObject.mediaList != null && mediaObject.mediaList.size() > 0) {
            int index = mediaObject.mediaList.size() - 1;
            MediaPart part = mediaObject.mediaList.get(index);
            // Removes the newest segment; the true argument is passed to removePart as is.
            mediaObject.removePart(part, true);
            if (mediaObject.mediaList.size() > 0) {
                // The current part is moved back to the new last segment, or null when none is
                // left, so the next delete or unmark acts on the right segment.
                mediaObject.mCurrentPart = mediaObject.mediaList.get(mediaObject.mediaList.size() - 1);
            } else {
                mediaObject.mCurrentPart = null;
            }
            delete = true;
        }
        return delete;
    }

    @Override
    public void onVideoError(int what, int extra) {
        Logger.error("on video error " + what + " | " + extra);
        AppUtil.showShortToast(context, getString(R.string.comment_record_video_faild));
    }

    /**
     * The dialog is created once and reused, cannot be cancelled by the user, and only its message
     * changes between calls.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog == null && context != null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPrepareRecord() {
        // Shown when the recorder reports it is preparing. It is dismissed in onRecordComplete or
        // onEncodeFailed.
        showProgressDialog(getString(R.string.comment_record_camera_progress_message));
    }

    @Override
    public void onEncodeProgress(int progress) {
        Logger.error("onEncodeProgress..." + progress);
    }

    @Override
    public void onRecordComplete() {//录制结束
        dismissProgressDialog();
        //拷贝至新的文件夹
        outputVideoPath = com.yixia.weibo.sdk.VCamera.getVideoCachePath() + FileNameUtils.getFileName(mediaObject.getOutputTempVideoPath());
        String result = PathUtils.copyFile(mediaObject.getOutputTempVideoPath(), outputVideoPath);
        // Only a copy result of "1" deletes the session and returns the path. Any other result
        // leaves the screen open with the segments kept.
        if ("1".equals(result)) {
            if (mediaObject != null) {
                mediaObject.delete();
            }
            Intent intent = new Intent();
            intent.putExtra("video_path", outputVideoPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        if (recordProgress != null) {
            recordProgress.invalidate();
        }
    }

    @Override
    public void onEncodeFailed() {
        dismissProgressDialog();
        AppUtil.showShortToast(context, getString(R.string.comment_record_video_transcoding_faild));
    }

    @Override
    public void onClick(View view) {
        // Any button other than the undo button first clears a pending delete mark, so deleting
        // takes two taps on undo with nothing in between.
        if (view.getId() != R.id.cancel_layout) {
            unmarkDeletePart();
        }
        int id = view.getId();
        if (id == R.id.close_btn_img) {
            onBackPressed();
        } else if (id == R.id.camera_btn_img) {
            // The torch is turned off and the flag reset before the switch, so flashOn never stays
            // true for a camera that is no longer active.
            if (recorder != null && flashOn) {
                flashOn = false;
                flashBtnImg.setImageResource(R.drawable.comment_icon_flash_on);
                recorder.toggleFlashMode();
            }
            if (recorder != null) {
                recorder.switchCamera();
            }
            if (CheckUtil.isNotNull(recorder)) {
                // Flash is enabled only for the rear camera, matching the early return in the
                // flash branch below.
                if (recorder.isFrontCamera()) {// 前置摄像头
                    flashBtnImg.setEnabled(false);
                } else {
                    flashBtnImg.setEnabled(true);
                }
            }
        } else if (id == R.id.flash_btn_img) {//闪光灯开关
            if (recorder != null) {
                if (recorder.isFrontCamera()) {
                    return;
                }
                // flashOn true pairs with the flash_off image and false with the flash_on image;
                // toggleFlashMode then flips the hardware state to match flashOn.
                if (flashOn) {
                    flashOn = false;
                    flashBtnImg.setImageResource(R.drawable.comment_icon_flash_on);
                } else {
                    flashOn = true;
                    flashBtnImg.setImageResource(R.drawable.comment_icon_flash_off);
                }
                recorder.toggleFlashMode();
            }
        } else if (id == R.id.text_comment_btn_img) {
            Intent textIntent = new Intent();
            // Text is 1 and audio is 2 in comment_type, as an int. The caller receives RESULT_OK with no
            // video_path and switches comment mode.
            textIntent.putExtra("comment_type", 1);
            setResult(Activity.RESULT_OK, textIntent);
            finish();
        } else if (id == R.id.audio_comment_btn_img) {
            Intent audioIntent = new Intent();
            audioIntent.putExtra("comment_type", 2);
            setResult(Activity.RESULT_OK, audioIntent);
            finish();
        } else if (id == R.id.cancel_layout) {
            // Two-step undo: the first tap marks the newest segment (remove = true) and shows the
            // delete icon, and a second tap deletes it and restores the return icon.
            if (mediaObject != null) {
                MediaPart part = mediaObject.getCurrentPart();// 获取要删除的片段
                if (part != null) {
                    if (part.remove) {
                        part.remove = false;
                        deleteLastPart();
                        cancelImg.setImageResource(R.drawable.comment_icon_comment_return);
                        // With no recorded time left the controls are hidden and the title resets.
                        // Otherwise the controls stay visible while there is room below the cap.
                        if (mediaObject.getDuration() <= 0) {
                            controlLayout.setVisibility(View.GONE);
                            titleTxt.setText("按住拍");
                        } else {
                            if (mediaObject.getDuration() < maxDuration) {
                                controlLayout.setVisibility(View.VISIBLE);
                                recordBtnImg.setBackgroundResource(R.drawable.comment_layer_list_bg_camera_btn);
                            }
                        }
                    } else {
                        part.remove = true;
                        cancelImg.setImageResource(R.drawable.comment_icon_comment_delete);
                    }
                }
                // Redrawn after both taps so the progress bar can reflect the marked or removed
                // segment.
                if (recordProgress != null) {
                    recordProgress.invalidate();
                }
            }
        } else if (id == R.id.send_txt) {//完成,保存视频
            // The 3-second rule is checked on the total of all kept segments, not on the last one.
            if (mediaObject.getDuration() < minDuration) {
                AppUtil.showShortToast(context, "至少录制3S");
            } else {
                // Turns the torch off before encoding; the outcome arrives through
                // onRecordComplete or onEncodeFailed.
                if (recorder != null && flashOn) {
                    flashOn = false;
                    flashBtnImg.setImageResource(R.drawable.comment_icon_flash_on);
                    recorder.toggleFlashMode();
                }
                if (CheckUtil.isNotNull(recorder)) {
                    recorder.startEncoding();// 保存视频
                }
            }
        }
    }

    /**
     * 取消删除
     */
    private void unmarkDeletePart() {
        if (mediaObject != null) {
            MediaPart part = mediaObject.getCurrentPart();// 获取要删除的片段
            if (part != null) {
                if (part.remove) {
                    part.remove = false;
                    cancelImg.setImageResource(R.drawable.comment_icon_comment_return);
                    if (recordProgress != null) {
                        recordProgress.invalidate();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result is passed on to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestAudioFocus() {
        // Asks for long-term focus on the music stream. A later loss reaches audioFocusListener,
        // which stops recording.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Any recorded time above 1 ms asks for confirmation first. The dialog cannot be dismissed
        // by tapping outside, and only the button labelled yes deletes the session and finishes.
        if (mediaObject != null && mediaObject.getDuration() > 1) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.comment_hint)
                    .setMessage(R.string.comment_record_camera_exit_dialog_message)
                    .setNegativeButton(R.string.comment_record_camera_cancel_dialog_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mediaObject.delete();
                                    finish();
                                }
                            })
                    .setPositiveButton(R.string.comment_record_camera_cancel_dialog_no, null)
                    .setCancelable(false).show();
        } else {
            // With nothing recorded, any session folder is deleted and the screen closes with no
            // dialog.
            if (mediaObject != null) {
                mediaObject.delete();
            }
            finish();
        }
    }
}
