/*
 * Sends ranking and award requests through OkHttpUtils via a singleton created on first
 * getInstance. Each method puts its arguments into a JSONObject, posts it as a string body to the
 * user host or the fun host with a 30-second read timeout, and hands the response to the caller's
 * callback. The personal rank, last-week points and both welfare calls add the user's auth token
 * and a client field and send the body returned by addSignature. The rank list and week-win-time
 * calls send their parameters without the token and without signing. Any exception while building
 * or sending is printed and the callback is not called.
 */
package com.jalrirex.action.api;

import com.jalrirex.action.model.LastRankPointListData;
import com.jalrirex.action.model.PointRankBean;
import com.jalrirex.action.model.PointUserRankBean;
import com.jalrirex.action.model.WeekWinTimeBean;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class RankApi {

    /**
     * Null until the first getInstance call, which creates and stores it.
     */
    public static RankApi instance;

    private RankApi() {}

    /**
     * 作用：单例
     */
    public static RankApi getInstance(){
        if(instance==null) {
            instance = new RankApi();
        }
        return instance;
    }
    /**
     * 作用：加载积分排名列表
     */
    public void loadPointRankList(String type,int page ,JsonResultCallback<ListResult<PointRankBean>> callback){
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            // The page is sent as a string, so page 2 goes out as "2", not as a number.
            params.put("page", page+"");
            String url= ApiConstants.ServerUrls.userHost+"/api/2/credit/rank";
            // This call uses form headers and sets no media type, unlike the signed JSON calls
            // below.
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .content(params.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 作用：个人排名加载接口
     */
    public void loadPersonalRank(String type ,JsonResultCallback<SingleResult<PointUserRankBean>> callback){
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            // The auth token is read at call time, so the request reflects whoever is logged in
            // when the method runs.
            params.put("auth", UserManager.getAuthToken());
            params.put("client", "app");
            // The signed object, not params, is sent as the body.
            JSONObject jsonParams = ApiConstants.addSignature(params);
            String url= ApiConstants.ServerUrls.userHost+"/api/2/credit/personalRanking";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParams.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 作用：加载上周周赢积分
     */
    public void loadLastRankPoints(String type,int page ,JsonResultCallback<SingleResult<LastRankPointListData>> callback){
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("auth", UserManager.getAuthToken());
            params.put("client", "app");
            // The page is sent as a string, as in the rank list request.
            params.put("page", page+"");
            JSONObject jsonParams = ApiConstants.addSignature(params);
            String url= ApiConstants.ServerUrls.funHost+"/award/zhouzhouying";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParams.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 作用：加载个人领奖状态
     */
    public void loadWelfareStatus(JsonResultCallback<ListResult<String>> callback){
        JSONObject params = new JSONObject();
        try {
            params.put("auth",UserManager.getAuthToken());
            // The body here is the same as in requestWelfare; only the URL path differs between
            // the status check and the request.
            params.put("dosubmit","1");
            params.put("client", "app");
            JSONObject jsonParams = ApiConstants.addSignature(params);
            String url= ApiConstants.ServerUrls.funHost+"/award/newWelfareStatus";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParams.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 作用：发货奖品
     */
    public void requestWelfare(JsonResultCallback<SingleResult<String>> callback){
        JSONObject params = new JSONObject();
        try {
            params.put("auth",UserManager.getAuthToken());
            // dosubmit is always "1" for this request.
            params.put("dosubmit","1");
            params.put("client", "app");
            JSONObject jsonParams = ApiConstants.addSignature(params);
            String url= ApiConstants.ServerUrls.funHost+"/award/newWelfare";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParams.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the type, with JSON headers but no auth token and no signature.
     */
    public void loadWeekWinTime(String type ,JsonResultCallback<SingleResult<WeekWinTimeBean>> callback){
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            String url= ApiConstants.ServerUrls.funHost+"/award/zhouzhouyingTime";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(params.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
