/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (the screen WeChat calls
 * back into, share service, not served). WeChat's own request format is not rebuilt: a request is
 * delivered here in this stand-in's own extras, "request" ("get": WeChat asks the app for a
 * message; "show": a message of the app is shown) and, for "show", "ext_info" (the app-extend
 * payload). The message goes to the matching callback of the subclass, and the screen closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        if (getIntent().hasExtra("ext_info")) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = getIntent().getStringExtra("ext_info");
            msg.mediaObject = obj;
        }
        if ("get".equals(getIntent().getStringExtra("request"))) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(getIntent().getStringExtra("request"))) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
