/*
 * Binds one content item into a list row that has a rounded cover, title, source/time line, view
 * count or duration, content-type tags and an album badge, with a CustomJZVideoPlayer kept hidden
 * behind the cover. bind fills these views and picks the cover or the player from
 * content.isPlayVideo(). playVideo goes through requestPlayUrl, which builds a VideoInforBean from
 * the quality URLs and the progress saved under catID/conID, and asks PlayApi for a playable URL.
 * On a code-0 reply it shows the player, sets the saved position and starts it. Player status
 * changes go to SimplePlayerEventListener; natural completion resets the saved progress to 0, and
 * an error restores the cover and releases Jzvd playback. showCover and showPlayer only act when
 * isPlayVideo() matches, so the host must set that flag before calling them.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.ui.simplevideoplayer.CustomJZVideoPlayer;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SimpleVideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Taken from itemView. It is used for sizing, image loading and ChannelDbManager lookups.
     */
    private Context context;
    /**
     * Item from the most recent bind, and null before it. The player callbacks, showCover,
     * showPlayer and playVideo read it.
     */
    private ContentStruct content;

    // 播放器事件监听器
    private SimplePlayerEventListener listener;

    // 封面图
    ImageView middleImage;
    // 视频标题
    TextView titleText;
    // 来源或时间
    TextView comeFromText;
    // 标签布局
    View typeLayout;
    // 视频标识
    ImageView typeVideoIcon;
    // 音频标识
    ImageView typeAudioIcon;
    // 组图标识
    ImageView typePicIcon;
    // 专辑标识
    ImageView isTopicIcon;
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
    // 遮挡层
    View blockView;
    // 视频播放器视图
    CustomJZVideoPlayer videoPlayer;

    /**
     * Views are looked up once per holder, and the status listener is installed once here rather
     * than on each bind.
     */
    public SimpleVideoViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        middleImage = itemView.findViewById(R.id.middle_image_view);
        titleText = itemView.findViewById(R.id.title_tv);
        typeLayout = itemView.findViewById(R.id.type_layout);
        comeFromText = itemView.findViewById(R.id.come_from);
        typeVideoIcon = itemView.findViewById(R.id.type_video);
        typeAudioIcon = itemView.findViewById(R.id.type_audio);
        typePicIcon = itemView.findViewById(R.id.type_pic);
        isTopicIcon = itemView.findViewById(R.id.is_topic);
        beginButton = itemView.findViewById(R.id.begin_btn);
        videoLayout = itemView.findViewById(R.id.common_content_video_layout);
        videoTypeText = itemView.findViewById(R.id.common_content_video_type_tv);
        videoDetailsText = itemView.findViewById(R.id.common_content_video_details_tv);
        viewsLayout = itemView.findViewById(R.id.common_video_views_layout);
        viewsIcon = itemView.findViewById(R.id.common_video_views_img);
        videoLongIcon  = itemView.findViewById(R.id.common_video_long_img);
        detailsLayout = itemView.findViewById(R.id.common_video_details_layout);
        // Only exposed through getBlockView; nothing in this class changes it.
        blockView = itemView.findViewById(R.id.block_view);
        videoPlayer = itemView.findViewById(R.id.common_jz_video_player);
        videoPlayer.setClickable(false);
        videoPlayer.setOnStatusChangeListener(new CustomJZVideoPlayer.OnStatusChangeListener() {
            @Override
            public void onComplete() {
                // A video played to its end resets the stored progress for this catID/conID pair to 0. The
                // row is updated if it exists and inserted otherwise. Database errors are
                // swallowed so the listener below is still notified.
                try {
                    // 播放进度记录改为0
                    if (ChannelDbManager.getInstance(context).exists("catID=? and conID=?",
                            new String[]{
                                    content.getCatid(),
                                    content.getId()})) {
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
                if(CheckUtil.isNotNull(listener)){
                    listener.onVideoAutoCompletion(SimpleVideoViewHolder.this);
                }
            }

            // A user exit is reported as onVideoCompletion, which is separate from natural
            // completion.
            @Override
            public void onExit() {
                if(CheckUtil.isNotNull(listener)){
                    listener.onVideoCompletion(SimpleVideoViewHolder.this);
                }
            }

            @Override
            public void onError() {
                // resetCover only brings the cover back if isPlayVideo() is already false.
                // Jzvd.releaseAllVideos is a static library call and is not limited to this
                // holder's player.
                resetCover();
                Jzvd.releaseAllVideos();
                if(CheckUtil.isNotNull(listener)){
                    listener.onVideoError(SimpleVideoViewHolder.this, -1, -1);
                }
            }

            @Override
            public void onStart() {
                // Forwards the start event without a holder reference.
                if(CheckUtil.isNotNull(listener)){
                    listener.onVideoPrepared();
                }
            }
        });
    }

    public View getBlockView() {
        return blockView;
    }

    public ContentStruct getContent() {
        return content;
    }

    /**
     * Sizes the media area, fills the text, tags and badges, hides the player, and then shows
     * either the player or the cover depending on isPlayVideo(). position is stored on the player
     * only when the item can play.
     */
    public void bind(ContentStruct content, int position) {
        this.content = content;

        // 宽高比，原始比例
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        layoutParams.width = DeviceUtil.getScreenWidth(context) - DeviceUtil.dpToPx(context, 32.0F);
        // Width is the screen minus 32dp, and height keeps a 346:194 ratio. For a 1080 px screen
        // at 3x density: 1080 - 96 = 984, and 984 * 194 / 346 = 190896 / 346 = 551.
        layoutParams.height = layoutParams.width * 194 / 346;
        videoLayout.setLayoutParams(layoutParams);

        // 加载缩略图，占位图
        if(CheckUtil.isValidString(content.getThumb())){
                // The cover is drawn with radius 12 and margin 0 on all four corners.
                ImageLoader2.getInstance().loadWithRoundedCorners(context, middleImage,
                        content.getThumb(),  R.drawable.app_config_placeholder_img_1038x582,
                        new RoundedCornersTransformation(context,12, 0, RoundedCornersTransformation.CornerType.ALL));
        }else {
            middleImage.setImageResource( R.drawable.app_config_placeholder_img_1038x582);
        }

        // 播放按钮
        if(CheckUtil.isValidString(content.getVideourl())
                || CheckUtil.isValidString(content.getVideourl_hd())
                || CheckUtil.isValidString(content.getVideourl_fhd())
                || CheckUtil.isValidString(content.getVideourl_low())
                || CheckUtil.isValidList(content.getSeries_list())
                ||"vod".equals(content.getJump().getSwitch_type())
                ||"vod_list".equals(content.getJump().getSwitch_type())){
            beginButton.setVisibility(View.VISIBLE);
            if(CheckUtil.isValidString(content.getThumb())){
                ImageLoader2.getInstance().loadCenterCropImage(context, videoPlayer.thumbImageView,
                        content.getThumb(),  R.drawable.app_config_placeholder_img_1038x582);
            }else {
                videoPlayer.thumbImageView.setImageResource( R.drawable.app_config_placeholder_img_1038x582);
            }
            videoPlayer.positionInList = position;
        }else{
            beginButton.setVisibility(View.GONE);
        }
        // The player is hidden on every bind. showPlayer below brings it back only for an item
        // marked as playing.
        videoPlayer.setVisibility(View.GONE);

        // 标题
        if(CheckUtil.isValidString(content.getTitle())){
            titleText.setText(content.getTitle());
            titleText.setVisibility(View.VISIBLE);
        }else{
            titleText.setVisibility(View.GONE);
        }
        // 视频类型
        if(CheckUtil.isValidString(content.getApp_show_style_name())){
            videoTypeText.setVisibility(View.VISIBLE);
            // The style name is wrapped in hash marks, so a name X shows as #X#.
            videoTypeText.setText("#"+content.getApp_show_style_name()+"#");
        }else{
            videoTypeText.setVisibility(View.GONE);
        }

        // 时间来源
        String copyfrom = "";
        if(CheckUtil.isValidString(content.getCopyfrom())){
            copyfrom = content.getCopyfrom();
        }
        // The source and the update time are joined as "source | time". The time appears only when
        // is_show_time is "1", and alone when there is no source.
        if("1".equals(content.getIs_show_time()) && CheckUtil.isValidString(content.getIs_show_time())) {
            if (CheckUtil.isValidString(copyfrom)) {
                copyfrom += " | " + content.getUpdateTime();
            } else {
                copyfrom = content.getUpdateTime();
            }
        }

        if(CheckUtil.isValidString(copyfrom)){
            comeFromText.setText(copyfrom);
            comeFromText.setVisibility(View.VISIBLE);
        }else {
            comeFromText.setVisibility(View.GONE);
        }

        // Views up to 10000 are shown as is, and larger counts become whole ten-thousands with 万.
        // For example 10000 gives "10000" and 10001 gives "1万". Non-positive or unparsable values
        // give no text.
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

        // The duration is appended after " | " when there is a views count. Otherwise it stands
        // alone with the duration icon.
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

        if(CheckUtil.isValidString(viewsStr)){
            viewsLayout.setVisibility(View.VISIBLE);
            videoDetailsText.setText(viewsStr);
        }else {
            viewsLayout.setVisibility(View.GONE);
        }

        // 是否显示提示标签
        if(CheckUtil.isValidString(content.getContenttype()) && "1".equals(content.getContenttype())){
            if(CheckUtil.isValidString(content.getVideourl()) || content.getSwitch_type().equals("vod") || content.getSwitch_type().equals("live")
                    || !CheckUtil.isValidString(content.getSwitch_type())){
                typeVideoIcon.setVisibility(View.VISIBLE);
            }else{
                typeVideoIcon.setVisibility(View.GONE);
            }
            typeAudioIcon.setVisibility(View.GONE);
            typePicIcon.setVisibility(View.GONE);
        }else if(CheckUtil.isValidString(content.getContenttype()) && "4".equals(content.getContenttype())){
            typeVideoIcon.setVisibility(View.GONE);
            typeAudioIcon.setVisibility(View.VISIBLE);
            typePicIcon.setVisibility(View.GONE);
        }else if(CheckUtil.isValidString(content.getContenttype()) && "2".equals(content.getContenttype())){
            if(CheckUtil.isValidList(content.getPictureurls())){
                typePicIcon.setVisibility(View.VISIBLE);
            }else{
                typePicIcon.setVisibility(View.GONE);
            }
            if(CheckUtil.isValidString(content.getAudiourl())){
                typeAudioIcon.setVisibility(View.VISIBLE);
            }else {
                typeAudioIcon.setVisibility(View.GONE);
            }
            if(CheckUtil.isValidString(content.getVideourl())){
                typeVideoIcon.setVisibility(View.VISIBLE);
            }else {
                typeVideoIcon.setVisibility(View.GONE);
            }
        } else{
            typeVideoIcon.setVisibility(View.GONE);
            typeAudioIcon.setVisibility(View.GONE);
            typePicIcon.setVisibility(View.GONE);
        }
        // The tag layout is hidden when no icon is visible and shown otherwise.
        if(typeVideoIcon.getVisibility() == View.GONE && typeAudioIcon.getVisibility() == View.GONE &&
                typePicIcon.getVisibility() == View.GONE) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
        }

        // 是否显示专辑标识
        if(content.getSwitch_type().equals("cat_big") || content.getSwitch_type().equals("cat_small")){
            isTopicIcon.setVisibility(View.VISIBLE);
        }else{
            isTopicIcon.setVisibility(View.GONE);
        }

        Logger.error("catid|conid : " + content.getCatid() + "|" + content.getId() + "isPlayVideo : " + content.isPlayVideo());

        //播放器控制显示和隐藏
        if(content.isPlayVideo()){
            showPlayer();
        }else {
            showCover();
        }
    }

    /**
     * 显示封面
     */
    public void showCover(){
        // Does nothing while the item is still marked as playing.
        if (CheckUtil.isNotNull(content) && !content.isPlayVideo()) {
            middleImage.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示播放器
     */
    public void showPlayer(){
        // Does nothing unless the item is marked as playing.
        if (CheckUtil.isNotNull(content) && content.isPlayVideo()) {
            middleImage.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
        }

    }

    public void playVideo(){
        // Does nothing before the first bind. Playback starts later, when the URL request answers.
        if(CheckUtil.isNotNull(content)){
            requestPlayUrl(content);
        }
    }

    /**
     * 恢复状态
     */
    public void resetCover(){
        // 重置图标状态
        showCover();
    }

    /**
     * 请求播放地址并开始播放
     */
    private void requestPlayUrl(ContentStruct contentStruct){

        // The bean is used here only to build the request URL and to read the saved position. The
        // player itself is set up from the returned URL.
        VideoInforBean videoInforBean = new VideoInforBean();
        videoInforBean.setCatId(contentStruct.getCatid());
        videoInforBean.setConnId(contentStruct.getId());

        // Read once before the request, and captured by the callback as the seek target.
        Long position = ChannelDbManager.getInstance(context).getRecord("catID=? and conID=?", new String[]{contentStruct.getCatid(), contentStruct.getId()});
        videoInforBean.setCurrentPostion(position);
        videoInforBean.setDefinitionType(2);
        videoInforBean.setUdUrl(contentStruct.getVideourl_fhd());
        videoInforBean.setHdUrl(contentStruct.getVideourl_hd());
        videoInforBean.setSdUrl(contentStruct.getVideourl());
        videoInforBean.setLdUrl(contentStruct.getVideourl_low());
        videoInforBean.setThumbUrl(contentStruct.getThumb());


        PlayApi.getInstance().getVideoPlayUrl(new JsonResultCallback<SingleResult<NewPlayUrl>>() {
            @Override
            public void onSuccess(SingleResult<NewPlayUrl> result) {
                // Only code 0 with data goes ahead. Any other reply or a failure leaves the row on
                // its cover and notifies nobody.
                if(CheckUtil.isNotNull(result) && result.getCode()==0){
                    if(CheckUtil.isNotNull(result.getData())){
                        String url = result.getData().getUrl();

                        // Switches to the player only if the item is still marked as playing when
                        // the reply arrives.
                        showPlayer();

                        videoPlayer.setUp(url, "", 0);
                        // Setting seekToInAdvance before the start click makes playback resume at
                        // the saved position.
                        videoPlayer.seekToInAdvance = position;
                        videoPlayer.startButton.performClick();
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }
        },VideoInforBean.getVideoUrl(videoInforBean));
    }

    /**
     * Replaces any earlier listener, and null silences all player events.
     */
    public void setListener(SimplePlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * 供给外部的事件接口
     */
    public interface SimplePlayerEventListener {

        /**
         * Callbacks fired from the player's status changes; onVideoError receives -1 for both int
         * arguments from this holder.
         */
        void onVideoAutoCompletion(RecyclerView.ViewHolder holder);
        void onVideoError(RecyclerView.ViewHolder holder, int displayType, int screen);
        void onVideoCompletion(RecyclerView.ViewHolder holder);
        /**
         * Called when playback starts, and carries no holder.
         */
        void onVideoPrepared();
    }
}
