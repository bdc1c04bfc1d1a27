/*
 * Sends a signed list-click report through OkHttpUtils with the caller's callback; getInstance
 * creates the shared instance on first use.
 */
package com.jalrirex.app.common.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 杂项 API
 */
public class MiscApi {

    public static MiscApi instance;

    public static MiscApi getInstance() {
        if (instance == null) {
            instance = new MiscApi();
        }
        return instance;
    }

    private MiscApi() {
    }

    /**
     * 提交列表点击（参数依次为 catid、id、auth）
     */
    public void submitListClick(JsonResultCallback<SingleResult<String>> callback, Object... args) {
        JSONObject jsonParam = new JSONObject();
        try {
            // The arguments are read by position as catid, id and auth. With fewer than three, the
            // ArrayIndexOutOfBoundsException is caught and printed, and nothing is sent.
            jsonParam.put("catid", args[0]);
            jsonParam.put("id", args[1]);
            jsonParam.put("auth", args[2]);

            jsonParam = ApiConstants.addSignature(jsonParam);
            // Posted to listClickPath with the signed body only and no query string.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.listClickPath;
            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
