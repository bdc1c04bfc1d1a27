/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (share and sign-in platform "QZone", not served): see the
 * cn.sharesdk.framework.Platform stand-in for how its actions end.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQClientNotExistException;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientNotAvailable() {
        return new QQClientNotExistException();
    }
}
