/*
 * Binds one content row: a thumbnail placed at the center or the right depending on the official
 * account type, a title and description whose placement depends on how wide the description
 * measures, and a follow CheckBox that shows the stored follow state. bind runs the image,
 * description and follow steps in that order, then routes CheckBox clicks to an
 * OnFollowClickListener set through setListener. The title and description layout params are read
 * once in the constructor and changed on every bind, so each branch has to overwrite what an
 * earlier bind left on a recycled row.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.prefs.FollowPrefs;
import com.jalrirex.app.common.util.UserManager;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ContentItemViewHolder extends RecyclerView.ViewHolder {
    ImageView rightImageView;
    ImageView centerImageView;
    RelativeLayout titleLayout;
    TextView titleView;
    CheckBox followButton;
    TextView descView;
    private Context context;
    /**
     * Captured once from the inflated views; bindDescription changes these same objects and
     * applies them again, so a value persists across recycling until a later bind overwrites it.
     */
    private RelativeLayout.LayoutParams titleLayoutParams;
    private RelativeLayout.LayoutParams descLayoutParams;

    /**
     * Null until setListener is called; while it is null, follow clicks are not intercepted.
     */
    private OnFollowClickListener listener;
    public interface OnFollowClickListener{
       void onFollowClick(ContentItemViewHolder holder, ContentStruct content);
    }

    public ContentItemViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rightImageView = (ImageView) itemView.findViewById(R.id.item_img_r);
        centerImageView = (ImageView) itemView.findViewById(R.id.item_img_c);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.item_title_layout);
        titleView = (TextView) itemView.findViewById(R.id.item_title_txt);
        followButton = (CheckBox) itemView.findViewById(R.id.follow_btn_txt);
        descView = (TextView) itemView.findViewById(R.id.item_desc_txt);
        titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        descLayoutParams = (RelativeLayout.LayoutParams) descView.getLayoutParams();
    }

    public void bind(ContentStruct content) {
        bindOfficialImage(content);
        bindDescription(content);
        bindFollow(content);
        // Each bind replaces the previous click listener, so the callback gets the content this
        // row currently shows.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先取消选中，再交给监听器处理
                if(CheckUtil.isNotNull(listener)){
                    // CheckBox toggles its own state before onClick runs; it is forced back to
                    // unchecked so the listener, not the tap, decides the final state. Without a
                    // listener the tap's toggle is kept.
                    followButton.setChecked(false);
                    listener.onFollowClick(ContentItemViewHolder.this, content);
                }
            }
        });
    }

    public void bindOfficialImage(ContentStruct content) {
        // Only these three types show an image. Any other type, or no account, shows neither.
        rightImageView.setVisibility(View.GONE);
        centerImageView.setVisibility(View.GONE);
        if (CheckUtil.isNotNull(content.getOfficialAccount()) &&
                CheckUtil.isValidString(content.getOfficialAccount().getOfficial_type())) {
            String type = content.getOfficialAccount().getOfficial_type();
            if ("government_home".equals(type)) {
                rightImageView.setVisibility(View.GONE);
                centerImageView.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadRounded(context, centerImageView, content.getThumb(), R.drawable.app_config_placeholder_img_circle_270x270);
            } else if ("video_mini".equals(type) || "program_home".equals(type)) {
                centerImageView.setVisibility(View.GONE);
                rightImageView.setVisibility(View.VISIBLE);
                // Rounded-corner transformation with radius 60, margin 0, applied to all four
                // corners.
                ImageLoader2.getInstance().loadWithRoundedCorners(context, rightImageView, content.getThumb(), R.drawable.app_config_placeholder_img_300x162, new RoundedCornersTransformation(context, 60, 0, RoundedCornersTransformation.CornerType.ALL));
            }
        }
    }

    public void bindDescription(ContentStruct content) {
        // 计算简介的文字宽度，决定标题和简介的布局位置
        TextPaint textPaint = descView.getPaint();
        textPaint.setTextSize(descView.getTextSize());
        // Single-line pixel width of the description at the view's current text size; it is
        // compared with descLimit below.
        int measureText = ((int) textPaint.measureText(content.getDescription()));
        descView.setText(content.getDescription());
        // Stays 0 when there is no account or the type is not one of the three handled, so any
        // description measuring wider than 0 px moves under the image. An empty description
        // measures 0 and stays beside it.
        int descLimit = 0;
        if (CheckUtil.isNotNull(content.getOfficialAccount()) &&
                CheckUtil.isValidString(content.getOfficialAccount().getOfficial_type())) {
            String type = content.getOfficialAccount().getOfficial_type();
            if ("government_home".equals(type)) {
                descLimit = (int) (DeviceUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp90));
            } else if ("video_mini".equals(type) || "program_home".equals(type)) {
                // Example: on a 1080 px screen where dp136 resolves to 408 px the limit is 672 px,
                // so a description measuring 700 px takes the first branch below.
                descLimit = (int) (DeviceUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp136));
            }
        }
        if (measureText > descLimit) {
            // 标题顶上边距
            titleLayoutParams.topMargin = (int) (context.getResources().getDimension(R.dimen.dp16));
            titleLayout.setLayoutParams(titleLayoutParams);
            // 描述位于图片下方
            descLayoutParams.addRule(RelativeLayout.BELOW, R.id.item_img_layout);
            // An anchor of 0 removes the RIGHT_OF rule an earlier bind may have set, so the
            // description can span under the image.
            descLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            descView.setLayoutParams(descLayoutParams);
        } else {
            // 标题顶上边距
            titleLayoutParams.topMargin = 0;
            titleLayout.setLayoutParams(titleLayoutParams);
            // 标题描述布局
            descLayoutParams.addRule(RelativeLayout.BELOW, R.id.item_title_layout);
            descLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.item_img_layout);
            descView.setLayoutParams(descLayoutParams);
        }
        titleView.setText(content.getTitle());
        descView.setText(content.getDescription());
    }

    /**
     * Checks the box only when a user is logged in and FollowPrefs reports a follow for that
     * user's id and the item's switch value; because of the short-circuit &&, getCurrentUser is
     * called only after isLoggedIn passes. Both states are set explicitly so a recycled row never
     * keeps a stale check.
     */
    public void bindFollow(ContentStruct content) {
        // 关注
        if (UserManager.isLoggedIn() &&
                FollowPrefs.getFollowStatus(UserManager.getCurrentUser().getUserid(), content.getSwitch_value_android())) {
            followButton.setChecked(true);
        } else {
            followButton.setChecked(false);
        }
    }

    public void setListener(OnFollowClickListener listener) {
        this.listener = listener;
    }
}
