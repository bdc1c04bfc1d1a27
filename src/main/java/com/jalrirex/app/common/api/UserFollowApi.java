/*
 * Sends follow and favorite requests for a user, plus the user's address list, each as a JSON POST
 * whose result goes to the caller's JsonResultCallback. Most methods take the auth token as a
 * parameter, sign the body with ApiConstants.addSignature, and append buildSign output to a
 * mobHost path. setFollowAction and getCategoryFollowState instead read the token from UserManager
 * and post the unsigned body with no query string. Exceptions are printed and the callback is not
 * called.
 */
package com.jalrirex.app.common.api;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.FollowEntity;
import com.jalrirex.app.common.model.MyAttention;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.util.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class UserFollowApi {

	public static UserFollowApi instance;
	
	private UserFollowApi(){
		
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static UserFollowApi getInstance() {
		if (instance == null) {
			instance = new UserFollowApi();
		}
		return instance;
	}

	/**
	 * 获取表下所有数据
	 */
	public void getContentList(String auth, int page, int pagesize, JsonResultCallback<SingleResult<ContentListResult>> callback) {
		// The auth token comes from the caller here. setFollowAction and getCategoryFollowState read it
		// from UserManager instead.
		JSONObject param = new JSONObject();
		try {
			// Posts to favoritePath with page and pagesize as numbers. The signed param gives both
			// the query string and the body.
			param.put("page", page);
			param.put("pagesize", pagesize);
			param.put("auth",auth);
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.favoritePath + "?"
					+ ApiConstants.buildSign(param);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我的关注列表
	 */
	public void getMyAttention(String auth,int pageIndex,int pageSize, final JsonResultCallback<SingleResult<MyAttention>> callback) {
		JSONObject param = new JSONObject();
		try {
			// Uses the same paging fields as getContentList, but posts to myFollowPath.
			param.put("page", pageIndex);
			param.put("pagesize", pageSize);
			param.put("auth", auth);
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.myFollowPath + "?"
					+ ApiConstants.buildSign(param);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消关注栏目
	 */
	public void unfollowCategory(String auth, String catId, final JsonResultCallback<SingleResult<String>> callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("auth", auth);
			param.put("catid", catId);
			// act is fixed to "unfollow" and the request is signed. setFollowAction posts to the
			// same followPath with any act value, but unsigned and with the token from
			// UserManager.
			param.put("act", "unfollow");
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.followPath + "?"
					+ ApiConstants.buildSign(param);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 取消关注
	 */
	public void cancelFollow(final String auth, String id, final JsonResultCallback<SingleResult<String>> callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("auth", auth);
			// Sends an item id rather than a catid, and posts to favoriteListPath.
			param.put("id", id);
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.favoriteListPath + "?"
					+ ApiConstants.buildSign(param);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 设置栏目的关注状态 */
	public void setFollowAction(String catId, String act, JsonResultCallback<SingleResult<FollowEntity>> callback) {
		// There is no addSignature or buildSign step, so the URL carries no query string and the
		// body holds only auth, catid and act.
		String url = ApiConstants.ServerUrls.mobHost + ApiConstants.followPath;
		JSONObject param = new JSONObject();
		try {
			param.put("auth", UserManager.getAuthToken());
			param.put("catid", catId);
			param.put("act", act);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 栏目关注接口（仅在已登录时请求） */
	public void getCategoryFollowState(String catId, JsonResultCallback<SingleResult<FollowEntity>> callback) {
		// When no user is logged in, nothing is sent and the callback is never invoked, so callers
		// get no response in that case.
		if (UserManager.isLoggedIn()) {
			String url = ApiConstants.ServerUrls.mobHost + ApiConstants.isFollowPath;
			JSONObject param = new JSONObject();
			try {
				param.put("auth", UserManager.getAuthToken());
				param.put("catid", catId);
				OkHttpUtils.postString()
						.url(url)
						.headers(ApiConstants.jsonHeaders())
						.mediaType(ApiConstants.getJsonMediaType())
						.content(param.toString()).build().execute(callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取用户地址列表 */
	public void getUserAddresses(String userId, String userToken, JsonResultCallback<ListResult<UserAddress>> callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("client", userId);
			param.put("auth", userToken);
			param = ApiConstants.addSignature(param);
			// This call uses userHost as its base, unlike the other calls here. The user id is
			// sent under the key "client".
			String url = ApiConstants.ServerUrls.userHost + ApiConstants.addressListPath + "?"
					+ ApiConstants.buildSign(param);
			OkHttpUtils.postString()
					.url(url)
					.headers(ApiConstants.jsonHeaders())
					.mediaType(ApiConstants.getJsonMediaType())
					.content(param.toString())
					.build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
