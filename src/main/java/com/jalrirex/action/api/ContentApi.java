/*
 * Sends content-list requests to the mobile host through OkHttpUtils, via a singleton created on
 * first getInstance. loadContentList posts a signed JSON body and also puts the category id and
 * page into the URL path; loadContentStatusList sends a GET whose query string holds the status,
 * page size and signature fields. Each response goes to the caller's callback, and any exception
 * thrown while building the request is printed and the request is not sent.
 */
package com.jalrirex.action.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.response.ConListData;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class ContentApi {

    /**
     * Null until the first getInstance call, which creates and stores the instance.
     */
    public static ContentApi instance;

    private ContentApi() {}

    /**
     * 作用：单例
     */
    public static ContentApi getInstance(){
        if(instance==null) {
            instance = new ContentApi();
        }
        return instance;
    }

    /**
     * 作用：加载列表数据接口
     */
    public void loadContentList(JsonResultCallback<SingleResult<ConListData>> callback,String catId,int pageSize,int Page,String order,String lk){
        JSONObject params = new JSONObject();
        try {
            params.put("catid", catId);
            params.put("pagesize", pageSize);
            params.put("page", Page);
            params.put("order", order);
            params.put("_lk", lk);
            // The object returned by addSignature, not params, becomes the request body.
            JSONObject jsonParams = ApiConstants.addSignature(params);
            // The category id and page appear twice, in the path and in the body; catId "12" and
            // page 3 give mobHost+listPath+"/12/3.html?_version=v2".
            String url = ApiConstants.ServerUrls.mobHost+ApiConstants.listPath+"/"+catId+"/"+Page+".html?_version=v2";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParams.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 作用：加载列表数据接口，按状态获取相应状态的稿件
     * catid：栏目id
     * listpage：第几页
     * pagesize：一页多少条
     */
    public void loadContentStatusList(String catid,int listpage,int pagesize,String status, JsonResultCallback<SingleResult<ConListData>> callback){
        try {
            // status and pagesize go into the query string as given, with no encoding. They are
            // signed as the other requests are: "t" and "v" from addSignature, then buildSign's "__".
            JSONObject params = new JSONObject().put("status", status).put("pagesize", pagesize);
            // The return value is ignored; params is read below, so addSignature must add "t" and
            // "v" to it, or params.get throws JSONException and the catch drops the request.
            ApiConstants.addSignature(params);
            String url = ApiConstants.ServerUrls.mobHost+ApiConstants.listPath+"/"+catid+"/"+listpage+".html?"+"status="+status+"&pagesize="+pagesize
                    +"&t="+params.get("t")+"&v="+params.get("v")+"&"+ApiConstants.buildSign(params);
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
