/*
 * Builds and sends the shot and article network requests through OkHttpUtils. Most request methods
 * fill a JSONObject with the auth token and request fields and pass it through
 * ApiConstants.addSignature. They then put ApiConstants.buildSign of that object in the URL query
 * and send the same object as the JSON body. Several list and detail methods branch on login
 * state: signed-in users get a JSON POST, and others get a GET whose query parameters come from
 * jsonToMap. Submission runs through resolveAuthors and buildArticleJson, which reads image sizes
 * with readImageSize and stamps a server-adjusted time; completeUpload alone blocks and returns
 * the Response instead of using a callback.
 */
package com.jalrirex.shot.article;

import android.graphics.BitmapFactory;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.model.ArticleConEntity;
import com.jalrirex.shot.model.ArticleEntity;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.model.CommonConfig;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.model.response.ArticleListData;
import com.jalrirex.shot.readilyshoot.ReadilyShootState;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evnoto.codec.CodecUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章模块API
 * 抓拍/稿件相关的网络请求封装于此
 * 部分接口按登录状态分别发送JSON请求或表单请求
 */
public class ArticleApi {

    /**
     * Holds the one instance once getInstance has created it; being public and non-final, other
     * code can also read or replace it directly.
     */
    public static ArticleApi instance;

    /**
     * Private so that instances are only obtained through getInstance.
     */
    private ArticleApi() {
    }

    public static ArticleApi getInstance() {
        // The instance is created lazily on the first call, and later calls return that same
        // object.
        if (instance == null) {
            instance = new ArticleApi();
        }
        return instance;
    }

    // ===== 公共配置 =====

