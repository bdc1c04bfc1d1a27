/*
 * Builds comment, vote and like requests, posts each as a signed JSON body through OkHttpUtils and
 * hands the caller's callback to execute. Every method fills a JSONObject, passes it through
 * ApiConstants.addSignature and posts the result with jsonHeaders. The comment and like methods
 * also add the buildSign string to the URL, while the three vote methods send only the signed
 * body. The two like methods use officialCmsHost with an alternate path when source contains
 * "rmt_" and officialCmsHost passes CheckUtil.isValidString, and mobHost otherwise. Auth and
 * identity values come from the arguments, and any exception raised while building a request is
 * printed and not passed on.
 */
package com.jalrirex.app.common.api;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ReviewDetails;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.model.VoteData;
import com.jalrirex.app.common.model.VoteResultStruct;
import com.evnoto.util.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论、投票、点赞相关 API
 */
public class InteractionApi {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static InteractionApi instance;

    public static InteractionApi getInstance() {
        // Made on the first call and reused after that; the private constructor stops any other
        // creation.
        if (instance == null) {
            instance = new InteractionApi();
        }
        return instance;
    }

    private InteractionApi() {
    }

    // --------------------------------------------------------
    // === 评论 ===
    // --------------------------------------------------------

    /**
     * 获取评论详情
     * @param commentId 评论ID
     */
    public void getReviewDetails(JsonResultCallback<SingleResult<ReviewDetails>> callback,
                                 String commentId, int page, int pageSize, String auth, String clientId) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("commentid", commentId);
            jsonParam.put("page", page);
            jsonParam.put("pagesize", pageSize);
            jsonParam.put("auth", auth);
            // auth and client_id are passed through as given; nothing here checks them for null or
            // empty.
            jsonParam.put("client_id", clientId);

            jsonParam = ApiConstants.addSignature(jsonParam);
            // The buildSign string is joined to commentInitPath with "&", not with the "?" that
            // the like methods use.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.commentInitPath + "&" + ApiConstants.buildSign(jsonParam);

            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------
    // === 投票 ===
    // --------------------------------------------------------

    /**
     * 获取投票数据
     */
    public void getVoteData(JsonResultCallback<SingleResult<VoteData>> callback,
                            int subjectId, String uuid, String auth) {
        JSONObject jsonParam = new JSONObject();
        try {
            // subjectId is an int and goes in as a JSON number, while uuid and auth are strings.
            jsonParam.put("subjectid", subjectId);
            jsonParam.put("uuid", uuid);
            jsonParam.put("auth", auth);

            jsonParam = ApiConstants.addSignature(jsonParam);
            // Same parameters as getVoteResult; only the path differs, voteResultPath here and
            // voteShowPath there. No query string is added.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.voteResultPath;

            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 投票提交
     */
    public void submitVote(JsonResultCallback<SingleResult<VoteResultStruct>> callback,
                           int subjectId, String auth, String uuid, List<Integer> choiceId) {
        JSONObject jsonParam = new JSONObject();
        // The array is created before the try, so it exists even when choiceId is null.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonParam.put("subjectid", subjectId);
            jsonParam.put("auth", auth);
            jsonParam.put("uuid", uuid);

            // A null or empty list still sends "radio", as an empty array, instead of leaving the
            // key out. Choices keep their list order, so [3, 7] becomes "radio":[3,7].
            if (choiceId != null && choiceId.size() > 0) {
                for (int i = 0; i < choiceId.size(); i++) {
                    jsonArray.put(choiceId.get(i));
                }
            }
            jsonParam.put("radio", jsonArray);

            jsonParam = ApiConstants.addSignature(jsonParam);
            // Posted to votePostPath with the signed body only.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.votePostPath;

            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看投票结果
     */
    public void getVoteResult(JsonResultCallback<SingleResult<VoteData>> callback,
                              int subjectId, String uuid, String auth) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("subjectid", subjectId);
            jsonParam.put("uuid", uuid);
            jsonParam.put("auth", auth);

            jsonParam = ApiConstants.addSignature(jsonParam);
            // Reads voteShowPath; the reply type, VoteData, is the same as getVoteData's.
            String url = ApiConstants.ServerUrls.mobHost + ApiConstants.voteShowPath;

            OkHttpUtils
                    .postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(jsonParam.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------
    // === 点赞 ===
    // --------------------------------------------------------

    /**
     * 点赞
     */
    public void submitThumbsUp(JsonResultCallback<SingleResult<ThumbsUp>> callback,
                               String ticket, String categoryId, String id, String userId,
                               String status, int number, String source) {
        JSONObject jsonParam = new JSONObject();
        try {
            // The ticket argument is sent as auth and userId as uuid.
            jsonParam.put("auth", ticket);
            jsonParam.put("catid", categoryId);
            jsonParam.put("id", id);
            jsonParam.put("uuid", userId);
            jsonParam.put("status", status);
            // number is sent as a string, not a JSON number: 5 becomes "5".
            jsonParam.put("number", "" + number);

            // Signed before the host is chosen, so both branches send the same signed object.
            jsonParam = ApiConstants.addSignature(jsonParam);

            // Goes to officialCmsHost only when source contains "rmt_" and CheckUtil accepts
            // officialCmsHost. Every other case uses mobHost. CheckUtil.isValidString(source) is
            // evaluated first, so contains runs only on values that pass it.
            if (CheckUtil.isValidString(source) && source.contains("rmt_") &&
                    CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
                // The alternate host uses likeIndexAltPath, so host and path change together.
                String url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.likeIndexAltPath;
                url = url + "?" + ApiConstants.buildSign(jsonParam);
                OkHttpUtils
                        .postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .content(jsonParam.toString())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .build()
                        .execute(callback);
            } else {
                String url = ApiConstants.ServerUrls.mobHost + ApiConstants.likeIndexPath;
                url = url + "?" + ApiConstants.buildSign(jsonParam);

                OkHttpUtils
                        .postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(jsonParam.toString())
                        .build()
                        .execute(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取点赞/浏览数据
     */
    public void getThumbsUpData(JsonResultCallback<SingleResult<ThumbsUpData>> callback,
                                String categoryId, String id, String auth, String sign, String source) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("catid", categoryId);
            jsonParam.put("id", id);
            jsonParam.put("auth", auth);
            // The sign argument is sent under uuid; the request's own signing comes from
            // addSignature below.
            jsonParam.put("uuid", sign);

            jsonParam = ApiConstants.addSignature(jsonParam);

            // Same test as in submitThumbsUp: officialCmsHost with statusAltPath only when source
            // contains "rmt_" and officialCmsHost passes CheckUtil, otherwise mobHost with
            // statusPath, including for a null or empty source.
            if (CheckUtil.isValidString(source) && source.contains("rmt_") &&
                    CheckUtil.isValidString(ApiConstants.ServerUrls.officialCmsHost)) {
                String url = ApiConstants.ServerUrls.officialCmsHost + ApiConstants.statusAltPath;
                url = url + "?" + ApiConstants.buildSign(jsonParam);

                OkHttpUtils
                        .postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .content(jsonParam.toString())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .build()
                        .execute(callback);
            } else {
                // Default branch for status data, posted with the buildSign string after "?", as
                // in the like method.
                String url = ApiConstants.ServerUrls.mobHost + ApiConstants.statusPath;
                url = url + "?" + ApiConstants.buildSign(jsonParam);

                OkHttpUtils
                        .postString()
                        .url(url)
                        .headers(ApiConstants.jsonHeaders())
                        .mediaType(ApiConstants.getJsonMediaType())
                        .content(jsonParam.toString())
                        .build()
                        .execute(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
