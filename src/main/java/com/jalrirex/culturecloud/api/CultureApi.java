/*
 * Issues the calendar's two GET requests against the mob host: one for the days of a month that
 * have events, one for the event list of a single day. Both append their arguments to the query
 * string as given. Both then go through get(), which runs the URL through
 * ApiConstants.appendVersion, adds the shared headers and starts the request with the caller's
 * callback. Callers share one lazily created instance.
 */
package com.jalrirex.culturecloud.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.culturecloud.model.CandoCultureResponse;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 文化日历 API：某月有活动的日期、某天的活动列表
 */
public class CultureApi {
    private static CultureApi instance = null;

    public static CultureApi getInstance() {
        // The second check under the class lock stops two threads that both saw null from each
        // constructing an instance.
        if (instance == null) {
            synchronized (CultureApi.class) {
                if (instance == null) {
                    instance = new CultureApi();
                }
            }
        }
        return instance;
    }

    /**
     * @param yearMonth  月份，yyyyMM
     * @param catId      活动栏目id
     * @param districtId 区域id，可为空
     */
    public void getMonthlyCulture(String yearMonth, String catId, String districtId,
                                  JsonResultCallback<SingleResult<CandoCultureResponse>> callback) {
        get(ApiConstants.ServerUrls.mobHost + ApiConstants.wenhuayunDatesPath
                + "?month=" + yearMonth + "&catid=" + catId + "&district_id=" + districtId, callback);
    }

    /**
     * @param date yyyyMMdd
     */
    public void getDailyCulture(String date, String catId, String districtId,
                                JsonResultCallback<SingleResult<ConListData>> callback) {
        get(ApiConstants.ServerUrls.mobHost + ApiConstants.wenhuayunDatePath
                + "?date=" + date + "&catid=" + catId + "&district_id=" + districtId, callback);
    }

    /**
     * Shared by both calendar calls, so versioning and headers are applied the same way to each.
     */
    private void get(String url, JsonResultCallback<?> callback) {
        url = ApiConstants.appendVersion(url);
        // An exception while building or starting the request is only printed; this catch does not
        // call the callback.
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
