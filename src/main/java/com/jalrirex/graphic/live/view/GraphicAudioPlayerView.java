/*
 * Shows a small audio control bar for a track that a background playback service plays, and keeps
 * the two in step. Commands reach the service as start-service intents carrying a numeric flag
 * plus the url, title and content fields. State comes back through broadcasts caught by the inner
 * receiver, which updates the time labels, the seek bar and the play button. The button's drawable
 * level doubles as play state: level 0 means a tap will start playback and level 1 means a tap
 * will pause. The receiver is registered when the view is built and is unregistered only by
 * release().
 */
package com.jalrirex.graphic.live.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrirex.app.audioplayer.service.AudioPlayService;
import com.jalrirex.app.audioplayer.urlsign.SignedUrlComparator;
import com.jalrirex.graphic.live.R;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import io.vov.vitamio.MediaPlayer;

public class GraphicAudioPlayerView extends RelativeLayout implements View.OnClickListener {

    private View layout;
    private ImageView playButton;
    private TextView startTimeView, endTimeView;
    private SeekBar seekBar;
    private View loadingLayout;
    private ImageView closeButton;
    /**
     * Identifies the current track: every command carries it, and the receiver ignores broadcasts
     * whose url does not match it.
     */
    private String url;
    private Context context;
    private AudioCompletionListener completionListener;
    /**
     * Sent to the service with every command, so they must be set before sendCommand is called.
     */
    private String title = "", content = "";
    private PlayingListener playingListener;
    private PlaybackStatusReceiver receiver;

