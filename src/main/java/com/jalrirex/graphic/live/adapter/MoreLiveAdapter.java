/*
 * Renders a feed of live-update posts in a ListView, each row showing the author's avatar, name,
 * relative time and text, at most one of a video cover or a picture, and an optional audio bar.
 * Taps on video and audio go to the fragment's ItemListener, a picture tap opens a picture viewer
 * with every picture post of the feed, and the share button opens a web share sheet. The public
 * Handler turns share outcomes, sent as message codes 1 to 3, into toasts; on success a logged-in
 * user gets requestCredit for pendingShareKey, which shows the credit tip returned by the points
 * API.
 */
package com.jalrirex.graphic.live.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.GraphicVideoLive;
import com.jalrirex.app.common.model.MoreLiveListItem;
import com.jalrirex.app.points.api.PointsApi;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.graphic.live.R;
import com.jalrirex.graphic.live.fragment.GraphicLiveLeftMoreFragment;
import com.jalrirex.protollib.model.ContentShare;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.util.CheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreLiveAdapter extends BaseAdapter {

    private Context context;
    private List<MoreLiveListItem> items;
    private LayoutInflater inflater;
    private GraphicVideoLive video;
    private String liveId;
    /**
     * Key sent with the share-credit request when a share succeeds for a logged-in user; empty by
     * default.
     */
    protected String pendingShareKey = "";
    private GraphicLiveLeftMoreFragment.ItemListener listener;
    private RelativeLayout parentLayout;


    public ContentShare shareContent = new ContentShare();
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what selects the outcome: 1 is success, 2 is failure with the error type name in
            // msg.obj, 3 is cancellation; any other code is ignored.
            switch (msg.what) {
                case 1: {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                    // Guests only get a notice, because the credit request is made only for a
                    // logged-in user.
                    if (!UserManager.isLoggedIn()) {//游客状态下
                        PointsTips.showNotice(context, "float_type_action");
                    } else {
                        requestCredit(pendingShareKey);
                    }
                }
                break;
                case 2: {
                    String types = (String) msg.obj;

                    // A missing or empty error type falls back to the generic failure toast; the
                    // WeChat and QQ client-unavailable types get their own string resources.
                    if (!CheckUtil.isValidString(types)) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                    } else if ("WechatClientNotExistException".equals(types)
                            || "WechatTimelineNotSupportedException".equals(types)
                            || "WechatFavoriteNotSupportedException".equals(types)) {
                        Toast.makeText(context, context.getString(R.string.ssdk_wechat_client_inavailable),
                                Toast.LENGTH_LONG).show();
                    } else if ("QQClientNotExistException".equals(types)) {
                        Toast.makeText(context, context.getString(R.string.ssdk_qq_client_inavailable),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                    }

                }
                break;
                case 3: {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

    };

    public MoreLiveAdapter(RelativeLayout parentLayout, GraphicVideoLive video, String liveId, Context context, List<MoreLiveListItem> items, GraphicLiveLeftMoreFragment.ItemListener listener) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.video = video;
        this.items = items;
        this.liveId = liveId;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * The pictures of the feed, in list order: the images of the posts shown as pictures (a video
     * post's image is its cover).
     */
    public List<String> getImageUrls() {
        List<String> temp = new ArrayList<String>();
        for (MoreLiveListItem item : items) {
            // Uses the same test as the picture branch of getView, so this list holds exactly the
            // posts that rows show as pictures, in list order; repeated URLs are kept.
            if (!CheckUtil.isValidString(item.getVideo()) && CheckUtil.isValidString(item.getImage())) {
                temp.add(item.getImage());
            }
        }
        return temp;
    }


    @Override
    public int getCount() {
        // The list is read directly, so items must be non-null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final MoreLiveListItem item = (MoreLiveListItem) getItem(position);
        ViewHolder holder = null;
        // Row views are reused: the holder with all child views is created once and cached in the
        // view tag, and every branch below sets visibility again so a recycled row keeps nothing
        // from its previous item.
        if (view == null) {
            view = inflater.inflate(R.layout.graphic_video_more_listview_item, parent, false);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.user_image);
            holder.nameView = (TextView) view.findViewById(R.id.user_name);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.shareButton = (ImageView) view.findViewById(R.id.share_button);
            holder.imageView = (ImageView) view.findViewById(R.id.image_view);
            holder.videoLayout = view.findViewById(R.id.video_layout);
            holder.videoView = (ImageView) view.findViewById(R.id.video_view);
            holder.audioLayout = view.findViewById(R.id.audio_layout);
            holder.contentView = (TextView) view.findViewById(R.id.content_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.contentView.setText(item.getContent());
        // create_time holds seconds; appending "000" turns it into milliseconds, e.g. "1500000000"
        // becomes 1500000000000, before the relative time is formatted. A non-numeric value makes
        // parseLong throw.
        holder.timeView.setText(DateUtil.formatRelativeTime(Long.valueOf(Long.parseLong(item.getCreate_time() + "000"))));
        holder.nameView.setText(item.getNickname());
        ImageLoader2.getInstance().loadRounded(context, holder.avatarView, item.getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the post's redirect link and share image under the live's title, with the
                // post text stripped of HTML, plus liveId and the "content_live" string.
                if(CheckUtil.isNotNull(item)){
                    ShareHelper.showWebShare(context,
                            item.getRedirect(),
                            item.getShare_img(),
                            video.getTitle(),
                            ScreenUtils2.stripHtml(item.getContent()),
                            liveId,
                            "content_live", null);
                }
            }
        });

        //处理视频显示
        if (CheckUtil.isValidString(item.getVideo())) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            // The video cover sits in a RelativeLayout, so its params are cast to that type, while
            // the picture branch below uses LinearLayout params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.FILL_PARENT;
            if (CheckUtil.isValidString(item.getHeight()) && CheckUtil.isValidString(item.getWidth())) {
                // With both sizes present, height = 3 × screen width × height / (4 × width), the
                // media's aspect ratio applied to three quarters of the screen width; e.g. a 1080
                // screen and 800×600 media give 3×1080×600/3200 = 607 by integer division.
                params.height = 3 * ScreenUtils2.getScreenWidth(context) * Integer.parseInt(item.getHeight()) / (4*Integer.parseInt(item.getWidth()));
                holder.videoView.setLayoutParams(params);

                ImageLoader2.getInstance().loadCenterCropImage(context, holder.videoView, item.getImage(),R.drawable.app_config_placeholder_img_960x720);
            } else {
                // Without sizes a 16:9 box is used: 9 × 1080 / 16 = 607 on a 1080-wide screen.
                params.height = 9 * ScreenUtils2.getScreenWidth(context) / 16;
                holder.videoView.setLayoutParams(params);
                ImageLoader2.getInstance().loadCenterCropImage(context, holder.videoView, item.getImage(),R.drawable.app_config_placeholder_img_960x720);
            }
            holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!=listener){
                        // Playback is left to the listener; with no listener the tap does nothing.
                        listener.onVideoClick(item);
                    }
                }
            });
        } else if (CheckUtil.isValidString(item.getImage())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.FILL_PARENT;
            if (CheckUtil.isValidString(item.getHeight()) && CheckUtil.isValidString(item.getWidth())) {
                params.height = 3 * ScreenUtils2.getScreenWidth(context) * Integer.parseInt(item.getHeight()) / (4*Integer.parseInt(item.getWidth()));
                holder.imageView.setLayoutParams(params);

                ImageLoader2.getInstance().loadCenterCropImage(context, holder.imageView, item.getImage(),R.drawable.app_config_placeholder_img_960x720);
            } else {
                params.height = 9 * ScreenUtils2.getScreenWidth(context) / 16;
                holder.imageView.setLayoutParams(params);
                ImageLoader2.getInstance().loadCenterCropImage(context, holder.imageView, item.getImage(),R.drawable.app_config_placeholder_img_960x720);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes every picture URL of the feed and this item's index in that list;
                    // indexOf finds the first match, so for a repeated URL the viewer opens at its
                    // first occurrence.
                    bundle.putSerializable("imageUrls", (Serializable) getImageUrls());
                    bundle.putInt("index", getImageUrls().indexOf(item.getImage()));
                    ARouter.getInstance().build("/universal_images/ShowPicActivity").with(bundle).navigation();
                }
            });
        } else {
            holder.videoLayout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
        }

        //处理音频显示
        if (CheckUtil.isValidString(item.getAudio())) {
            // The audio bar is independent of the video/picture choice, so a row can show both.
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!=listener){
                        listener.onAudioClick(item);
                    }
                }
            });
        } else {
            holder.audioLayout.setVisibility(View.GONE);
        }
        return view;
    }


    public void requestCredit(String shareKey) {
        // Only a response with code 0 whose message contains the #CREDIT# marker shows a tip, with
        // the marker removed; any other reply and any failure show nothing.
        PointsApi.getInstance().requestShareCredit(shareKey, new JsonResultCallback<ObjResult>() {
            @Override
            public void onSuccess(ObjResult msg) {
                if (CheckUtil.isNotNull(msg) && msg.getCode() == 0) {
                    if (CheckUtil.isValidString(msg.getMessage()) && msg.getMessage().contains("#CREDIT#")) {
                        String message = msg.getMessage().replace("#CREDIT#", "");
                        PointsTips.showTip(context, message);
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }
        });
    }

    class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        ImageView shareButton;
        ImageView imageView;
        View videoLayout;
        ImageView videoView;
        View audioLayout;
        TextView contentView;
    }


}
