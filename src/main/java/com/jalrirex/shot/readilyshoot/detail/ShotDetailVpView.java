/*
 * A single pager page for one attached file. It shows the cover image over a dimmed copy of the
 * same image and, for video files, a play button. A tap on the play button is passed with the
 * page, its video container and the file item to a listener, which puts its own player into that
 * container. showVideoLayout and showPlayButton switch between the cover and the video container,
 * and both empty the container first.
 */
package com.jalrirex.shot.readilyshoot.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.shot.R;
import com.evnoto.util.CheckUtil;

public class ShotDetailVpView extends BaseFrameLayout {
    private Context     context;
    private View        rootView;
    private ImageView   bgImg;
    private ImageView   coverImg;
    private FrameLayout videoLayout;
    private ImageView   playBtn;

    private OnVideoPlayBtnClickListener playListener;

    /**
     * All three constructors go through init, so the layout is inflated however the view is
     * created.
     */
    public ShotDetailVpView(Context context) {
        super(context);
        init(context);
    }

    public ShotDetailVpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShotDetailVpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx){
        context     = ctx;
        // Inflating with this as the parent attaches the layout directly to this view, so rootView
        // is this view.
        rootView    = LayoutInflater.from(context).inflate(R.layout.shot_item_view_shot_detail_vp, this);
        findViews();

    }

    private void findViews(){
        coverImg    = rootView.findViewById(R.id.shot_vp_item_img);
        bgImg       = rootView.findViewById(R.id.shot_vp_item_img_bg);

        videoLayout = rootView.findViewById(R.id.shot_vp_video_layout);
        playBtn     = rootView.findViewById(R.id.shot_vp_video_play_btn_img);
    }

    /**
     * A null item leaves the page empty, with no images and no click listener.
     */
    public void bindItem(final FileItem item){
        if(!CheckUtil.isNotNull(item)){
            return;
        }
        //背景图
        ImageLoader2.getInstance().loadIntoTarget(context, new GlideDrawableImageViewTarget(bgImg) {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                super.onResourceReady(resource, transition);
                bgImg.setImageDrawable(resource);
                // The background is dimmed behind the cover; Drawable alpha runs from 0 to 255, so
                // 50 is about one fifth of full opacity.
                bgImg.getDrawable().setAlpha(50);
            }
        }, item.getImgurl(), R.color.base_color_000000);

        ImageLoader2.getInstance().loadImage(context,coverImg,item.getImgurl(),R.drawable.app_config_placeholder_img_black);
        // The video area starts hidden for every file, and only video files show the play button.
        if(FileItem.FILE_TYPE_VIDEO == item.getFiletype()){
            playBtn.setVisibility(VISIBLE);
            videoLayout.setVisibility(GONE);
        } else {
            playBtn.setVisibility(GONE);
            videoLayout.setVisibility(GONE);
        }

        // The click captures this item and looks up playListener at tap time, so a listener set
        // after bindItem is still used.
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(playListener)) {
                    playListener.onPlayClick(ShotDetailVpView.this,v, videoLayout,item);
                }
            }
        });
    }

    public void setOnVideoPlayBtnClickListener(OnVideoPlayBtnClickListener playListener) {
        this.playListener = playListener;
    }


    /**
     * Removing the children detaches any player that was added, so the holder can release it.
     */
    public void showPlayButton(){
        playBtn.setVisibility(VISIBLE);
        videoLayout.removeAllViews();
        videoLayout.setVisibility(GONE);
    }

    /**
     * Empties the container before the holder adds its player, so it never holds more than one
     * child.
     */
    public void showVideoLayout(){
        videoLayout.removeAllViews();
        playBtn.setVisibility(GONE);
        videoLayout.setVisibility(VISIBLE);
    }

    public interface OnVideoPlayBtnClickListener{
        void onPlayClick(ShotDetailVpView shotDetailVpView, View view, FrameLayout videoLayout, FileItem item);
    }
}
