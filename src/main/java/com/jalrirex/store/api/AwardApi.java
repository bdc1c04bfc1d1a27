/*
 * Sends signed JSON POST requests to paths under ApiConstants.ServerUrls.funHost for prize
 * records, prize claiming, commodity lists and details, code exchange and code renewal. Each
 * method puts its positional varargs into a JSONObject under fixed keys and passes it through
 * ApiConstants.addSignature. It then appends buildSign of the signed object as the query string
 * and posts the signed object as the body with JSON headers through OkHttpUtils, which hands the
 * result to the caller's callback. Any exception while building the request, such as too few
 * params, is caught and printed, and then no request is sent.
 */
package com.jalrirex.store.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.AwardStruct;
import com.jalrirex.app.common.model.Commodity;
import com.jalrirex.store.model.AwardList;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 获奖等接口，该接口需要登录
 */
public class AwardApi {

    /**
     * Created eagerly, and public and non-final; getInstance rebuilds it only if something has set
     * it to null.
     */
    public static AwardApi instance = new AwardApi();
    private AwardApi() {}

    public static AwardApi getInstance(){
        if (null == instance) {
            instance = new AwardApi();
        }
        return instance;
    }

    /**
     * params[0] is auth and params[1] the page; channel is fixed at "0" and pagesize at 15, and
     * the request goes to exchangeRecordPath.
     */
    public void getAwardRecords(JsonResultCallback<SingleResult<AwardList>> resultCallback, Object... params) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("channel","0");
            jsonObject.put("auth",params[0]);
            jsonObject.put("page",params[1]);
            jsonObject.put("pagesize", 15);
            jsonObject.put("dosubmit",1);
            // Signing runs after every field is set, and the returned dataJson, not jsonObject, is
            // both sent as the body and turned into the query string.
            JSONObject dataJson= ApiConstants.addSignature(jsonObject);
            // The URL is funHost + path + "?" + buildSign(dataJson); every method below repeats
            // this pattern.
            String url= ApiConstants.ServerUrls.funHost+ ApiConstants.exchangeRecordPath+"?"+ApiConstants.buildSign(dataJson);
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(dataJson.toString()).build().execute(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the same params and builds the same body as getAwardRecords, but posts to
     * awardItemGetRecordPath.
     */
    public void getExchangeRecords(JsonResultCallback<SingleResult<AwardList>> resultCallback, Object... params) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("channel","0");
            jsonObject.put("auth",params[0]);
            jsonObject.put("page",params[1]);
            jsonObject.put("pagesize", 15);
            jsonObject.put("dosubmit",1);
            JSONObject dataJson= ApiConstants.addSignature(jsonObject);
            String url= ApiConstants.ServerUrls.funHost+ ApiConstants.awardItemGetRecordPath+"?"+ApiConstants.buildSign(dataJson);
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(dataJson.toString()).build().execute(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 领取奖品
     */
    public void exchangeItem(JsonResultCallback<SingleResult<String>> resultCallback, Object... params) {
        // params order is auth, mobile, itemid, frig_id, uoid; unlike the list calls there is no
        // channel, page or dosubmit.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("auth",params[0]);
            jsonObject.put("mobile",params[1]);
            jsonObject.put("itemid",params[2]);
            jsonObject.put("frig_id",params[3]);
            jsonObject.put("uoid",params[4]);

            JSONObject dataJson=ApiConstants.addSignature(jsonObject);
            String url=ApiConstants.ServerUrls.funHost+ApiConstants.awardItemGetPath+"?"+ApiConstants.buildSign(dataJson);
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(dataJson.toString()).build().execute(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取商品列表
     */
    public void getCommodityList(JsonResultCallback<ListResult<Commodity>> resultCallback, Object... params) {
        // params order is auth, page, channel, typeid, tag; here channel comes from the caller
        // instead of being fixed at "0".
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("auth",params[0]);
            jsonObject.put("page",params[1]);
            jsonObject.put("channel",params[2]);
            jsonObject.put("typeid",params[3]);
            jsonObject.put("tag",params[4]);
            jsonObject.put("pagesize", 15);
            jsonObject.put("dosubmit",1);
            JSONObject dataJson=ApiConstants.addSignature(jsonObject);
            String url=ApiConstants.ServerUrls.funHost+ApiConstants.awardListsPath+"?"+ApiConstants.buildSign(dataJson);
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(dataJson.toString()).build().execute(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * params order is auth, fa_id, channel; the reply is parsed as a ListResult of Commodity, not
     * as a single item.
     */
    public void getCommodityDetail(JsonResultCallback<ListResult<Commodity>> resultCallback, Object... params) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("auth",params[0]);
            jsonObject.put("fa_id",params[1]);
            jsonObject.put("channel",params[2]);
            jsonObject.put("dosubmit",1);
            JSONObject dataJson=ApiConstants.addSignature(jsonObject);
            String url=ApiConstants.ServerUrls.funHost+ApiConstants.awardInfoPath+"?"+ApiConstants.buildSign(dataJson);
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(dataJson.toString()).build().execute(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    


    /**
     * 兑换，用户兑换码
     */
    public void changeAwardNumber(JsonResultCallback<SingleResult<String>> resultCallback, Object... params) {
        // params order is auth, mobile, itemid, changenum, uoid, and the request is posted to
        // exchangePath.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("auth",params[0]);
            jsonObject.put("mobile",params[1]);
            jsonObject.put("itemid",params[2]);
            jsonObject.put("changenum",params[3]);
            jsonObject.put("uoid",params[4]);

            JSONObject dataJson=ApiConstants.addSignature(jsonObject);
            String url=ApiConstants.ServerUrls.funHost+ApiConstants.exchangePath+"?"+ApiConstants.buildSign(dataJson);
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(dataJson.toString()).build().execute(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike every other method here, params[0] is fre_id and auth comes second, in params[1].
     */
    public void renewAwardCode(JsonResultCallback<SingleResult<AwardStruct>> resultCallback, Object... params) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fre_id",params[0]);
            jsonObject.put("auth",params[1]);
            JSONObject dataJson=ApiConstants.addSignature(jsonObject);
            String url=ApiConstants.ServerUrls.funHost+ApiConstants.renewCodePath+"?"+ApiConstants.buildSign(dataJson);
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(dataJson.toString()).build().execute(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
