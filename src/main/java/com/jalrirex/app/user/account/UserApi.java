/*
 * Wraps the user-host account, address, Vest, area and invite endpoints. Each method fills a fresh
 * JSONObject and delivers the outcome only through its JsonResultCallback. Most methods pass the
 * object through ApiConstants.addSignature, send the signed object as the body and append
 * ApiConstants.buildSign of it after "?". loadCaptchaImage instead puts its second argument into
 * the path, and the area and invite methods post an unsigned body to a bare URL. The token comes
 * either from a parameter or from UserManager.getAuthToken at call time. A throw while building
 * the request is printed, and the callback is not told.
 */
package com.jalrirex.app.user.account;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.model.AreaStruct;
import com.jalrirex.app.common.model.BindError;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.api.ApiUrls;
import com.jalrirex.app.user.model.LoginBackInfo;
import com.jalrirex.app.user.model.Vest;
import com.jalrirex.protollib.util.ObjTool;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @desc 用户 相关的网络数据层
 *
 * Every method builds one JSON body from its arguments and hands it with a callback to the same
 * request chain. The signed methods also put the signature in the query string. No response is
 * returned directly, and no request state is kept between calls.
 */
public class UserApi {
	/**
	 * Set once by getInstance and reused by every later caller.
	 */
	public static UserApi instance;

	private UserApi() {}

