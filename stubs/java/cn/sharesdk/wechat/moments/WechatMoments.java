/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (share and sign-in platform "WechatMoments", not served): see the
 * cn.sharesdk.framework.Platform stand-in for how its actions end.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotAvailable() {
        return new WechatClientNotExistException();
    }
}
