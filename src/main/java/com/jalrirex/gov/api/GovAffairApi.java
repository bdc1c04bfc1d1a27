/*
 * Wraps the government-affairs HTTP requests behind one lazily created shared instance. Each
 * method builds a URL from ApiConstants hosts, sends it through OkHttpUtils and passes the
 * response to the caller's JsonResultCallback, so results arrive only through the callback. Two
 * requests post JSON bodies: the status query carries the user's auth token, and the menu request
 * is signed. The other three are GETs that use form headers and a versioned URL. If building a
 * request throws, the exception is printed and swallowed, and that call delivers nothing to its
 * callback.
 */
package com.jalrirex.gov.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ChildrenMenuList;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.gov.model.GovAffairCategoryBean;
import com.jalrirex.gov.model.GovAffairContentListDataBean;
import com.jalrirex.gov.model.GovAffairNoticeBean;
import com.jalrirex.gov.model.GovAffairStatusBean;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务-事务api
 */
public class GovAffairApi {
    /**
     * Shared instance, set on the first getInstance call and returned unchanged after that.
     */
    private static GovAffairApi instance = null;

    /**
     * 获取GovAffairApi实例
     *
     * @return GovAffairApi实例
     */
    public static GovAffairApi getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GovAffairApi.class) {
                if (instance == null) {
                    instance = new GovAffairApi();
                }
            }
        }
        return instance;
    }

    /**
     * 办件查询
     *
     * @param orderCode 查询编号
     * @param callback  查询结果
     */
    public void queryAffairStatus(String orderCode, JsonResultCallback<SingleResult<GovAffairStatusBean>> callback) {
        // Body fields are orderCode and auth, posted as a JSON string with JSON headers and media
        // type.
        JSONObject json = new JSONObject();
        String url = ApiConstants.ServerUrls.chengduHost + "/banshizhinan/query";
        try {
            json.put("orderCode", orderCode);
            // The current user's token from UserManager goes into the body, so the query runs
            // under the logged-in session.
            json.put("auth", UserManager.getAuthToken());
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(json.toString())
                    .build()
                    .execute(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取办事分类列表
     *
     * @param catId    分类id
     * @param callback 结果回调
     */
    public void getAffairCategories(String catId, JsonResultCallback<ListResult<GovAffairCategoryBean>> callback) {
        // catId is concatenated into the path as given, with no encoding; for example "12" gives
        // chengduHost + "/category/12" before the version is added.
        String url = ApiConstants.ServerUrls.chengduHost + "/category/" + catId;
        // Reassigned because appendVersion returns the URL to send; the GET requests in this class
        // all pass through it.
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取办事模块内容列表
     *
     * @param categoryId 分类Id
     * @param fileName   页面文件名称
     * @param callback   结果回调
     */
    public void getContentList(String categoryId, String fileName, JsonResultCallback<SingleResult<GovAffairContentListDataBean>> callback) {
        // fileName gets ".html" appended, so pass it without an extension; for example categoryId
        // "5" and fileName "index" end the path with "/5/index.html".
        String url = ApiConstants.ServerUrls.chengduHost + "/list//" + categoryId + "/" + fileName + ".html";
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取公告信息
     *
     * @param callback 结果回调
     */
    public void getNotices(JsonResultCallback<SingleResult<GovAffairNoticeBean>> callback) {
        // The page id 10 is fixed, so this request takes no parameters besides the callback.
        String url = ApiConstants.ServerUrls.chengduHost + "/page/10";
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取子菜单列表
     *
     * @param menuId   菜单id
     * @param callback 结果回调
     */
    public void getChildrenMenus(String menuId, JsonResultCallback<SingleResult<ChildrenMenuList>> callback){
        JSONObject json = new JSONObject();
        try {
            json.put("menu_id", menuId);
            // The signed object returned here serves both as the body and as the input to
            // buildSign for the query string, so signing must happen before the URL is built.
            JSONObject jsonObject = ApiConstants.addSignature(json);
            // Uses configBaseUrl and menuTreePath rather than chengduHost, unlike the other
            // requests.
            String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.menuTreePath + "?" + ApiConstants.buildSign(jsonObject);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
