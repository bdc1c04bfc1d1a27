/*
 * Builds award requests and hands each one to OkHttpUtils with the caller's JsonResultCallback,
 * which receives the parsed reply. The four funHost methods share one sequence: fill a JSONObject
 * with their own fields, the token from UserManager.getAuthToken and dosubmit "1"; pass it through
 * ApiConstants.addSignature; put the buildSign string of the signed object after "?" in the URL;
 * then post that same signed object as the JSON body. getAppRight differs and sends an unsigned
 * body to mobHost. In every method, an exception raised while building the request is printed and
 * dropped, so the callback is not invoked for it.
 */
package com.jalrirex.app.common.api;

import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.AppRightResultStruct;
import com.jalrirex.app.common.model.Cdtv5AwardStruct;
import com.jalrirex.app.common.model.Cdtv5MyAwardStruct;
import com.jalrirex.app.common.util.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 奖品兑换相关 API
 */
public class AwardApi {

    /**
     * Shared instance, created on the first getInstance call and returned by every later one.
     */
    private static AwardApi instance;

    public static AwardApi getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check, made
        // under the class lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AwardApi.class) {
                if (instance == null) {
                    instance = new AwardApi();
                }
            }
        }
        return instance;
    }

    /**
     * 提交领取
     * @param mItemId 记录ID
     */
    public void submitRecord(String mItemId, JsonResultCallback<SingleResult<Cdtv5MyAwardStruct>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("dosubmit", "1");
            jsonParam.put("record_id", mItemId);
            jsonParam.put("auth", UserManager.getAuthToken());

            // The returned object replaces jsonParam and is what both buildSign and the body use,
            // so any new field belongs above this call, where it passes through addSignature with
            // the rest.
            jsonParam = ApiConstants.addSignature(jsonParam);

            String url = ApiConstants.ServerUrls.funHost + ApiConstants.itemGetRecordInfoPath;
            // For example, with funHost H and path P the URL becomes H + P + "?" + the buildSign
            // string, while the body is the same signed object written out by toString.
            url = url + "?" + ApiConstants.buildSign(jsonParam);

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

    /**
     * 获取兑换记录列表
     */
    public void getAwardList(String channelId, int page, JsonResultCallback<SingleResult<Cdtv5AwardStruct>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("channel", channelId);
            jsonParam.put("auth", UserManager.getAuthToken());
            jsonParam.put("page", page);
            // The page size is fixed at 15 whatever the caller wants; page is passed through
            // unchanged, so the caller decides which number the first page has.
            jsonParam.put("pagesize", 15);
            jsonParam.put("dosubmit", "1");

            jsonParam = ApiConstants.addSignature(jsonParam);

            String url = ApiConstants.ServerUrls.funHost + ApiConstants.itemGetRecordPath;
            url = url + "?" + ApiConstants.buildSign(jsonParam);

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

    /**
     * 领取奖品
     * @param itemId 奖品ID
     */
    public void submitAward(String itemId, JsonResultCallback<SingleResult<Cdtv5MyAwardStruct>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            // Unlike submitRecord, this sends the award's item_id rather than a record_id, and it
            // posts to channelAwardInfoPath.
            jsonParam.put("item_id", itemId);
            jsonParam.put("auth", UserManager.getAuthToken());
            jsonParam.put("dosubmit", "1");

            jsonParam = ApiConstants.addSignature(jsonParam);

            String url = ApiConstants.ServerUrls.funHost + ApiConstants.channelAwardInfoPath;
            url = url + "?" + ApiConstants.buildSign(jsonParam);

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

    /**
     * 提交领取地址信息
     * @param mItemId 奖品ID
     * @param mRecordId 兑换记录ID
     */
    public void submitAwardAddress(String mItemId, String mRecordId, String realName,
                                   String mobile, String address,
                                   JsonResultCallback<SingleResult<ObjResult>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            // Both IDs are sent: item_id for the award and record_id for the exchange record the
            // address belongs to. They go with the recipient's name, mobile and address exactly as
            // given, and the method checks none of them before posting.
            jsonParam.put("item_id", mItemId);
            jsonParam.put("record_id", mRecordId);
            jsonParam.put("realname", realName);
            jsonParam.put("mobile", mobile);
            jsonParam.put("address", address);
            jsonParam.put("auth", UserManager.getAuthToken());
            jsonParam.put("dosubmit", "1");

            jsonParam = ApiConstants.addSignature(jsonParam);

            String url = ApiConstants.ServerUrls.funHost + ApiConstants.itemGetPath;
            url = url + "?" + ApiConstants.buildSign(jsonParam);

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

    /**
     * 获取应用权限
     * @param mContentId 内容ID
     */
    public void getAppRight(String mContentId, JsonResultCallback<SingleResult<AppRightResultStruct>> callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("contentid", mContentId);
            jsonParam.put("userid", UserManager.getUserId());

            // This call skips addSignature and buildSign. It sends userid instead of auth and
            // targets mobHost rather than funHost.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.appRightPath;

            // The URL has no query string, so the request carries only the two body fields.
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
