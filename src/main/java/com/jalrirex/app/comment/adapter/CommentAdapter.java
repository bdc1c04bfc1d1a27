/*
 * List adapter that binds each comment entity to a CommentView row, passing along the content ids
 * from setContent, the reply visibility and the reply callback. It keeps every row it has created,
 * so stopAudio can silence all of them, and each new row forwards its voice start and stop to the
 * OnCommentActionListener. The comments list is held by reference, so its owner can change it and
 * then call notifyDataSetChanged.
 */
package com.jalrirex.app.comment.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.message.widget.CommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容下方的评论列表：每行一个 CommentView（文字、语音、视频评论，盖楼、点赞、回复）。
 * 语音评论播放时通过 OnCommentActionListener 让页面暂停自己的音视频。
 */
public class CommentAdapter extends BaseAdapter {

    /** 评论语音与页面主播放器之间的协调 */
    public interface OnCommentActionListener {
        /** 页面的主播放器是否在播放 */
        boolean isVideoPlaying();

        /** 评论语音开始播放（主播放器在播时调用，由页面暂停主播放器） */
        void onAudioStart();

        /** 评论语音停止 */
        void onAudioStop();
    }

    private Activity activity;
    private List<VideoCommentListStruct.ListsEntity> comments;
    /** 为 true 时不显示回复按钮 */
    private boolean replyHidden;
    /**
     * These are empty strings rather than null until setContent runs, so rows bound before that
     * get "" ids.
     */
    private String module = "";
    private String key = "";
    private String catId = "";
    private String conId = "";
    private OnCommentActionListener actionListener;
    private CommentView.CommentCallback commentCallback;
    /**
     * Holds every row ever created, recycled ones included; it only grows, by one entry per new
     * CommentView.
     */
    private final List<CommentView> rows = new ArrayList<>();

    public CommentAdapter(Activity activity, List<VideoCommentListStruct.ListsEntity> comments, boolean replyHidden) {
        this.activity = activity;
        this.comments = comments;
        this.replyHidden = replyHidden;
    }

    /** 评论所属内容，回复与点赞时带上 */
    public void setContent(String module, String key, String catId, String conId) {
        this.module = module;
        this.key = key;
        this.catId = catId;
        this.conId = conId;
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.actionListener = listener;
    }

    /** 回复发出后回调（由列表控制器刷新列表） */
    public void setCommentCallback(CommentView.CommentCallback callback) {
        this.commentCallback = callback;
    }

    public List<VideoCommentListStruct.ListsEntity> getComments() {
        return comments;
    }

    /** 停止正在播放的评论语音 */
    public void stopAudio() {
        for (CommentView row : rows) {
            row.stopVoice();
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public VideoCommentListStruct.ListsEntity getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentView row;
        // A recycled row first stops its voice, so audio from its old comment does not keep
        // playing under the new one.
        if (convertView instanceof CommentView) {
            row = (CommentView) convertView;
            row.stopVoice();
        } else {
            row = new CommentView(activity);
            rows.add(row);
            row.setVoiceCallback(new CommentView.VoiceCallback() {
                @Override
                public void onVoiceStart() {
                    // The listener is read when the voice starts, so one set after the row was
                    // created still applies; onAudioStart is called only while the page's player
                    // is playing.
                    if (actionListener != null && actionListener.isVideoPlaying()) {
                        actionListener.onAudioStart();
                    }
                }

                @Override
                public void onVoiceStop() {
                    if (actionListener != null) {
                        actionListener.onAudioStop();
                    }
                }
            });
        }
        VideoCommentListStruct.ListsEntity entity = comments.get(position);
        // Each bind passes the current content ids and callback, so changes made through
        // setContent or setCommentCallback reach recycled rows on their next bind.
        row.setData(entity, catId, conId, module, entity.getId(), entity.getAllow_audio_comment(), key);
        row.setReplyVisible(!replyHidden);
        row.setCommentCallback(commentCallback);
        return row;
    }
}
