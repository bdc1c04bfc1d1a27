/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (share and sign-in service, not served):
 * keeps each platform's developer settings and hands out one Platform stand-in per platform name.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one platform object per name, made on first request under a lock on the map. An unknown
 * name gives null and is not cached. setPlatformDevInfo only stores a copy of the settings and
 * changes no platform's behaviour.
 */
public class ShareSDK {
    private static final Map<String, HashMap<String, Object>> devInfos = new HashMap<String, HashMap<String, Object>>();
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
        synchronized (devInfos) {
            devInfos.put(platformName, new HashMap<String, Object>(devInfo));
        }
    }

    /** Returns null for a name that is none of the platforms the app uses. */
    public static Platform getPlatform(String platformName) {
        synchronized (platforms) {
            Platform platform = platforms.get(platformName);
            if (platform == null) {
                platform = create(platformName);
                if (platform != null) {
                    platforms.put(platformName, platform);
                }
            }
            return platform;
        }
    }

    private static Platform create(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (WechatFavorite.NAME.equals(name)) {
            return new WechatFavorite();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage();
        }
        return null;
    }
}
