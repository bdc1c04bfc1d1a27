/*
 * Client for the report endpoints under ApiConstants.ServerUrls.paiOpenHostAlt, reached through
 * one shared instance from getInstance. Submit, classify, detail, view and like calls build a JSON
 * body, pass it through ApiConstants.addSignature and POST it with the JSON headers and media
 * type; list and count calls build a query URL, pass it through ApiConstants.appendVersion and
 * send a GET with the same headers. Each request is handed to OkHttpUtils with the caller's
 * JsonResultCallback. Exceptions while building a request are printed, and only loadReportClassify
 * also reports them to the callback.
 */
package com.jalrirex.main.tipster.api;

import android.graphics.BitmapFactory;

import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.tipster.model.ClassifyBean;
import com.jalrirex.app.common.model.tipster.model.TipsterCount;
import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.model.tipster.model.TipsterListData;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 爆料相关接口
 */
public class TipsterApi {
    public static TipsterApi instance;

    private TipsterApi(){
    }

    /**
     * Created on the first call; later calls return that same object.
     */
    public static TipsterApi getInstance(){
        if(instance == null){
            instance = new TipsterApi();
        }

        return instance;
    }

    /**
     * 提交爆料
     * @param title
     * @param type
     * @param describe
     * @param address
     * @param isAllowCallBack
     * @param isReplyContactPhone
     * @param files
     * @param callback
     */
    public void submitReport(String title, String type,
                             String describe, String address,
                             int isAllowCallBack, int isReplyContactPhone,
                             List<FileItem> files,
                             JsonResultCallback<SingleResult<TipsterListData>> callback){
        // This body uses Gson's JsonObject, while the other POST calls use org.json JSONObject;
        // addSignature is called with both. The auth token is read from UserManager at call time
        // and sent in the body.
        JsonObject jsonObject = new JsonObject();
        try{
            jsonObject.addProperty("title", title);
            jsonObject.addProperty("event_type", type);
            jsonObject.addProperty("event_describe", describe);
            jsonObject.addProperty("address", address);
            jsonObject.addProperty("is_call_back", isAllowCallBack);
            jsonObject.addProperty("is_contact_back", isReplyContactPhone);
            jsonObject.addProperty("auth", UserManager.getAuthToken());

            // The files key is sent only when the list passes CheckUtil.isValidList. Entries with
            // filetype -1 are skipped, and every other entry sends its path, size and the pixel
            // size read from its imgurl, so a 1920 by 1080 picture adds width 1920 and height
            // 1080.
            if(CheckUtil.isValidList(files)){
                JsonArray filesArray = new JsonArray();
                for(FileItem fileItem : files){
                    if(-1 == fileItem.getFiletype()){
                        continue;
                    }

                    JsonObject fileObject = new JsonObject();
                    fileObject.addProperty("filepath", fileItem.getFilepath());
                    fileObject.addProperty("filesize", fileItem.getFilesize());

                    int[] imageSize = getImageSize(fileItem.getImgurl());
                    fileObject.addProperty("width", imageSize[0]);
                    fileObject.addProperty("height", imageSize[1]);

                    filesArray.add(fileObject);
                }
                jsonObject.add("files", filesArray);
            }

            // addSignature receives the body only after every field, including files, is set, and
            // its return value replaces jsonObject.
            jsonObject = ApiConstants.addSignature(jsonObject);
            String url  = ApiConstants.ServerUrls.paiOpenHostAlt + "/api/breaking/report";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(callback);

        }catch (Exception ex){
            // A failure here is only printed; the callback is not invoked from this method.
            ex.printStackTrace();
        }
    }

