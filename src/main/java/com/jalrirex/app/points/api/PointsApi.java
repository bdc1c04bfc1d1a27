/*
 * Reports points-related events to the user server. PointsApi is a lazily created singleton. Each
 * request builds a JSON body, passes it through ApiConstants.addSignature, posts it as JSON with a
 * 30-second read timeout and hands the response to the caller's callback.
 */
package com.jalrirex.app.points.api;

import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 接口
 */
public class PointsApi {
    public static PointsApi instance;

    private PointsApi() {
    }

    /**
     * Double-checked creation: the class lock is taken only while instance is still unset.
     */
    public static PointsApi getInstance() {
        if (!CheckUtil.isNotNull(instance)) {
            synchronized (PointsApi.class) {
                if (!CheckUtil.isNotNull(instance)) {
                    instance = new PointsApi();
                }
            }
        }
        return instance;
    }

    /**
     * 分享
     */
    public void requestShareCredit(String nid, JsonResultCallback<ObjResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id passed in as nid is sent under the key "url".
            jsonObject.put("url", nid);

            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/modulecallback/share";
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(jsonObject.toString()).build().readTimeOut(30000L).execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用服务
     */
    public void requestCredit(JsonResultCallback<ObjResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {

            // The body holds only what addSignature adds to an empty object.
            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/modulecallback/useCandoService";
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(jsonObject.toString()).build().readTimeOut(30000L).execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
