/*
 * Playback-and-send screen for a recorded voice comment; it always works on the single file at
 * VoiceView.RECORD_FILE. The play button starts or stops a MediaPlayer on that file. The re-record
 * button stops playback and hands control back through onBack. The send button uploads the file as
 * comment type "2" and calls onClose on success. setCatId supplies the ids, replay and module,
 * which go straight into the upload request. Playback is also stopped when the view leaves the
 * window.
 */
package com.jalrirex.app.comment.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.tip.PointsTips;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 语音评论的回放页：试听录音、重录，或作为评论类型 "2" 上传。
 */
public class PlayRecordViewNew extends FrameLayout {

    public interface OnCancelListener {
        /** 回到录音页重录 */
        void onBack();

        /** 语音评论已发出 */
        void onClose();
    }

    private final Activity activity;
    private final CommentAdapter commentAdapter;
    private final TextView secText;
    private final TextView playButton;
    private final TextView sendButton;
    /**
     * Non-null while playback is being set up or running; togglePlay and stopPlay use it as the
     * playing flag.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on the first send and reused afterwards.
     */
    private ProgressDialog progressDialog;
    private OnCancelListener cancelListener;
    private String catId;
    private String conId;
    /**
     * Passed to the upload unchanged. Whether it is empty also decides the request code used when
     * login is needed.
     */
    private String replay;
    private String module;

    public PlayRecordViewNew(Activity activity, CommentAdapter commentAdapter) {
        super(activity);
        this.activity = activity;
        this.commentAdapter = commentAdapter;
        LayoutInflater.from(activity).inflate(R.layout.comment_view_play_record, this);
        secText = (TextView) findViewById(R.id.record_sec_txt);
        playButton = (TextView) findViewById(R.id.play_record_btn);
        sendButton = (TextView) findViewById(R.id.send_record_btn);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        findViewById(R.id.rerecord_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
                if (cancelListener != null) {
                    cancelListener.onBack();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void setCatId(String catId, String conId, String replay, String module) {
        this.catId = catId;
        this.conId = conId;
        this.replay = replay;
        this.module = module;
    }

    public void setSec(int sec) {
        // Shows the length as, for example, 12'' for a 12-second recording.
        secText.setText(sec + "''");
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases any player when the view is removed, so playback does not continue off screen.
        stopPlay();
    }

    private void togglePlay() {
        if (mediaPlayer != null) {
            stopPlay();
            return;
        }
        // Comment audio already playing from the list is stopped first, so two sources never play
        // at once.
        if (commentAdapter != null) {
            commentAdapter.stopAudio();
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(VoiceView.RECORD_FILE);
            // When playback ends on its own, the player is released and the button goes back to
            // its play label.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            playButton.setText(R.string.comment_record_stop);
        } catch (Exception e) {
            // Releases a player that failed in setDataSource or prepare before the user is told.
            stopPlay();
            AppUtil.showShortToast(activity, "录音无法播放");
        }
    }

    private void stopPlay() {
        if (mediaPlayer != null) {
            // MediaPlayer.stop throws IllegalStateException in some states, such as before prepare
            // has finished. release and clearing the field still run after such a failure.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The label is reset even when nothing was playing.
        playButton.setText(R.string.comment_record_play);
    }

    private void send() {
        stopPlay();
        if (!UserManager.isLoggedIn()) {
            // When the user is not logged in, the login screen opens for a result and nothing is
            // uploaded. The request code is 22 when replay is empty and 21 otherwise.
            ARouter.getInstance().build("/universal_user/Login").navigation(activity, TextUtils.isEmpty(replay) ? 22 : 21);
            return;
        }
        File file = new File(VoiceView.RECORD_FILE);
        // A missing or zero-length file is rejected before any network call.
        if (!file.exists() || file.length() == 0) {
            AppUtil.showShortToast(activity, "录音文件不存在，请重新录制");
            return;
        }
        // The send button stays disabled during the request, so repeated taps cannot post the same
        // recording twice.
        sendButton.setEnabled(false);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("请稍候...");
        }
        progressDialog.show();
        CommentApi.getInstance().postCommentWithKey(catId, conId, module, replay, "", file, "", "2",
                ApiConstants.candoSecret, new JsonResultCallback<SingleResult<Integer>>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progressDialog.dismiss();
                        sendButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppUtil.showShortToast(activity, activity.getString(R.string.common_http_error));
                    }

                    @Override
                    public void onSuccess(SingleResult<Integer> result) {
                        // A null result returns without a message and leaves the view open.
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() != 0) {
                            AppUtil.showShortToast(activity, result.getMessage());
                            return;
                        }
                        // A message containing #CREDIT# is shown as a points tip with the marker
                        // removed. Any other message goes to a plain toast.
                        if (CheckUtil.isValidString(result.getMessage()) && result.getMessage().contains("#CREDIT#")) {
                            PointsTips.showTip(activity, result.getMessage().replace("#CREDIT#", ""));
                        } else {
                            AppUtil.showShortToast(activity, result.getMessage());
                        }
                        if (cancelListener != null) {
                            cancelListener.onClose();
                        }
                    }
                });
    }
}
