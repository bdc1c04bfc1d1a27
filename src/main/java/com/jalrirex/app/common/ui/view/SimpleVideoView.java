/*
 * Wraps a Vitamio VideoView that fills this FrameLayout and passes its error and completion events
 * on to optional listeners. setData sets the path and starts playback at once, and release stops
 * it. The listener fields are read when an event fires, so they can be set or replaced before or
 * after setData.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * 简单视频播放控件：设置地址即开始播放，出错或播完时回调。
 */
public class SimpleVideoView extends FrameLayout {

    public interface OnVideoPlayErrorListener {
        void onVideoPlayError(MediaPlayer mediaPlayer, int what, int extra);
    }

    public interface OnVideoPlayCompletionListener {
        void onVideoPlayCompletion(MediaPlayer mediaPlayer);
    }

    private final VideoView videoView;
    private OnVideoPlayErrorListener errorListener;
    private OnVideoPlayCompletionListener completionListener;

    public SimpleVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        // MATCH_PARENT in both directions makes the video view take up the whole container.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onVideoPlayError(mp, what, extra);
                }
                // Returning true reports the error to the player as handled, whether or not an
                // error listener is set.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onVideoPlayCompletion(mp);
                }
            }
        });
    }

    public void setOnVideoPlayErrorListener(OnVideoPlayErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnVideoPlayCompletionListener(OnVideoPlayCompletionListener listener) {
        this.completionListener = listener;
    }

    /** 播放该地址的视频 */
    public void setData(String url) {
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
