package com.jalrirex.app.user.account;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.user.api.ApiUrls;
import com.jalrirex.app.user.model.LoginBackInfo;
import com.jalrirex.protollib.util.ObjTool;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 * @desc 用户 相关的网络数据层
 */
public class UserApi {
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	public static UserApi instance;

	private UserApi() {}

	public static UserApi getInstance(){
		if(null == instance){
			instance = new UserApi();
		}
		return instance;
	}

	/**
	 * 登录
	 */
	public void login(String phone, String code, String codeString, String from, String openId, JsonResultCallback<SingleResult<UserInfo>> resultCallback) {
		// Phone and code are sent only inside auth, never as plain fields.
		String auth = CryptoUtil.encrypt(new String[]{phone, code});
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", auth);
			obj.put("code", codeString);
			// openid and from are added only when both are present; with either missing this is a
			// plain phone login.
			if (ObjTool.isNotNull(openId) && ObjTool.isNotNull(from)) {//第三方登录添加openid和from别的参数
				obj.put("openid", openId);
				obj.put("from", from);
			}
			// Signing follows the last put, so the signed object holds every field. buildSign then
			// turns it into the query string, and the same object is also sent as the JSON body.
			obj = ApiConstants.addSignature(obj);
			String params = ApiConstants.buildSign(obj);
			String requestUrl = ApiConstants.ServerUrls.emptyUrlOne + ApiUrls.LOGIN_URL + "?" + params;
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			// Failures are only printed; the callback is not called on this path.
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as login, plus typeState, sent to LOGIN_CODE_URL.
	 */
	public void loginWithType(String phone, String code, String type, String codeString, String from, String openId, JsonResultCallback<SingleResult<UserInfo>> resultCallback) {
		String auth = CryptoUtil.encrypt(new String[]{phone, code});
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", auth);
			obj.put("code", codeString);
			obj.put("typeState", type);
			if (ObjTool.isNotNull(openId) && ObjTool.isNotNull(from)) {//第三方登录添加openid和from别的参数
				obj.put("openid", openId);
				obj.put("from", from);
			}
			obj = ApiConstants.addSignature(obj);
			String params = ApiConstants.buildSign(obj);
			String requestUrl = ApiConstants.ServerUrls.emptyUrlOne + ApiUrls.LOGIN_CODE_URL + "?" + params;
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * params[0] is the auth value and params[1] becomes a path segment. With fewer than two
	 * params, the index error is caught below and no request is sent.
	 */
	public void loadUserInfo(JsonResultCallback<SingleResult<LoginBackInfo>> resultCallback, Object... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", params[0]);
			obj = ApiConstants.addSignature(obj);
			// No buildSign query here, unlike the other requests.
			String requestUrl = ApiConstants.ServerUrls.emptyUrlOne + ApiUrls.LOGIN_GET_CODE_URL + "/" + params[1];
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only params[0] is read.
	 */
	public void loadUserProfile(JsonResultCallback<SingleResult<LoginBackInfo>> resultCallback, Object... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", params[0]);
			obj = ApiConstants.addSignature(obj);
			String requestIo = ApiConstants.buildSign(obj);
			String requestUrl = ApiConstants.ServerUrls.emptyUrlOne + ApiUrls.LOGIN_VERIFICATION_CODE_URL + "?" + requestIo;
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
