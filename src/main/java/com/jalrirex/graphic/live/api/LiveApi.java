/*
 * Sends three signed POST requests to the webapp host: live details, a page of live updates, and
 * updates since a given time. Each method builds a JSON body, passes it through
 * ApiConstants.addSignature, appends ApiConstants.buildSign of the signed object as the query
 * string, and posts the JSON with the shared headers, handing the result to the caller's callback.
 * Callers reach the methods through the shared instance from getInstance.
 */
package com.jalrirex.graphic.live.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.GraphicVideoLive;
import com.jalrirex.app.common.model.MoreLive;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class LiveApi {

    /**
     * Public and not final, so it can be replaced; getInstance creates a new one if it was set to
     * null.
     */
    public static LiveApi instance = new LiveApi();

    public static LiveApi getInstance() {
        if (null == instance) {
            instance = new LiveApi();
        }
        return instance;
    }

    private LiveApi() {
    }

    public void getLiveDetail(String auth, String mac_id, String id,
                          JsonResultCallback<SingleResult<GraphicVideoLive>> callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("auth", auth);
            jo.put("mac_id", mac_id);
            jo.put("id", id);
            // All fields must be put before this call, because both the query string and the
            // posted body come from the object it returns.
            jo = ApiConstants.addSignature(jo);
            String url = ApiConstants.ServerUrls.webappOpenHost
                    + ApiConstants.liveDetailPath + "?"
                    + ApiConstants.buildSign(jo);
            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jo.toString()).build().execute(callback);
        } catch (Exception e) {
            // Any exception thrown in this block is only printed, so the callback receives nothing
            // for that request.
            e.printStackTrace();
        }
    }

    public void getMoreLives(String id, int page, int pagesize,
                            JsonResultCallback<SingleResult<MoreLive>> callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            // page and pagesize go into the body as numbers, alongside the live id.
            jo.put("page", page);
            jo.put("pagesize", pagesize);
            jo = ApiConstants.addSignature(jo);
            String url = ApiConstants.ServerUrls.webappOpenHost
                    + ApiConstants.liveMoreNewsPath + "?"
                    + ApiConstants.buildSign(jo);

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jo.toString()).build().execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as getLiveDetail plus a time value, sent to the refresh path instead of
     * the detail path.
     */
    public void getMoreLivesByTime(String auth, String mac_id, String id, Integer time,
                            JsonResultCallback<SingleResult<MoreLive>> callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("auth", auth);
            jo.put("mac_id", mac_id);
            jo.put("id", id);
            jo.put("time", time);
            jo = ApiConstants.addSignature(jo);
            String url = ApiConstants.ServerUrls.webappOpenHost
                    + ApiConstants.liveRefreshNewsPath + "?"
                    + ApiConstants.buildSign(jo);

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jo.toString()).build().execute(callback);
        } catch (Exception e) {
            // As in the other methods, a failure here only prints the stack trace and the callback
            // is not told.
            e.printStackTrace();
        }
    }

}
