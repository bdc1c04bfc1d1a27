/*
 * Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage (share and sign-in platform "ShortMessage", not served): see the
 * cn.sharesdk.framework.Platform stand-in for how its actions end.
 */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    @Override
    public String getName() {
        return NAME;
    }
}