    /**
     * 加载爆料分类列表
     * @param callback
     */
    public void loadReportClassify(JsonResultCallback<SingleResult<ClassifyBean>> callback){
        // The body is an empty JSON object plus whatever addSignature returns.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject = ApiConstants.addSignature(jsonObject);
            String url  = ApiConstants.ServerUrls.paiOpenHostAlt + "/api/breaking/reportClassify";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
            // A build failure is also passed to callback.onError, with a null first argument.
            callback.onError(null, ex);
        }
    }

    /**
     * 爆料详情
     * @param reportId
     * @param callback
     */
    public void loadReportDetail(String reportId, JsonResultCallback<SingleResult<TipsterDetail>>callback){
        JSONObject jsonObject = new JSONObject();
        try{
            // JSONObject.put declares the checked JSONException, which the surrounding catch
            // covers; only the id is added before signing.
            jsonObject.put("id", reportId);
            jsonObject = ApiConstants.addSignature(jsonObject);
            String url  = ApiConstants.ServerUrls.paiOpenHostAlt + "/api/breaking/reportDetail";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 爆料阅读数记录
     * @param reportId
     * @param callback
     */
    public void recordView(String reportId, JsonResultCallback<ObjResult>callback){
        JSONObject jsonObject = new JSONObject();
        try{
            // Same request shape as loadReportDetail, a signed body holding only the id, sent to
            // the view path.
            jsonObject.put("id", reportId);
            jsonObject = ApiConstants.addSignature(jsonObject);
            String url  = ApiConstants.ServerUrls.paiOpenHostAlt + "/api/breaking/view";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 爆料点赞
     * @param reportId
     * @param callback
     */
    public void likeReport(String reportId, JsonResultCallback<ObjResult> callback){
        JSONObject jsonObject = new JSONObject();
        try{
            // Same signed id-only body, sent to the zan path.
            jsonObject.put("id", reportId);
            jsonObject = ApiConstants.addSignature(jsonObject);
            String url  = ApiConstants.ServerUrls.paiOpenHostAlt + "/api/breaking/zan";
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 我爆料的列表
     * @param userid
     * @param page
     * @param callback
     */
    public void loadMyReports(String userid, String page, JsonResultCallback<SingleResult<TipsterListData>>callback){
        try{
            // Query values are appended exactly as passed, so userid "12" and page "3" give the
            // myReport path with "?userid=12&page=3" before the string goes through appendVersion.
            StringBuilder builder = new StringBuilder();
            builder.append(ApiConstants.ServerUrls.paiOpenHostAlt).append("/api/breaking/myReport").
                    append("?userid=").append(userid)
                    .append("&page=").append(page);

            String url = ApiConstants.appendVersion(builder.toString());
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 加载爆料列表
     * @param catid
     * @param page
     * @param callback
     */
    public void loadReportList(String catid, String page, JsonResultCallback<SingleResult<TipsterListData>> callback){
        try{
            // Same URL pattern with catid; a null catid or page appears as the text "null", since
            // StringBuilder.append writes null that way.
            StringBuilder builder = new StringBuilder();
            builder.append(ApiConstants.ServerUrls.paiOpenHostAlt).append("/api/breaking/lists").
                    append("?catid=").append(catid)
                    .append("&page=").append(page);

            String url = ApiConstants.appendVersion(builder.toString());
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 加载爆料计数
     * @param callback
     */
    public void loadReportCount(JsonResultCallback<SingleResult<TipsterCount>> callback){
        try{
            StringBuilder builder = new StringBuilder();
            // This URL has no query part before appendVersion.
            builder.append(ApiConstants.ServerUrls.paiOpenHostAlt).append("/api/breaking/getCount");

            String url = ApiConstants.appendVersion(builder.toString());
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 加载相关新闻
     * @param id
     * @param page
     * @param callback
     */
    public void loadRelatedNews(String id, String page, JsonResultCallback<SingleResult<ContentListResult>> callback){
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(ApiConstants.ServerUrls.paiOpenHostAlt).append("/api/breaking/getNewsReportRelation").
                    append("?id=").append(id)
                    .append("&page=").append(page);

            String url = ApiConstants.appendVersion(builder.toString());
            OkHttpUtils.get()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .build()
                    .execute(callback);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth and
     * outHeight without building a bitmap. When the path cannot be decoded, such as a remote URL
     * or a video file, both fields are -1 and are clamped to 0, giving {0, 0}.
     */
    private int [] getImageSize(String localUrl){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, options);

        int width = options.outWidth;
        int height = options.outHeight;
        if(width < 0){
            width = 0;
        }
        if(height < 0){
            height = 0;
        }
        return new int[] {width, height};
    }
}
