/*
 * Recording screen for a voice comment. It writes AMR-NB audio from the microphone to the shared
 * RECORD_FILE, which the playback screen later plays and uploads. A main-thread Handler runs a
 * one-second ticker that updates the elapsed-time label and stops recording at MAX_SECONDS. The
 * record button either starts a recording or finishes it. startRecording and reset may be called
 * from other threads, so they post all UI work to the handler, and the recorder field is volatile
 * with a synchronized release. A finished recording of at least one second is reported to the
 * listener together with its length.
 */
package com.jalrirex.app.comment.ui.view;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.common.config.AppConstants;
import com.evnoto.util.AppUtil;

import java.io.File;

/**
 * 语音评论的录音页：打开即录（麦克风，AMR），显示已录秒数，点按钮结束，最长 60 秒。
 */
public class VoiceView extends FrameLayout {

    /** 录音文件，回放页从这里播放和上传 */
    public static final String RECORD_FILE = AppConstants.recordDir + "comment_record.amr";
    /** 最长录音时间（秒） */
    private static final int MAX_SECONDS = 60;

    public interface OnRecordFinishListener {
        void onRecordFinish(int sec);
    }

    private final Activity activity;
    private final CommentAdapter commentAdapter;
    private final TextView timeText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while recording; the record button and startRecording use it as the recording flag.
     */
    private volatile MediaRecorder mediaRecorder;
    /**
     * Set on the main thread when recording starts; elapsedSeconds measures from it.
     */
    private long startTime;
    private OnRecordFinishListener listener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int sec = elapsedSeconds();
            timeText.setText(sec + "''");
            // At the cap, the ticker stops rescheduling itself and ends the recording.
            if (sec >= MAX_SECONDS) {
                finishRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VoiceView(Activity activity, CommentAdapter commentAdapter) {
        super(activity);
        this.activity = activity;
        this.commentAdapter = commentAdapter;
        LayoutInflater.from(activity).inflate(R.layout.comment_view_voice, this);
        timeText = (TextView) findViewById(R.id.record_time_txt);
        findViewById(R.id.record_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaRecorder != null) {
                    finishRecording();
                } else {
                    startRecording();
                }
            }
        });
    }

    public void setOnRecordFinishListener(OnRecordFinishListener listener) {
        this.listener = listener;
    }

    /** 丢弃正在进行的录音，回到 0 秒（可在后台线程调用，界面在主线程更新） */
    public void reset() {
        // Removing the ticker first keeps it from finishing a recording that is being discarded.
        handler.removeCallbacks(ticker);
        releaseRecorder();
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeText.setText("0''");
            }
        });
    }

    /** 开始录音；列表中正在播放的评论语音先停下（可在后台线程调用，界面在主线程更新） */
    public void startRecording() {
        if (mediaRecorder != null) {
            return;
        }
        if (commentAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.stopAudio();
                }
            });
        }
        File file = new File(RECORD_FILE);
        // Any old recording is deleted first, so a failed start cannot leave an earlier take
        // behind for the playback screen to send.
        file.getParentFile().mkdirs();
        file.delete();
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtil.showShortToast(activity, "无法录音，请检查麦克风权限");
                }
            });
            return;
        }
        // startTime and the first tick are set on the main thread, the same thread the ticker
        // reads them on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startTime = SystemClock.elapsedRealtime();
                timeText.setText("0''");
                handler.postDelayed(ticker, 1000);
            }
        });
    }

    private void finishRecording() {
        handler.removeCallbacks(ticker);
        // The length is read before the recorder is released.
        int sec = elapsedSeconds();
        releaseRecorder();
        // Example: finishing 800 ms after the start gives 0 seconds. The take is dropped with a
        // toast, and the listener is not called.
        if (sec < 1) {
            AppUtil.showShortToast(activity, "录音时间太短");
            timeText.setText("0''");
            return;
        }
        if (listener != null) {
            listener.onRecordFinish(sec);
        }
    }

    private int elapsedSeconds() {
        // Whole seconds since the start, capped at 60: 61,500 ms elapsed gives 60, and 2,700 ms
        // gives 2.
        return (int) Math.min(MAX_SECONDS, (SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    /**
     * Synchronized so that a background reset or startRecording and a main-thread finish cannot
     * both stop and release the same recorder.
     */
    private synchronized void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws when no valid audio has been captured yet, for example
                // right after start. release still runs after such a failure.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
