/*
 * Shows one article in a RecyclerView row: a swipeable pager with one page per attached file, plus
 * like, comment and share counts, the text, the author and the channel. bind fills the text parts
 * and calls bindFiles, which rebuilds the pages in the pager list that setupPager created once in
 * the constructor. A video page's play button creates one SimpleVideoView, but only while a
 * PlaybackGuard is set. stopVideo releases that view and restores the play button, and it runs
 * when the page changes, when playback ends or fails, and before the pages are rebuilt. Clicks and
 * page events are passed to listeners that the adapter installs on every bind.
 */
package com.jalrirex.shot.readilyshoot.detail;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.ui.view.SimpleVideoView;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.AticleBean;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles every clickable child and tells them apart by view id.
 */
public class ShotDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    DecoratorViewPager viewPager;
    LinearLayout       controllerLayout;
    ImageView          takeShotImg;

    LinearLayout likeLayout;
    ImageView    likeImg;
    TextView     likeText;

    LinearLayout commentLayout;
    ImageView    commentImg;
    TextView     commentText;

    LinearLayout shareLayout;
    ImageView    shareImg;
    TextView     shareText;

    TextView          contentText;
    RelativeLayout    userLayout;
    ImageView         avatarImg;
    TextView          userNameText;
    TextView          categoryText;
    ImageView         categoryChangeImg;
    TextView          pageText;

    /**
     * Holds the article from the last bind; onClick and stopVideo read it.
     */
    private AticleBean article;
    private ItemActionListener actionListener;
    private PageScrollListener pageListener;
    /**
     * Has no methods; only whether it is null matters, and it decides whether play taps start
     * video.
     */
    private PlaybackGuard guard;

    /**
     * This same list object is shared with pagerAdapter, so bindFiles refills it in place rather
     * than replacing it.
     */
    private List<View>                   pages     = null;
    private BannerPagerAdapter pagerAdapter = null;
    /**
     * The holder owns at most one player. It is created lazily in playVideo and released and set
     * to null in stopVideo and bindFiles.
     */
    private SimpleVideoView videoView;
    /**
     * Stored so that the next bindFiles can remove it before adding a new one; otherwise listeners
     * would pile up on the reused pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ShotDetailViewHolder(View itemView) {
        super(itemView);

        viewPager = itemView.findViewById(R.id.shot_item_vp);
        controllerLayout = itemView.findViewById(R.id.shot_item_controller_layout);
        takeShotImg = itemView.findViewById(R.id.shot_item_take_shot_img);

        likeLayout = itemView.findViewById(R.id.shot_item_like_layout);
        likeImg = itemView.findViewById(R.id.shot_item_like_img);
        likeText = itemView.findViewById(R.id.shot_item_like_tv);

        commentLayout = itemView.findViewById(R.id.shot_item_comment_layout);
        commentImg = itemView.findViewById(R.id.shot_item_comment_img);
        commentText = itemView.findViewById(R.id.shot_item_comment_tv);

        shareLayout = itemView.findViewById(R.id.shot_item_share_layout);
        shareImg = itemView.findViewById(R.id.shot_item_share_img);
        shareText = itemView.findViewById(R.id.shot_item_share_tv);

        contentText = itemView.findViewById(R.id.shot_item_content_tv);
        userLayout = itemView.findViewById(R.id.shot_item_user_layout);
        avatarImg = itemView.findViewById(R.id.shot_item_user_avatar_img);
        userNameText = itemView.findViewById(R.id.shot_item_user_name_tv);
        categoryText = itemView.findViewById(R.id.shot_item_category_tv);
        categoryChangeImg = itemView.findViewById(R.id.shot_item_category_change_img);
        pageText = itemView.findViewById(R.id.shot_item_vp_page_tv);

        // The pager adapter is created once per holder, not once per bind.
        setupPager();
        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The article must not be null, because isHasData is called on it before any check.
     */
    public void bind(AticleBean aticle) {

        this.article = aticle;
        // Without data, the counters show their default labels and the like, comment and share
        // areas are disabled.
        if (aticle.isHasData()) {
            likeLayout.setEnabled(true);
            commentLayout.setEnabled(true);
            shareLayout.setEnabled(true);
            // A count of 0 or below shows the label text; a count of 12 shows "12".
            if (aticle.getZan_num() <= 0) {
                likeText.setText("点赞");
            } else {
                likeText.setText(aticle.getZan_num() + "");
            }

            if (aticle.isLike()) {
                likeImg.setImageResource(R.drawable.shot_icon_detail_like_selected);
            } else {
                likeImg.setImageResource(R.drawable.shot_icon_detail_like);
            }

            // Only an allow_comment value of "1" shows the comment area, and any other value,
            // including null, hides it.
            if ("1".equals(aticle.getAllow_comment())) {
                commentLayout.setVisibility(View.VISIBLE);
                if (aticle.getComment_count() <= 0) {
                    commentText.setText("评论");
                } else {
                    commentText.setText(aticle.getComment_count() + "");
                }
            } else {
                commentText.setText("评论");
                commentLayout.setVisibility(View.GONE);
            }
        } else {
            likeText.setText("点赞");
            commentText.setText("评论");
            likeLayout.setEnabled(false);
            commentLayout.setEnabled(false);
            shareLayout.setEnabled(false);
        }

        contentText.setText(aticle.getArticle_content());
        if(CheckUtil.isNotNull(aticle.getAvatar())){
            ImageLoader2.getInstance().loadRounded(avatarImg.getContext(),avatarImg,aticle.getAvatar(),R.drawable.app_config_placeholder_img_user_136x136);
        } else {
            avatarImg.setImageResource(R.drawable.app_config_placeholder_img_user_136x136);
        }

        userNameText.setText(aticle.getUsername());
        categoryText.setText("#" + aticle.getChannel_name() + "#");

        // Pages are rebuilt on every bind, so a recycled holder never shows the previous article's
        // files.
        bindFiles(aticle);

        // Click listeners are reattached on every bind; onClick has no branch for the category
        // text id, so tapping it does nothing.
        takeShotImg.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        categoryChangeImg.setOnClickListener(this);
    }

    /**
     * The pages list is empty here, so the clear and notify only leave the adapter in a known
     * empty state.
     */
    public void setupPager(){
        pages = new ArrayList<>();
        pagerAdapter = new BannerPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        pages.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early when the article or its file list is null, which leaves the previous pages in
     * place.
     */
    public void bindFiles(AticleBean aticleBean){
        if(!CheckUtil.isNotNull(aticleBean)
                || !CheckUtil.isNotNull(aticleBean.getFileList())){
            return;
        }
        List<FileItem> fileList = aticleBean.getFileList();
        // Releases the current player before its pages are discarded.
        if (CheckUtil.isNotNull(videoView)) {
            videoView.release();
            videoView = null;
        }
        pages.clear();
        // Removes the pager's existing child views so that pages from the previous article do not
        // stay attached.
        viewPager.removeAllViews();

        // Pages are added in file order, and stopVideo relies on that order to find a page by its
        // file index.
        for(final FileItem item:fileList){
            ShotDetailVpView shotVpItemView = new ShotDetailVpView(viewPager.getContext());
            shotVpItemView.bindItem(item);
            if(FileItem.FILE_TYPE_VIDEO == item.getFiletype()){
                shotVpItemView.setOnVideoPlayBtnClickListener(new ShotDetailVpView.OnVideoPlayBtnClickListener() {
                    @Override
                    public void onPlayClick(ShotDetailVpView shotDetailVpView, View view, FrameLayout videoLayout, FileItem item) {
                        // Without a guard the tap is ignored. With one, the page's video area is
                        // cleared and shown, playVideo creates or reuses the player, and the
                        // player is then added to that area.
                        if(CheckUtil.isNotNull(guard)) {
                            shotDetailVpView.showVideoLayout();
                            playVideo(item.getFileurl());
                            videoLayout.addView(videoView);
                        }
                    }
                });
            }
            pages.add(shotVpItemView);
        }
        pagerAdapter.notifyDataSetChanged();
        // Uses the pager's current item, so on the first page of three files this shows "1/3".
        pageText.setText(viewPager.getCurrentItem()+1+"/"+fileList.size());

        if (CheckUtil.isNotNull(pageChangeListener)) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Every page change stops any playing video, so a player never keeps running on a page
        // that is off screen.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(CheckUtil.isNotNull(pageListener)) {
                    pageListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 of 3 pages shows "2/3".
                pageText.setText(position+1+"/"+pagerAdapter.getCount());
                if(CheckUtil.isNotNull(pageListener)) {
                    pageListener.onPageSelected(position);
                }
                stopVideo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(CheckUtil.isNotNull(pageListener)) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Does nothing when no action listener has been set.
     */
    @Override
    public void onClick(View v) {
        if(!CheckUtil.isNotNull(actionListener)){
            return;
        }
        int id = v.getId();
        if(R.id.shot_item_take_shot_img == id){
            actionListener.onTakeShot();
        } else if(R.id.shot_item_like_layout == id){
            // Passes this holder so the caller can later call refreshLike on it.
            actionListener.onLikeClick(this,article);
        } else if(R.id.shot_item_comment_layout == id){
            actionListener.onCommentClick(article);
        } else if(R.id.shot_item_share_layout == id){
            actionListener.onShareClick(article);
        } else if(R.id.shot_item_category_change_img == id){
            actionListener.onCategoryChange(article);
        }
    }

    public void setPageListener(PageScrollListener listener) {
        this.pageListener = listener;
    }

    public void setPlaybackGuard(PlaybackGuard playbackGuard) {
        this.guard = playbackGuard;
    }

    /**
     * Both a playback error and the end of playback go through stopVideo, which puts the play
     * button back.
     */
    private void initVideoView(){
        videoView = new SimpleVideoView(itemView.getContext());
        videoView.setOnVideoPlayErrorListener(new SimpleVideoView.OnVideoPlayErrorListener() {

            @Override
            public void onVideoPlayError(MediaPlayer mediaPlayer, int what, int extra) {
                stopVideo();
            }
        });

        videoView.setOnVideoPlayCompletionListener(new SimpleVideoView.OnVideoPlayCompletionListener() {

            @Override
            public void onVideoPlayCompletion(MediaPlayer mediaPlayer) {
                stopVideo();
            }
        });
    }

    /**
     * Reuses an existing player and only changes its source, so each holder never has more than
     * one player.
     */
    public void playVideo(String url){
        if (!CheckUtil.isNotNull(videoView)) {
            initVideoView();
        }
        videoView.setData(url);
    }

    /**
     * Acts only while a player exists and the article has a file list. It restores the play button
     * on the page of the first video file found in the list, then releases and drops the player.
     */
    public void stopVideo() {
        if (CheckUtil.isNotNull(this.article)
                && CheckUtil.isNotNull(this.article.getFileList())) {
            int index = -1;
            if(CheckUtil.isNotNull(videoView)) {
                Logger.error("mVideoView : " + videoView.toString());
                int size = this.article.getFileList().size();
                for (int i = 0; i < size; i++) {
                    FileItem item = this.article.getFileList().get(i);
                    if(FileItem.FILE_TYPE_VIDEO == item.getFiletype()){
                        index = i;
                        break;
                    }
                }
                // pages holds the page views in file order
                if(index != -1 &&  CheckUtil.isNotNull(pages.get(index))){
                    ((ShotDetailVpView)(pages.get(index))).showPlayButton();
                }
                videoView.release();
                videoView = null;
            }
            return;
        }
    }

    /**
     * Same count and icon rules as bind, but it leaves the enabled states and other fields alone,
     * for updating after a like toggle.
     */
    public void refreshLike(AticleBean aticle){
        if (aticle.getZan_num() <= 0) {
            likeText.setText("点赞");
        } else {
            likeText.setText(aticle.getZan_num() + "");
        }

        if (aticle.isLike()) {
            likeImg.setImageResource(R.drawable.shot_icon_detail_like_selected);
        } else {
            likeImg.setImageResource(R.drawable.shot_icon_detail_like);
        }
    }

    /**
     * The holder-side mirror of the adapter's action interface, through which the adapter forwards
     * events.
     */
    public interface ItemActionListener{
        void onTakeShot();
        void onLikeClick(RecyclerView.ViewHolder holder, AticleBean aticle);
        void onCommentClick(AticleBean aticle);
        void onShareClick(AticleBean aticle);
        void onCategoryChange(AticleBean aticle);
    }

    /**
     * ViewPager 页面切换事件
     */
    public interface PageScrollListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    public interface PlaybackGuard{

    }
}
