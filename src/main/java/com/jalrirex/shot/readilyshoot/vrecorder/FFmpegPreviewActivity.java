/*
 * Plays the video named by the "path" intent extra on a TextureView, with a seek bar, a play/pause
 * overlay and buttons that return a path to the caller. onCreate builds the MediaPlayer; once the
 * view's surface exists, prepareAndPlay prepares it synchronously, sizes the view, starts a 10 ms
 * timer that copies the position into the seek bar, and starts playback. The seeking flag is
 * shared between the seek listener and that timer. The "type" extra decides which buttons show and
 * what they return: 0 copies the file into the video cache, 2 returns it unchanged, and 3 returns
 * it through the edit button. onActivityResult takes the edited path back from VideoEditActivity.
 */
package com.jalrirex.shot.readilyshoot.vrecorder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.BaseActivityReadilyshoot;
import com.jalrirex.shot.readilyshoot.vrecorder.utils.FileUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.yixia.weibo.sdk.util.StringUtils;
import com.yixia.weibo.sdk.VCamera;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class FFmpegPreviewActivity extends  BaseActivityReadilyshoot
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
		TextureView.SurfaceTextureListener, View.OnClickListener {


	private ImageView playButton;
	private ImageView orientationButton;
	private TextureView previewView;// 预览视频

	private MediaPlayer mediaPlayer;

	private SeekBar seekBar;
	private TextView nowTimeView;// 播放进度
	private TextView totalTimeView;// 最大进度
	private long duration;// 视频最大长度
	private TimerTask progressTask;

	/**
	 * Set while the user drags the thumb, so the timer does not move the thumb back to the playing
	 * position.
	 */
	private boolean seeking;// 正在seek，true时定时任务不更新progress的进度
	private String sourcePath;
	public String resultPath;
	private Button nextButton;
	private TextView backView;
	private int type;
	/**
	 * Used to start VideoEditActivity, and matched in onActivityResult to pick out that activity's
	 * reply.
	 */
	private final int requestCode = 10;
	private Timer timer;
	private TextView editView;
	private Surface previewSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ffmpeg_preview);

		backView = (TextView) findViewById(R.id.tv_back);
		backView.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.tv_title);
		resultPath = null;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		previewView = (TextureView) findViewById(R.id.preview_video);
		seekBar = (SeekBar) findViewById(R.id.pbar);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
		nowTimeView = (TextView) findViewById(R.id.tv_nowtime);
		totalTimeView = (TextView) findViewById(R.id.tv_totaltime);

		orientationButton = (ImageView) findViewById(R.id.img_orizentation);
		orientationButton.setVisibility(View.GONE);
		orientationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					FFmpegPreviewActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					FFmpegPreviewActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
		editView = (TextView) findViewById(R.id.tv_edit);
		editView.setOnClickListener(this);
		editView.setVisibility(View.GONE);

		previewView.setSurfaceTextureListener(this);
		previewView.setOnClickListener(this);

		// Gives the view a 4:3 size until the video's size is known; for example, a width of 1080
		// gives a height of 1080 * 3 / 4 = 810.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
		lp.width = dm.widthPixels;
		lp.height = dm.widthPixels * 3 / 4;
		previewView.setLayoutParams(lp);

		sourcePath = getIntent().getStringExtra("path");
		Log.e("ffmpegpreview", "path==" + sourcePath);

		playButton = (ImageView) findViewById(R.id.previre_play);
		playButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.play_next);
		nextButton.setOnClickListener(this);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1 || type == 3) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		// Remote sources hide next and edit. Type 3 is checked after this, so it shows edit again
		// even for a remote path.
		if (sourcePath != null && sourcePath.startsWith("http")) {
			nextButton.setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
		}
		if (type == 3) {
			nextButton.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			editView.setText("使用");
			titleTv.setText("剪辑结果预览");
			editView.setOnClickListener(this);
		}
		// No data source is set here; prepareAndPlay sets it once onSurfaceTextureAvailable
		// supplies a surface.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	protected void onStop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playButton.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	/**
	 * reset() lets this run again on a player already in use. prepare() blocks the calling thread
	 * until the source is ready, and any failure shows a toast and finishes before the timer is
	 * created.
	 */
	private void prepareAndPlay(Surface surface) {

		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(sourcePath);
			mediaPlayer.setSurface(surface);
			mediaPlayer.prepare();

			mediaPlayer.seekTo(0);
		} catch (Exception e) {
			Logger.error("e==" + e.getMessage());
			showToast("播放异常,请重试");
			finish();
			return;
		}

		updateVideoLayout();
		
		// getDuration is in milliseconds, so each seek bar step is one millisecond; a 15 s clip
		// gives a max of 15000.
		duration =  mediaPlayer.getDuration();
		seekBar.setMax((int) duration);
		totalTimeView.setText(DateUtil.formatDuration(duration));
		
		timer = new Timer();
		// Runs on the Timer's own thread every 10 ms from time 0, pushing the player position into
		// the seek bar unless a drag is in progress.
		progressTask=new TimerTask() {
			@Override
			public void run() {
				if (seeking) {
					return;
				}
				if(mediaPlayer!=null){
					seekBar.setProgress(getPlaybackPosition());
				}
			}
		};
		timer.schedule(progressTask, 0, 10);
		
		mediaPlayer.start();
		playButton.setVisibility(View.GONE);


	}

	/**
	 * Returns 0 when the player is null or getCurrentPosition throws, so the timer still gets a
	 * number.
	 */
	public int getPlaybackPosition() {

		int currentPosition = 0;
		try {

			if (mediaPlayer != null) {
				currentPosition = mediaPlayer.getCurrentPosition();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentPosition;
	}

	/**
	 * 调整预览窗口的显示比例，按视频宽高比显示。 横屏则以高为基准； 竖屏则以宽为基准；
	 */
	private void updateVideoLayout() { 
		// Skipped while the video size is still 0, which also avoids dividing by zero. Multiplying
		// before dividing keeps integer precision: in portrait, screen width 1080 with a 720x1280
		// video gives a height of 1080 * 1280 / 720 = 1920.
		if ((mediaPlayer.getVideoWidth() > 0)
				&& (mediaPlayer.getVideoHeight() > 0)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape uses the screen height minus the dp100 dimension as the height, and
				// takes the width from the video's aspect ratio.
				lp.height = ScreenUtils2.getScreenHeight(FFmpegPreviewActivity.this) - getResources().getDimensionPixelSize(R.dimen.dp100);
				lp.width = lp.height * mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
				lp.topMargin = 0;
				previewView.setLayoutParams(lp);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				lp.topMargin = DeviceUtil.dpToPx(this, 30);
				lp.width = ScreenUtils2.getScreenWidth(FFmpegPreviewActivity.this);
				lp.height = ScreenUtils2.getScreenWidth(FFmpegPreviewActivity.this) * mediaPlayer.getVideoHeight()
						/ mediaPlayer.getVideoWidth();
				previewView.setLayoutParams(lp); 
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		if (previewSurface != null) {
			previewSurface.release();
			previewSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// Kept in a field so onActivityResult can attach the reset player to the same surface;
		// onSurfaceTextureDestroyed releases it.
		previewSurface = new Surface(surface);
		prepareAndPlay(previewSurface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			stopPlaybackAndFinish();
		} else if (v.getId() == R.id.previre_play) {
			// Resumes from the current position without preparing again; after completion, start()
			// plays from the beginning.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			playButton.setVisibility(View.GONE);
		} else if (v.getId() == R.id.preview_video) {
			// Tapping the video can only pause; playback resumes through the play button.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.play_next) {
			Log.e("ffmpegPreview", "path===" + sourcePath);
			// Type 0 copies the file into the VCamera.getVideoCachePath() directory; only the result "1" counts as
			// success and returns the copy.
			if (type == 0) {
				// The cache path and the file name are joined without adding a separator.
				String newPath = VCamera.getVideoCachePath()
						+ FileUtils.fileNameOf(sourcePath);
				Log.e("ffmpegPreview", "newpath===" + newPath);
				
				String saveResult = FileUtils.copyVideo(sourcePath, newPath);
				if ("1".equals(saveResult)) {
					resultPath = newPath;
					Intent intent = new Intent();
					intent.putExtra("path", resultPath);
					setResult(Activity.RESULT_OK, intent);
					notifyMediaScanner(resultPath);
					finish();
				} else {
					Toast.makeText(this, "视频保存失败请重试", Toast.LENGTH_LONG).show();
				}
			} else if (type == 2) {
				resultPath = sourcePath;
				Intent intent = new Intent();
				intent.putExtra("path", resultPath);
				setResult(Activity.RESULT_OK, intent);
				notifyMediaScanner(resultPath);
				finish();
			}
		} else if (v.getId() == R.id.tv_edit) {
			// Type 3 hands the source back as the result. Other types forward every original
			// extra, plus "source", to VideoEditActivity and wait for its reply under requestCode.
			if (CheckUtil.isValidString(sourcePath)) {
				if (type == 3) {
					Intent intent = new Intent();
					intent.putExtra("path", sourcePath);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(this, VideoEditActivity.class);
					Bundle bundle = getIntent().getExtras();
					if (bundle == null) {
						bundle = new Bundle();
					}
					bundle.putString("source", sourcePath);
					// The match is case-sensitive, so only a lowercase ".gif" ending sets the
					// flag.
					if (StringUtils.isNotEmpty(sourcePath)
							&& sourcePath.endsWith(".gif")) {
						bundle.putBoolean("gif", true);
					}
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode);
				}
			}
		}
	}

	private void notifyMediaScanner(String path) {
		// Before API 19 a media-mounted broadcast on the file URI triggers a rescan. From 19
		// onward that broadcast is reserved for the system, so scanFile scans just this one path.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + path));
			sendBroadcast(intent);
		} else {
			MediaScannerConnection.scanFile(this, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
		}
	}

	/**
	 * The timer is cancelled first so its task stops polling a player that is about to be
	 * released. Nulling the player makes onDestroy and getPlaybackPosition skip it.
	 */
	private void stopPlaybackAndFinish() {
		if (timer != null) {
			timer.cancel();
		}
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	// 实现播放返回
	@Override
	public void onBackPressed() {
		stopPlaybackAndFinish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playButton.setVisibility(View.VISIBLE);
	}

	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Called both for the timer's updates and for user drags, so the time label follows
			// either one.
			nowTimeView.setText(DateUtil.formatDuration((long) progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is applied only when the finger lifts. Clearing seeking afterwards lets the
			// timer resume updates from the new position.
			mediaPlayer.seekTo(seekBar.getProgress());
			seeking = false;
		}
	}

	// 横屏or竖屏
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// 调整预览窗口的显示比例，宽大于高时，以高为基准，适应屏幕高度显示。
		if (width != 0 && height != 0) {
			Logger.error("onVideoSizeChanged width:" + width + " height:" + height);
			if (mediaPlayer.getVideoWidth() > mediaPlayer.getVideoHeight()) {// 横屏
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {// 竖屏
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			if (width > height) {
				int w = screenHeight * width / height;
				int margin = (screenWidth - w) / 2;
				Logger.debug("margin:" + margin);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(margin, 0, margin, 0);
				previewView.setLayoutParams(lp);
			} else {
				// Portrait case: with a 1080x1920 screen and a 720x1280 video, h = 1080 * 1280 /
				// 720 = 1920, so the margin is 0.
				int h = screenWidth * height / width;
				int margin = (screenHeight - h) / 2;
				Logger.debug("margin:" + margin);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, margin, 0, margin);
				previewView.setLayoutParams(lp);
			}
		} else {
			Logger.error("invalid video width(" + width + ") or height(" + height
					+ ")");
		}
	}

	/**
	 * Read only inside onVideoSizeChanged, which refreshes them from the display each time.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			// For type 0 the edited file replaces the source, and the type becomes 2 so "next"
			// returns it without copying. The player is prepared again on the saved surface but
			// not started, so the play button is shown.
			if (type == 0) {
				type = 2;
				nextButton.setVisibility(View.VISIBLE);
				sourcePath = data.getStringExtra("path");
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(sourcePath);
					mediaPlayer.setSurface(previewSurface);
					mediaPlayer.prepare();
					playButton.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				// For other types the edited path is returned to the caller at once.
				type = 2;
				sourcePath = data.getStringExtra("path");
				resultPath = sourcePath;
				Intent intent = new Intent();
				intent.putExtra("path", resultPath);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the size for the new orientation: landscape works from the screen height,
		// portrait from the width.
		updateVideoLayout();
	}

	@Override
	protected void onDestroy() { 
		// stopPlaybackAndFinish may already have cancelled the timer and released the player. A
		// second Timer.cancel has no effect, and the null check skips a player that is already
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy(); 
	}
}
