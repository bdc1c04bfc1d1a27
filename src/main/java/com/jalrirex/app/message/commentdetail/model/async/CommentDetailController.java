/*
 * Builds signed JSON POST requests for one comment's content and for its paged reply list, and
 * sends them asynchronously through OkHttpUtils. Both methods put the same base fields into the
 * body: the app key, the module, the current auth token and the comment id. They pass that object
 * through ApiConstants.addSignature and post the signed result with JSON headers and media type to
 * a path under the comment host. Results reach the caller only through the supplied
 * JsonResultCallback, never as a return value. A lazily created shared instance is handed out by
 * getInstance.
 */
package com.jalrirex.app.message.commentdetail.model.async;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.message.commentdetail.model.bean.CommentReplyListData;
import com.jalrirex.app.message.commentdetail.model.bean.MsgCommentDetailBean;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class CommentDetailController {
    /**
     * Created on the first getInstance call; the field is public and not final, so other code can
     * also read or replace it directly.
     */
    public static CommentDetailController instance;
    private CommentDetailController(){}
    /**获取单例
     */
    public static CommentDetailController getInstance() {
        // The controller has no fields besides this one, so any instance sends exactly the same
        // requests.
        if(instance == null){
            instance = new CommentDetailController();
        }
        return instance;
    }


    /**获取评论内容
     */
    public void loadCommentContent(String appid, String module, String commentid, JsonResultCallback<SingleResult<MsgCommentDetailBean>> callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("key", appid);
            jsonObj.put("module", module);
            // The token is read at call time, so a request carries whatever login state is current
            // when it is built.
            jsonObj.put("auth", UserManager.getAuthToken());
            jsonObj.put("commentid", commentid);
            // All fields must be put before this call; the object it returns is what is sent as
            // the request body.
            JSONObject jsonParams = ApiConstants.addSignature(jsonObj);

            String url = ApiConstants.ServerUrls.commentHost + "/api/Message/commentInfo";

            // Returns immediately; the response or failure arrives later through callback.
            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(jsonParams.toString()).build().execute(callback);
        } catch (Exception e) {
            // An exception raised while building the body or request is only printed, and the
            // callback is not invoked in that case.
            e.printStackTrace();
        }
    }

    /**获取评论回复列表
     */
    public void loadCommentReply(String appid, String module, String commentid, int page, int pageSize, JsonResultCallback<SingleResult<CommentReplyListData>> callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("key", appid);
            jsonObj.put("module", module);
            jsonObj.put("auth", UserManager.getAuthToken());
            jsonObj.put("commentid", commentid);
            // Paging values go out as strings; for example, page 2 with size 20 becomes "2" and
            // "20". Numbering starts wherever the caller starts it.
            jsonObj.put("page", ""+page);
            jsonObj.put("pagesize", ""+pageSize);
            JSONObject jsonParams = ApiConstants.addSignature(jsonObj);

            String url = ApiConstants.ServerUrls.commentHost + "/api/Message/replyCommentList";

            OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(jsonParams.toString()).build().execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
