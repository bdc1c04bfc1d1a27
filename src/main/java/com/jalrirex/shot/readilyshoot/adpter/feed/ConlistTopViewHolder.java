/*
 * Draws the header of a channel's content list from a ReadilyShootTypeBean: a dimmed top image, a
 * topic count, a title, an optional description and an optional activity-rule button. initViews
 * sizes a status-bar spacer to the system status bar height. bindData keeps the bean in type and,
 * after the next layout pass, stretches the top image to the measured height of its container.
 * Tapping the rule button uses ARouter to open a text page showing the stored bean's activity
 * rule.
 */
package com.jalrirex.shot.readilyshoot.adpter.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.adapter.holder.BaseViewHolder;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

public class ConlistTopViewHolder extends BaseViewHolder<ReadilyShootTypeBean> implements View.OnClickListener {

    private TextView countText,descriptionText,ruleButton,categoryTitle;
    private View imageContainer,statusBar;
    private ImageView topImage;
    /**
     * Set only when bindData receives non-null data; onClick reads the rule text from it.
     */
    private ReadilyShootTypeBean type;

    public ConlistTopViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.ssp_conlist_top, parent);
    }

    @Override
    public void initViews() {
        countText = (TextView) itemView.findViewById(R.id.tv_count);
        descriptionText = (TextView) itemView.findViewById(R.id.tv_description);
        // Hidden until bindData finds rule text to show.
        descriptionText.setVisibility(View.GONE);
        imageContainer = itemView.findViewById(R.id.layout_img);
        topImage = (ImageView) itemView.findViewById(R.id.img_top);
        ruleButton = (TextView) itemView.findViewById(R.id.activity_rule);
        ruleButton.setOnClickListener(this);
        categoryTitle=(TextView) itemView.findViewById(R.id.category_title_tv);

        statusBar=itemView.findViewById(R.id.status_bar_view);
        // Makes the spacer exactly as tall as the system status bar.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        params.height= ScreenUtils2.getStatusBarHeight();
        statusBar.setLayoutParams(params);
    }

    @Override
    public void bindData(int position, ReadilyShootTypeBean data) {
        // Null data leaves every view as it was before.
        if(CheckUtil.isNotNull(data)){
            this.type = data;
            ImageLoader2.getInstance().loadIntoTarget(context,new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(topImage) {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                        com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    topImage.setImageDrawable(resource);
                    // After the drawable is set, alpha 128 of 255 draws the image at about half
                    // opacity over the header.
                    topImage.getDrawable().setAlpha(128);
                }
            },data.getImg2(),R.drawable.blur_bg);

            // A null quantity is shown as 0, e.g. 12 gives "12话题".
            countText.setText((data.getQuantity()==null ? 0L : data.getQuantity())+"话题");
            // The rule button appears only when activity equals "1" and rule text exists.
            // INVISIBLE, not GONE, keeps its space in the layout.
            if(CheckUtil.isValidString(data.getActivity()) && data.getActivity().equals("1") && CheckUtil.isValidString(data.getActivity_rule())){
                ruleButton.setVisibility(View.VISIBLE);
            }else {
                ruleButton.setVisibility(View.INVISIBLE);
            }
            if(CheckUtil.isValidString(data.getRule())){
                descriptionText.setText(data.getRule() == null ? "":data.getRule());
                descriptionText.setVisibility(View.VISIBLE);
            }else{
                descriptionText.setVisibility(View.GONE);
            }

            categoryTitle.setText(data.getName());

            // The container's height is known only after layout, so the image is sized in a global
            // layout callback.
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it runs once per bind; each bindData
                    // adds a fresh one.
                    imageContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = imageContainer.getMeasuredHeight();
                    Logger.error("height"+height +"  "+imageContainer.getMeasuredWidth());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
                    params.height = height;
                    topImage.setLayoutParams(params);
                    topImage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_rule) {
            Bundle bundle = new Bundle();
            // Shows the activity rule of the bean from the last non-null bind, under the fixed
            // title 活动规则.
            bundle.putString("content",type.getActivity_rule());
            bundle.putString("title","活动规则");
            ARouter.getInstance().build("/universal_news/TxtImgNewActivity").with(bundle).navigation();
        }
    }
}
