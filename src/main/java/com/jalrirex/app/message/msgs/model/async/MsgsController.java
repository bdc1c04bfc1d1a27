/*
 * Wraps the message endpoints as asynchronous requests whose results go to a JsonResultCallback
 * supplied by the caller. Most methods build a JSON body, pass it through
 * ApiConstants.addSignature and POST the returned object as a JSON string to ServerUrls.userHost.
 * The two count methods send no body: they run a GET whose URL has passed through
 * ApiConstants.appendVersion, with form headers. The three load methods at the end pick the
 * personal or the public endpoint from UserManager.isLoggedIn(). Any exception while building a
 * request is printed and swallowed, so in that case the callback is never invoked.
 */
package com.jalrirex.app.message.msgs.model.async;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.message.msgs.model.bean.MsgCountBean;
import com.jalrirex.app.message.msgs.model.bean.MsgListData;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class MsgsController {

    /**
     * Filled on the first getInstance call. The controller has no other fields, so one shared
     * object serves every caller.
     */
    public static MsgsController instance;

    private MsgsController() {
    }

    public static MsgsController getInstance() {
        if (instance == null) {
            instance = new MsgsController();
        }
        return instance;
    }

    /**
     * Sends the page as a JSON string, not a number. For example, page 2 becomes {"page":"2"}
     * before signing.
     */
    public void loadMsgList(int page, JsonResultCallback<SingleResult<MsgListData>> jsonResultCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page + "");

            // The body that is sent is the object addSignature returns, not the one built above,
            // so every parameter must be put before this call.
            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/notice/lists";

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            // No request is made and the callback is not called, so a caller waiting on it gets no
            // error either.
            e.printStackTrace();
        }
    }

    /**
     * Sends msgid as the string it was given. getMsgByID instead converts it to an int.
     */
    public void readMsg(String msgid, JsonResultCallback<SingleResult<Boolean>> jsonResultCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgid", msgid);

            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/notice/setreaded";

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMsg(String msgid, JsonResultCallback<SingleResult<Boolean>> jsonResultCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgid", msgid);

            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/notice/del";

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt turns "42" into the number 42 in the body. A non-numeric or null id throws
     * here, lands in the catch below, and no request is sent.
     */
    public void getMsgByID(String msgid, JsonResultCallback<SingleResult<MsgListData>> jsonResultCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgid", Integer.parseInt(msgid));

            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/notice/getnote";

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain GET: the count request is neither signed nor carries a body, and the version goes
     * into the URL instead.
     */
    public void getMsgCount(JsonResultCallback<SingleResult<MsgCountBean>> jsonResultCallback) {
        try {

            JSONObject jsonObject = new JSONObject();
            String url = ApiConstants.ServerUrls.userHost + "/api/2/notice/getnew";

            url = ApiConstants.appendVersion(url);

            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as loadMsgList, but against the public notice endpoint, so it needs no
     * logged-in user.
     */
    public void loadPublicMsgList(int page, JsonResultCallback<SingleResult<MsgListData>> jsonResultCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page + "");

            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/noticepublic/lists";

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public counterpart of getMsgByID, with the same int conversion of msgid and the same failure
     * on a non-numeric id.
     */
    public void getPublicMsgByID(String msgid, JsonResultCallback<SingleResult<MsgListData>> jsonResultCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgid", Integer.parseInt(msgid));

            jsonObject = ApiConstants.addSignature(jsonObject);

            String url = ApiConstants.ServerUrls.userHost + "/api/2/noticepublic/getnote";

            OkHttpUtils.postString().url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonObject.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPublicMsgCount(JsonResultCallback<SingleResult<MsgCountBean>> jsonResultCallback) {
        try {

            JSONObject jsonObject = new JSONObject();
            String url = ApiConstants.ServerUrls.userHost + "/api/2/noticepublic/getnew";

            url = ApiConstants.appendVersion(url);

            OkHttpUtils.get().url(url)
                    .headers(ApiConstants.formHeaders())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged-in users get their own notice list. Everyone else gets the public list, through the
     * same callback type.
     */
    public void loadMsgs(int page, JsonResultCallback<SingleResult<MsgListData>> jsonResultCallback) {
        if (UserManager.isLoggedIn()) {
            loadMsgList(page, jsonResultCallback);
        } else {
            loadPublicMsgList(page, jsonResultCallback);
        }
    }

    /**
     * When nobody is logged in, nothing is sent and the callback is never called, so callers must
     * not wait on it. getPublicMsgCount is not used here.
     */
    public void loadMsgCount(JsonResultCallback<SingleResult<MsgCountBean>> jsonResultCallback) {
        if (UserManager.isLoggedIn()) {
            getMsgCount(jsonResultCallback);
        }
    }

    /**
     * Chooses the personal or public single-notice request by login state. Both paths parse msgid
     * as an int.
     */
    public void loadMsgByID(String msgid, JsonResultCallback<SingleResult<MsgListData>> jsonResultCallback) {
        if (UserManager.isLoggedIn()) {
            getMsgByID(msgid, jsonResultCallback);
        } else {
            getPublicMsgByID(msgid, jsonResultCallback);
        }
    }


}