	/**
	 * Lazily creates the single instance on the first call that finds it null.
	 */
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
		// The phone number and code are not sent as separate fields; they are combined through
		// CryptoUtil.encrypt into the single "auth" value. codeString is what travels under
		// "code".
		String auth = CryptoUtil.encrypt(new String[]{phone, code});
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", auth);
			obj.put("code", codeString);
			// Both values must pass ObjTool.isNotNull; if only one is present, neither "openid"
			// nor "from" is added.
			if (ObjTool.isNotNull(openId) && ObjTool.isNotNull(from)) {//第三方登录添加openid和from别的参数
				obj.put("openid", openId);
				obj.put("from", from);
			}
			// obj is replaced by the return value of addSignature, so both the query string built
			// next and the body sent below come from the signed object, not from the fields put
			// above.
			obj = ApiConstants.addSignature(obj);
			String params = ApiConstants.buildSign(obj);
			// Example: with params "a=1&b=2" the URL is userHost + LOGIN_URL + "?a=1&b=2".
			String requestUrl = ApiConstants.ServerUrls.userHost + ApiUrls.LOGIN_URL + "?" + params;
			// The JSON headers and media type mark the body as JSON. execute is asynchronous, so
			// the result reaches resultCallback later. A throw before this point is only printed
			// and resultCallback is never called.
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as login, with the extra "typeState" field set to type, and posted to
	 * LOGIN_CODE_URL instead of LOGIN_URL.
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
			String requestUrl = ApiConstants.ServerUrls.userHost + ApiUrls.LOGIN_CODE_URL + "?" + params;
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * params is positional: params[0] becomes "auth" and params[1] is appended as a path segment,
	 * so "x1" yields userHost + LOGIN_GET_CODE_URL + "/x1". With fewer than two arguments, the
	 * index throws inside the try, and the request is neither sent nor reported to the callback.
	 */
	public void loadCaptchaImage(JsonResultCallback<SingleResult<LoginBackInfo>> resultCallback, Object... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", params[0]);
			obj = ApiConstants.addSignature(obj);
			String requestUrl = ApiConstants.ServerUrls.userHost + ApiUrls.LOGIN_GET_CODE_URL + "/" + params[1];
			// Unlike the other signed calls, no buildSign query is attached; the signature travels
			// only in the body.
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only params[0] is read, as "auth"; any further arguments are ignored.
	 */
	public void verifyCaptcha(JsonResultCallback<SingleResult<LoginBackInfo>> resultCallback, Object... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", params[0]);
			obj = ApiConstants.addSignature(obj);
			// requestIo is the signed query string; it is appended after "?" exactly as in the
			// other signed calls.
			String requestIo = ApiConstants.buildSign(obj);
			String requestUrl = ApiConstants.ServerUrls.userHost + ApiUrls.LOGIN_VERIFICATION_CODE_URL + "?" + requestIo;
			OkHttpUtils.postString().url(requestUrl).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(obj.toString()).build().execute(resultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 使用当前用户TOKEN提交 p_u_str
     *
     * @param client   客户端标识
     * @param pUStr    p_u_str 参数
     * @param callback 回调函数
     */
    public void checkPlatformUser(String client, String pUStr, JsonResultCallback<SingleResult<String>> callback) {
        // The token is read from UserManager when the call runs, not passed in, so it reflects
        // whoever is signed in at that moment.
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", UserManager.getAuthToken());
            map.put("p_u_str", pUStr);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.CHECK_PLATFORM_USER_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * auth and client come from the caller. The new password is placed as given in the signed body
     * under "password".
     */
    public void changePassword(String auth, String client, String pwd, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", auth);
            map.put("password", pwd);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.PROFILE_CHANGE_PASSWORD_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * client is fixed to "app". The account goes under "change", and type is passed through
     * unchanged to select the reset flow.
     */
    public void resetPassword(String account, String code, String type, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject map = new JSONObject();
        try {
            map.put("client", "app");
            map.put("change", account);
            map.put("code", code);
            map.put("type", type);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.FORGET_PASSWORD_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     *
     * @param client             客户端标识
     * @param accessToken        用户TOKEN
     * @param clientId           客户端ID
     * @param jsonResultCallback 回调函数
     */
    public void getUserInfo(String client, String accessToken, String clientId, JsonResultCallback<SingleResult<UserInfo>> jsonResultCallback) {
        // The access token travels under "auth" and the client id under "client_id".
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", accessToken);
            map.put("client_id", clientId);
            JSONObject signed = ApiConstants.addSignature(map);
            // The query is "?&_version=v2&" followed by the sign string, for example
            // "...?&_version=v2&a=1", so the version marker precedes the signed parameters.
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.PROFILE_INDEX_URL + "?&_version=v2&" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送只含签名的请求
     *
     * @param callback 回调函数
     */
    public void getRegisterLicense(JsonResultCallback<SingleResult<String>> callback) {
        // The object starts empty, so the body and the query hold only what addSignature adds.
        JSONObject map = new JSONObject();
        try {
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.REGISTER_LICENSE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isContinue is stored as a JSON boolean and isMobile as the string "typeState". "auth" is
     * added only when UserManager has a non-null token, so a signed-out user can still request a
     * code.
     */
    public void sendMobileCode(String mobile, boolean isContinue, String isMobile, JsonResultCallback<SingleResult<Object>> callback) {
        JSONObject map = new JSONObject();
        try {
            map.put("mobile", mobile);
            map.put("isContinue", isContinue);
            map.put("typeState", isMobile);
            if (UserManager.getAuthToken() != null)
                map.put("auth", UserManager.getAuthToken());
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.REGISTER_GET_CODE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendMobileCode, the token is a parameter and is always put under "auth", even when it
     * is null. referrerMobile is sent as given.
     */
    public void register(String access_token, String mobile, String code, boolean isContinue, String referrerMobile, JsonResultCallback<SingleResult<Object>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", access_token);
            map.put("mobile", mobile);
            map.put("isContinue", isContinue);
            map.put("code", code);
            map.put("referrerMobile", referrerMobile);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.REGISTER_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增收货地址
     *
     * @param client   客户端标识
     * @param auth     用户TOKEN
     * @param name     收货人姓名
     * @param district 收件地区districtid
     * @param address  详细地址
     * @param callback 回调函数
     */
    public void addAddress(String client, String auth, String name, String district, String address, String postCode, String isDefault, String mobile, JsonResultCallback<SingleResult<UserAddress>> callback) {
        // district is sent under "districtid", postCode under "postcode", and isDefault as the
        // string "is_default". These keys differ from the parameter names.
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", auth);
            map.put("name", name);
            map.put("districtid", district);
            map.put("address", address);
            map.put("postcode", postCode);
            map.put("is_default", isDefault);
            map.put("mobile", mobile);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.ADDRESS_ADD_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新收货地址
     *
     * @param client   客户端标识
     * @param auth     用户TOKEN
     * @param id       地址ID
     * @param name     收货人姓名
     * @param district 收件地区districtid
     * @param address  详细地址
     * @param callback 回调函数
     */
    public void updateAddress(String client, String auth, String id, String name, String district, String address, String postCode, String mobile, JsonResultCallback<SingleResult<UserAddress>> callback) {
        // Same keys as addAddress plus "id" to pick the record. No "is_default" is sent;
        // setDefaultAddress handles that separately.
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", auth);
            map.put("id", id);
            map.put("name", name);
            map.put("districtid", district);
            map.put("address", address);
            map.put("postcode", postCode);
            map.put("mobile", mobile);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.ADDRESS_EDIT_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有收货地址
     *
     * @param client   客户端ID
     * @param auth     用户TOKEN
     * @param callback 回调函数
     */
    public void listAddresses(String client, String auth, JsonResultCallback<ListResult<UserAddress>> callback) {
        // The only address call whose callback expects a ListResult rather than a SingleResult.
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", auth);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.ADDRESS_LIST_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收货地址请求
     *
     * @param client   客户端ID
     * @param auth     用户TOKEN
     * @param id       地址id
     * @param callback 回调函数
     */
    public void setDefaultAddress(String client, String auth, String id, JsonResultCallback<SingleResult<UserAddress>> callback) {
        // Identifies the address by "id" only; the server response arrives as a single UserAddress
        // result.
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", auth);
            map.put("id", id);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.ADDRESS_SET_DEFAULT_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户地址
     *
     * @param client    客户端标识
     * @param auth      用户TOKEN
     * @param addressId 地址id
     * @param callback  回调函数
     */
    public void deleteAddress(String client, String auth, String addressId, JsonResultCallback<SingleResult<UserAddress>> callback) {
        // addressId is sent under the key "id", the same key updateAddress and setDefaultAddress
        // use.
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", auth);
            map.put("id", addressId);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.ADDRESS_DELETE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mobile number is sent under "certify", not "mobile". isContrinue goes out as the boolean
     * "isContinue" and isMobile as "typeState", matching sendMobileCode.
     */
    public void verifyCertify(String client, String accessToken, String mobile, String code, boolean isContrinue, String isMobile, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject map = new JSONObject();
        try {
            map.put("client", client);
            map.put("auth", accessToken);
            map.put("certify", mobile);
            map.put("code", code);
            map.put("isContinue", isContrinue);
            map.put("typeState", isMobile);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.CERTIFY_MOBILE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mobile number goes under "username". As in sendMobileCode, "auth" is included only when
     * a token is present.
     */
    public void sendVerifyCode(String mobile, String type, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject map = new JSONObject();
        try {
            map.put("username", mobile);
            map.put("type", type);
            if (UserManager.getAuthToken() != null)
                map.put("auth", UserManager.getAuthToken());
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.FORGET_PASSWORD_GET_CODE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 第三方登录
     * */
    public void loginThirdParty(String openId, String platform, String accessToken, HashMap<String, Object> info, JsonResultCallback<SingleResult<UserInfo>> jsonResultCallback) {
        // info is wrapped in a nested JSONObject under "userinfo". The platform's accessToken is
        // sent as "access_token", and no app "auth" field is included.
        JSONObject map = new JSONObject();
        try {
            map.put("openid", openId);
            map.put("platform", platform);
            map.put("userinfo", new JSONObject(info));
            map.put("access_token", accessToken);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.THIRD_PARTY_LOGIN_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A generic single-field update: field names the profile attribute and value its new content,
     * both sent as plain strings.
     */
    public void updateUserField(String auth, String field, String value, JsonResultCallback<SingleResult<String>> callback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", auth);
            map.put("field", field);
            map.put("value", value);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.PROFILE_CHANGE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the same "field"/"value" pair shape as updateUserField, but to CHECK_BIND_URL, with
     * the result typed as BindError.
     */
    public void validateUserField(String access_token, String key, String bindXx, JsonResultCallback<SingleResult<BindError>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", access_token);
            map.put("field", key);
            map.put("value", bindXx);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.CHECK_BIND_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same endpoint serves binding and unbinding; the boolean "unbind" selects which. The
     * password and code are sent as given.
     */
    public void bindMobile(String accessToken, String mobile, String password, String code, boolean unbind, JsonResultCallback<SingleResult<String>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", accessToken);
            map.put("mobile", mobile);
            map.put("password", password);
            map.put("code", code);
            map.put("unbind", unbind);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.PROFILE_BIND_MOBILE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two tokens are involved: access_token is the app token sent as "auth", while accessToken is
     * the third-party token sent as "access_token". isUnBind goes out as the boolean "unbind".
     */
    public void bindThirdParty(boolean isUnBind, String access_token, String openId, String accountType, String accessToken, HashMap<String, Object> info, JsonResultCallback<SingleResult<UserInfo>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", access_token);
            map.put("openid", openId);
            map.put("platform", accountType);
            map.put("unbind", isUnBind);
            map.put("userinfo", new JSONObject(info));
            map.put("access_token", accessToken);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.THIRD_PARTY_BIND_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identifies the link by "userid", "openid" and "platform"; unlike bindThirdParty, no
     * "userinfo" or third-party token is sent.
     */
    public void unbindThirdParty(String userId, String access_token, String openId, String accountType, JsonResultCallback<SingleResult<String>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", access_token);
            map.put("openid", openId);
            map.put("platform", accountType);
            map.put("userid", userId);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.THIRD_PARTY_UNBIND_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is sent; the callback expects a ListResult of Vest entries.
     */
    public void listVests(String accessToken, JsonResultCallback<ListResult<Vest>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", accessToken);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.FAKE_MY_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fileUrl is sent as the "avatar" value, so it is a string reference rather than file data;
     * the upload itself goes through AvatarApi.
     */
    public void addVest(String accessToken, String name, String fileUrl, JsonResultCallback<SingleResult<String>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", accessToken);
            map.put("username", name);
            map.put("avatar", fileUrl);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.FAKE_CHANGE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUsername(String accessToken, String nickName, JsonResultCallback<SingleResult<String>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", accessToken);
            // nickName is sent under "username", the same key addVest and deleteVest use.
            map.put("username", nickName);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.PROFILE_CHANGE_USERNAME_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Vest to remove is identified only by its "username".
     */
    public void deleteVest(String accessToken, String name, JsonResultCallback<SingleResult<String>> jsonResultCallback) {
        JSONObject map = new JSONObject();
        try {
            map.put("auth", accessToken);
            map.put("username", name);
            JSONObject signed = ApiConstants.addSignature(map);
            String url = ApiConstants.ServerUrls.userHost + ApiUrls.FAKE_DELETE_URL + "?" + ApiConstants.buildSign(signed);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(signed.toString())
                    .build()
                    .execute(jsonResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No signature and no query string. isAreaId picks the key for the same value: true sends
     * "area_id"="12", false sends "position"="12".
     */
    public void updateArea(boolean isAreaId, String areaId, String clientId, JsonResultCallback<SingleResult<AreaStruct>> callback) {
        // The URL is built outside the try, so only the JSON puts and the request chain are
        // covered by the catch.
        String url = ApiConstants.ServerUrls.userHost + ApiUrls.AREA_UPDATE_URL;
        JSONObject map = new JSONObject();
        try {
            map.put("auth", UserManager.getAuthToken());
            if (isAreaId) {
                map.put("area_id", areaId);
            } else {
                map.put("position", areaId);
            }
            map.put("client_id", clientId);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(map.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the same AREA_UPDATE_URL as updateArea but sends "address" and also a "position"
     * key. Like updateArea, it is unsigned.
     */
    public void updateAreaByAddress(String address, String clientId, JsonResultCallback<SingleResult<AreaStruct>> callback) {
        String url = ApiConstants.ServerUrls.userHost + ApiUrls.AREA_UPDATE_URL;
        JSONObject map = new JSONObject();
        try {
            map.put("auth", UserManager.getAuthToken());
            map.put("client_id", clientId);
            map.put("address", address);
            map.put("position", "");
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(map.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is a raw JsonResultCallback, so the result type is not fixed here. The token is
     * read from UserManager at call time.
     */
    public void bindInviteCode(String inviteCode, String clientId, JsonResultCallback callback) {
        String url = ApiConstants.ServerUrls.userHost + ApiUrls.INVITE_CODE_UPDATE_URL;
        JSONObject map = new JSONObject();
        try {
            map.put("auth", UserManager.getAuthToken());
            map.put("invite_code", inviteCode);
            map.put("client_id", clientId);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(map.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unsigned like bindInviteCode, sending only the current token and "client_id" to
     * INVITE_CODE_GET_URL.
     */
    public void getInviteRecord(String clientId, JsonResultCallback callback) {
        String url = ApiConstants.ServerUrls.userHost + ApiUrls.INVITE_CODE_GET_URL;
        JSONObject map = new JSONObject();
        try {
            map.put("auth", UserManager.getAuthToken());
            map.put("client_id", clientId);
            OkHttpUtils.postString()
                    .url(url)
                    .headers(ApiConstants.jsonHeaders())
                    .mediaType(ApiConstants.getJsonMediaType())
                    .content(map.toString())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
