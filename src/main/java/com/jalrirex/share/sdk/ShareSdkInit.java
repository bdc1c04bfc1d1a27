/*
 * Starts the MobSDK share framework with the app key and secret from string resources, then
 * registers developer settings for six platforms: Wechat, WechatMoments, WechatFavorite, QQ, QZone
 * and SinaWeibo. init calls MobSDK.init before configurePlatforms, so the framework is set up
 * before any platform settings are given to ShareSDK. The context passed in must be able to read
 * all the key and secret resources used here.
 */
package com.jalrirex.share.sdk;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalrirex.share.R;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 分享SDK初始化
 */
public class ShareSdkInit {

    public static void init(Context context) {
        // 初始化分享SDK
        MobSDK.init(context, context.getString(R.string.app_sharesdk_key), context.getString(R.string.app_sharesdk_secret));
        // 配置分享平台参数
        configurePlatforms(context);
    }

    /**
     * 设置分享平台
     */
    private static void configurePlatforms(Context context) {
        /***微信好友**/
        HashMap<String, Object> wxFriendMap = new HashMap<String, Object>();
        // All settings are strings, including flags such as "false". Id and SortId run from 1
        // through 6 in the order of the six registrations below.
        wxFriendMap.put("Id", "1");
        wxFriendMap.put("SortId", "1");
        // All three Wechat entries read the same app_weixin_key and app_weixin_secret, so changing
        // those resources changes every Wechat platform at once.
        wxFriendMap.put("AppId", context.getString(R.string.app_weixin_key));
        wxFriendMap.put("AppSecret", context.getString(R.string.app_weixin_secret));
        // BypassApproval is "false" for each Wechat entry, while the QQ, QZone and Weibo maps set
        // ShareByAppClient to "true" instead.
        wxFriendMap.put("BypassApproval", "false");
        // setPlatformDevInfo is keyed by each platform class's NAME, the same names ShareHelper
        // compares when choosing the share text and share type.
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wxFriendMap);
        /*** 微信朋友圈 **/
        HashMap<String, Object> wxCircleMap = new HashMap<String, Object>();
        wxCircleMap.put("Id", "2");
        wxCircleMap.put("SortId", "2");
        wxCircleMap.put("AppId", context.getString(R.string.app_weixin_key));
        wxCircleMap.put("AppSecret", context.getString(R.string.app_weixin_secret));
        wxCircleMap.put("BypassApproval", "false");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wxCircleMap);
        /*** 微信收藏**/
        HashMap<String, Object> wxStoreMap = new HashMap<String, Object>();
        wxStoreMap.put("Id", "3");
        wxStoreMap.put("SortId", "3");
        wxStoreMap.put("AppId", context.getString(R.string.app_weixin_key));
        wxStoreMap.put("AppSecret", context.getString(R.string.app_weixin_secret));
        wxStoreMap.put("BypassApproval", "false");
        ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, wxStoreMap);

        /*** 手机QQ**/
        HashMap<String, Object> qqFriendMap = new HashMap<String, Object>();
        qqFriendMap.put("Id", "4");
        qqFriendMap.put("SortId", "4");
        // QQ and QZone share app_qq_id and app_qq_key, stored under AppId and AppKey rather than
        // the AppSecret key that the Wechat maps use.
        qqFriendMap.put("AppId", context.getString(R.string.app_qq_id));// 手机QQappid
        qqFriendMap.put("AppKey", context.getString(R.string.app_qq_key)); // 手机QQappKey
        qqFriendMap.put("ShareByAppClient", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME, qqFriendMap);
        /*** QQ空间**/
        HashMap<String, Object> qqCircleMap = new HashMap<String, Object>();
        qqCircleMap.put("Id", "5");
        qqCircleMap.put("SortId", "5");
        qqCircleMap.put("AppId", context.getString(R.string.app_qq_id));
        qqCircleMap.put("AppKey", context.getString(R.string.app_qq_key));
        qqCircleMap.put("ShareByAppClient", "true");
        ShareSDK.setPlatformDevInfo(QZone.NAME, qqCircleMap);
        /*** 新浪微博：需要配置回调页面 **/
        HashMap<String, Object> weiboMap = new HashMap<String, Object>();
        weiboMap.put("Id", "6");
        weiboMap.put("SortId", "6");
        // Weibo alone pairs AppKey with AppSecret, and it also adds a RedirectUrl.
        weiboMap.put("AppKey", context.getString(R.string.app_weibo_key));
        weiboMap.put("AppSecret", context.getString(R.string.app_weibo_secret));
        weiboMap.put("RedirectUrl", "http://appstore.example/index.php?c=app&m=detail&id=88&environment=production");
        weiboMap.put("ShareByAppClient", "true");
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, weiboMap);
    }

}
