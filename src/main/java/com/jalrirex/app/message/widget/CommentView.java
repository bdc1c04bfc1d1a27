/*
 * Shows one comment row: avatar, name, relative time, like box, nested parent floors, and a body
 * that is text, voice or video depending on the status and type codes. setData must come before
 * any interaction, because it stores the article and reply ids that the reply and like actions
 * send and then binds the entity. Taps reach onClick and go to a CommentPopup for replies,
 * CommentApi.praiseComment for likes, a download followed by MediaPlayer playback under audio
 * focus for voice, or ARouter navigation to a player for video. The methods share the playing
 * flag, the current MediaPlayer, a popup cached per bound data and one reused ProgressDialog.
 * Optional callbacks report voice start and stop, a sent comment and a finished like.
 */
package com.jalrirex.app.message.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.SubComments;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.comment.model.ZanStruct;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.ui.view.FloorView;
import com.jalrirex.app.comment.widget.CommentViewFactory;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.MediaDownloader;
import com.jalrirex.app.message.R;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public class CommentView extends BaseFrameLayout implements View.OnClickListener {

    /**
     * rootView is this view itself, because the layout is inflated into it.
     */
    private View rootView;
    private ImageView userAvatar;
    private TextView userName;
    private TextView replyText;
    private LinearLayout likeLayout;
    private CheckBox likeCheckBox;
    private TextView publishDateText;
    private FloorView subFloors;
    private TextView textCommentText;
    private RelativeLayout voiceCommentLayout;
    private TextView voiceCommentText;
    private ImageView voiceCommentImage;
    private RelativeLayout videoCommentLayout;
    private ImageView videoCommentThumb;
    private ImageView playButton;
    private View lineView;

    /**
     * Each flag is applied only when its setter runs. bindEntity does not reapply it.
     */
    private boolean showReply = true;
    private boolean showLike = true;
    private boolean showLine = true;

    private String articleId;
    private String articleType;
    private String articleTitle;
    private String replyId;
    private String replyUid;
    /**
     * Must be an Activity for replies, because showReplyDialog casts it both to build the popup
     * and to find the decor view.
     */
    private Context context;
    private AudioManager audioManager;
    /**
     * Set to true only after MediaPlayer.start succeeds and back to false in stopPlayer.
     * togglePlayVoice reads it to choose between stopping and starting.
     */
    private boolean playing = false;
    private MediaPlayer mediaPlayer;
    /**
     * Null when the view is built without a key. It is passed to both the reply popup and the like
     * request.
     */
    private String commentKey;
    private ProgressDialog progressDialog;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Stop voice playback whenever audio focus is lost
            switch (focusChange) {
                // Regaining focus does nothing, so a clip stopped by a transient loss is not
                // resumed.
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    abandonAudioFocus();
                    stopPlayer();
                    stopAnimation(voiceCommentImage);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    abandonAudioFocus();
                    stopPlayer();
                    stopAnimation(voiceCommentImage);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    abandonAudioFocus();
                    stopPlayer();
                    stopAnimation(voiceCommentImage);
                    break;
            }
        }
    };
    private CommentPopup commentPopup;

    public CommentView(Context context, String commentKey) {
        super(context);
        this.commentKey = commentKey;
        init(context);
    }

    public CommentView(Context context) {
        super(context);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs, String commentKey) {
        super(context, attrs);
        this.commentKey = commentKey;
        init(context);
    }

    /**
     * Every constructor ends here, so the child views are found the same way whichever one is
     * used.
     */
    private void init(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        // Passing this as root attaches the inflated layout directly to this view. The returned
        // root is this view, so the lookups below search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.message_view_comment_layout, this);

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        userAvatar = (ImageView) rootView.findViewById(R.id.user_img);
        userName = (TextView) rootView.findViewById(R.id.user_name_txt);
        replyText = (TextView) rootView.findViewById(R.id.reply_txt);
        likeLayout = (LinearLayout) rootView.findViewById(R.id.like_layout);
        likeCheckBox = (CheckBox) rootView.findViewById(R.id.like_check_box);
        publishDateText = (TextView) rootView.findViewById(R.id.publish_date_txt);
        subFloors = (FloorView) rootView.findViewById(R.id.sub_floors);
        textCommentText = (TextView) rootView.findViewById(R.id.text_comment_txt);
        voiceCommentLayout = (RelativeLayout) rootView.findViewById(R.id.voice_comment_layout);
        voiceCommentText = (TextView) rootView.findViewById(R.id.voice_comment_txt);
        voiceCommentImage = (ImageView) rootView.findViewById(R.id.voice_comment_img);
        videoCommentLayout = (RelativeLayout) rootView.findViewById(R.id.video_comment_layout);
        videoCommentThumb = (ImageView) rootView.findViewById(R.id.video_comment_thumb_img);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn_img);
        lineView = rootView.findViewById(R.id.line_view);

        // Only the like tap is wired here. The reply, voice and video listeners are set in
        // bindEntity.
        likeLayout.setOnClickListener(this);
    }

    /**
     * The stored ids are read later by reply and like, so they must belong to the same comment as
     * data.
     */
    public void setData(VideoCommentListStruct.ListsEntity data, String articleId, String articleType, String articleTitle, String replyId, String replyUid) {
        this.articleId = articleId;
        this.articleType = articleType;
        this.articleTitle = articleTitle;
        this.replyId = replyId;
        this.replyUid = replyUid;

        bindEntity(data);
    }

    /**
     * Same as the other setData, but also replaces commentKey. Only setCommentKey also drops the
     * cached popup.
     */
    public void setData(VideoCommentListStruct.ListsEntity data, String articleId, String articleType, String articleTitle, String replyId, String replyUid, String commentKey) {
        this.articleId = articleId;
        this.articleType = articleType;
        this.articleTitle = articleTitle;
        this.replyId = replyId;
        this.replyUid = replyUid;
        this.commentKey = commentKey;

        bindEntity(data);
    }


    /**
     * Resets the whole row for new data, which lets one view be rebound as a list row.
     */
    private void bindEntity(VideoCommentListStruct.ListsEntity data) {
        // A popup built for the previous data would reply with its ids, so the next tap builds one.
        commentPopup = null;

        userName.setText(data.getUsername());

        ImageLoader2.getInstance().loadRounded(context, userAvatar, data.getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);

        // The created time is in seconds, and appending "000" turns it into milliseconds: "1234"
        // becomes 1234000. A non-numeric value throws NumberFormatException, and nothing here
        // catches it.
        publishDateText.setText(DateUtil.formatRelativeTime(Long.valueOf(Long.parseLong(data.getCreat_at() + "" + "000"))));

        // Parent comments are drawn as nested floors. Their voice and video taps read the clip URL
        // from the tapped view's tag and use the same playback and player paths as this row.
        if (CheckUtil.isValidList(data.getParent())) {
            subFloors.setVisibility(VISIBLE);
            SubComments sc = new SubComments(data.getParent());
            subFloors.setComments(sc);
            subFloors.setFactory(new CommentViewFactory(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayVoice(v.getTag().toString());
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo(v.getTag().toString());
                }
            }));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.comment_layer_list_bound);
            subFloors.setBoundDrawer(drawable);
            subFloors.init();
        } else {
            subFloors.setVisibility(GONE);
        }

        // Status "1" lets the type pick the body. Any other status always shows content as plain
        // text, whatever the type.
        if ("1".equals(data.getStatus())) {
            // Type "1" is text, "2" voice and "3" video. A status-1 row with any other type keeps
            // the visibility left by the previous binding.
            if ("1".equals(data.getType())) {
                textCommentText.setVisibility(VISIBLE);
                voiceCommentLayout.setVisibility(GONE);
                videoCommentLayout.setVisibility(GONE);
                textCommentText.setText(data.getContent());
            } else if ("2".equals(data.getType())) {
                textCommentText.setVisibility(GONE);
                voiceCommentLayout.setVisibility(VISIBLE);
                videoCommentLayout.setVisibility(GONE);
                // Shows the duration with two apostrophes, so 12 becomes 12''.
                voiceCommentText.setText(data.getDuration() + "\'\'");
                // The voice tap reads the clip URL back from this tag in onClick.
                voiceCommentLayout.setTag(data.getAttach());
                // A reused row may still be animating, so the animation is stopped and reset to
                // frame 0. The image's drawable must be an AnimationDrawable, or the cast throws.
                AnimationDrawable animationDrawable = (AnimationDrawable) voiceCommentImage.getDrawable();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
                voiceCommentLayout.setOnClickListener(this);
            } else if ("3".equals(data.getType())) {
                textCommentText.setVisibility(GONE);
                voiceCommentLayout.setVisibility(GONE);
                videoCommentLayout.setVisibility(VISIBLE);
                // For a video comment, content holds the thumbnail image URL and attach holds the
                // clip URL.
                ImageLoader2.getInstance().loadImage(context, videoCommentThumb, data.getContent(), R.drawable.app_config_placeholder_img_480x363);
                videoCommentLayout.setTag(data.getAttach());
                videoCommentLayout.setOnClickListener(this);
            }
        } else {
            textCommentText.setVisibility(VISIBLE);
            voiceCommentLayout.setVisibility(GONE);
            videoCommentLayout.setVisibility(GONE);
            textCommentText.setText(data.getContent());
        }

        if ("1".equals(data.getLike_status())) {
            likeCheckBox.setChecked(true);
        } else {
            likeCheckBox.setChecked(false);
        }

        // A count of zero or below shows no number at all, not "0".
        int likeCount = data.getLike_count();
        if (likeCount > 0) {
            likeCheckBox.setText(likeCount + "");
        } else {
            likeCheckBox.setText("");
        }

        replyText.setOnClickListener(this);
    }

    /**
     * Shows or hides the reply text. The choice lasts until the next call, since bindEntity does
     * not touch it.
     */
    public void setReplyVisible(boolean visible) {
        showReply = visible;
        updateReplyVisible();
    }

    private void updateReplyVisible() {
        if (showReply) {
            replyText.setVisibility(VISIBLE);
        } else {
            replyText.setVisibility(GONE);
        }
    }

    public void setLikeVisible(boolean visible) {
        showLike = visible;
        updateLikeVisible();
    }

    private void updateLikeVisible() {
        if (showLike) {
            likeCheckBox.setVisibility(VISIBLE);
        } else {
            likeCheckBox.setVisibility(GONE);
        }
    }

    public void setLineVisible(boolean visible) {
        showLine = visible;
        updateLineVisible();
    }

    private void updateLineVisible() {
        if (showLine) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

    /**
     * While a clip plays, any voice tap stops it, even one on another clip, instead of switching.
     * The next tap starts the download again.
     */
    private void togglePlayVoice(String url) {
        if (playing) {
            stopAnimation(voiceCommentImage);
            stopPlayer();
            abandonAudioFocus();
        } else {
            downloadAndPlay(url);
        }
    }

    /**
     * Both helpers cast the drawable to AnimationDrawable. Stopping also returns it to frame 0.
     */
    private void startAnimation(ImageView imageView) {
        AnimationDrawable animDrawable = (AnimationDrawable) imageView.getDrawable();
        animDrawable.start();
    }

    private void stopAnimation(ImageView imageView) {
        AnimationDrawable animDrawable = (AnimationDrawable) imageView.getDrawable();
        animDrawable.stop();
        animDrawable.selectDrawable(0);
    }

    /**
     * synchronized covers only starting the download. Playback runs later in the callback, after
     * this method has returned.
     */
    private synchronized void downloadAndPlay(String url) {

        MediaDownloader.downloadFile(url, new MediaDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                requestAudioFocus();
                if (file.exists()) {
                    startAnimation(voiceCommentImage);
                    try {
                        // Releases any earlier player first, so only one MediaPlayer is ever held
                        // in mediaPlayer.
                        stopPlayer();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(AppConstants.recordDir + "user_comment.amr");
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        playing = true;
                        if (voiceCallback != null) {
                            voiceCallback.onVoiceStart();
                        }
                        // Returning false makes MediaPlayer also call the completion listener.
                        // That second stopPlayer finds mediaPlayer null and only resets playing.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                stopAnimation(voiceCommentImage);
                                stopPlayer();
                                abandonAudioFocus();
                                return false;
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopAnimation(voiceCommentImage);
                                stopPlayer();
                                abandonAudioFocus();
                            }
                        });
                    } catch (IOException e) {
                        // Resets the animation started above. playing is left as stopPlayer set
                        // it, false.
                        stopAnimation(voiceCommentImage);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The null check lets repeated calls run with no effect. playing is cleared even when no
     * player exists, but onVoiceStop fires only when one was released.
     */
    private void stopPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (voiceCallback != null) {
                    voiceCallback.onVoiceStop();
                }
            }
            playing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An invalid URL does nothing. A valid one goes to the player route under the "path" key.
     */
    private void openVideo(String url) {
        Bundle bundle = new Bundle();
        if (CheckUtil.isValidString(url)) {
            bundle.putString("path", url);
            ARouter.getInstance()
                    .build("/universal_video_player/VideoPlayer")
                    .with(bundle)
                    .navigation();
        }
    }

    /**
     * A row without a reply id cannot be replied to, so the tap is ignored.
     */
    private void onReplyClick() {
        if (!CheckUtil.isValidString(replyId)) {
            return;
        }
        showReplyDialog();
    }


    private void showReplyDialog() {
        // The popup is built once per bound data and reused; setData and setCommentKey drop it, so
        // it always carries the current ids.
        if (!CheckUtil.isNotNull(commentPopup)) {
            commentPopup = new CommentPopup((Activity) context, articleId, articleType, articleTitle, commentKey, replyId, replyUid, "0", null);
            commentPopup.prepareShow(false);
            commentPopup.setCommentSentListener(new CommentPopup.CommentSentListener() {
                @Override
                public void onCommentSent() {
                    if (CheckUtil.isNotNull(commentCallback)) {
                        commentCallback.onDismiss();
                    }
                }
            });
        }
        // The popup is shown at the bottom of the Activity's window, whether it was just built or
        // reused.
        commentPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dropping the popup makes the next reply tap build one with the new key.
     */
    public void setCommentKey(String k) {
        commentKey = k;
        commentPopup = null;
    }

    /**
     * An already checked box only shows a toast. No unlike request is sent from here, even though
     * doZan would flip the box.
     */
    private void onLikeClick() {
        if (!CheckUtil.isValidString(replyId)) {
            return;
        }
        if (likeCheckBox.isChecked()) {
            AppUtil.showShortToast(context, context.getString(R.string.have_praise));
        } else {
            doZan(likeCheckBox, "like", replyId);
        }
    }

    /**
     * Only a response with code 0 flips the box and takes the new count, when data is present. On
     * a network error or a non-zero code the box stays as it was, and only the dialog is hidden.
     */
    private void doZan(final CheckBox cb, String type, String replyid) {

        showProgress(context);

        CommentApi.getInstance().praiseComment(type, articleId, articleType, replyid, commentKey, new JsonResultCallback<SingleResult<ZanStruct>>() {
            @Override
            public void onError(Call call, Exception e) {
                hideProgress();
            }

            @Override
            public void onSuccess(SingleResult<ZanStruct> BoolStateModel) {
                hideProgress();
                if (null != BoolStateModel) {
                    if (BoolStateModel.getCode() == 0) {
                        cb.setChecked(!cb.isChecked());
                        if (BoolStateModel.getData() != null) {
                            int likeCount = BoolStateModel.getData().getLike_count();
                            if (likeCount > 0) {
                                cb.setText(likeCount + "");
                            } else {
                                cb.setText("");
                            }
                        }
                        if (CheckUtil.isNotNull(zanCallback)) {
                            zanCallback.onZanDone();
                        }
                    }
                }
            }
        });

    }

    /**
     * The dialog is created once with the first context passed in and reused for every later like
     * request.
     */
    protected void showProgress(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Dispatches by view id. Voice and video read the URL that bindEntity stored in the tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reply_txt) {
            onReplyClick();
        } else if (id == R.id.like_layout) {
            onLikeClick();
        } else if (id == R.id.voice_comment_layout) {
            togglePlayVoice(v.getTag().toString());
        } else if (id == R.id.video_comment_layout) {
            openVideo(v.getTag().toString());
        }
    }

    /**
     * Asks for transient focus on the music stream. Any loss then goes to audioFocusListener,
     * which stops playback.
     */
    private void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void abandonAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Optional listeners. Each is checked for null before it is called.
     */
    private CommentCallback commentCallback;
    private ZanCallback zanCallback;

    public void setCommentCallback(CommentCallback c) {
        commentCallback = c;
    }

    public void setZanCallback(ZanCallback c) {
        zanCallback = c;
    }

    private VoiceCallback voiceCallback;

    public void setVoiceCallback(VoiceCallback c) {
        voiceCallback = c;
    }

    /**
     * Stops a playing voice clip, e.g. when the list is left or another player starts.
     */
    public void stopVoice() {
        // The guard makes this call do nothing when no clip is playing.
        if (playing) {
            stopAnimation(voiceCommentImage);
            stopPlayer();
            abandonAudioFocus();
        }
    }

    /**
     * Voice clip playback started / stopped.
     */
    public static interface VoiceCallback {
        void onVoiceStart();

        void onVoiceStop();
    }

    /**
     * onDismiss is called when the reply popup reports that a comment was sent.
     */
    public static interface CommentCallback {
        void onDismiss();
    }

    /**
     * onZanDone is called only after a like request returns code 0.
     */
    public static interface ZanCallback {
        void onZanDone();
    }


}
