/*
 * Fetches an ad with a GET to the ads endpoint on the mobile host, using form headers, and hands
 * the parsed result to the caller's callback. One shared instance is created lazily on first use.
 */
package com.jalrirex.main.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.AdBean;
import com.zhy.http.okhttp.OkHttpUtils;

public class AdService {

    private static AdService instance;

    public static AdService getInstance(){
        if(instance == null){
            synchronized (AdService.class){
                if(instance == null){
                    instance = new AdService();
                }
            }
        }
        return instance;
    }

    public void loadAd(String path, final JsonResultCallback<SingleResult<AdBean>> callback) {
        // If the joined host and ads path doesn't start with "http", it returns without sending a
        // request, so the callback is never called.
        if(!(ApiConstants.ServerUrls.mobHost+ApiConstants.adsPath).startsWith("http") && !(ApiConstants.ServerUrls.mobHost+ApiConstants.adsPath).startsWith("https")){
            return;
        }
        try {
            // The path is appended after a slash, so path "home" gives host + adsPath + "/home".
            String url = ApiConstants.ServerUrls.mobHost+ApiConstants.adsPath+"/"+path;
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
