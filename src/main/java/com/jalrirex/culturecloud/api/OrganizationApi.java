/*
 * Wraps four GET requests to the culture service host: districts with their organizations, the
 * filter conditions, one organization's detail, and one activity's detail. Each appends its ids to
 * a fixed path as given. Each then goes through get(), which adds the version through
 * ApiConstants.appendVersion and the shared headers. The request then runs asynchronously and
 * reports to the caller's typed callback.
 */
package com.jalrirex.culturecloud.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.culturecloud.model.ActionDetailsBean;
import com.jalrirex.culturecloud.model.OraganizationBean;
import com.jalrirex.culturecloud.model.OraganizationBeanLight;
import com.jalrirex.culturecloud.model.OraganizationFilterBean;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 文化云场馆 API（文化云服务地址 cultureServiceHost）
 */
public class OrganizationApi {
    private static OrganizationApi instance = null;

    public static OrganizationApi getInstance() {
        // The recheck inside the class lock means concurrent first calls construct only one
        // instance.
        if (instance == null) {
            synchronized (OrganizationApi.class) {
                if (instance == null) {
                    instance = new OrganizationApi();
                }
            }
        }
        return instance;
    }

    /**
     * 区域及其下属场馆
     *
     * @param districtId 区域id，"0" 为全部
     */
    public void loadDistricts(String districtId, JsonResultCallback<ListResult<OraganizationBeanLight>> callback) {
        get(ApiConstants.ServerUrls.cultureServiceHost + "/api/organization/districts/" + districtId, callback);
    }

    /**
     * 场馆筛选条件（区域、场馆类型）
     */
    public void loadSearchConditions(String districtId, JsonResultCallback<ListResult<OraganizationFilterBean>> callback) {
        get(ApiConstants.ServerUrls.cultureServiceHost + "/api/organization/conditions/" + districtId, callback);
    }

    /**
     * 场馆详情
     */
    public void loadInfrastructure(String organizationId, JsonResultCallback<SingleResult<OraganizationBean>> callback) {
        get(ApiConstants.ServerUrls.cultureServiceHost + "/api/organization/" + organizationId, callback);
    }

    /**
     * 文化活动详情
     */
    public void loadActionDetails(String catId, String connId, JsonResultCallback<SingleResult<ActionDetailsBean>> callback) {
        get(ApiConstants.ServerUrls.cultureServiceHost + "/api/activity/" + catId + "/" + connId, callback);
    }

    /**
     * The URL is versioned before use, so the final address is whatever appendVersion returns for
     * the built path.
     */
    private void get(String url, JsonResultCallback<?> callback) {
        url = ApiConstants.appendVersion(url);
        // An exception while building or enqueuing is printed and dropped; the callback is not
        // reached from this catch.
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
}
