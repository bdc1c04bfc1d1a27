/*
 * Reports a share to the server. postShareCallback puts the shared URL in a JSON body, signs it
 * through ApiConstants, and posts it asynchronously with OkHttpUtils, passing the response to the
 * caller's callback. A single instance is created lazily by getInstance.
 */
package com.jalrirex.share.network;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.response.ConListData;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class ShareCallbackClient {

    public static ShareCallbackClient instance;

    private ShareCallbackClient(){
    }

    public static ShareCallbackClient getInstance() {
        if (!CheckUtil.isNotNull(instance)) {
            synchronized (ShareCallbackClient.class) {
                if (!CheckUtil.isNotNull(instance)) {
                    instance = new ShareCallbackClient();
                }
            }
        }
        return instance;
    }

    public void postShareCallback(String url , final JsonResultCallback<SingleResult<ConListData>> callback){
        JSONObject params = new JSONObject();
        // An exception while building or sending the request is only printed, and the callback is
        // not notified.
        try {
            params.put("url",url);
            JSONObject jsonObject = ApiConstants.addSignature(params);
            // The endpoint is the mobile host plus a fixed share-callback path, and the read
            // timeout is 30 seconds.
            String URL = ApiConstants.ServerUrls.mobHost + "/mobile/index/sharecallback";
            OkHttpUtils.postString().url(URL).
                    headers(ApiConstants.jsonHeaders()).
                    mediaType(ApiConstants.getJsonMediaType()).
                    content(jsonObject.toString()).
                    build().
                    readTimeOut(30000L).
                    execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
