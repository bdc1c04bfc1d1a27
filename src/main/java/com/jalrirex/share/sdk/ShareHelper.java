/*
 * Opens share flows for content. share() drives OnekeyShare directly, while the show methods pack
 * fields into a Bundle and open a SharePopup at the bottom of the activity window. The class keeps
 * static state shared across calls: the last context, the last popup, and shareUrl, which the
 * handler reads after a share succeeds. ShareListener reports each platform result to the static
 * handler as message 1, 2 or 3. The handler shows a toast and, on success, requests recommended
 * content and, for logged-in users, share credit for shareUrl. Because the state is static, each
 * newer share call overwrites what an earlier one left.
 */
package com.jalrirex.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.api.PointsApi;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.protollib.model.ContentShare;
import com.jalrirex.protollib.model.ShareEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.R;
import com.jalrirex.share.callback.ActionCallback;
import com.jalrirex.share.config.ShareConfig;
import com.jalrirex.share.network.ShareCallbackClient;
import com.jalrirex.share.popup.SharePopup;
import com.jalrirex.share.recommend.RecommendDialog;
import com.evnoto.codec.CodecUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.util.HashMap;

import okhttp3.Call;

public class ShareHelper {
    /**
     * Holds the last share URL, set by share() and by most show methods. The handler uses it after
     * a success and then resets it to empty.
     */
    private static String shareUrl = "";
    /**
     * Holds the context of the latest share or show call. awardCredit and loadRecommendList use it
     * for the credit tip and the recommend dialog.
     */
    private static Context appContext;
    /**
     * Only the most recently opened popup is kept, so dismissShare closes that one alone.
     */
    private static SharePopup shareDialog;
    /**
     * Static and reused: each ShareListener success overwrites its platform code and title.
     */
    private static ContentShare shareContent = new ContentShare();

