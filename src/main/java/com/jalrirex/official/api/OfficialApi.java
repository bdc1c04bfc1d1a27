/*
 * Sends the requests for official accounts: detail, services, follow status, follow and unfollow,
 * the user's follow list, statistics and paged position content. Each method builds a URL from a
 * host in ApiConstants.ServerUrls and hands the request to OkHttpUtils, with the given callback
 * receiving the result. The GET calls add ApiConstants.appendVersion and form headers. The two
 * POSTs send a JSON body with JSON headers and a 30-second read timeout. A failed id check returns
 * without calling the callback, and an exception is only printed.
 */
package com.jalrirex.official.api;

import com.alibaba.fastjson.JSON;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.SHA1;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.official.model.OfficialDetailBean;
import com.jalrirex.official.model.OfficialServiceBean;
import com.jalrirex.official.model.OfficialStatusBean;
import com.evnoto.codec.CodecUtils;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialApi {
    private static OfficialApi instance;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static OfficialApi getInstance(){
        if(null == instance){
            synchronized (OfficialApi.class){
                if(null == instance){
                    instance = new OfficialApi();
                }
            }
        }
        return instance;
    }

    /**
     * Returns with no request and no callback when officialId fails CheckUtil.isValidString. The
     * id goes into the path as given; for example, id 42 gives mpOpenHost +
     * /api/officialAccount/42 before the version is appended.
     */
    public void getOfficialDetail(String officialId, JsonResultCallback<SingleResult<OfficialDetailBean>> callback){
        if(!CheckUtil.isValidString(officialId)){
            return;
        }
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/officialAccount/" + officialId;
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            // Failures here are only printed and the callback is not told, so a caller waiting on
            // it gets no response.
            e.printStackTrace();
        }
    }

    /**
     * 获取公众号服务
     *
     * @param officialId        公众号id
     * @param callback 获取公众号服务的接口回调
     */
    public void getOfficialServices(String officialId, JsonResultCallback<ListResult<OfficialServiceBean>> callback){
        if(!CheckUtil.isValidString(officialId)){
            return;
        }
        // Same checks and headers as getOfficialDetail, but under the officialAccountApplication
        // path, with a callback typed for a list result.
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/officialAccountApplication/" + officialId;
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据栏目id、内容id获取内容详细信息
     *
     * @param rootUrl    自定义域名地址
     * @param positionId      栏目id
     * @param contentId 内容id
     * @param callback   获取内容详细信息的接口回调
     */
    public void getPositionContent(String rootUrl, String positionId,String contentId,
                                   JsonResultCallback<SingleResult<ConListData>> callback) {
        if(!CheckUtil.isValidString(positionId)){
            return;
        }
        // Trimmed before the comparison below, so a rootUrl ending in "/" still matches
        // officialCmsHost.
        rootUrl = trimTrailingSlash(rootUrl);
        // Default form: for example, position 7 and content 9 give mobHost + /position/7/9.html.
        String url = ApiConstants.ServerUrls.mobHost + "/position/"+positionId+"/"+contentId+".html";
        // Only an exact match with a valid officialCmsHost switches to that host plus listPath; any
        // other rootUrl keeps the mobHost form. contentId is not checked and goes in as given.
        if(CheckUtil.isValidString(rootUrl) && CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)
                && ApiConstants.ServerUrls.officialCmsHost.equals(rootUrl)){
            // For example, position 7 and content 9 give officialCmsHost + listPath + /7/9.html.
            url = ApiConstants.ServerUrls.officialCmsHost +  ApiConstants.listPath + "/"+positionId+"/"+contentId+".html";
        }
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据栏目id、内容id获取内容详细信息
     *
     * @param rootUrl    自定义域名地址
     * @param positionId      栏目id
     * @param contentId 内容id
     */
    public void getPositionContentPaged(String rootUrl, String positionId,String contentId,String pageSize,
                                   JsonResultCallback<SingleResult<ConListData>> callback) {
        // Same host choice as getPositionContent. pageSize is added unchecked as a pagesize query
        // parameter to whichever URL is chosen, before appendVersion runs.
        if(!CheckUtil.isValidString(positionId)){
            return;
        }
        rootUrl = trimTrailingSlash(rootUrl);
        String url = ApiConstants.ServerUrls.mobHost + "/position/"+positionId+"/"+contentId+".html?pagesize="+pageSize;
        if(CheckUtil.isValidString(rootUrl) && CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)
                && ApiConstants.ServerUrls.officialCmsHost.equals(rootUrl)){
            url = ApiConstants.ServerUrls.officialCmsHost +  ApiConstants.listPath + "/"+positionId+"/"+contentId+".html?pagesize="+pageSize;
        }
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去除root锁最后一位"/"
     */
    public String trimTrailingSlash(String rootUrl){
        // Input that fails CheckUtil.isValidString yields an empty string.
        if(!CheckUtil.isValidString(rootUrl)){
            return "";
        }
        // True only when the last character is a slash. Only one slash is removed, so "host//"
        // becomes "host/" and "host/" becomes "host".
        if( rootUrl.lastIndexOf("/") == rootUrl.length() - 1 ){
            rootUrl = rootUrl.substring(0,rootUrl.length() - 1);
        }
        return rootUrl;
    }

    /**
     * 获取关注状态
     *
     * @param officialId        公众号id
     * @param callback 获取公众号关注状态的接口回调
     */
    public void getOfficialStatus(String officialId, JsonResultCallback<SingleResult<OfficialStatusBean>> callback){
        if(!CheckUtil.isValidString(officialId)){
            return;
        }
        // The id is appended after /status/id/, and the callback is typed for a single status
        // object.
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/officialAccount/status/id/"+officialId;
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注公众号
     *
     * @param officialId        公众号id
     * @param callback 关注公众号接口回调
     */
    public void followOfficial(String officialId, JsonResultCallback<ObjResult> callback){
        if(!CheckUtil.isValidString(officialId)){
            return;
        }
        // Following is a GET to /follow/id/ with the same version and headers as the other GET
        // calls. unfollowOfficial mirrors it with /unfollow/id/.
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/officialAccount/follow/id/"+officialId;
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消关注
     *
     * @param officialId        公众号id
     * @param callback 取消关注的接口回调
     */
    public void unfollowOfficial(String officialId, JsonResultCallback<ObjResult> callback){
        if(!CheckUtil.isValidString(officialId)){
            return;
        }
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/officialAccount/unfollow/id/"+officialId;
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量取消关注
     *
     * @param officialIds        全部公众号id,逗号分隔
     * @param callback 取消关注的接口回调
     */
    public void batchUnfollowOfficial(String officialIds, JsonResultCallback<ObjResult> callback) {
        JSONObject jsonObject = new JSONObject();
        if(!CheckUtil.isValidString(officialIds)){
            return;
        }
        // This POST gets no appendVersion. Instead, the body goes through
        // ApiConstants.addSignature below.
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/officialAccount/batchUnfollow";
        try {
            // split drops trailing empty pieces but keeps inner ones, so "a,b," sends ["a","b"]
            // while "a,,b" sends ["a","","b"]. fastjson turns the array into JSON text, which
            // org.json then parses back into a JSONArray.
            String[] officialIdsArray = officialIds.split(",");
            jsonObject.put("official_ids", new JSONArray(JSON.toJSONString(officialIdsArray)));
            // addSignature returns the object to send, which replaces the local one.
            jsonObject = ApiConstants.addSignature(jsonObject);

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户关注列表
     *
     * @param pageIndex        页码
     * @param callback 获取关注列表的接口回调
     */
    public void getMyFollowList(int pageIndex, JsonResultCallback<ListResult<OfficialDetailBean>> callback){
        // pageIndex is not checked, so any int, including 0 or a negative, goes into the path as
        // it is.
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/follow/my/page/"+pageIndex;
        url = ApiConstants.appendVersion(url);
        try {
            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取公众号统计信息
     *
     * @param officialId        公众号id
     * @param callback 获取公众号统计信息的接口回调
     */
    public void getOfficialStatistics(String officialId, JsonResultCallback<ObjResult> callback){
        JSONObject jsonObject = new JSONObject();
        if(!CheckUtil.isValidString(officialId)){
            return;
        }
        String url = ApiConstants.ServerUrls.mpOpenHost + "/api/officialAccount/statistics/id/"+officialId;
        try {
            // Seconds since the epoch as a string; for example, 1234567 ms gives "1234".
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String key = CodecUtils.digest(officialId);
            // The signature is taken over key, '&' and timestamp in that order; for example, key K
            // and timestamp 1234 sign "K&1234". The three values are then sent together in the
            // JSON body.
            String signature = SHA1.encode(key + '&' + timestamp);

            jsonObject.put("timestamp", timestamp);
            jsonObject.put("key", key);
            jsonObject.put("signature", signature);
            // Unlike batchUnfollowOfficial, this body is not passed through addSignature, and the
            // URL gets no appendVersion.
            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
