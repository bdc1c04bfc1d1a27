package com.jalrirex.app.common.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.official.model.AreaInfoBean;
import com.jalrirex.official.api.OfficialApi;
import com.jalrirex.official.model.OfficialStatusBean;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * 公众号 API
 */
public class OfficialAccountApi {

    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * call.
     */
    private static OfficialAccountApi instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check keeps a second
     * thread that also passed the outer check from creating another instance.
     */
    public static OfficialAccountApi getInstance() {
        if (instance == null) {
            synchronized (OfficialAccountApi.class) {
                if (instance == null) {
                    instance = new OfficialAccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取公众号关注状态
     * /api/officialAccount/status/id/{officialId}
     *
     * @param officialId 公众号ID
     */
    public void getOfficialStatus(String officialId, JsonResultCallback<SingleResult<OfficialStatusBean>> callback) {
        // The same endpoint as OfficialApi (official module); the request is built there.
        OfficialApi.getInstance().getOfficialStatus(officialId, callback);
    }

    /**
     * 关注公众号
     * /api/officialAccount/follow/id/{officialId}
     *
     * @param officialId 公众号ID
     */
    public void followOfficialAccount(String officialId, JsonResultCallback<ObjResult> callback) {
        // The same endpoint as OfficialApi (official module); the request is built there.
        OfficialApi.getInstance().followOfficial(officialId, callback);
    }

    /**
     * 取消关注公众号
     * /api/officialAccount/unfollow/id/{officialId}
     *
     * @param officialId 公众号ID
     */
    public void unfollowOfficialAccount(String officialId, JsonResultCallback<ObjResult> callback) {
        // The same endpoint as OfficialApi (official module); the request is built there.
        OfficialApi.getInstance().unfollowOfficial(officialId, callback);
    }

    /**
     * 获取多级地区联动接口
     * /api/Config/getAreaInfo
     *
     * @param areaId     地区编码
     * @param candoFlag  为1时传入推荐栏目数量
     * @param candoNumber 推荐栏目数量
     */
    public void getAreaInfo(String areaId, int candoNumber, int candoFlag, JsonResultCallback<ListResult<AreaInfoBean>> callback) {
        JSONObject param = new JSONObject();
        // The JSONObject is created before this check. On an invalid area code nothing is sent and
        // the callback never fires.
        if (!CheckUtil.isValidString(areaId)) return;

        // Unlike the other calls in this class, no version is appended here. The area code travels
        // in the JSON body.
        String url = ApiConstants.ServerUrls.configBaseUrl + "/api/Config/getAreaInfo";
        try {
            param.put("area_code", areaId);
            // cando_number is sent only when candoFlag is exactly 1. Any other flag leaves the key
            // out rather than sending 0.
            if (1 == candoFlag) {
                param.put("cando_number", candoNumber);
            }
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(param.toString())
                    .build()
                    .readTimeOut(30000L)
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
