/*
 * Sends the app's requests to the comment service: comment lists and replies, likes, new comments,
 * upload tokens, file uploads, the user's own comments and comment counts. Each method puts its
 * arguments, and usually the current auth token from UserManager, into a JSON body or form fields.
 * It appends a CommentPaths path to the comment host and hands the request to OkHttpUtils with the
 * caller's callback, so results arrive in that callback and no method returns anything. Several
 * requests are passed through ApiConstants.addSignature before sending. Apart from the shared
 * instance, the class keeps no state, so calls need no set order.
 */
package com.jalrirex.app.comment.api;

import android.content.Context;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.config.CommentPaths;
import com.jalrirex.app.comment.model.CommentCountBean;
import com.jalrirex.app.comment.model.MyCommentBean;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.comment.model.ZanStruct;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.response.ListDataResult;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.app.common.videorecode.model.UploadBackBean;
import com.jalrirex.app.common.videorecode.model.UploadTokenBean;
import com.jalrirex.app.common.videorecode.util.FileNameUtils;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 评论接口类
 */
public class CommentApi {

    /**
     * The one shared CommentApi, created on the first getInstance call and reused after that.
     */
    private static CommentApi instance;

    /**
     * Creates the instance lazily. The outer null check skips the lock once the instance exists,
     * and the inner check under the lock stops two threads that both saw null from each building
     * one.
     */
    public static CommentApi getInstance() {
        if (instance == null) {
            synchronized (CommentApi.class) {
                if (instance == null) {
                    instance = new CommentApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取评论列表
     *
     * @param module    模块
     * @param key       密钥，无效时使用默认值
     * @param page      页数
     * @param catid     栏目id
     * @param contentid 内容id
     * @param callback  回调
     */
    public void getCommentList(String module, String key, int page, String catid, String contentid,
                               JsonResultCallback<SingleResult<VideoCommentListStruct>> callback) {
        // Request body for the first page query: page, key, module, catid, contentid and auth go
        // to the list path with no signature.
        JSONObject params = new JSONObject();
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.commentListPath;
        // When CheckUtil rejects the caller's key, the shared candoSecret is sent instead, so the
        // request always carries some key.
        if (!CheckUtil.isValidString(key)) {
            key = ApiConstants.candoSecret;
        }
        // JSONObject.put can throw JSONException. That and any other failure while building the
        // request are caught and only printed, and if the failure comes before execute, the
        // callback is never called.
        try {
            params.put("page", page);
            params.put("key", key);
            params.put("module", module);
            params.put("catid", catid);
            params.put("contentid", contentid);
            // The auth token is read when the method runs, so each request carries whatever token
            // UserManager holds at that moment.
            params.put("auth", UserManager.getAuthToken());
            // The tag joins catid, contentid and the method name, so catid "12" and contentid
            // "345" give "12_345_getCommentList". OkHttpUtils can use this tag to cancel a pending
            // list request for that content.
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(params.toString())
                    .tag(catid + "_" + contentid + "_" + "getCommentList")
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            // Errors go to the stack trace only, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 点赞/踩
     *
     * @param act       操作类型
     * @param catid     栏目id
     * @param contentid 资讯id
     * @param commentid 评论id
     * @param key       标识，无效时使用默认值
     * @param callback  返回参数
     */
    public void praiseComment(String act, String catid, String contentid, String commentid,
                              final String key, JsonResultCallback<SingleResult<ZanStruct>> callback) {
        // Like and dislike share one path, and the act value sent in the body tells them apart.
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.praisePath;
        JSONObject json = new JSONObject();
        try {
            // The key parameter is final, so a local copy takes the candoSecret fallback when
            // CheckUtil rejects the key.
            String secret = key;
            if (!CheckUtil.isValidString(secret)) {
                secret = ApiConstants.candoSecret;
            }
            json.put("key", secret);
            json.put("auth", UserManager.getAuthToken());
            // Module is fixed to "content" here, while praiseCommentByModule takes it from the
            // caller.
            json.put("module", "content");
            json.put("act", act);
            json.put("catid", catid);
            json.put("contentid", contentid);
            json.put("commentid", commentid);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(json.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取评论列表(分页)
     *
     * @param key       当前资讯的key值
     * @param module    模块标识
     * @param catid     栏目ID
     * @param contentid 内容ID
     * @param page      页数
     * @param pagesize  分页数量
     * @param callback  回调
     */
    public void getCommentListPaged(String key, String module, String catid, String contentid, int page,
                                    int pagesize, JsonResultCallback<SingleResult<VideoCommentListStruct>> callback) {
        // Unlike getCommentList, this query sends pagesize and signs its parameters, and the key
        // is sent as given with no fallback.
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("module", module);
            json.put("auth", UserManager.getAuthToken());
            json.put("catid", catid);
            json.put("contentid", contentid);
            json.put("page", page);
            json.put("pagesize", pagesize);
            //加入签名
            JSONObject newParams = ApiConstants.addSignature(json);
            String signStr = ApiConstants.buildSign(newParams);
            // The sign string from buildSign is added after "?", so the signed values travel in
            // the URL as well as in the body.
            String url = ApiConstants.ServerUrls.commentHost + CommentPaths.commentListPath + "?" + signStr;
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(newParams.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交评论
     *
     * @param catid     栏目id
     * @param contentid 内容id
     * @param module    模块标记
     * @param reply     若为回复传入父评论id
     * @param content   评论内容
     * @param file      文件对象
     * @param file_path 文件路径
     * @param type      评论类型
     * @param callback  返回
     */
    public void postComment(String catid, String contentid, String module, String reply, String content,
                            File file, String file_path, String type, JsonResultCallback<SingleResult<Integer>> callback) {
        // All three comment types post to the same path, and the type string picks the encoding.
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.postCommentPath;
        // Type "1" is a JSON text comment with content, "2" a multipart form carrying the file as
        // "attach", and "3" JSON carrying file_path. Any other type value sends nothing and the
        // callback is never called.
        if ("1".equals(type)) {
            JSONObject json = new JSONObject();
            try {
                json.put("key", ApiConstants.candoSecret);
                json.put("auth", UserManager.getAuthToken());
                // type and origin are fixed strings for this branch, and key is always candoSecret
                // in this method.
                json.put("type", "1");
                json.put("origin", "1");
                json.put("module", module);
                json.put("catid", catid);
                json.put("contentid", contentid);
                json.put("reply", reply);
                json.put("content", content);

                OkHttpUtils.postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(json.toString())
                        .build()
                        .execute(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if ("2".equals(type)) {
            try {
                // Form upload: content and file_path are not sent for type "2". The file name
                // comes from file.getName(), so a null file throws here, inside the try, and is
                // only printed.
                OkHttpUtils.post()
                        .url(url)
                        .headers(ApiConstants.formHeaders())
                        .addParams("key", ApiConstants.candoSecret)
                        .addParams("type", "2")
                        .addParams("origin", "1")
                        .addParams("auth", UserManager.getAuthToken())
                        .addParams("module", module)
                        .addParams("catid", catid)
                        .addParams("contentid", contentid)
                        .addParams("reply", reply)
                        .addFile("attach", file.getName(), file)
                        .build()
                        .execute(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("3".equals(type)) {
            // Type "3" sends file_path in place of content, so content and file are ignored for
            // this type.
            JSONObject json = new JSONObject();
            try {
                json.put("key", ApiConstants.candoSecret);
                json.put("auth", UserManager.getAuthToken());
                json.put("type", "3");
                json.put("origin", "1");
                json.put("module", module);
                json.put("catid", catid);
                json.put("contentid", contentid);
                json.put("reply", reply);
                json.put("file_path", file_path);

                OkHttpUtils.postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(json.toString())
                        .build()
                        .execute(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取评论列表
     *
     * @param module    模块标记
     * @param page      页数
     * @param catid     栏目id
     * @param contentid 资讯id
     * @param key       标识
     * @param callback  返回参数
     */
    public void getCommentListByKey(String module, int page, String catid, String contentid,
                                    String key, JsonResultCallback<SingleResult<VideoCommentListStruct>> callback) {
        // Same body and path as getCommentList, but the key is sent as given with no fallback, and
        // no tag is set, so this request cannot be cancelled by tag.
        JSONObject params = new JSONObject();
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.commentListPath;
        try {
            params.put("page", page);
            params.put("key", key);
            params.put("module", module);
            params.put("catid", catid);
            params.put("contentid", contentid);
            params.put("auth", UserManager.getAuthToken());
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

    /**
     * 评论回复列表
     *
     * @param module    模块标记
     * @param page      页数
     * @param catid     栏目id
     * @param contentid 资讯id
     * @param key       标识
     * @param callback  返回参数
     */
    public void getCommentReplies(String module, int page, String catid, String contentid,
                                  String key, JsonResultCallback<SingleResult<VideoCommentListStruct>> callback) {
        JSONObject params = new JSONObject();
        // Same parameters as getCommentListByKey, sent to the replies path instead of the list
        // path.
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.commentRepliesPath;
        try {
            params.put("page", page);
            params.put("key", key);
            params.put("module", module);
            params.put("catid", catid);
            params.put("contentid", contentid);
            params.put("auth", UserManager.getAuthToken());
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


    /**
     * 点赞/踩（指定模块）
     *
     * @param act       操作类型
     * @param catid     栏目id
     * @param contentid 资讯id
     * @param commentid 评论id
     * @param key       标识
     * @param module    模块标记
     * @param callback  返回参数
     */
    public void praiseCommentByModule(String act, String catid, String contentid, String commentid,
                                      final String key, String module, JsonResultCallback<SingleResult<ZanStruct>> callback) {
        // Same request as praiseComment, except module comes from the caller and the key has no
        // candoSecret fallback.
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.praisePath;
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("auth", UserManager.getAuthToken());
            json.put("module", module);
            json.put("act", act);
            json.put("catid", catid);
            json.put("contentid", contentid);
            json.put("commentid", commentid);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(json.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交评论 带秘钥
     *
     * @param catid     栏目id
     * @param contentid 内容id
     * @param module    模块标记
     * @param reply     若为回复传入父评论id
     * @param content   评论内容
     * @param file      文件对象
     * @param file_path 文件路径
     * @param type      评论类型
     * @param key       秘钥
     * @param callback  返回
     */
    public void postCommentWithKey(String catid, String contentid, String module, String reply, String content,
                                   File file, String file_path, String type, String key,
                                   JsonResultCallback<SingleResult<Integer>> callback) {
        // Same three-way type switch as postComment, with the caller's key in place of candoSecret
        // in every branch.
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.postCommentPath;
        if ("1".equals(type)) {
            JSONObject json = new JSONObject();
            try {
                json.put("key", key);
                json.put("auth", UserManager.getAuthToken());
                json.put("type", "1");
                json.put("origin", "1");
                json.put("module", module);
                json.put("catid", catid);
                json.put("contentid", contentid);
                json.put("reply", reply);
                json.put("content", content);

                OkHttpUtils.postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(json.toString())
                        .build()
                        .execute(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if ("2".equals(type)) {
            try {
                // The key goes in as a form field here and as a JSON field in the other two
                // branches.
                OkHttpUtils.post()
                        .url(url)
                        .headers(ApiConstants.formHeaders())
                        .addParams("key", key)
                        .addParams("type", "2")
                        .addParams("origin", "1")
                        .addParams("auth", UserManager.getAuthToken())
                        .addParams("module", module)
                        .addParams("catid", catid)
                        .addParams("contentid", contentid)
                        .addParams("reply", reply)
                        .addFile("attach", file.getName(), file)
                        .build()
                        .execute(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("3".equals(type)) {
            JSONObject json = new JSONObject();
            try {
                json.put("key", key);
                json.put("auth", UserManager.getAuthToken());
                json.put("type", "3");
                json.put("origin", "1");
                json.put("module", module);
                json.put("catid", catid);
                json.put("contentid", contentid);
                json.put("reply", reply);
                json.put("file_path", file_path);

                OkHttpUtils.postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(json.toString())
                        .build()
                        .execute(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询上传token
     *
     * @param context  上下文
     * @param fileItem 文件
     * @param key      标识
     * @param callback 返回参数
     */
    public void requestUploadToken(Context context, FileItem fileItem, String key, JsonResultCallback<SingleResult<UploadTokenBean>> callback) {
        // The local file is located by the FileItem's image path, and its name and size go into
        // the request.
        File file = new File(fileItem.getImagePath());
        // The MD5 is computed only when the item has no valid one yet, and it is stored back on
        // the caller's FileItem, so later calls with the same item reuse it.
        if (!CheckUtil.isValidString(fileItem.getMd5())) {
            String md5 = FileNameUtils.getMd5(file);
            fileItem.setMd5(md5);
        }
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.uploadTokenPath;
        JSONObject json = new JSONObject();
        try {
            json.put("auth", UserManager.getAuthToken());
            json.put("md5", fileItem.getMd5());
            json.put("name", file.getName());
            json.put("key", key);
            // The current network type from NetworkUtil2 is sent with the file details.
            json.put("networktype", NetworkUtil2.getNetworkType(context));
            // Size is sent as a string of the byte length, so a 2048-byte file gives "2048".
            // java.io.File.length returns 0 for a path that does not exist.
            json.put("size", "" + file.length());
            //加入签名
            JSONObject newParams = ApiConstants.addSignature(json);
            OkHttpUtils.postString()
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(newParams.toString())
                    .url(url)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件
     *
     * @param file_path 文件路径
     * @param token     上传token
     * @param key       标识
     * @param callback  返回参数
     */
    public void uploadFile(String file_path, String token, String key, JsonResultCallback<SingleResult<UploadBackBean>> callback) {
        try {
            File file = new File(file_path);
            String url = ApiConstants.ServerUrls.commentHost + CommentPaths.uploadFilePath;
            // The body is the raw file, so auth, token and key travel in the query string instead.
            // The token is the upload token this method is given.
            url += "?auth=" + UserManager.getAuthToken() + "&token=" + token + "&key=" + key;
            // postFile sends the whole file as the request body, under form headers.
            OkHttpUtils.postFile()
                    .headers(ApiConstants.formHeaders())
                    .url(url)
                    .file(file)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的评论列表
     *
     * @param page     页数
     * @param callback 返回参数
     */
    public void getMyComments(final int page, JsonResultCallback<SingleResult<ListDataResult<MyCommentBean>>> callback) {

        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.myCommentsPath;
        JSONObject json = new JSONObject();
        try {

            // Only auth, key and page are sent, so the list is scoped by the auth token rather
            // than by any content ids.
            json.put("auth", UserManager.getAuthToken());
            // The key is always candoSecret, and callers cannot choose it.
            json.put("key", ApiConstants.candoSecret);
            // The page is sent as a string, so 3 becomes "3", while the other list methods send
            // page as a number.
            json.put("page", ""
                    + page);
            //加入签名
            JSONObject newParams = ApiConstants.addSignature(json);
            OkHttpUtils.postString()
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(newParams.toString())
                    .url(url)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论数量
     *
     * @param key       标识
     * @param module    模块
     * @param catid     栏目id
     * @param contentid 内容id
     * @param callback  返回参数
     */
    public void getCommentCount(String key, String module, String catid, String contentid,
                                JsonResultCallback<CommentCountBean> callback) {

        // The count request sends no auth token, only key, module and ids, signed through
        // addSignature.
        String url = ApiConstants.ServerUrls.commentHost + CommentPaths.commentCountPath;
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("module", module);
            json.put("catid", catid);
            json.put("contentid", contentid);
            //加入签名
            JSONObject newParams = ApiConstants.addSignature(json);
            // The callback is typed as CommentCountBean directly, not wrapped in SingleResult like
            // the other methods.
            OkHttpUtils.postString()
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(newParams.toString())
                    .url(url)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
