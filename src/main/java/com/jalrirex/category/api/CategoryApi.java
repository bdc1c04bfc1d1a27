/*
 * Builds and sends the category module's HTTP requests through OkHttpUtils and hands each response
 * to the caller's JsonResultCallback. The topic-info and child-menu requests put their parameters
 * in a JSON object and sign it. They send that object both as a signed query string and as the
 * JSON POST body. The content-list request is a GET whose path carries the category ID and page
 * index. Topic info and lists pick their host from the source argument, while child menus use the
 * config base URL; an exception thrown while building a request is only printed.
 */
package com.jalrirex.category.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ChildrenMenuList;
import com.jalrirex.app.common.model.ZhuanTiInfo;
import com.jalrirex.app.common.model.response.ConListData;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 分类专题API
 */
public class CategoryApi {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static CategoryApi instance;

    private CategoryApi() {

    }

    public static CategoryApi getInstance() {
        if (null == instance) {
            instance = new CategoryApi();
        }
        return instance;
    }


    /**
     * 获取栏目专题信息
     *
     * @param callback        请求结果回调
     * @param menuId          栏目ID
     * @param source          来源，含 rmt_ 时优先使用备用服务地址
     */
    public void requestZhuanTiInfo(JsonResultCallback<SingleResult<ZhuanTiInfo>> callback,
                                   String menuId, String contentTypeKey, String contentTypeNum,
                                   String extParamValues, String extParamKeys,
                                   String source){
        JSONObject paramMap = new JSONObject();
        try {
            paramMap.put("catid", menuId);
            paramMap.put("_ck", contentTypeKey);
            paramMap.put("_nk", contentTypeNum);
            paramMap.put("_ck_c_num", extParamValues);
            paramMap.put("_ck_c_key", extParamKeys);
            // The signed object returned here replaces paramMap, so both the query string and the
            // body carry the signature fields.
            paramMap = ApiConstants.addSignature(paramMap);
            String empUrl = ApiConstants.ServerUrls.mobHost;
            // The alternate host is used only when source contains "rmt_" and officialCmsHost is
            // non-empty. Otherwise mobHost is used.
            if (CheckUtil.isValidString(source) && source.contains("rmt_") && CheckUtil.isValidString
                    (ApiConstants.ServerUrls.officialCmsHost)) {
                empUrl = ApiConstants.ServerUrls.officialCmsHost;
            }
            // The URL is the host, the index path, "?" and the query string built from the signed
            // parameters, while the same parameters go out as the JSON body.
            String url = empUrl + ApiConstants.categoryIndexPath + "?" + ApiConstants.buildSign(paramMap);
            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(paramMap.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据栏目ID获取数据列表
     *
     * @param callback   请求结果回调
     * @param catid      栏目ID
     * @param pageIndex  页码
     * @param source     来源，含 rmt_ 时优先使用备用服务地址
     */
    public void requestConList(JsonResultCallback<SingleResult<ConListData>> callback,
                               String catid, int pageSize, int pageIndex,
                               String contentTypeKey,String contentTypeNum,String extParamValues,String source){
        try {
            String empUrl = ApiConstants.ServerUrls.mobHost;
            // Same host rule as requestZhuanTiInfo: for example, source "rmt_news" with a
            // non-empty officialCmsHost selects that host, while a null source stays on mobHost.
            if (CheckUtil.isValidString(source) && source.contains("rmt_") && CheckUtil.isValidString
                    (ApiConstants.ServerUrls.officialCmsHost)) {
                empUrl = ApiConstants.ServerUrls.officialCmsHost;
            }
            // For catid "12" and pageIndex 2 the path ends in listPath + "/12/2.html" before the
            // version is appended.
            String url = empUrl + ApiConstants.listPath +  "/" + catid + "/" + pageIndex + ".html";
            url = ApiConstants.appendVersion(url);
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取子栏目
     *
     * @param callback 请求结果回调
     * @param menuId
     */
    public void requestChildrenMenu(JsonResultCallback<SingleResult<ChildrenMenuList>> callback, String menuId){
        JSONObject paramMap = new JSONObject();
        try {
            paramMap.put("menu_id", menuId);
            paramMap = ApiConstants.addSignature(paramMap);
            // Unlike the other two requests, no host choice is made here; configBaseUrl is always
            // used.
            String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.menuTreePath
                         + "?" + ApiConstants.buildSign(paramMap);
            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(paramMap.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
