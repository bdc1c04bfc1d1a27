/*
 * Sends signed POST requests to the config server, one for home blocks and one for a TempAndLimit
 * record, and passes the parsed result to the caller's callback. Both methods build the same
 * payload: the user's auth token, run through ApiConstants.addSignature. That payload is sent as
 * the JSON body and, after ApiConstants.buildSign, as the query string. The two methods differ
 * only in the service path and the result type.
 */
package com.jalrirex.main.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.TempAndLimit;
import com.jalrirex.app.common.util.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class HomeService {

    private static HomeService instance;

    /**
     * Creates the one shared instance lazily; the second null check, made under the class lock,
     * stops two racing first callers from each creating one.
     */
    public static HomeService getInstance() {
        if (instance == null) {
            synchronized (HomeService.class) {
                if (instance == null) {
                    instance = new HomeService();
                }
            }
        }
        return instance;
    }

    public void loadBlocks(final JsonResultCallback<ListResult<Block>> callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("auth", UserManager.getAuthToken());
            // The object returned here replaces params, so the query string and the body below
            // both carry the signature fields.
            params = ApiConstants.addSignature(params);
            String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.configServicePath + "?" + ApiConstants.buildSign(params);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(params.toString())
                    .build()
                    .execute(callback);

        } catch (Exception e) {
            // A failure while building the request, such as from JSONObject.put, is only printed,
            // and the callback is not invoked.
            e.printStackTrace();
        }
    }

    public void loadTempAndLimit(final JsonResultCallback<SingleResult<TempAndLimit>> callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("auth", UserManager.getAuthToken());
            // Same signing steps as loadBlocks; only the path appended to the base URL differs.
            params = ApiConstants.addSignature(params);
            String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.thirdpartTqPath + "?" + ApiConstants.buildSign(params);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(params.toString())
                    .build()
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
