/*
 * Uploads a local image chosen from a web page to the picture upload server as a multipart POST
 * via OkHttpUtils, and hands the result to the caller's callback. A single shared instance is
 * created on the first getInstance call.
 */
package com.jalrirex.wap.upload;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.UploadWebImgBean;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.protollib.util.ObjTool;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 网页图片上传
 *
 */
public class WebImageUploader {

    public static WebImageUploader instance;

    private WebImageUploader() {
    }

    public static WebImageUploader getInstance() {
        if (instance == null) {
            instance = new WebImageUploader();
        }
        return instance;
    }

    /**
     * H5上传图片
     * @param user_agent html 中的 User-Agent
     * @param jssdkplan  拼接在上传地址后的路径
     * @param picPath    图片本地地址
     * @param imgId      图片id
     */
    public void uploadImage(String user_agent, String jssdkplan, String picPath, String imgId, JsonResultCallback<SingleResult<UploadWebImgBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            String auth = UserManager.getAuthToken();
            // The auth token is added only when it is present, while "client" is always set to
            // "app".
            if (ObjTool.isNotNull(auth)) {
                params.put("auth", auth);
            }
            params.put("client", "app");
            //上传地址
            String upload_url =  ApiConstants.ServerUrls.qUploadPicUrl + jssdkplan;

            HashMap<String, String> headers = new HashMap<>();
            // The shared form headers are copied first, so the Content-Type and User-Agent set
            // below replace any values with the same keys.
            headers.putAll(ApiConstants.formHeaders());
            headers.put("Content-Type","image/*");
            // Sends the page's own User-Agent with the app tag appended.
            headers.put("User-Agent",user_agent+ AppConstants.userAgentTag);

            //上传体的name为userfile
            OkHttpUtils.post()
                    .url(upload_url)
                    .addFile("userfile", imgId, new File(picPath))
                    .headers(headers)
                    .params(params)
                    .build()
                    .execute(callback);

        } catch (Exception e) {
            // Exceptions thrown while building the request are printed and reported to the callback.
            e.printStackTrace();
            // The callback may be null, and onError receives a null Call because no request was
            // made.
            if (callback != null) {
                callback.onError(null, e);
            }
        }
    }
}
