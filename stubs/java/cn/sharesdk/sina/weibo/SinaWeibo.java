/*
 * Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (share and sign-in platform "SinaWeibo", not served): see the
 * cn.sharesdk.framework.Platform stand-in for how its actions end.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
