/*
 * Shows a like count and a row of overlapping round avatars for one like record. init inflates the
 * layout and reads the avatar size and gap in pixels. setData hides the whole block when the
 * record is null, or its count is missing or not positive. Otherwise it fills the count text and
 * rebuilds the avatar row. Avatars are placed by left margin inside a RelativeLayout, and the step
 * between them shrinks when the row would not fit beside the count text.
 */
package com.jalrirex.app.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalrirex.app.base.image.CircleCropTransformation;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.message.R;
import com.jalrirex.app.message.commentdetail.model.bean.MsgCommentDetailBean;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class LikeView extends BaseFrameLayout {

    private Context context;
    private View rootView;

    private RelativeLayout mainLayout;
    private TextView likeCountText;
    private RelativeLayout avatarContainer;

    /**
     * avatarSize is the side of each square avatar in pixels; avatarSize + avatarSpacing is the
     * normal distance between the left edges of neighbouring avatars. Both are set once, in
     * loadDimens.
     */
    private int avatarSpacing, avatarSize;

    public LikeView(Context context) {
        super(context);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        findViews(context);
        loadDimens();
    }

    private void findViews(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.message_view_like_layout, this);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        likeCountText = (TextView) rootView.findViewById(R.id.like_count_txt);
        avatarContainer = (RelativeLayout) rootView.findViewById(R.id.like_user_img_layout);
    }

    private void loadDimens() {
        // getDimension returns pixels for the current screen density, and the cast drops the
        // fraction.
        avatarSize = (int) context.getResources().getDimension(R.dimen.dp31);
        avatarSpacing = (int) context.getResources().getDimension(R.dimen.dp8);
    }

    /**
     * The checks run in order (null record, invalid count string, count not above zero), and each
     * one hides mainLayout and returns before any text or avatars are touched.
     */
    public void setData(MsgCommentDetailBean.LikeBean data) {

        if (!CheckUtil.isNotNull(data)) {
            mainLayout.setVisibility(GONE);
            return;
        }

        if (CheckUtil.isNotNull(data) && !CheckUtil.isValidString(data.getCount())) {
            mainLayout.setVisibility(GONE);
            return;
        }

        // The count string is parsed as an int, so "0" or "-3" hides the block.
        if (CheckUtil.isNotNull(data) && CheckUtil.isValidString(data.getCount()) && Integer.parseInt(data.getCount()) <= 0) {
            mainLayout.setVisibility(GONE);
            return;
        }

        mainLayout.setVisibility(View.VISIBLE);
        // 点赞数
        likeCountText.setText(context.getResources().getString(R.string.message_like_count_notice, data.getCount()));

        // 头像间距
        int width = avatarSize + avatarSpacing;
        // Old avatars are removed first, because setData can run again on the same view and
        // addView would otherwise stack new avatars over old ones.
        avatarContainer.removeAllViews();
        if (CheckUtil.isValidList(data.getUsers())) {
            List<MsgCommentDetailBean.LikeBean.UsersBean> avatarList = data.getUsers();
            int avatarCount = avatarList.size();

            // maxSpace is the room left for avatars: screen width, minus a fixed dp48 margin,
            // minus the natural width of the count text.
            int maxSpace = (int) (ScreenUtils2.getScreenWidth(context) - getResources().getDimension(R.dimen.dp48) - measureWidth(likeCountText));

            // Example in pixels: avatarSize 31 and spacing 8 give a step of 39; five avatars need
            // 31 + 4*39 = 187; if maxSpace is 150, the step becomes (150-31)/4 = 29, so the
            // avatars overlap.
            if (maxSpace < (avatarSize + (avatarCount - 1) * width))
                width = (maxSpace - avatarSize) / (avatarCount - 1);
            for (int i = 0; i < avatarList.size(); i++) {
                MsgCommentDetailBean.LikeBean.UsersBean avatarBean = avatarList.get(i);

                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Glide.with(context)
                        .load(avatarBean.getUseravatar())
                        .asBitmap()
                        .placeholder(R.drawable.app_config_placeholder_img_user_136x136)
                        .error(R.drawable.app_config_placeholder_img_user_136x136)
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
                // Avatar i starts i steps from the left edge. When the step is smaller than
                // avatarSize, later avatars, being added later, are drawn over earlier ones.
                layoutParams.leftMargin = i * width;

                imageView.setLayoutParams(layoutParams);

                avatarContainer.addView(imageView);

            }
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the result is the view's natural width whatever
     * its parent allows; only the width is returned.
     */
    private int measureWidth(View v) {
        v.measure(0, 0);
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        return w;
    }
}
