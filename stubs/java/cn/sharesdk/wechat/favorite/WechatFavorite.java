/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.favorite.WechatFavorite (share and sign-in platform "WechatFavorite", not served): see the
 * cn.sharesdk.framework.Platform stand-in for how its actions end.
 */
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatFavorite extends Platform {
    public static final String NAME = "WechatFavorite";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotAvailable() {
        return new WechatClientNotExistException();
    }
}
