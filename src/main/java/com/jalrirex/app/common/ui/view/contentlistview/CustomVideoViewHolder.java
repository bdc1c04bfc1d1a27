/*
 * Binds one content item into a list row that has a cover image, title, view count or duration,
 * publisher, like, comment and share controls, and an embedded CustomJZVideoPlayer. bind fills the
 * static views and wires the clicks and touches to LikeActionListener. It then calls bindVideo,
 * which hands the player a VideoInforBean built from four quality URLs and the progress saved in
 * ChannelDbManager under the item's catID/conID. Player status changes are forwarded to
 * CustomPlayerEventListener, and natural completion resets that saved progress to 0. The content
 * field set by bind is read by the player callbacks, showPausedState, showPlayingState and
 * updateLikeState, so bind must run before them; content.isPlayVideo() decides whether the row
 * shows the cover with its shadow or the title inside the player.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.ui.simplevideoplayer.CustomJZVideoPlayer;
import com.jalrirex.app.common.ui.view.likeview.BubbleView;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

/**
 * 自定义视频播放样式
 */
public class CustomVideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Taken from itemView in the constructor. It is used for the screen width, for image loading
     * and for every ChannelDbManager lookup.
     */
    private Context context;

    /**
     * Item from the most recent bind call, and null before the first one. The player callbacks and
     * the state methods read this field. The click listeners instead capture the bind parameter of
     * the call that installed them.
     */
    private ContentStruct content;

    /**
     * Optional. Every player status callback checks it for null before forwarding.
     */
    private CustomPlayerEventListener playerListener;

    /**
     * Optional. It is called only when shadowView is tapped.
     */
    private ShadowClickListener shadowListener;

    /**
     * Optional. It receives comment, like, like-touch and share events for the bound item.
     */
    private LikeActionListener actionListener;

    // 封面图
    ImageView middleImage;
    // 视频标题
    TextView titleText;
    // 来源或时间
    TextView comeFromText;
    // 标签布局
    View typeLayout;
    // 播放按钮
    ImageView beginButton;

    // 视频详情布局
    RelativeLayout videoLayout;
    // 视频类型文字
    TextView videoTypeText;
    // 播放次数及视频时长详情
    TextView videoDetailsText;
    // 播放次数布局
    LinearLayout viewsLayout;
    // 播放次数图标
    ImageView viewsIcon;
    // 视频时长图标
    ImageView videoLongIcon;

    // 视频封面布局
    RelativeLayout detailsLayout;
    // 视频播放器布局
    FrameLayout playerLayout;
    // 播放器内部视频标题
    TextView videoTitleText;
    // 发布者图标
    ImageView programIcon;
    // 发布者名称
    TextView programText;
    // 评论布局
    LinearLayout commentLayout;
    // 评论数
    TextView commentText;
    // 点赞布局
    LinearLayout likeLayout;
    // 点赞图标
    ImageView likeIcon;
    // 点赞数
    TextView likeText;
    // 分享图标
    ImageView shareIcon;
    // 点赞冒泡布局
    BubbleView bubbleView;

    // 视频播放器视图
    CustomJZVideoPlayer customPlayer;
    // 自定义播放器阴影层
    View shadowView;

    /**
     * Child views are looked up once per holder. The player's clickability and its status listener
     * are also set here, so they survive rebinding; bind only changes per-item data.
     */
    public CustomVideoViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        middleImage = itemView.findViewById(R.id.middle_image_view);
        titleText = itemView.findViewById(R.id.title_tv);
        typeLayout = itemView.findViewById(R.id.type_layout);
        comeFromText = itemView.findViewById(R.id.come_from);
        beginButton = itemView.findViewById(R.id.begin_btn);
        videoLayout = itemView.findViewById(R.id.common_content_video_layout);
        videoTypeText = itemView.findViewById(R.id.common_content_video_type_tv);
        videoDetailsText = itemView.findViewById(R.id.common_content_video_details_tv);
        viewsLayout = itemView.findViewById(R.id.common_video_views_layout);
        viewsIcon = itemView.findViewById(R.id.common_video_views_img);
        videoLongIcon  = itemView.findViewById(R.id.common_video_long_img);
        detailsLayout = itemView.findViewById(R.id.common_video_details_layout);
        playerLayout = itemView.findViewById(R.id.common_video_player_layout);
        videoTitleText = itemView.findViewById(R.id.video_title_tv);
        programIcon = itemView.findViewById(R.id.common_video_program_img);
        programText = itemView.findViewById(R.id.common_video_program_tv);
        commentLayout = itemView.findViewById(R.id.common_video_comment_layout);
        commentText = itemView.findViewById(R.id.common_video_comment_tv);
        likeLayout = itemView.findViewById(R.id.common_video_like_layout);
        likeIcon = itemView.findViewById(R.id.common_video_program_like_img);
        likeText = itemView.findViewById(R.id.common_video_program_like_tv);
        shareIcon = itemView.findViewById(R.id.common_video_share_img);
        bubbleView = itemView.findViewById(R.id.bubble_view);
        customPlayer = itemView.findViewById(R.id.common_custom_jz_video_player);
        customPlayer.setClickable(false);
        customPlayer.setOnStatusChangeListener(new CustomJZVideoPlayer.OnStatusChangeListener() {

            @Override
            public void onComplete() {
                // A video played to its end resets the stored progress for this catID/conID pair to 0,
                // updating the row if it exists or inserting it otherwise. Errors are swallowed so
                // the listener still runs.
                try {
                    // 播放进度记录改为0
                    if (ChannelDbManager.getInstance(context).exists("catID=? and conID=?",
                            new String[]{
                                    content.getCatid(),
                                    content.getId()})) {
                        // The record column holds the playback position. Writing 0 makes the next
                        // getRecord in bindVideo or playVideo start this item from the beginning.
                        ContentValues values = new ContentValues();
                        values.put("record", 0L);
                        ChannelDbManager.getInstance(context).updateRecord(values,
                                "catID=? and conID=?",
                                new String[]{
                                        content.getCatid(),
                                        content.getId()});
                    } else {
                        ChannelDbManager.getInstance(context).insertRecord(
                                content.getCatid(),
                                content.getId(),
                                (long) 0
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is notified after the database step whether or not that step threw.
                if(CheckUtil.isNotNull(playerListener)){
                    playerListener.onVideoAutoCompletion(CustomVideoViewHolder.this);
                }
            }

            // A user exit is reported as onVideoCompletion, which is separate from
            // onVideoAutoCompletion for a natural end.
            @Override
            public void onExit() {
                if(CheckUtil.isNotNull(playerListener)){
                    playerListener.onVideoCompletion(CustomVideoViewHolder.this);
                }
            }

            @Override
            public void onError() {
                // Only notifies the listener. The cover returns through showPausedState, and
                // the error passes -1 for both int arguments.
                if(CheckUtil.isNotNull(playerListener)){
                    playerListener.onVideoError(CustomVideoViewHolder.this, -1, -1);
                }
            }

            // Reports that playback started. Unlike the other callbacks it passes no holder.
            @Override
            public void onStart() {
                if(CheckUtil.isNotNull(playerListener)){
                    playerListener.onVideoPrepared();
                }
            }
        });
        // The shadow layer sits over the player while the item is not playing, because bind shows
        // it when isPlayVideo() is false. Its tap goes to the host, which decides how to start
        // playback.
        shadowView = itemView.findViewById(R.id.common_shadow_view);
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(shadowListener)){
                    shadowListener.onShadowClick(v);
                }
            }
        });
    }

    /**
     * Fills every per-item view, replaces the listeners so they refer to this item, sets up the
     * player, and finally sets the title and shadow visibility from isPlayVideo(). position is
     * passed through to the player as its list position.
     */
    public void bind(ContentStruct content, int position){
        this.content = content;

        // 宽高比，原始比例
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        layoutParams.width = DeviceUtil.getScreenWidth(context);
        // The area keeps a 375:210 ratio at full screen width, and multiplying before dividing
        // keeps integer precision. For a 1080 px screen: 1080 * 210 / 375 = 226800 / 375 = 604
        // after truncation.
        layoutParams.height = layoutParams.width * 210 / 375;
        videoLayout.setLayoutParams(layoutParams);

        // 加载缩略图，占位图
        if(CheckUtil.isValidString(content.getThumb())){
            ImageLoader2.getInstance().loadCenterCropImage(context, middleImage,
                    content.getThumb(),  R.drawable.app_config_placeholder_img_1125x630);
        }else {
            middleImage.setImageResource(R.drawable.app_config_placeholder_img_1125x630);
        }

        // 标题
        if(CheckUtil.isValidString(content.getTitle())){
            titleText.setText(content.getTitle());
            videoTitleText.setText(content.getTitle());
        }else{
            videoTitleText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }

        // Views are shown as nothing when 0 or below, as the plain number up to 10000, and above
        // that as whole ten-thousands with the 万 suffix. For example 9999 gives "9999" and 25300
        // gives 25300 / 10000 = "2万". A non-numeric string throws, which hides the icon and leaves
        // the text empty.
        int views = 0;
        String viewsStr = "";
        if(CheckUtil.isValidString(content.getViews())) {
            viewsIcon.setVisibility(View.VISIBLE);
            videoLongIcon.setVisibility(View.GONE);
            try {
                views = Integer.parseInt(content.getViews());
                if (views <= 0) {
                    viewsStr = "";
                } else if (views <= 10000) {
                    viewsStr = views + "";
                } else {
                    viewsStr = views / 10000 + "万";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                viewsIcon.setVisibility(View.GONE);
                viewsStr = "";
            }
        }else {
            viewsIcon.setVisibility(View.GONE);
        }

        // With both values present the text reads like "1234 | 03:20" and keeps the views icon.
        // With only a duration, the duration icon replaces the views icon.
        if(CheckUtil.isValidString(content.getVideo_length_txt())){
            if(CheckUtil.isValidString(viewsStr)){
                viewsStr = viewsStr + " | " + content.getVideo_length_txt();
                videoLongIcon.setVisibility(View.GONE);
            }else {
                viewsStr = content.getVideo_length_txt();
                viewsIcon.setVisibility(View.GONE);
                videoLongIcon.setVisibility(View.VISIBLE);
            }
        }

        // The whole row is hidden when neither views nor duration produced text.
        if(CheckUtil.isValidString(viewsStr)){
            viewsLayout.setVisibility(View.VISIBLE);
            videoDetailsText.setText(viewsStr);
        }else {
            viewsLayout.setVisibility(View.GONE);
        }

        // 发布者信息
        if(CheckUtil.isNotNull(content.getNowcat())){
            ImageLoader2.getInstance().loadRounded(context, programIcon,
                    content.getNowcat().getImage(),  R.drawable.app_config_placeholder_img_circle_270x270);
            programText.setText(content.getNowcat().getCatname());
        }else {
            programIcon.setImageResource( R.drawable.app_config_placeholder_img_circle_270x270);
        }

        // 点赞开关
        if(1 == content.getIslike()){
            likeLayout.setVisibility(View.VISIBLE);
        }else {
            likeLayout.setVisibility(View.GONE);
        }

        // The drawable is set again on each bind before choosing a level, so a level left by an
        // earlier item is cleared. Level 1 draws the liked state and level 0 the unliked one.
        likeIcon.setImageResource(R.drawable.common_level_list_like_img);
        // 点赞是否高亮
        if(content.isHasLiked()){
            likeIcon.getDrawable().setLevel(1);
        }else {
            likeIcon.getDrawable().setLevel(0);
        }
        // 点赞数量 如果是0就显示空
        if(content.getLikeCount() != 0){
            likeText.setText( ""+content.getLikeCount() );
        }else{
            likeText.setText("");
        }

        // 评论开关
        if("1".equals(content.getAllow_comment())){
            commentLayout.setVisibility(View.VISIBLE);
        }else {
            commentLayout.setVisibility(View.GONE);
        }

        // 评论数量
        if(content.getCommentCount() != 0){
            commentText.setText( ""+content.getCommentCount() );
        }else{
            commentText.setText("");
        }

        // 评论按钮
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(actionListener)){
                    actionListener.onCommentClick(content);
                }
            }
        });

        // 点赞按钮
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(actionListener)){
                    actionListener.onLikeClick(content);
                }
            }
        });
        // 点赞按钮的触摸事件交给外部处理
        likeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(CheckUtil.isNotNull(actionListener)){
                    actionListener.onLikeTouch(CustomVideoViewHolder.this, v, event, bubbleView, content);
                }
                return false;
            }
        });

        // 分享
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(actionListener)){
                    actionListener.onShareClick(content);
                }
            }
        });

        // 初始化
        bindVideo(content, position);

        //播放器控制显示和隐藏
        if(content.isPlayVideo()){
            titleText.setVisibility(View.GONE);
            videoTitleText.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.GONE);
        }else {
            titleText.setVisibility(View.VISIBLE);
            videoTitleText.setVisibility(View.GONE);
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定加载URL，预加载缩略图
     */
    private void bindVideo(ContentStruct content, int position){
        // The bean carries catID/conID, so the saved-progress lookups in playVideo can be repeated
        // later from the player alone.
        VideoInforBean videoInforBean = new VideoInforBean();
        videoInforBean.setCatId(content.getCatid());
        videoInforBean.setConnId(content.getId());

        // The saved position for this catID/conID pair is read on every bind, so a rebound row
        // resumes where it was last recorded.
        Long setCurrentPosition = ChannelDbManager.getInstance(context).getRecord("catID=? and conID=?", new String[]{content.getCatid(), content.getId()});
        videoInforBean.setCurrentPostion(setCurrentPosition);
        // The four quality slots take fhd, hd, the plain videourl and low, in that order.
        videoInforBean.setDefinitionType(2);
        videoInforBean.setUdUrl(content.getVideourl_fhd());
        videoInforBean.setHdUrl(content.getVideourl_hd());
        videoInforBean.setSdUrl(content.getVideourl());
        videoInforBean.setLdUrl(content.getVideourl_low());
        videoInforBean.setThumbUrl(content.getThumb());
        videoInforBean.setTitle(content.getTitle());
        customPlayer.setUp(videoInforBean);

        // 加载缩略图，占位图
        if(CheckUtil.isValidString(content.getThumb())){
            // The player's own thumbnail falls back to black, unlike the row cover, which uses the
            // placeholder image.
            ImageLoader2.getInstance().loadImage(context, customPlayer.thumbImageView,
                    content.getThumb(),  R.color.base_color_000000);
        }else {
            customPlayer.thumbImageView.setImageResource(R.color.base_color_000000);
        }

        // Records the adapter position on the player itself.
        customPlayer.positionInList = position;
    }

    /**
     * 获取内容信息
     */
    public ContentStruct getContent() {
        // Returns the item from the last bind, or null before the first bind.
        return content;
    }

    /**
     * 同步修改点赞内容使之显示
     */
    public void updateLikeCount(ContentStruct contentStruct){
        // 点赞数量
        if(contentStruct.getLikeCount() != 0){
            // Uses the passed item rather than the stored one. It updates only the text and leaves
            // the icon level unchanged.
            likeText.setText( ""+contentStruct.getLikeCount() );
        }else{
            likeText.setText("");
        }
    }

    /**
     * 同步修改评论内容使之显示
     */
    public void updateCommentCount(ContentStruct contentStruct){
        // 评论数量
        if(contentStruct.getCommentCount() != 0){
            // Uses the passed item rather than the stored one, and shows blank text for 0.
            commentText.setText( ""+contentStruct.getCommentCount() );
        }else{
            commentText.setText("");
        }
    }

    /**
     * 显示暂停状态
     */
    public void showPausedState(){
        // Acts only if the item is no longer marked as playing, so callers must clear isPlayVideo
        // first. It then restores the cover and shadow, hides the in-player title and returns the
        // player to its normal state.
        if (CheckUtil.isNotNull(content) && !content.isPlayVideo()) {
            detailsLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            videoTitleText.setVisibility(View.GONE);
            customPlayer.onStateNormal();
        }
    }

    /**
     * 显示播放中状态
     */
    public void showPlayingState(){
        // Needs isPlayVideo() to be true. It only changes visibility and does not start the
        // player.
        if (CheckUtil.isNotNull(content) && content.isPlayVideo()) {
            detailsLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            videoTitleText.setVisibility(View.VISIBLE);
        }
    }

    public void startPlayer(){
        // Starts the player with whatever position setUp last received, without re-reading the
        // database.
        customPlayer.startVideo();
    }

    public void playVideo(){
        // Re-reads the saved position just before starting, so progress recorded since bind is
        // honoured. Without a bean it only performs the start-button click.
        VideoInforBean videoInforBean = customPlayer.getVideoInforBean();
        if(CheckUtil.isNotNull(videoInforBean)){
            // 读取已保存的播放进度
            Long currentPositon = ChannelDbManager.getInstance(context).getRecord("catID=? and conID=?", new String[]{videoInforBean.getCatId(), videoInforBean.getConnId()});
            customPlayer.getVideoInforBean().setCurrentPostion(currentPositon);
        }
        customPlayer.startButton.performClick();
    }

    public void updateLikeState(){
        // Reads the stored item, so bind must have run. It applies the same icon level and count
        // rules as bind.
        if(content.isHasLiked()){
            likeIcon.getDrawable().setLevel(1);
        }else {
            likeIcon.getDrawable().setLevel(0);
        }
        // 点赞数量
        if(content.getLikeCount() != 0){
            likeText.setText( ""+content.getLikeCount() );
        }else{
            likeText.setText("");
        }
    }

    public void setActionListener(LikeActionListener actionListener) {
        // Replaces any earlier listener, and null disables the events.
        this.actionListener = actionListener;
    }

    public void setPlayerListener(CustomPlayerEventListener playerListener) {
        // Replaces any earlier listener, and null silences the status events.
        this.playerListener = playerListener;
    }

    public void setShadowListener(ShadowClickListener shadowListener) {
        // Replaces any earlier listener, and null makes shadow taps do nothing.
        this.shadowListener = shadowListener;
    }

    /**
     * 空实现
     */
    public void onRecycled() {

    }

    /**
     * 供给外部的事件接口
     */
    public interface ShadowClickListener {
        /**
         * Receives the shadow view that was tapped.
         */
        void onShadowClick(View v);
    }

    /**
     * 供给外部的事件接口
     */
    public interface CustomPlayerEventListener {

        void onVideoAutoCompletion(CustomVideoViewHolder holder);
        /**
         * This holder always passes -1 for both displayType and screen.
         */
        void onVideoError(CustomVideoViewHolder holder, int displayType, int screen);
        void onVideoCompletion(CustomVideoViewHolder holder);
        void onVideoPrepared();
    }

    /**
     * 供给外部的事件接口
     */
    public interface LikeActionListener {
        void onLikeClick(ContentStruct contentStruct);
        void onShareClick(ContentStruct contentStruct);
        void onCommentClick(ContentStruct contentStruct);
        /**
         * Called on every touch event, including down, move and up, before any click. The holder,
         * the touched view, the event, the bubble view and the item are passed on.
         */
        void onLikeTouch(RecyclerView.ViewHolder holder, View v, MotionEvent event, BubbleView bubbleView, ContentStruct contentStruct);
    }
}
