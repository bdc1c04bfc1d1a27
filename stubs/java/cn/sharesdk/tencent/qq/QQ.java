/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (share and sign-in platform "QQ", not served): see the
 * cn.sharesdk.framework.Platform stand-in for how its actions end.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotAvailable() {
        return new QQClientNotExistException();
    }
}
