/*
 * Builds a bottom popup that lets the user share a Bundle of data through ShareSDK's OnekeyShare,
 * copy its link, change font size or toggle a collection. The constructor inflates the layout,
 * dims the host window and fills two grids: one of social platforms and one of extra options.
 * Tapping a platform or the SMS option reads "shareType" from the Bundle and routes to one of five
 * share methods. Each of those builds the text, image, link and callback the same way and then
 * shows the share UI. The host window stays dimmed until the popup is dismissed, and the dismiss
 * listener restores full opacity.
 */
package com.jalrirex.share.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.share.R;
import com.jalrirex.share.callback.ActionCallback;
import com.jalrirex.share.config.ShareConfig;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.codec.CodecUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享窗口
 */
public class SharePopup extends PopupWindow implements View.OnClickListener{
    /**
     * Host activity, taken by casting the constructor's Context, so any Context that is not an
     * Activity fails with a ClassCastException. It is used for system services, resources, the
     * device id, and window dimming.
     */
    private Activity activity;
    private View contentView = null;
    private LayoutInflater inflater = null;
    protected OnClickInfo clickInfo = new OnClickInfo();
    private LinearLayout layoutShare;
    private Button cancelButton;

    private NoScrollGridView platformGrid;
    private PlatformAdapter platformAdapter;

    private NoScrollGridView extraGrid;
    private ExtraOptionAdapter extraAdapter;

    private ClipboardManager clipboard;

    /**
     * Listener given by the caller; when it is null, each share method builds a
     * ShareHelper.ShareListener from that share's own fields instead.
     */
    private PlatformActionListener platformListener;

    /**
     * Action keys for extra options that are handled inside the popup rather than passed to
     * OnekeyShare as a platform name. The click handlers compare them with equals, so they must
     * not collide with any platform NAME.
     */
    private final String linkKey = "link";
    private final String wordSizeKey = "word_size";
    private final String collectionKey = "collection";

    /**
     * Bundle read at click time by every share method and by the copy-link branch. Keys used
     * include title, description, url, imgUrl, pageName, action, shareType, goodsId, goodName,
     * audioUrl and videoUrl.
     */
    private Bundle shareData;

    /**
     * Callback for the collection option; the popup stays open after it fires, so the listener
     * decides what happens next.
     */
    public interface CollectListener{
        public void onCollect(View v);
    }

    /**
     * Read when the collection cell is bound, to choose its icon level; null counts as not
     * collected.
     */
    private ContentStruct content;

    private CollectListener collectListener;

    /**
     * @param context
     * @param data 分享的数据
     * @param platformListener 实现了PlatformActionListener接口的监听对象，如果为空则内部实现
     */
    public SharePopup(Context context, Bundle data, PlatformActionListener platformListener) {
        // The cast runs before anything else, so a non-Activity context throws before any view is
        // built.
        this.activity = (Activity) context;
        this.shareData = data;
        this.platformListener = platformListener;

        if (!CheckUtil.isNotNull(shareData)) {
            dismiss();
        }

        clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.share_pop_windows_share,null);
        layoutShare = (LinearLayout)contentView.findViewById(R.id.share_layout);

        //平台选择列表
        platformGrid = (NoScrollGridView)contentView.findViewById(R.id.grid_view_1);
        platformAdapter = new PlatformAdapter(activity);
        platformGrid.setAdapter(platformAdapter);
        ViewGroup.LayoutParams para = platformGrid.getLayoutParams();
        // Five dp78 cells, one per entry in PlatformAdapter, so the grid width matches its column
        // count.
        para.width = activity.getResources().getDimensionPixelOffset(R.dimen.dp78) * 5;
        platformGrid.setLayoutParams(para);
        platformGrid.setNumColumns(platformAdapter.getCount());

        //短信、链接等扩展选项列表
        extraGrid = (NoScrollGridView)contentView.findViewById(R.id.grid_view_2);
        extraAdapter = new ExtraOptionAdapter(activity);
        extraGrid.setAdapter(extraAdapter);
        ViewGroup.LayoutParams para2 = extraGrid.getLayoutParams();
        // Two dp78 cells for the default SMS and link options; addWordSizeOption and
        // addCollectionOption widen this as they add cells.
        para2.width = activity.getResources().getDimensionPixelOffset(R.dimen.dp78) * 2;
        extraGrid.setLayoutParams(para2);
        extraGrid.setNumColumns(extraAdapter.getCount());

