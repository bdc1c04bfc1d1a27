/*
 * Plays one video whose location arrives as the "path" intent extra, in a player view that goes
 * fullscreen in landscape. onCreate builds the views and reads the path, finishing at once when it
 * is empty. Each onResume then starts playback: directly for paths under the two listed local
 * folders, otherwise only after checkNetwork finds a connection. onPause saves the player position
 * and stops it, and the next playVideo passes that position back in through the video info. The
 * orientation helper is enabled in initData, handed to the player and disabled in onDestroy.
 */
package com.jalrirex.app.videoplayer.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog.CustomDialogBuilder;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.videoplayer.R;
import com.jalrirex.app.videoplayer.ui.view.CustomVideoView;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import android.text.TextUtils;

import io.vov.vitamio.MediaPlayer;

@Route(path = "/universal_video_player/VideoPlayer")
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener{

    private Context activityContext;
    private CustomVideoView videoView;
    private RelativeLayout titleLayout;
    private TextView backButton, titleView;   
    private View editView;
    private RelativeLayout.LayoutParams portraitParams, fullscreenParams;
    private String videoPath;
    /**
     * videoType and definitionType are passed unchanged into each VideoInforBean; nothing in this
     * activity changes them.
     */
    private int videoType = 1;
    private int definitionType = 1;
    /**
     * Set in onPause from the player and sent with the next playVideo; zero on first start.
     */
    private long currentPosition = 0;
    private ImmersiveHelper orientationHelper;
    private AudioManager audioManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_NEEDS_MENU_KEY (hidden) is gone from the SDK; its old bit is FLAG_TRANSLUCENT_NAVIGATION now.
        setContentView(R.layout.video_player_activity_video_player_lite);
        activityContext = this;
        initViews();
        initData();
    }

    public void initViews(){
        videoView = (CustomVideoView)findViewById(R.id.m_video_view);
        initTitleBar();
        // Portrait size: full screen width as measured now, height wrapping the video, centred;
        // built once and reused on each return to portrait.
        portraitParams = new RelativeLayout.LayoutParams(ScreenUtils2.getScreenWidth(activityContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        portraitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fullscreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Starts in the portrait layout; onConfigurationChanged swaps between the two parameter
        // sets.
        videoView.setLayoutParams(portraitParams);
    }

    public void initData(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        videoPath = getIntent().getStringExtra("path");
        orientationHelper = new ImmersiveHelper(VideoPlayerActivity.this);
        // Enabled before the empty-path check, so the helper exists for the disable call in
        // onDestroy even when the activity finishes below.
        orientationHelper.enable();


        // Finishes without playing when videoPath is empty.
        if(TextUtils.isEmpty(videoPath)){
             // Finishing inside onCreate skips onStart and onResume, so neither playback nor the
             // network check happens.
             finish();
             return;
        }
    }

    /**
     * 检查网络连接
     */
    private void checkNetwork() {
        // When offline, asks whether to open system settings and does not play. Playback waits for
        // the next onResume, which runs again when the user returns from Settings.
        if (!DeviceUtil.isNetworkAvailable(activityContext)) {
            CustomDialogBuilder builder = new CustomDialogBuilder(activityContext);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage(getResources().getString(R.string.common_http_error_setting));
            builder.setPositiveButton(getResources().getString(R.string.common_yes),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.common_no),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create(false).show();
        } else {
            //网络正常
            playVideo();
        }
    }

    private void initTitleBar(){
        this.titleLayout = (RelativeLayout) this.findViewById(R.id.title_preview_video_layout);
        this.backButton = (TextView) this.findViewById(R.id.tv_back);
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        // Title text is blanked and the edit button hidden, so this screen only offers back.
        this.titleView.setText("");
        this.editView = findViewById(R.id.tv_edit);
        this.editView.setVisibility(View.GONE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void playVideo(){
        // Only the HD url carries the path; the other urls, title and thumbnail are empty, and the
        // start and end times are zero.
        VideoInforBean videoInforBean = new VideoInforBean();
        videoInforBean.setTitle("");
        videoInforBean.setThumbUrl("");
        videoInforBean.setDefinitionType(definitionType);
        videoInforBean.setVideoType(videoType);
        videoInforBean.setStartTime(0L);
        videoInforBean.setEndTime(0L);
        // Hands back the position saved by the last onPause, zero on first play.
        videoInforBean.setCurrentPostion(currentPosition);
        videoInforBean.setUdUrl("");
        videoInforBean.setHdUrl(videoPath);
        videoInforBean.setSdUrl("");
        videoInforBean.setLdUrl("");
        videoView.setOrientationListener(orientationHelper);
        videoView.setVideoInfo(videoInforBean);
        videoView.setStatusListener(new CustomVideoView.OnPlaybackStatusListener() {

            @Override
            public void notifyPrepared(MediaPlayer mp) {
            }

            @Override
            public boolean notifyInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean notifyError(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void notifyCompletion(MediaPlayer mp) {
                // When playback ends, shows the ended view, then closes the screen.
                videoView.showEndedView();
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        //这里执行播放地址的判断
        if (CheckUtil.isValidString(videoPath) && (videoPath.contains("/Camera/cando/")
                || videoPath.contains("/storage/emulated/"))) {
            playVideo();
        } else {
            checkNetwork();
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        //记录当前播放的位置
        if (CheckUtil.isNotNull(videoView)) {
            // Position is read before stopPlayback so the next onResume can pass it into
            // playVideo.
            currentPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationHelper.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and back button, stretches the player to match its parent
        // and sets the fullscreen window flag; any other orientation restores the portrait params
        // and clears the flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            videoView.setLayoutParams(fullscreenParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            videoView.setLayoutParams(portraitParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
   
}
