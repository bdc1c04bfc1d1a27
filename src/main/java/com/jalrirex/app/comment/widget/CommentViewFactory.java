/*
 * Builds standalone views for comment reply floors. createSubFloorView inflates a layout and
 * chooses from status, type and origin which of its text, voice or video blocks to show and fill.
 * createHideFloorView inflates a collapsed-floor row with an arrow icon. The two listeners given
 * to the constructor are shared by every view this instance creates. Each clicked view carries the
 * entry's attach value as its tag, so the handlers can find what to play.
 */
package com.jalrirex.app.comment.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.model.VideoCommentStruct;
import com.jalrirex.app.common.util.DateUtil;

/**
 * 视频评论view 工厂
 */
public class CommentViewFactory {
    /**
     * Attached to every voice block, with that block's tag set to the entry's attach value.
     */
    private View.OnClickListener voiceClickListener;
    private View.OnClickListener videoClickListener;

    public CommentViewFactory(View.OnClickListener voiceClickListener,
                                    View.OnClickListener videoClickListener) {
        this.voiceClickListener = voiceClickListener;
        this.videoClickListener = videoClickListener;
    }

    /**
     * parentView only supplies the Context and is never attached to. The caller must add the
     * returned view itself.
     */
    public View createSubFloorView(VideoCommentStruct entity, ViewGroup parentView) {
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's root params are not applied until the caller
        // adds the view to a parent.
        View subView = inflater.inflate(R.layout.comment_layout_cdtv5_comment_sub_floor, null);

        TextView tvFloorNum = (TextView) subView.findViewById(R.id.sub_floor_num);
        TextView tvUsername = (TextView) subView.findViewById(R.id.sub_floor_username);
        TextView tvContent = (TextView) subView.findViewById(R.id.sub_floor_content);
        View voiceLayout = subView.findViewById(R.id.fl_voice);
        TextView voiceTextView = (TextView) subView.findViewById(R.id.tv_voice);
        ImageView voiceImageView = (ImageView) subView.findViewById(R.id.iv_voice);
        LinearLayout fromLayout = (LinearLayout) subView.findViewById(R.id.sub_floor_from_layout);
        ImageView fromImg = (ImageView) subView.findViewById(R.id.sub_floor_from_img);
        TextView tvDate = (TextView) subView.findViewById(R.id.sub_floor_date);
        RelativeLayout videoCommentLayout = (RelativeLayout) subView.findViewById(R.id.video_comment_layout);
        ImageView videoCommentImageView = (ImageView) subView.findViewById(R.id.video_commnet_thumb_img);

        // Status "1" picks the block by type: "1" text, "2" voice, "3" video thumbnail. Any other
        // type leaves visibility as the layout defines it.
        if ("1".equals(entity.getStatus())) {
            if ("1".equals(entity.getType())) {
                tvContent.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                videoCommentLayout.setVisibility(View.GONE);

                tvContent.setText(entity.getContent());
            } else if ("2".equals(entity.getType())) {
                tvContent.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                videoCommentLayout.setVisibility(View.GONE);

                // Shows the duration followed by two apostrophes, e.g. "12" becomes 12''.
                voiceTextView.setText(entity.getDuration() + "''");
                voiceLayout.setTag(entity.getAttach());
                voiceLayout.setOnClickListener(voiceClickListener);

                // The cast requires the iv_voice drawable to be an AnimationDrawable. A running
                // animation is stopped and reset to frame 0, so the icon starts idle.
                AnimationDrawable frameAnim = (AnimationDrawable) voiceImageView.getDrawable();
                if(frameAnim.isRunning()) {
                    frameAnim.stop();
                    frameAnim.selectDrawable(0);
                }
            } else if ("3".equals(entity.getType())) {
                tvContent.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                videoCommentLayout.setVisibility(View.VISIBLE);

                // For video entries, content holds the thumbnail source and attach, set as the tag
                // below, is what the click handler receives.
                ImageLoader2.getInstance().loadImage(parentView.getContext(), videoCommentImageView, entity.getContent(), R.drawable.app_config_placeholder_img_320x320);

                videoCommentLayout.setTag(entity.getAttach());
                videoCommentLayout.setOnClickListener(videoClickListener);
            }
        } else {
            tvContent.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            videoCommentLayout.setVisibility(View.GONE);

            tvContent.setText(entity.getContent());
        }

        // Only origin "20" shows the source row, with the WeChat icon; every other origin hides
        // it.
        if ("20".equals(entity.getOrigin())) {
            fromLayout.setVisibility(View.VISIBLE);
            fromImg.setImageResource(R.drawable.comment_icon_comment_from_wechat);
        } else {
            fromLayout.setVisibility(View.GONE);
        }

        tvFloorNum.setText(String.valueOf(entity.getFloorNum()));
        tvUsername.setText(entity.getUsername());
        // The stored value is scaled by 1000 before formatting, e.g. 1500000000 becomes
        // 1500000000000.
        tvDate.setText(DateUtil.formatRelativeTime(entity.getCreat_at() * 1000L));
        return subView;
    }

    /**
     * Makes a collapsed-floor row: expand arrow on the left with dp5 padding, and the progress bar
     * hidden.
     */
    public View createHideFloorView(VideoCommentStruct entity, ViewGroup parentView) {
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.comment_layout_cdtv5_comment_hide_floor, null);
        TextView textView = (TextView) convertView.findViewById(R.id.hide_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_expand_arrow, 0, 0, 0);
        textView.setCompoundDrawablePadding(parentView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp5));
        View progressBar = convertView.findViewById(R.id.hide_pb);
        progressBar.setVisibility(View.GONE);
        return convertView;
    }

}