    /**
     * @param platform:    分享平台名，为 null 时不指定平台
     * @param bSilent:     取反后传给 OnekeyShare.setSilent
     * @param shareUrl:    分享的地址链接，会追加 uuid 参数
     * @param picUrl:      分享图片地址
     * @param title:       分享标题
     * @param description: 描述
     * @param action:      分享事件上报用的动作
     * @param pageName:    页面名
     */
    public static void share(Context context, String platform, boolean bSilent, String shareUrl, String picUrl, String title, String description, String action, String pageName, PlatformActionListener shareListener) {
        appContext = context;
        // The parameter shadows the static field, so this rewrites the local copy with a uuid
        // value added. The URL goes through ApiConstants.appendSeparator, then "uuid=" and the
        // device id encoded by CodecUtils are appended. The next line stores the result in the
        // field.
        shareUrl = ApiConstants.appendSeparator(shareUrl) + "uuid=" + CodecUtils.encode(DeviceUtil.getDeviceId(context));
        ShareHelper.shareUrl = shareUrl;
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!bSilent);
        if (null != platform) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode(true);
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // Weibo and SMS get one text built from the header, the title and the full URL with uuid.
        // Other platforms, including a null platform, get the description if it is non-empty, or
        // else the slogan.
        if (CheckUtil.isValidString(platform) && (platform.equals(SinaWeibo.NAME) || platform.equals(ShortMessage.NAME))) {
            oks.setText(ShareConfig.Defaults.shareHeader + title + shareUrl);
        } else if (null != description && !description.equals("")) {
            oks.setText(description);
        } else {
            oks.setText(ShareConfig.Defaults.slogan);
        }
        // When picUrl is null or invalid, the configured logo URL is used instead.
        if (CheckUtil.isValidString(picUrl)) {
            oks.setImageUrl(picUrl);
        } else {
            oks.setImageUrl(ShareConfig.Defaults.logoUrl);
        }
        // This checks the caller's picUrl, not the logo fallback, so a share without a picture
        // never gets the gif type.
        setGifShareType(oks, picUrl, platform);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);

        // A caller's listener replaces ShareListener entirely. In this class only ShareListener
        // posts to the handler, so the success toast, recommend list and credit follow from the
        // default listener unless the caller's listener arranges its own.
        if (CheckUtil.isNotNull(shareListener)) {
            oks.setCallback(shareListener);
        } else {
            oks.setCallback(new ShareListener(context, title, action, pageName));
        }
        oks.show(context);
    }

    /**
     * Sets share type 4 only when all three conditions hold: the sharer exists, the image URL ends
     * in ".gif" with that exact lowercase suffix, and the platform is Wechat, WechatMoments or
     * WechatFavorite. For example, "a.gif" on WechatMoments qualifies, while "a.GIF", or the same
     * image on SinaWeibo, leaves the type unchanged.
     */
    public static void setGifShareType(OnekeyShare sharer, String imgUrl, String platformName) {
        boolean editOn = false;
        if (WechatFavorite.NAME.equals(platformName) || Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
            editOn = true;
        }
        if (CheckUtil.isNotNull(sharer) && CheckUtil.isValidString(imgUrl) && String.valueOf(imgUrl).endsWith(".gif") && editOn) {
            sharer.setShareType(4);
        }
    }

    /**
     * Opens the web share popup with shareType 1001. The URL is stored unchanged, with no uuid
     * added as in share(). The context must be an Activity because its window's decor view anchors
     * the popup.
     */
    public static void showWebShare(Context context, String shareUrl, String imgUrl, String title, String description, String pageName, String action, PlatformActionListener shareListener) {
        appContext = context;
        ShareHelper.shareUrl = shareUrl;
        // An empty or invalid description is replaced by the slogan before it goes into the
        // bundle.
        if (!CheckUtil.isValidString(description)) {
            description = ShareConfig.Defaults.slogan;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", shareUrl);
        bundle.putSerializable("imgUrl", imgUrl);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("pageName", pageName);
        bundle.putString("action", action);
        bundle.putInt("shareType", 1001);
        shareDialog = new SharePopup(context, bundle, null);
        shareDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens the same popup as showWebShare, plus a collection option. The content item and
     * collectListener are handed to the popup before it is shown.
     */
    public static void showWebShareCallback(Context context, String shareUrl, String imgUrl, String title, String description, String pageName, String action, PlatformActionListener shareListener, ContentStruct contentStruct, SharePopup.CollectListener collectListener) {
        appContext = context;
        ShareHelper.shareUrl = shareUrl;
        if (!CheckUtil.isValidString(description)) {
            description = ShareConfig.Defaults.slogan;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", shareUrl);
        bundle.putSerializable("imgUrl", imgUrl);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("pageName", pageName);
        bundle.putString("action", action);
        bundle.putInt("shareType", 1001);
        shareDialog = new SharePopup(context, bundle, null);
        shareDialog.addCollectionOption(true);
        shareDialog.setContent(contentStruct);
        shareDialog.setCollectListener(collectListener);
        shareDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens the same popup as showWebShare with a word size option added; actionCallback goes to
     * that option.
     */
    public static void showWebShareListener(Context context, String shareUrl, String imgUrl, String title, String description, String pageName, String action, PlatformActionListener shareListener,
                                            ActionCallback actionCallback) {
        appContext = context;
        ShareHelper.shareUrl = shareUrl;
        if (!CheckUtil.isValidString(description)) {
            description = ShareConfig.Defaults.slogan;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", shareUrl);
        bundle.putSerializable("imgUrl", imgUrl);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("pageName", pageName);
        bundle.putString("action", action);
        bundle.putInt("shareType", 1001);
        shareDialog = new SharePopup(context, bundle, null);
        shareDialog.addWordSizeOption(true, actionCallback);
        shareDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dated variant: it uses shareType 1005 and adds a "date" string to the bundle. The
     * description fallback and URL handling match showWebShare.
     */
    public static void showDatedShare(Context context, String shareUrl, String imgUrl, String title, String description, String pageName, String action, String date, PlatformActionListener shareListener) {
        appContext = context;
        ShareHelper.shareUrl = shareUrl;
        if (!CheckUtil.isValidString(description)) {
            description = ShareConfig.Defaults.slogan;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", shareUrl);
        bundle.putSerializable("imgUrl", imgUrl);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("pageName", pageName);
        bundle.putString("action", action);
        bundle.putString("date", date);
        bundle.putInt("shareType", 1005);
        shareDialog = new SharePopup(context, bundle, null);
        shareDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Image variant with shareType 1000; otherwise the bundle matches showWebShare.
     */
    public static void showImageShare(Context context, String shareUrl, String imgUrl, String title, String description, String pageName, String action, PlatformActionListener shareListener) {
        appContext = context;
        ShareHelper.shareUrl = shareUrl;
        if (!CheckUtil.isValidString(description)) {
            description = ShareConfig.Defaults.slogan;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", shareUrl);
        bundle.putSerializable("imgUrl", imgUrl);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("pageName", pageName);
        bundle.putString("action", action);
        bundle.putInt("shareType", 1000);
        shareDialog = new SharePopup(context, bundle, null);
        shareDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Maps the Weibo name and the two Wechat names to fixed codes. A name matching none of the
     * three is returned as it is, and null gives null.
     */
    public static String platformCodeOf(String platformName) {
        if (SinaWeibo.NAME.equals(platformName)) {
            platformName = "SinaWeibo";
        } else if (Wechat.NAME.equals(platformName)) {
            platformName = "Wechat";
        } else if (WechatMoments.NAME.equals(platformName)) {
            platformName = "WechatMoments";
        }
        return platformName;
    }

    /**
     * Goods variant with shareType 1004. The title goes in as goodName, the url as goodsId, and
     * the action is fixed to content_share. It does not touch the static shareUrl, so the handler
     * would read whatever URL an earlier call left.
     */
    public static void showGoodsShare(Context context, String title, String pageName, String imgUrl, String url, String description, PlatformActionListener shareListener) {
        appContext = context;
        Bundle bundle = new Bundle();
        bundle.putSerializable("goodName", title);
        bundle.putSerializable("pageName", pageName);
        bundle.putString("description", description);
        bundle.putSerializable("imgUrl", imgUrl);
        bundle.putSerializable("goodsId", url);
        bundle.putSerializable("action", "content_share");
        bundle.putInt("shareType", 1004);
        shareDialog = new SharePopup(context, bundle, null);
        shareDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Atlas variant with shareType 1003 and the action fixed to content_share. Unlike the other
     * popups, it passes the caller's shareListener to SharePopup. The url is stored as the static
     * shareUrl because no parameter shadows it here.
     */
    public static void showAtlasShare(Context context, String title, String pageName, String imgUrl, String url, String description, PlatformActionListener shareListener) {
        appContext = context;
        shareUrl = url;
        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("pageName", pageName);
        bundle.putSerializable("imgUrl", imgUrl);
        bundle.putSerializable("url", url);
        bundle.putString("description", description);
        bundle.putSerializable("action", "content_share");
        bundle.putInt("shareType", 1003);
        shareDialog = new SharePopup(context, bundle, shareListener);
        shareDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Closes only the last popup opened by a show method; before any popup was created, it does
     * nothing.
     */
    public static void dismissShare() {
        if (CheckUtil.isNotNull(shareDialog)) {
            shareDialog.dismiss();
        }
    }

    /**
     * 分享成功后领取积分，返回的 message 含 #CREDIT# 标记时提示所得积分
     */
    public static void awardCredit(String shareUrl) {
        // The URL is taken as an argument, so clearing the static shareUrl right after this call
        // in the handler does not change what is sent.
        PointsApi.getInstance().requestShareCredit(shareUrl, new JsonResultCallback<ObjResult>() {

            @Override
            public void onSuccess(ObjResult objResult) {
                // A tip shows only for code 0 and a message containing the marker, which is
                // stripped: "+5#CREDIT#" becomes "+5". Any other result, and every error, shows
                // nothing.
                if (CheckUtil.isNotNull(objResult) && objResult.getCode() == 0 && CheckUtil.isValidString(objResult.getMessage())
                        && objResult.getMessage().contains("#CREDIT#")) {
                    String creditTip = objResult.getMessage().replace("#CREDIT#", "");
                    PointsTips.showTip(appContext, creditTip);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Posts the shared URL to ShareCallbackClient and opens RecommendDialog with the returned
     * content list; errors only print a stack trace.
     */
    public static void loadRecommendList(String shareUrl) {
        ShareCallbackClient.getInstance().postShareCallback(shareUrl, new JsonResultCallback<SingleResult<ConListData>>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(SingleResult<ConListData> result) {
                if (CheckUtil.isNotNull(result) && result.getCode() == 0
                        && CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidList(result.getData().getLists())) {
                    // The dialog is shown only for a successful, non-empty list, using appContext
                    // from the latest share call. Builder.build returns the dialog, which still
                    // needs show(). Passing true lets a tap outside close it.
                    new RecommendDialog.Builder(appContext)
                            .build(true, result.getData().getLists())
                            .show();
                }
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that first loads ShareHelper. ShareListener posts through it, so its toasts run on that
     * thread.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: // 分享成功
                    // Both calls take shareUrl as an argument before it is cleared below, so they
                    // see the URL of this share. The reset means a later success with no new share
                    // call sends an empty URL.
                    loadRecommendList(shareUrl);
                    if (UserManager.isLoggedIn()) {
                        awardCredit(shareUrl);
                    }
                    shareUrl = "";
                    AppUtil.showShortToast(BaseApplication.getInstance().getApplicationContext(), "分享成功");
                    break;
                case 2: // 分享失败，obj 为异常类名
                    // obj holds the simple class name of the Throwable from ShareListener.onError,
                    // for example WechatClientNotExistException.
                    String keyOfText = (String)message.obj;
                    // A null or invalid name shows the generic failure toast; return ends handling
                    // here just as break would.
                    if(!CheckUtil.isValidString(keyOfText)) {
                        AppUtil.showShortToast(BaseApplication.getInstance().getApplicationContext(), "分享失败");
                        return;
                    }
                    // The three Wechat exception names share one unavailable-client message, the
                    // QQ name has its own, and any other name falls back to the generic toast.
                    if ("WechatClientNotExistException".equals(keyOfText) || "WechatTimelineNotSupportedException".equals(keyOfText) || "WechatFavoriteNotSupportedException".equals(keyOfText)) {
                        AppUtil.showShortToast(BaseApplication.getInstance().getApplicationContext(),BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.share_ssdk_wechat_client_inavailable));
                    } else if ("QQClientNotExistException".equals(keyOfText))  {
                        AppUtil.showShortToast(BaseApplication.getInstance().getApplicationContext(),BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.share_ssdk_qq_client_inavailable));
                    } else{
                        AppUtil.showShortToast(BaseApplication.getInstance().getApplicationContext(), "分享失败");
                    }
                    break;
                case 3: // 分享取消
                    AppUtil.showShortToast(BaseApplication.getInstance().getApplicationContext(), "分享取消");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Default listener from share(). It turns each platform callback into handler message 1 for
     * success, 2 for failure or 3 for cancel. On success it also records the share in shareContent
     * and sends a share event through MATool.
     */
    public static class ShareListener implements PlatformActionListener {
        private Context context;
        private String title, action, pageName, content, shareId;

        /**
         * With this constructor, content and shareId stay null, so the share event carries null
         * for both.
         */
        public ShareListener(Context context, String title, String action, String pageName) {
            this.context = context;
            this.title = title;
            this.action = action;
            this.pageName = pageName;
        }

        public ShareListener(Context context, String title, String action, String content, String shareId, String pageName) {
            this.context = context;
            this.title = title;
            this.action = action;
            this.pageName = pageName;
            this.content = content;
            this.shareId = shareId;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
            Logger.error("platform=" + platform.getName() + "_" + action + "_success");
            Message message = ShareHelper.handler.obtainMessage();
            message.what = 1;
            ShareHelper.handler.sendMessage(message);
            // Writes into the static shareContent shared by all listeners, so the last success
            // wins.
            shareContent.setFrom(platformCodeOf(platform.getName()));
            shareContent.setInfo(title);
            ShareEventBean shareEventBean = new ShareEventBean();
            shareEventBean.setContent(content);
            shareEventBean.setPlatform(platform.getName());
            shareEventBean.setShare_id(shareId);
            shareEventBean.setTitle(title);
            shareEventBean.setSegmentation("");
            MATool.getInstance().sendShare(context, this.action, shareEventBean, 1);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Logger.error("platform=" + platform.getName() + "_" + action + "_error");
            Message message = ShareHelper.handler.obtainMessage();
            message.what = 2;
            // Only the simple class name is passed, which the handler matches against the Wechat
            // and QQ exception names.
            message.obj = throwable.getClass().getSimpleName();
            ShareHelper.handler.sendMessage(message);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger.error("platform=" + platform.getName() + "_" + action + "_cancel");
            Message message = ShareHelper.handler.obtainMessage();
            message.what = 3;
            ShareHelper.handler.sendMessage(message);
        }
    }
}
