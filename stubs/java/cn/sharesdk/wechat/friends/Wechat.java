/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (share and sign-in platform "Wechat", not served): see the
 * cn.sharesdk.framework.Platform stand-in for how its actions end.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotAvailable() {
        return new WechatClientNotExistException();
    }
}
