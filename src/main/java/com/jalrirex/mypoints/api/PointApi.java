/*
 * Sends the points and check-in requests to the user host through OkHttpUtils and hands each
 * response to the caller's JsonResultCallback. A single lazily created instance serves all
 * callers. Each POST call builds a JSON body, passes it through ApiConstants.addSignature, and
 * sends it with JSON headers and a 30-second read timeout. The point-total call is instead a GET
 * with form headers. In the POST calls, a JSONException is printed and no request is sent, so the
 * callback is never invoked.
 */
package com.jalrirex.mypoints.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.mypoints.model.PointCheckInBean;
import com.jalrirex.mypoints.model.PointCheckInResultBean;
import com.jalrirex.mypoints.model.PointCheckInStatusBean;
import com.jalrirex.mypoints.model.PointDetailBean;
import com.jalrirex.mypoints.model.PointTotalBean;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分  接口
 */

public class PointApi {
    public static PointApi instance;

    private PointApi() {
    }

    public static PointApi getInstance() {
        if (instance == null) {
            instance = new PointApi();
        }
        return instance;
    }

    /**
     * 加载积分明细
     */
    public void loadPointDetails(long startTime, long endTime, int page,
                                 JsonResultCallback<ListResult<PointDetailBean>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The three values go in the body, and the page number also goes in the path, so page
            // 2 posts to a URL ending in /lists/2.
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("page", page);
            // addSignature returns the object that is sent, so its result replaces jsonObject. It
            // runs after all fields are put, so it receives the complete body.
            jsonObject = ApiConstants.addSignature(jsonObject);
            String url = ApiConstants.ServerUrls.userHost + "/api/2/credit/lists/" + page;
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载个人积分
     */
    public void loadPointTotal(JsonResultCallback<SingleResult<PointTotalBean>> callback) {
        try {
            String url = ApiConstants.ServerUrls.userHost + "/api/2/credit/my";
            // This call has no body and no signature; the URL passes through
            // ApiConstants.appendVersion and is sent as a GET with form headers.
            url = ApiConstants.appendVersion(url);
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build().execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 签到
     */
    public void checkIn(JsonResultCallback<ListResult<PointCheckInResultBean>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the current auth token from UserManager plus fixed dosubmit and
            // client values; loadCheckInStatus and loadCheckInCalendar send the same three fields.
            jsonObject.put("auth", UserManager.getAuthToken());
            jsonObject.put("dosubmit", "1");
            jsonObject.put("client", "app");
            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/signin/checkin";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 签到信息
     */
    public void loadCheckInStatus(JsonResultCallback<SingleResult<PointCheckInStatusBean>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth", UserManager.getAuthToken());
            jsonObject.put("dosubmit", "1");
            jsonObject.put("client", "app");
            jsonObject = ApiConstants.addSignature(jsonObject);

            // The body is the same as in checkIn, but it goes to the status endpoint and the
            // answer is a single result instead of a list.
            String url = ApiConstants.ServerUrls.userHost + "/api/2/signin/status";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 签到 日历表
     * @param month 月份
     */
    public void loadCheckInCalendar(String month, JsonResultCallback<ListResult<PointCheckInBean>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The month field is left out entirely when CheckUtil rejects the string, so the
            // request then carries only auth, dosubmit and client.
            if (CheckUtil.isValidString(month)) {
                jsonObject.put("month", month);
            }
            jsonObject.put("auth", UserManager.getAuthToken());
            jsonObject.put("dosubmit", "1");
            jsonObject.put("client", "app");
            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/signin/calendar";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
