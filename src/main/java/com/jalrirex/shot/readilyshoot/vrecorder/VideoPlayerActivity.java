/*
 * Plays one local video, whose path comes from the "path" extra, in a CustomVideoView. onCreate
 * sets the window flags, builds a square portrait layout and a full-screen layout, and reads the
 * path, closing at once when it is empty. Each onResume starts playback through playVideo, either
 * directly for paths containing "/Camera/cando/" or after a network check. onPause saves the
 * position and stops playback, so the next playVideo resumes from that point.
 * onConfigurationChanged switches between the two layouts.
 */
package com.jalrirex.shot.readilyshoot.vrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.videoplayer.ui.view.CustomVideoView;
import com.jalrirex.shot.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.yixia.weibo.sdk.util.StringUtils;

import io.vov.vitamio.MediaPlayer;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener{

	private String videoPath;  //本地视频路径

	private RelativeLayout titleLayout;
	private TextView backView;
	private TextView titleTextView;
	private View editView;

	private Context activityContext;
	private AudioManager audioManager;
	private RelativeLayout.LayoutParams portraitParams;
	private RelativeLayout.LayoutParams fullScreenParams;
	private CustomVideoView videoView;
	private int videoType = 1;
	private int definitionType = 1;
	private long currentPosition = 0;
	private ImmersiveHelper orientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮，导航栏半透明
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.activity_video_player);
		activityContext = this;
		initVideoView();
		initData();
	}

	public void initVideoView()
	{
		videoView = (CustomVideoView) findViewById(R.id.m_video_view);
		initTitleBar();
		// The portrait size is a centred square, screen width by screen width; on a 1080 px wide
		// screen, for example, the view is 1080 × 1080.
		portraitParams = new RelativeLayout.LayoutParams(ScreenUtils2.getScreenWidth(activityContext), ScreenUtils2.getScreenWidth(activityContext));
		portraitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoView.setLayoutParams(portraitParams);
	}

	public void initData()
	{
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		videoPath = getIntent().getStringExtra("path");
		// The orientation listener is enabled before the path check, and onDestroy disables it,
		// which also covers the early finish on an empty path.
		orientationListener = new ImmersiveHelper(this);
		orientationListener.enable();
		if (StringUtils.isEmpty(videoPath))
		{
			finish();
			return;
		}
	}

	/**
	 * With no network, a dialog offers the system settings or dismissal and nothing is played;
	 * because onResume calls this again, coming back from the settings screen repeats the check.
	 */
	private void checkNetworkAndPlay()
	{
		if (!DeviceUtil.isNetworkAvailable(activityContext))
		{
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activityContext);
			builder.setTitle(getResources().getString(R.string.common_notice_title));
			builder.setMessage(getResources().getString(R.string.common_http_error_setting));
			builder.setPositiveButton(getResources().getString(R.string.common_yes), new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					Intent mIntent = new Intent("android.settings.SETTINGS");
					startActivity(mIntent);
				}

			});
			builder.setNegativeButton(getResources().getString(R.string.common_no), new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.create(false).show();
		}
		else
		{
			playVideo();
		}
	}

	private void initTitleBar()
	{
		titleLayout = (RelativeLayout) findViewById(R.id.title_preview_video_layout);
		backView = (TextView) findViewById(R.id.tv_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("");
		editView = findViewById(R.id.tv_edit);
		editView.setVisibility(View.GONE);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void playVideo()
	{
		// Only the HD slot carries the local path and the other URLs stay empty; currentPosition,
		// saved in onPause, sets where playback resumes.
		VideoInforBean video = new VideoInforBean();
		video.setTitle("");
		video.setThumbUrl("");
		video.setDefinitionType(definitionType);
		video.setVideoType(videoType);
		video.setStartTime(0L);
		video.setEndTime(0L);
		video.setCurrentPostion(currentPosition);
		video.setUdUrl("");
		video.setHdUrl(videoPath);
		video.setSdUrl("");
		video.setLdUrl("");

		videoView.setOrientationListener(orientationListener);
		videoView.setVideoInfo(video);
		videoView.setStatusListener(new CustomVideoView.OnPlaybackStatusListener()
		{
			@Override
			public void notifyPrepared(MediaPlayer mp)
			{
			}

			@Override
			public void notifyCompletion(MediaPlayer mp)
			{
				// When playback completes, the end view is shown and the activity closes,
				// returning the user to the previous screen.
				videoView.showEndedView();
				finish();
			}

			@Override
			public boolean notifyInfo(MediaPlayer mp, int what, int extra)
			{
				return false;
			}

			@Override
			public boolean notifyError(MediaPlayer mp, int framework_err, int impl_err)
			{
				return false;
			}
		});
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onResume()
	{

		// Paths containing "/Camera/cando/" skip the network check; any other path, and any path
		// CheckUtil rejects, goes through checkNetworkAndPlay first.
		if(CheckUtil.isValidString(videoPath)&&videoPath.contains("/Camera/cando/")){
			playVideo();
		}else{
			checkNetworkAndPlay();
		}
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (CheckUtil.isNotNull(videoView))
		{
			// The position is read before stopPlayback so that the next onResume can pass it to
			// playVideo and continue from the same point.
			currentPosition = videoView.getCurrentPosition();
			videoView.stopPlayback();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		orientationListener.disable();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title bar and back button and uses the full-screen layout and window
		// flag; any other orientation restores the portrait square and clears the flag.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			titleLayout.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			videoView.setLayoutParams(fullScreenParams);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			titleLayout.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
			videoView.setLayoutParams(portraitParams);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

}