    public GraphicAudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GraphicAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphicAudioPlayerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        layout = LayoutInflater.from(context).inflate(R.layout.view_graphic_audio_play, this);
        playButton = (ImageView) layout.findViewById(R.id.voice_play_btn);
        loadingLayout = layout.findViewById(R.id.loading_layout);
        playButton.setOnClickListener(this);
        startTimeView = (TextView) layout.findViewById(R.id.start_time);
        seekBar = (SeekBar) layout.findViewById(R.id.graphic_seekbar);
        seekBar.setProgress(0);
        endTimeView = (TextView) layout.findViewById(R.id.end_time);
        closeButton = (ImageView) layout.findViewById(R.id.audio_close_btn);
        closeButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent();
                intent.setAction("com.norridex.audio_play_one");
                intent.putExtra("pos", seekBar.getProgress());
                context.sendBroadcast(intent);
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The loading indicator stays up while dragging; the next progress change from a
                // user drag or a receiver update clears it.
                loadingLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (loadingLayout.getVisibility() == VISIBLE) {
                    loadingLayout.setVisibility(GONE);
                }
            }
        });
        receiver = new PlaybackStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norridex.audio_play");
        filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START");
        filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP");
        filter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE");
        // Each constructed instance registers its own receiver, so each one needs a matching
        // release() call.
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * An invalid url hides the bar and shows a toast, and it keeps the previous url, title and
     * content.
     */
    public void play(String url, String title, String content) {
        if (!CheckUtil.isValidString(url)) {
            setVisibility(GONE);
            AppUtil.showShortToast(context, "音频地址为空");
            return;
        }
        this.url = url;
        this.title = title;
        this.content = content;
        // The fields are assigned first because sendCommand reads title and content from them.
        sendCommand(1, url);
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
    }

    /**
     * The flag selects the service action: this class sends 1 to start, 2 from togglePlay's pause
     * branch and 4 from stop. The position extra is always the comparator's noValue, so no seek
     * position travels with a command.
     */
    public void sendCommand(int flag, String url) {
        Logger.debug("flag==" + flag);
        Intent intent = new Intent(context, AudioPlayService.class);
        intent.putExtra("url", url);
        intent.putExtra("position", SignedUrlComparator.noValue);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startService(intent);
        // A start command resets the button to level 0. togglePlay raises it to 1 straight
        // afterwards, while play() leaves it at 0 until a broadcast reports progress.
        if (flag == 1) {
            playButton.setImageLevel(0);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.voice_play_btn) {
            togglePlay();
        } else if (viewId == R.id.audio_close_btn) {
            stop();
            if (completionListener != null) {
                // Closing is reported as a completion with a null MediaPlayer, so listeners must
                // not rely on mp.
                completionListener.onCompletion(null);
            }
        }
    }

    /**
     * At level 0 it shows loading, sends flag 1, switches to level 1 and notifies the playing
     * listener. At level 1 it only switches back to 0 and sends flag 2.
     */
    public void togglePlay() {
        if (playButton.getDrawable().getLevel() == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            sendCommand(1, url);
            playButton.setImageLevel(1);
            if (CheckUtil.isNotNull(playingListener)) {
                playingListener.onPlay();
            }
        } else {
            playButton.setImageLevel(0);
            sendCommand(2, url);
        }
    }

    public void release() {
        stop();
        // Android throws if the receiver is no longer registered, so a second release() would fail
        // here without the catch.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // The stop command is sent before the bar is hidden, with whatever url was last stored.
        sendCommand(4, url);
        setVisibility(View.GONE);
    }

    @SuppressLint("SimpleDateFormat")
    public String formatTime(long time) {
        long sec = time / 1000;
        long min = sec / 60;
        long hour = min / 60;
        sec %= 60;
        min %= 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return String.format("%02d:%02d", min, sec);
    }

    private class PlaybackStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Missing extras default to 0. The url is compared while ignoring its signature, so a
            // re-signed link to the same track still matches.
            String check = intent.getStringExtra("url");
            long progress = intent.getLongExtra("pos", 0l);
            long currentPostion = intent.getLongExtra("currentPostion", 0l);
            long duration = intent.getLongExtra("duration", 0l);

            // 进度条位置改变时，所有界面的进度需要同步
            if (check == null || !SignedUrlComparator.isSameUrlIgnoringSign(check, url)) {
                return;
            }

            // Only the four filtered actions arrive. The three widget actions each return early,
            // so only the "audio_play" action gets past them to the progress update.
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // 音频播放器toggle按钮
            if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START".equals(action)) {
                if (playButton != null) {
                    playButton.setImageLevel(1);
                }
                return;
            }

            if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE".equals(action)) {
                if (playButton != null) {
                    playButton.setImageLevel(0);
                }
                return;
            }

            // After resetting the button and the bar, stop() sends flag 4 back to the service and
            // hides the view.
            if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP".equals(action)) {
                if (playButton != null) {
                    playButton.setImageLevel(0);
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                stop();
                return;
            }

            if ("com.norridex.audio_play".equals(action)) {
                // Loading is cleared only once playback has actually advanced past position 0.
                if (currentPostion > 0 && loadingLayout.getVisibility() == VISIBLE) {
                    loadingLayout.setVisibility(GONE);
                }
            }

            Logger.debug(currentPostion + "--" + duration);
            // 音频播放器进度条与文本
            if (startTimeView != null) {
                startTimeView.setText(formatTime(currentPostion));
            }
            if (endTimeView != null) {
                endTimeView.setText(formatTime(duration));
            }

            if (seekBar != null && playButton != null) {
                // The "pos" extra is used directly as the bar progress. A value of -1 marks
                // playback as not running and sets the button to level 0; any other value sets it
                // to 1.
                seekBar.setProgress((int) progress);
                if (progress == -1) {
                    playButton.setImageLevel(0);
                } else {
                    playButton.setImageLevel(1);
                }
            }
        }
    }

    public void setOnAudioCompletionListener(AudioCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnPlayingListener(PlayingListener listener) {
        this.playingListener = listener;
    }

    /**
     * Called only from the close button in this class, always with a null argument.
     */
    public static interface AudioCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public static interface PlayingListener {
        void onPlay();
    }

}