    /**
     * 获取公共配置
     */
    public void fetchCommonConfig(JsonResultCallback<SingleResult<CommonConfig>> callback) {
        // The body carries only the auth token plus whatever addSignature adds.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj = ApiConstants.addSignature(jobj);
            // The query string is the signature built from the signed object, while the body
            // repeats the whole object as JSON.
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.commonConfigPath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            // Failures while building the request are only printed; the callback is never invoked,
            // so the caller gets neither a success nor an error.
            e.printStackTrace();
        }
    }

    // ===== 稿件提交 =====

    /**
     * 提交稿件
     */
    public void submitArticle(AticleBean bean, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("uuid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
            // resolve authors from string if needed
            if (ObjTool.isNotNull(bean.getAuthorStr()) && !ObjTool.isNotNull(bean.getAuthors())) {
                resolveAuthors(bean);
            }
            // buildArticleJson returns a new object with its own auth, t and v fields instead of
            // going through addSignature. If it returns null, the following calls fail and land in
            // the catch before any request is sent.
            jobj = buildArticleJson(bean);
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.submitPath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== 文章列表（登录/未登录双路径） =====

    /**
     * 文章列表
     */
    public void fetchArticles(int page, JsonResultCallback<SingleResult<ArticleEntity>> callback) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("auth", UserManager.getAuthToken());
            // The page size is fixed at 15 entries for this list.
            jobj.put("pagesize", 15);
            jobj.put("page", page);
            jobj.put("uuid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
            jobj = ApiConstants.addSignature(jobj);
            // Login state chooses the transport: a signed JSON POST for signed-in users, a GET
            // with form parameters otherwise.
            if (UserManager.isLoggedIn()) {
                String url = ReadilyShootState.baseUrl() + ReadilyShootState.articlesPath + "?" + ApiConstants.buildSign(jobj);
                OkHttpUtils.postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(jobj.toString())
                        .build()
                        .execute(callback);
            } else {
                // 未登录走表单请求
                String url = ReadilyShootState.baseUrl() + ReadilyShootState.articlesPath;
                // The app version key is added only on the guest path, after signing has already
                // run on jobj.
                jobj.put(ApiConstants.cdnAppVersionKey, ApiConstants.getAppVersion());
                // Every field of jobj, including those added by addSignature, becomes a string
                // query parameter through jsonToMap.
                OkHttpUtils.get()
                        .url(url)
                        .headers(ApiConstants.formHeaders())
                        .params(jsonToMap(jobj))
                        .build()
                        .execute(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按文章ID获取文章列表
     */
    public void fetchArticleById(int page, String articleId, JsonResultCallback<SingleResult<ArticleEntity>> callback) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("pagesize", 15);
            jobj.put("page", page);
            jobj.put("article_id", articleId);
            jobj.put("uuid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
            jobj = ApiConstants.addSignature(jobj);
            if (UserManager.isLoggedIn()) {
                String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleByIdPath + "?" + ApiConstants.buildSign(jobj);
                OkHttpUtils.postString()
                        .url(url)
                        .tag(articleId)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(jobj.toString())
                        .build()
                        .execute(callback);
            } else {
                // The guest URL has no signature query; the signed fields travel as GET parameters
                // instead.
                String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleByIdPath;
                jobj.put(ApiConstants.cdnAppVersionKey, ApiConstants.getAppVersion());
                OkHttpUtils.get()
                        .url(url)
                        .tag(articleId)
                        .headers(ApiConstants.formHeaders())
                        .params(jsonToMap(jobj))
                        .build()
                        .execute(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章内容列表（带article_id参数）
     */
    public void fetchArticleContents(String articleId, String channelId, int page, JsonResultCallback<SingleResult<ArticleConEntity>> callback) {
        // Starts from a copy of the form header map, so those header entries also become fields of
        // the body and of the signed data.
        JSONObject jobj = new JSONObject(ApiConstants.formHeaders());
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("pagesize", 15);
            jobj.put("page", page);
            jobj.put("channel_id", channelId);
            jobj.put("article_id", articleId);
            jobj.put("uuid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
            jobj = ApiConstants.addSignature(jobj);
            // Built before the branch; the guest path below replaces it with a bare path.
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleContentsPath + "?" + ApiConstants.buildSign(jobj);
            if (UserManager.isLoggedIn()) {
                // The signed-in request is tagged with both ids joined by an underscore, for
                // example article "12" and channel "3" give "12_3". The guest request is tagged
                // with the article id alone.
                OkHttpUtils.postString()
                        .url(url)
                        .tag(articleId + "_" + channelId)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(jobj.toString())
                        .build()
                        .execute(callback);

            } else {
                url = ReadilyShootState.baseUrl() + ReadilyShootState.articleContentsPath;
                jobj.put(ApiConstants.cdnAppVersionKey, ApiConstants.getAppVersion());
                OkHttpUtils.get()
                        .url(url)
                        .tag(articleId)
                        .headers(ApiConstants.formHeaders())
                        .params(jsonToMap(jobj))
                        .build()
                        .execute(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens only the top-level fields of a JSONObject into a String map for GET parameters.
     */
    private static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            String value = null;
            try {
                // Concatenating with "" turns every value into text: page 2 becomes "2", and a
                // nested JSONArray becomes its JSON text.
                value = jsonObject.get(key) + "";
            } catch (JSONException e) {
                // If reading fails, value stays null and the key is still put into the map.
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }

    // ===== 文章详情（登录/未登录双路径） =====

    /**
     * 抓拍文章详情
     */
    public void fetchArticleDetail(String articleId, JsonResultCallback<SingleResult<AticleBean>> callback) {
        JSONObject jobj = new JSONObject();
        try {
            // The token is read once and used both as a body field and to pick the branch below.
            String auth = UserManager.getAuthToken();
            jobj.put("auth", auth);
            jobj.put("isDetail", "1");
            jobj.put("article_id", articleId);
            jobj.put("uuid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
            jobj = ApiConstants.addSignature(jobj);
            // Unlike the list methods, this chooses the path by whether the token is a valid
            // string, not by UserManager.isLoggedIn.
            if (CheckUtil.isValidString(auth)) {
                String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleDetailPath + "?" + ApiConstants.buildSign(jobj);
                // Tagging with the callback object lets a caller cancel the request by passing
                // that same callback as the tag.
                OkHttpUtils.postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .tag(callback)
                        .content(jobj.toString())
                        .build()
                        .execute(callback);
            } else {
                // 无auth时把参数拼在地址上
                String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleDetailPath + "?article_id=" + articleId;
                // On this path only article_id and the appended version reach the server; the
                // signed jobj built above is not sent.
                url = ApiConstants.appendVersion(url);
                OkHttpUtils.get()
                        .url(url)
                        .headers(ApiConstants.formHeaders())
                        .tag(callback)
                        .build()
                        .execute(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== 批量详情 =====

    /**
     * 批量获取文章详情
     */
    public void fetchArticleCounts(List articleIds, JsonResultCallback<SingleResult<HashMap<String, AticleBean>>> callback) {
        // Also seeded with the form header entries, like fetchArticleContents.
        JSONObject jobj = new JSONObject(ApiConstants.formHeaders());
        try {
            // The raw list becomes a JSON array as it stands, so a list of "7" and "9" is sent as
            // ["7","9"], and element types carry through unchanged.
            jobj.put("article_id", new JSONArray(articleIds));
            jobj.put("isDetail", "1");
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("uuid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
            jobj = ApiConstants.addSignature(jobj);
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleCountsPath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the JSON text in authorStr into a list of UserInfo with Gson. Malformed text throws a
     * Gson runtime exception that propagates to submitArticle's catch, so nothing is sent.
     */
    private void resolveAuthors(AticleBean bean) {
        if (ObjTool.isNotNull(bean.getAuthorStr())) {
            List<UserInfo> authors = new Gson().fromJson(bean.getAuthorStr(), new TypeToken<List<UserInfo>>() {
            }.getType());
            bean.setAuthors(authors);
        }
    }

    /**
     * Assembles the submission body by hand: file entries, author ids, a timestamp, its digest,
     * and the bean's text fields. Being protected, a subclass can override it.
     */
    protected JSONObject buildArticleJson(AticleBean bean) {
        JsonArray files = new JsonArray();
        // Files without a filepath are skipped entirely, so they add no entry to the array.
        if (bean.getFiles() != null && bean.getFiles().size() > 0) {
            for (FileItem fi : bean.getFiles()) {
                if (ObjTool.isNotNull(fi.getFilepath())) {
                    JsonObject userJson = new JsonObject();
                    userJson.addProperty("filepath", fi.getFilepath());
                    userJson.addProperty("filetype", fi.getFiletype());
                    userJson.addProperty("description", fi.getDescription());
                    userJson.addProperty("filesize", fi.getFilesize());
                    // Dimensions are read from the local image path in imgurl, not from filepath;
                    // an unreadable image yields width and height 0.
                    int[] size = readImageSize(fi.getImgurl());
                    userJson.addProperty("width", size[0]);
                    userJson.addProperty("height", size[1]);

                    files.add(userJson);
                }
            }
        }
        LogUtils.e("files==" + files);
        // Seconds since the epoch corrected by the server time difference. For example, 12345678
        // ms gives 12345 s, and a diff of -3 gives t = 12342.
        long t = (System.currentTimeMillis() / 1000) + ServerTimeUtil.getTimeDiff();

        JsonArray authors = new JsonArray();
        // Only authors with a user id are sent, each as an object holding just user_id; authors
        // without one are dropped.
        if (bean.getAuthors() != null && bean.getAuthors().size() > 0) {
            try {
                for (UserInfo ui : bean.getAuthors()) {
                    if (ObjTool.isNotNull(ui.getUserid())) {
                        JsonObject userJson = new JsonObject();
                        userJson.addProperty("user_id", ui.getUserid());
                        authors.add(userJson);
                    }
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.toString();
            }
        }

        // Stays null when any put fails, and the caller receives that null.
        JSONObject jsonObject = null;
        try {
            // 逐项写入，由JSONObject负责转义
            JSONObject result = new JSONObject();
            // String.valueOf turns a null field into the text "null", so a bean with no title
            // sends "null" rather than omitting the key.
            result.put("auth", String.valueOf(UserManager.getAuthToken()));
            result.put("t", t);
            // v is the digest of t followed by the app key name, for example the digest of "12342"
            // plus that name. The server can therefore pair it with t.
            result.put("v", String.valueOf(CodecUtils.digest(t + AppConstants.appKeyName)));
            result.put("article_content", String.valueOf(bean.getArticle_content()));
            result.put("channel_id", String.valueOf(bean.getChannel_id()));
            result.put("position", String.valueOf(bean.getPosition()));
            result.put("latitude", String.valueOf(bean.getLatitude()));
            result.put("longitude", String.valueOf(bean.getLongitude()));
            result.put("article_title", String.valueOf(bean.getArticle_title()));
            // The Gson arrays are converted through their JSON text into org.json arrays, because
            // result is an org.json object.
            result.put("authors", new JSONArray(authors.toString()));
            result.put("files", new JSONArray(files.toString()));
            jsonObject = result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // ===== 抓拍类型 =====

    /**
     * 获取频道抓拍类型
     */
    public void fetchShootTypes(String channelId, String children, JsonResultCallback<ListResult<ReadilyShootTypeBean>> callback) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("channel_id", channelId);
            // children is passed through unchanged as a string field.
            jobj.put("children", children);
            jobj = ApiConstants.addSignature(jobj);
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.shootTypesPath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知服务器上传完成
     */
    public Response completeUpload(String filepath, JsonResultCallback<SingleResult<String>> callback) {
        // Stays empty if building the signed object fails; the request below then cannot be built
        // and the method returns null.
        String url = "";
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("filepath", filepath);
            jobj = ApiConstants.addSignature(jobj);
            // The upload-complete path is written inline here rather than taken from
            // ReadilyShootState.
            url = ReadilyShootState.baseUrl() + "/api/upload/complete?" + ApiConstants.buildSign(jobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // execute() without a callback runs synchronously and blocks the calling thread until
            // the response arrives. Per OkHttp, the caller must close the returned Response.
            return OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or build failure is reported as a null return, so callers must check for
            // null.
            return null;
        }
    }

    /**
     * 频道内容列表
     */
    public void fetchChannelContents(String channelId, int page, JsonResultCallback<SingleResult<ArticleConEntity>> callback) {
        // Seeded with the form header entries, and it always uses the signed POST regardless of
        // login state.
        JSONObject jobj = new JSONObject(ApiConstants.formHeaders());
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("pagesize", 15);
            jobj.put("page", page);
            jobj.put("channel_id", channelId);
            jobj.put("uuid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
            jobj = ApiConstants.addSignature(jobj);
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.channelContentsPath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 频道文章列表
     */
    public void fetchChannelArticleList(String channelId, int page, JsonResultCallback<SingleResult<ArticleListData>> callback) {
        // Unlike the other paged lists, this request sends no device uuid.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("pagesize", 15);
            jobj.put("page", page);
            jobj.put("channel_id", channelId);
            jobj = ApiConstants.addSignature(jobj);
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.channelArticleListPath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按类型获取文章列表
     */
    public void fetchArticleListByType(String type, int pageSize, int page, JsonResultCallback<ListResult<AticleBean>> callback) {
        // Defaults to empty and is set only by the type check below.
        String url = "";
        JSONObject jobj = new JSONObject(ApiConstants.formHeaders());
        try {
            jobj.put("auth", UserManager.getAuthToken());
            jobj.put("pagesize", pageSize);
            jobj.put("page", page);
            // Signing happens before a path is chosen, so both endpoints receive the same signed
            // query and body.
            jobj = ApiConstants.addSignature(jobj);
            // type决定请求的接口
            if ("0".equals(type)) {
                // The comparison is written as "0".equals(type), so a null type does not throw
                // here. Type "0" selects typeListZeroPath and "1" selects typeListOnePath.
                url = ReadilyShootState.baseUrl() + ReadilyShootState.typeListZeroPath + "?" + ApiConstants.buildSign(jobj);
            } else if ("1".equals(type)) {
                url = ReadilyShootState.baseUrl() + ReadilyShootState.typeListOnePath + "?" + ApiConstants.buildSign(jobj);
            }
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other requests, auth and uuid come from the caller instead of UserManager and
     * DeviceUtil.
     */
    public void likeArticle(String articleId, String auth, String uuid, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject jobj = new JSONObject(ApiConstants.formHeaders());
        try {
            jobj.put("article_id", articleId);
            jobj.put("auth", auth);
            jobj.put("uuid", uuid);
            jobj = ApiConstants.addSignature(jobj);
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleLikePath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only article_id and auth plus the seeded header entries and signature fields, always
     * as a signed POST.
     */
    public void fetchArticleInfo(String articleId, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject jobj = new JSONObject(ApiConstants.formHeaders());
        try {
            jobj.put("article_id", articleId);
            jobj.put("auth", UserManager.getAuthToken());
            jobj = ApiConstants.addSignature(jobj);
            String url = ReadilyShootState.baseUrl() + ReadilyShootState.articleInfoPath + "?" + ApiConstants.buildSign(jobj);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jobj.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {width, height} of an image file without loading its pixels.
     */
    private int[] readImageSize(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no bitmap and returns null, but fills
        // in outWidth and outHeight.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // Android sets the out sizes to -1 when decoding fails, so a missing file gives {0, 0`
        // while a 4000 by 3000 JPEG gives {4000, 3000}.
        int width = opt.outWidth < 0 ? 0 : opt.outWidth;
        int height = opt.outHeight < 0 ? 0 : opt.outHeight;
        return new int[]{width, height};
    }
}
