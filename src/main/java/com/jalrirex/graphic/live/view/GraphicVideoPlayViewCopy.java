/*
 * Shows a video player panel that wraps a CustomVideoView and sizes it 16:9 at screen width in
 * normal mode, or full-parent in fullscreen. play() records the source type, title and url and
 * derives a video type. loadVideo() packs these into a VideoInforBean and attaches a playback
 * listener that forwards completion to the VideoStatusListener. saveProgress() and resume() work
 * as a pair: the first remembers the position and stops playback for non-HLS sources, and the
 * second reloads from that position. The context must be an Activity, and the status listener and
 * orientation helper must be set before play() or stop() use them.
 */
package com.jalrirex.graphic.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.videoplayer.ui.view.CustomVideoView;
import com.jalrirex.graphic.live.R;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import io.vov.vitamio.MediaPlayer;

public class GraphicVideoPlayViewCopy extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private CustomVideoView videoView;

    private ImmersiveHelper orientationListener;

    private View topVideoLayout;
    private ImageButton closeButton;

    private VideoStatusListener statusListener;

    /**
     * Modes accepted by setLayoutMode; any other value leaves the layout unchanged.
     */
    public final int FULLSCREEN_MODE = 1000;
    public final int NORMAL_MODE = 1001;
    public final int TYPE_HLS = 1;
    public final int TYPE_ONLINE = 2;
    public final int TYPE_LOCAL = 0;
    /**
     * Set by play() and read by loadVideo, showNormal and saveProgress; local sources are the only
     * ones that show the close button.
     */
    public int sourceType = TYPE_HLS;
    public String startTime = "0s", endTime = "0s";
    private String subtitle = "";

    // 用于处理全屏与非全屏情况下，播放器尺寸的变化
    // 未切换至全屏时的布局参数
    private LayoutParams videoLayoutParams = null;
    // 切换全屏时的布局参数
    private LayoutParams fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    /**
     * Derived in play(): local and online sources map to 1 and HLS maps to 0. An unknown type
     * keeps the previous value.
     */
    private int videoType = 0;
    /**
     * Fixed at 1, which matches placing the url in the HD slot of the video info.
     */
    private int definitionType = 1;
    /**
     * The start position passed to the video view. play() resets it and saveProgress() captures
     * it.
     */
    private long currentPosition = 0;

    private String title = "", url = "";

    public GraphicVideoPlayViewCopy(Context context) {
        super(context);
        init(context);
    }

    public GraphicVideoPlayViewCopy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GraphicVideoPlayViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // The cast fails with ClassCastException for a non-Activity context.
        activity = (Activity) context;
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_graphic_video_play_copy, this);
        topVideoLayout = rootView.findViewById(R.id.top_video_layout);
        closeButton = (ImageButton) rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        videoView = (CustomVideoView) findViewById(R.id.video_view);
        // The helper field has not been assigned yet; setOrientationListener later stores the real
        // helper and also passes it to the video view.
        videoView.setOrientationListener(orientationListener);
        videoView.setLive(true);

        // 16:9 at full screen width
        videoLayoutParams = new LayoutParams(ScreenUtils2.getScreenWidth(activity), ScreenUtils2.getScreenWidth(activity) * 9 / 16);
        // On a 1080-pixel-wide screen this gives 1080 by 607, because integer division drops the
        // half pixel.
        videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        applyVideoLayoutParams();
    }

    private void applyVideoLayoutParams() {
        topVideoLayout.setLayoutParams(videoLayoutParams);
    }

    public void play(int type, String url, String title) {
        // The reset happens before url validation, so even a rejected url discards any saved
        // position.
        currentPosition = 0;

        if (!CheckUtil.isValidString(url)) {
            AppUtil.showShortToast(activity, "视频地址为空");
            return;
        }

        sourceType = type;
        this.title = title;
        this.url = url;

        setVisibility(VISIBLE);
        statusListener.onVisibilityChanged(VISIBLE);
        switch (type) {
            case TYPE_LOCAL:
                videoType = 1;
                break;
            case TYPE_HLS:
                videoType = 0;
                break;
            case TYPE_ONLINE:
                videoType = 1;
                break;
        }
        loadVideo();
    }

    public void loadVideo() {
        // The close button shows only for local sources; online and HLS hide it.
        switch (sourceType) {
            case TYPE_LOCAL:
                closeButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_ONLINE:
            case TYPE_HLS:
                closeButton.setVisibility(View.GONE);
                break;
        }

        // Only the HD url is filled; the other quality slots are empty, start and end times are 0,
        // and playback starts from currentPosition.
        VideoInforBean infor = new VideoInforBean();
        infor.setTitle(title);
        infor.setThumbUrl("");
        infor.setDefinitionType(definitionType);
        infor.setVideoType(videoType);
        infor.setStartTime(0L);
        infor.setEndTime(0L);
        infor.setCurrentPostion(currentPosition);
        infor.setUdUrl("");
        infor.setHdUrl(url);
        infor.setSdUrl("");
        infor.setLdUrl("");

        videoView.setVideoInfo(infor);
        // Each load replaces the previous listener. Errors and info events return false, so they
        // are not reported as handled.
        videoView.setStatusListener(new CustomVideoView.OnPlaybackStatusListener() {

            @Override
            public void notifyPrepared(MediaPlayer mp) {
            }

            @Override
            public void notifyCompletion(MediaPlayer mp) {
                // Completion is reported to the listener as onPlaybackComplete.
                if (CheckUtil.isNotNull(statusListener)) {
                    statusListener.onPlaybackComplete(mp);
                }
            }

            @Override
            public boolean notifyError(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean notifyInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    public void setLayoutMode(int mode) {
        if (mode == FULLSCREEN_MODE) {
            showFullscreen();
        } else if (mode == NORMAL_MODE) {
            showNormal();
        }
    }

    void showFullscreen() {
        applyFullscreenParams();
        closeButton.setVisibility(View.GONE);
    }

    void applyFullscreenParams() {
        topVideoLayout.setLayoutParams(fullLayoutParams);
    }

    void showNormal() {
        // Like loadVideo, this restores the close button only for local sources, whereas
        // fullscreen always hides it.
        applyNormalParams();
        if (sourceType != TYPE_HLS && sourceType != TYPE_ONLINE) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    void applyNormalParams() {
        topVideoLayout.setLayoutParams(videoLayoutParams);
    }

    public void showEndedView() {
        videoView.showEndedView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_button) {
            // Closing forces portrait orientation before the listener handles the back action.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (statusListener != null) {
                statusListener.onBackPressed();
            }
        }
    }

    public static interface VideoStatusListener {
        void onPlaybackComplete(MediaPlayer mp);

        void onVisibilityChanged(int visibility);

        void onBackPressed();
    }

    public void setOnVideoStatusListener(VideoStatusListener listener) {
        this.statusListener = listener;
    }

    public void stop() {
        // The view is hidden, playback stopped and orientation tracking disabled before listeners
        // hear of the change.
        setVisibility(View.GONE);
        videoView.stopPlayback();
        orientationListener.disable();
        statusListener.onVisibilityChanged(View.GONE);
    }

    public void saveProgress() {
        if (CheckUtil.isNotNull(videoView)) {
            // The position is read before any stop, so resume() can restart from it.
            currentPosition = videoView.getCurrentPosition();
        }
        // HLS playback is left running; every other source is stopped while paused.
        if (videoView.isVideoPlaying() && sourceType != TYPE_HLS) {
            videoView.stopPlayback();
        }
    }

    public void resume() {
        // Nothing reloads until play() has stored a valid url.
        if (CheckUtil.isValidString(url)) {
            loadVideo();
        }
    }

    public void setOrientationListener(ImmersiveHelper listener) {
        orientationListener = listener;
        videoView.setOrientationListener(listener);
    }

    public boolean isPlaying() {
        return videoView.isVideoPlaying();
    }

    public void setPlaybackEnded(boolean playbackEnded) {
        videoView.setPlaybackEnded(playbackEnded);
    }

}