        cancelButton = (Button)contentView.findViewById(R.id.button_cancle);
        cancelButton.setOnClickListener(this);

        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ShareAnimBottom);

        // Dims the host window to 60% as soon as the popup is constructed, not when it is shown;
        // only the dismiss listener below sets it back to 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Touches on the transparent area above the share panel close the popup. On ACTION_UP,
            // a y above layoutShare's top dismisses it. Returning true consumes every touch that
            // reaches the content view, including ones inside the panel.
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                int height = layoutShare.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Undoes the dimming from the constructor. Every path that closes the popup goes through
        // dismiss(), so the window always returns to full opacity.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 是否显示字体大小选项
     * @param b
     */
    public void addWordSizeOption(boolean b, ActionCallback callback){
        // The word-size cell is appended after whatever options are already present. The grid
        // width and column count are then recomputed from the adapter count, so calling this and
        // addCollectionOption in either order keeps one dp78 column per cell.
        if(b){
            extraAdapter.addCallbackOption(b, callback);
            //重设宽
            ViewGroup.LayoutParams para2 = extraGrid.getLayoutParams();
            // One cell for every option now in the adapter.
            para2.width = activity.getResources().getDimensionPixelOffset(R.dimen.dp78) * extraAdapter.getCount();
            extraGrid.setLayoutParams(para2);
            extraGrid.setNumColumns(extraAdapter.getCount());
        }
    }

    /**
     * 是否显示收藏选项
     * @param b
     */
    public void addCollectionOption(boolean b){
        // Same resizing as addWordSizeOption. For example, with both options added, the adapter
        // holds four entries and the grid becomes 4 × dp78 wide with four columns.
        if(b) {
            extraAdapter.addCollectOption(b);
            //重设宽
            ViewGroup.LayoutParams para2 = extraGrid.getLayoutParams();
            para2.width = activity.getResources().getDimensionPixelOffset(R.dimen.dp78) * extraAdapter.getCount();
            extraGrid.setLayoutParams(para2);
            extraGrid.setNumColumns(extraAdapter.getCount());
        }
    }

    /**
     * Should be set before the grid binds the collection cell, because getView reads it then to
     * pick the icon level.
     */
    public void setContent(ContentStruct content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // The popup is the listener only for the cancel button.
        if(v.getId() == R.id.button_cancle){
            dismiss();
        }
    }

    /**
     * 图文分享
     * @param flatform 不等于空表示直接发送
     * @param silent 为false时静默发送
     */
    private void shareArticle(String flatform, boolean silent){
        // Article share. The link gets a uuid parameter built from the encoded device id. On Weibo
        // and SMS the share text is the configured header plus title plus link, because those
        // targets carry only text. On other platforms the text is the description, or the title
        // when the description is null or empty.
        if(!CheckUtil.isNotNull(shareData)){
            //data未设置
            return;
        }
        String title = shareData.getString("title");
        String description = shareData.getString("description");
        String url = shareData.getString("url");
        url = ApiConstants.appendSeparator(url) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(activity));
        String imgUrl = shareData.getString("imgUrl");
        String pageName = shareData.getString("pageName");
        String action = shareData.getString("action");
        OnekeyShare oks = new OnekeyShare();

        // The argument is inverted. Every caller in this class passes false, so OnekeyShare always
        // receives setSilent(true).
        oks.setSilent(!silent);

        // A null platform leaves the choice of platform to OnekeyShare; every caller here passes a
        // platform key.
        if (flatform != null) {
            oks.setPlatform(flatform);
        }
        oks.setDialogMode(true);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        if (CheckUtil.isValidString(flatform) && (flatform.equals(SinaWeibo.NAME) || flatform.equals(ShortMessage.NAME))) {//微博或者短信
            oks.setText(ShareConfig.Defaults.shareHeader + title + url);
        } else {
            if (description != null && !description.equals("")) {
                oks.setText(description);
            } else {
                oks.setText(title);
            }
        }
        // 分享图片地址，没有则使用默认图片
        if (CheckUtil.isValidString(imgUrl)) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImageUrl(ShareConfig.Defaults.logoUrl);
        }

        // This must run after the image URL is chosen. It checks the Bundle's own imgUrl, so the
        // default logo never triggers the GIF share type.
        applyGifShareType(oks, imgUrl, flatform);

        // 分享链接
        oks.setUrl(url);
        oks.setTitleUrl(url);
        oks.setSite(activity.getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);

        // A caller-supplied listener replaces the built-in ShareHelper.ShareListener completely,
        // so that listener's reporting does not run.
        if (CheckUtil.isNotNull(platformListener)) {
            oks.setCallback(platformListener);
        } else {
            oks.setCallback(new ShareHelper.ShareListener(activity, title, action, description, url, pageName));
        }

        // The popup closes right after handing off to OnekeyShare, and its dismiss listener
        // restores the window alpha.
        oks.show(activity);
        dismiss();
    }

    /**
     * 多媒体分享
     * @param flatform
     * @param silent
     */
    private void shareMedia(String flatform, boolean silent){
        // Media share, reached when "shareType" is 1001 or when the key is absent, since the
        // switches default to 1001. It matches shareArticle except that it also passes audioUrl
        // and videoUrl when they are non-empty.
        if(!CheckUtil.isNotNull(shareData)){
            //data未设置
            return;
        }
        String title = shareData.getString("title");
        String description = shareData.getString("description");
        String url = shareData.getString("url");
        url = ApiConstants.appendSeparator(url) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(activity));
        String imgUrl = shareData.getString("imgUrl");
        String pageName = shareData.getString("pageName");
        String action = shareData.getString("action");
        String audioUrl = shareData.getString("audioUrl");
        String videoUrl = shareData.getString("videoUrl");
        OnekeyShare oks = new OnekeyShare();

        oks.setSilent(!silent);

        if (flatform != null) {
            oks.setPlatform(flatform);
        }
        oks.setDialogMode(true);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        if (CheckUtil.isValidString(flatform) && (flatform.equals(SinaWeibo.NAME) || flatform.equals(ShortMessage.NAME))) {//微博或者短信
            oks.setText(ShareConfig.Defaults.shareHeader + title + url);
        } else {
            if (description != null && !description.equals("")) {
                oks.setText(description);
            } else {
                oks.setText(title);
            }
        }


        // 音乐播放地址
        if(CheckUtil.isValidString(audioUrl)){
            // The music and video URLs are only set when valid. The image, link and text follow
            // the same rules as the other share methods.
            oks.setMusicUrl(audioUrl);
        }

        if(CheckUtil.isValidString(videoUrl)){
            oks.setVideoUrl(videoUrl);
        }

        // 分享图片地址，没有则使用默认图片
        if (CheckUtil.isValidString(imgUrl)) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImageUrl(ShareConfig.Defaults.logoUrl);
        }

        applyGifShareType(oks, imgUrl, flatform);
        // 分享链接
        oks.setUrl(url);
        oks.setTitleUrl(url);
        oks.setSite(activity.getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);

        if (CheckUtil.isNotNull(platformListener)) {
            oks.setCallback(platformListener);
        } else {
            oks.setCallback(new ShareHelper.ShareListener(activity, title, action, description, url, pageName));
        }

        oks.show(activity);
        dismiss();
    }

    /**
     *
     * 去掉业务相关参数 例如（authcode auth userid）
     * @param url
     * @param labels
     * @return
     */
    public static String stripAuthParams(String url, String ...labels) {
        // Rebuilds a URL without query segments that start with "authcode", "auth" or "userid".
        // The check is a prefix match on the whole "key=value" segment, so any key beginning with
        // "auth" is dropped. The labels argument is not read.
        StringBuffer bf = new StringBuffer();

        String[] segmentsArr;

        if (CheckUtil.isValidString(url)) {
            // URLs with neither "?" nor "&" are returned unchanged, and a null or invalid URL
            // becomes an empty string.
            if (url.contains("&") || url.contains("?")) {           //匹配&或者？
                // Splits on both separators, so the first element is the path and the rest are
                // key=value segments. For example, "h/p?a=1&authcode=x&b=2" gives ["h/p", "a=1",
                // "authcode=x", "b=2"].
                segmentsArr = url.split("\\?|&");                        //按照？或&分割
                bf.append(segmentsArr[0]).append("?");
                String s;
                for (int i = 1; i < segmentsArr.length; i++) {
                    s = segmentsArr[i];
                    // Kept segments are each followed by "&". Tracing the example gives
                    // "h/p?a=1&b=2&". A URL whose only segment is dropped yields "h/p?".
                    if (s.startsWith("authcode") || s.startsWith("auth") ||s.startsWith("userid")) {
                    } else {
                        bf.append(s).append("&");
                    }
                }
            } else {
                return url;
            }
        } else {
            return "";
        }
        return bf.toString();
    }

    /**
     * 网页分享
     * @param flatform 不等于空表示直接发送
     * @param silent 为false时静默发送
     */
    private void shareWebPage(String flatform, boolean silent){
        // Web page share. The uuid is appended first and the auth parameters are stripped
        // afterwards. The stripped shareUrl is used for the text, every link field and the default
        // callback.
        if(!CheckUtil.isNotNull(shareData)){
            //data未设置
            return;
        }
        final String title = shareData.getString("title");
        final String pageName = shareData.getString("pageName");
        String imgUrl = shareData.getString("imgUrl");
        String description = shareData.getString("description");
        /**
         * 去掉业务相关参数 例如（authcode auth userid），组成新的url
         */
        String url = shareData.getString("url");
        url = ApiConstants.appendSeparator(url) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(activity));
        // uuid is appended before stripping. Its segment starts with none of the dropped prefixes,
        // so it stays in shareUrl.
        final String shareUrl = stripAuthParams(url);
        final String action = shareData.getString("action");

        OnekeyShare oks = new OnekeyShare();

        oks.setSilent(!silent);

        if (flatform != null) {
            oks.setPlatform(flatform);
        }
        oks.setDialogMode(true);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        if (CheckUtil.isValidString(flatform) && (flatform.equals(SinaWeibo.NAME) || flatform.equals(ShortMessage.NAME))) {//微博或者短信
            oks.setText(ShareConfig.Defaults.shareHeader + title + shareUrl);
        } else {
            if (description != null && !description.equals("")) {
                oks.setText(description);
            } else {
                oks.setText(title);
            }
        }
        // 分享图片地址，没有则使用默认图片
        if (CheckUtil.isValidString(imgUrl)) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImageUrl(ShareConfig.Defaults.logoUrl);
        }

        applyGifShareType(oks, imgUrl, flatform);
        // 分享链接
        oks.setUrl(shareUrl);
        oks.setTitleUrl(shareUrl);
        oks.setSite(activity.getResources().getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);

        if (platformListener != null) {
            Logger.error("set callback");
            oks.setCallback(platformListener);
        } else {
            // The default callback gets the configured app name in place of the page title, unlike
            // the other share methods, which pass their title.
            oks.setCallback(new ShareHelper.ShareListener(activity, ShareConfig.Defaults.appName, action, description, shareUrl, pageName));
        }

        oks.show(activity);
        dismiss();
    }

    /**
     * 商品分享
     * @param flatform 不等于空表示直接发送
     * @param silent 为false时静默发送
     */
    private void shareGoods(String flatform, boolean silent){
        // Goods share. The title comes from "goodName", and the link is built from ShareConfig's
        // shareSuffix plus goodsId and the uuid parameter. The Bundle's "url" key is not read
        // here.
        if(!CheckUtil.isNotNull(shareData)){
            //data未设置
            return;
        }
        String title = shareData.getString("goodName");
        String pageName = shareData.getString("pageName");
        String imgUrl = shareData.getString("imgUrl");
        String goodsId = shareData.getString("goodsId");
        String action = shareData.getString("action");
        String description = shareData.getString("description");

        String shareUrl = ApiConstants.appendSeparator(ShareConfig.Defaults.shareSuffix + goodsId) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(activity));
        OnekeyShare oks = new OnekeyShare();

        oks.setSilent(!silent);

        if (flatform != null) {
            oks.setPlatform(flatform);
        }
        oks.setDialogMode(true);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        if (CheckUtil.isValidString(flatform) && (flatform.equals(SinaWeibo.NAME) || flatform.equals(ShortMessage.NAME))) {//微博或者短信
            oks.setText(ShareConfig.Defaults.shareHeader + title + shareUrl);
        } else {
            if (description != null && !description.equals("")) {
                oks.setText(description);
            } else {
                oks.setText(title);
            }
        }

        // 分享图片地址，没有则使用默认图片
        if (CheckUtil.isValidString(imgUrl)) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImageUrl(ShareConfig.Defaults.logoUrl);
        }

        applyGifShareType(oks, imgUrl, flatform);
        // 分享链接
        oks.setUrl(shareUrl);
        oks.setTitleUrl(shareUrl);
        oks.setSite(activity.getResources().getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);

        if (CheckUtil.isNotNull(platformListener)) {
            oks.setCallback(platformListener);
        } else {
            oks.setCallback(new ShareHelper.ShareListener(activity, title, action, description, shareUrl, pageName));
        }

        oks.show(activity);
        dismiss();
    }

    /**
     * 机构公告分享
     * @param flatform 不等于空表示直接发送
     * @param silent 为false时静默发送
     */
    private void shareNotice(String flatform, boolean silent){
        // Notice share. It builds the text, image, link and callback exactly like shareArticle,
        // reading the same keys.
        if(!CheckUtil.isNotNull(shareData)){
            //data未设置
            return;
        }
        String title = shareData.getString("title");
        String date = shareData.getString("date");
        String description = shareData.getString("description");
        String url = shareData.getString("url");
        url = ApiConstants.appendSeparator(url) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(activity));
        String imgUrl = shareData.getString("imgUrl");
        String pageName = shareData.getString("pageName");
        String action = shareData.getString("action");
        OnekeyShare oks = new OnekeyShare();

        oks.setSilent(!silent);

        if (flatform != null) {
            oks.setPlatform(flatform);
        }
        oks.setDialogMode(true);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // text是分享文本
        if (CheckUtil.isValidString(flatform) && (flatform.equals(SinaWeibo.NAME) || flatform.equals(ShortMessage.NAME))) {//微博或者短信
            oks.setText(ShareConfig.Defaults.shareHeader + title + url);
        } else {
            if (description != null && !description.equals("")) {
                oks.setText(description);
            } else {
                oks.setText(title);
            }
        }
        // 分享图片地址，没有则使用默认图片
        if (CheckUtil.isValidString(imgUrl)) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImageUrl(ShareConfig.Defaults.logoUrl);
        }

        applyGifShareType(oks, imgUrl, flatform);
        // 分享链接
        oks.setUrl(url);
        oks.setTitleUrl(url);
        oks.setSite(activity.getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);

        if (CheckUtil.isNotNull(platformListener)) {
            oks.setCallback(platformListener);
        } else {
            oks.setCallback(new ShareHelper.ShareListener(activity, title, action, description, url, pageName));
        }

        oks.show(activity);
        dismiss();
    }

    /**
     * gif图片分享到微信好友、朋友圈、收藏时设置分享类型
     * @param oks
     * @param imgUrl
     * @param flatform
     */
    public void applyGifShareType(OnekeyShare oks, String imgUrl, String flatform) {
        //gif图片的处理
        boolean gifSupports = false;
        // Only the three WeChat targets accept the GIF share type. Any other platform, or a null
        // platform, leaves gifSupports false.
        if (WechatFavorite.NAME.equals(flatform) //微信 收藏
                || Wechat.NAME.equals(flatform) //微信 好友
                || WechatMoments.NAME.equals(flatform)) {//微信 朋友圈
            gifSupports = true;
        }
        // All four conditions must hold. The extension check is case-sensitive, so a URL ending in
        // ".GIF" does not match.
        if (CheckUtil.isNotNull(oks)
                && CheckUtil.isValidString(imgUrl)
                && String.valueOf(imgUrl).endsWith(".gif")
                && gifSupports
                ) {
            // Overrides the share type OnekeyShare would otherwise use, only for a ".gif" image
            // sent to a WeChat target.
            oks.setShareType(4);
        }
    }

    /**
     * Caches the two child views of a grid cell in the cell's tag. Both adapters share it because
     * they inflate the same item layout.
     */
    class ViewHolder{
        TextView title;
        ImageView icon;
    }

    /**
     * Adapter for the platform row. Its three arrays are parallel by position, so adding or
     * reordering a platform means editing all three together.
     */
    class PlatformAdapter extends BaseAdapter{

        private String[] titles = {"微信", "朋友圈", "QQ好友", "QQ空间", "微博"};
        private String[] actionKeys = {Wechat.NAME
                , WechatMoments.NAME
                , QQ.NAME
                , QZone.NAME, SinaWeibo.NAME};
        private int[] iconIds = {R.drawable.share_icon_wx, R.drawable.share_icon_pyq
                , R.drawable.share_icon_qq, R.drawable.share_icon_kj
                , R.drawable.share_icon_xlwb};
        private Context context;

        public PlatformAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count is fixed at five, which the constructor relies on when it sizes the grid
            // to five dp78 columns.
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are never looked up by getItem; each cell's click handler reads the arrays
            // directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells reuse the holder from their tag, while new cells inflate the item
            // layout and store a holder. Text and icon are set in both cases, so reused cells show
            // the right platform.
            ViewHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.share_pop_windows_share_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.item_name);
                holder.icon = (ImageView)convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            holder.title.setText(titles[position]);
            holder.icon.setBackgroundResource(iconIds[position]);

            // A new listener is attached on every bind and captures the final position, so a
            // recycled cell always acts for the platform it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks do nothing when no Bundle was given. The switch below reads
                    // "shareType" with a default of 1001, so a missing key shares as media. Values
                    // outside the listed cases do nothing and leave the popup open.
                    if(CheckUtil.isNotNull(shareData)){
                        if(actionKeys[position].equals(linkKey)){//复制链接

                            ClipData clipData;
                            if(1004 == shareData.getInt("shareType")){
                                String goodsId = shareData.getString("goodsId");
                                String shareUrl = ApiConstants.appendSeparator(ShareConfig.Defaults.shareSuffix + goodsId) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(context));
                                clipData = ClipData.newPlainText("text", shareUrl);
                             } else {
                                String url = shareData.getString("url");
                                clipData = ClipData.newPlainText("text", url);
                            }
                            clipboard.setPrimaryClip(clipData);
                            AppUtil.showShortToast(context, "内容已复制到剪切板");
                            dismiss();
                        }else{
                            //按分享类型分享
                            switch (shareData.getInt("shareType", 1001)) {
                                case 1000:
                                    shareArticle(actionKeys[position], false);
                                    break;
                                case 1001:
                                    shareMedia(actionKeys[position], false);
                                    break;
                                case 1003:
                                    shareWebPage(actionKeys[position], false);
                                    break;

                                case 1004:
                                    shareGoods(actionKeys[position], false);
                                    break;

                                case 1005:
                                    shareNotice(actionKeys[position], false);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Adapter for the extra options. Display positions map through selected to indexes into
     * titles, actionKeys and iconIds, so cells can be optional and appear in the order they were
     * added.
     */
    class ExtraOptionAdapter extends BaseAdapter{

        private String[] titles = {"短信", "链接", "字体大小", "收藏"};
        private String[] actionKeys = {ShortMessage.NAME, linkKey, wordSizeKey, collectionKey};
        private int[] iconIds = {R.drawable.share_icon_message, R.drawable.share_icon_link, R.drawable.share_icon_ziti
                , R.drawable.share_level_list_collection_img};
        /**
         * Starts as [0, 1], which shows SMS and link. Adding word size and then collection gives
         * [0, 1, 2, 3], while adding them the other way gives [0, 1, 3, 2]. Nothing removes
         * duplicates, so adding the same option twice shows two cells.
         */
        private List<Integer> selected = new ArrayList<Integer>();
        private Context context;
        private ActionCallback callback;
        public ExtraOptionAdapter(Context context){
            this.context = context;
            //默认添加这两项
            selected.add(0);
            selected.add(1);
        }

        /**
         * The callback is only stored when the option is added, so it stays null when the option
         * is absent.
         */
        public void addCallbackOption(boolean b, ActionCallback callback){
            if(b){
                selected.add(2);
                this.callback = callback;
            }
        }

        /**
         * Adds the collection cell, whose icon state comes from content at bind time.
         */
        public void addCollectOption(boolean b){
            if(b){
                selected.add(3);
            }
        }

        @Override
        public int getCount() {
            // The count comes from the selected list rather than the arrays, so it grows with each
            // option added.
            return selected.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // pos is the index into the parallel arrays, not the display position. For example,
            // with [0, 1, 3, 2], display position 2 resolves to 3, the collection option.
            final int pos = selected.get(position);
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.share_pop_windows_share_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.item_name);
                holder.icon = (ImageView)convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            holder.title.setText(titles[pos]);

            // The collection icon is set as the image rather than the background, so its
            // drawable's level can be set. Level 1 shows collected and level 0 shows not
            // collected, and the level is only refreshed when the cell is rebound.
            if(pos == 3){
                //收藏标识
                holder.icon.setImageResource(iconIds[pos]);
                if (CheckUtil.isNotNull(content) && content.isHasCollected()) {
                    holder.icon.getDrawable().setLevel(1);
                } else {
                    holder.icon.getDrawable().setLevel(0);
                }
            }
            else {
                holder.icon.setBackgroundResource(iconIds[pos]);
            }

            // Branches on the option key. Link, word size and collection are handled in the popup,
            // and anything else, such as ShortMessage.NAME, goes through the shareType switch as a
            // platform.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CheckUtil.isNotNull(shareData)) {
                        if (actionKeys[pos].equals(linkKey)) {//复制链接
                            ClipData clipData;
                            // With shareType 1004 the copied link is rebuilt from goodsId exactly
                            // as in shareGoods. Otherwise it copies the Bundle's url with the auth
                            // parameters stripped and no uuid appended.
                            if(1004 == shareData.getInt("shareType")){
                                String goodsId = shareData.getString("goodsId");
                                String shareUrl = ApiConstants.appendSeparator(ShareConfig.Defaults.shareSuffix + goodsId) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(context));
                                clipData = ClipData.newPlainText("text", shareUrl);
                            }
                            else {
                                String url = shareData.getString("url");
                                // A null url reaches stripAuthParams, which returns an empty
                                // string, so an empty string is copied.
                                clipData = ClipData.newPlainText("text", stripAuthParams(url));
                            }
                            clipboard.setPrimaryClip(clipData);
                            AppUtil.showShortToast(context, "内容已复制到剪切板");
                            dismiss();

                        } else if(actionKeys[pos].equals(wordSizeKey)){//字体大小
                            // Dismisses before calling onDone, so the callback runs with the popup
                            // already closed. Without a callback the tap does nothing.
                            if (CheckUtil.isNotNull(callback)) {
                                dismiss();
                                callback.onDone();
                            }
                        } else if (actionKeys[pos].equals(collectionKey)) {//收藏
                            // Passes the tapped cell to the listener and leaves the popup open.
                            if (CheckUtil.isNotNull(collectListener)) {
                                collectListener.onCollect(v);
                            }
                        } else {
                            //按分享类型分享
                            switch (shareData.getInt("shareType", 1001)) {
                                // The same routing as the platform grid. Here it is reached for
                                // SMS, which each share method treats as text-only, adding the
                                // header, title and link.
                                case 1000:
                                    shareArticle(actionKeys[pos], false);
                                    break;
                                case 1001:
                                    shareMedia(actionKeys[pos], false);
                                    break;
                                case 1003:
                                    shareWebPage(actionKeys[pos], false);
                                    break;

                                case 1004:
                                    shareGoods(actionKeys[pos], false);
                                    break;

                                case 1005:
                                    shareNotice(actionKeys[pos], false);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Can be set at any time before the collection cell is tapped, since the click handler reads
     * the field at click time.
     */
    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }
}
