/*
 * Uploads a local image file to the user host as a multipart POST through OkHttpUtils, either as
 * the account avatar or as a Vest avatar. Both methods build the file path by joining the
 * directory and file name, attach the form headers and a string parameter map carrying the current
 * token from UserManager, and hand the response to the caller's callback. The Vest upload also
 * stamps the request with a server-adjusted time and a digest of it. If building or enqueuing
 * throws, the stack trace is printed and a non-null callback receives onError.
 */
package com.jalrirex.app.user.account;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.user.api.ApiUrls;
import com.jalrirex.app.user.model.VestAvatar;
import com.evnoto.codec.CodecUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;

/**
 * @desc 我的头像卡请求
 */
public class AvatarApi {
	/**
	 * Lazily created by getInstance; the constructor is private, so getInstance is the only way to
	 * create one.
	 */
	public static AvatarApi instance;

	private AvatarApi() {}

	/**
	 * Creates the instance on the first call that finds it null and returns that same object
	 * afterwards.
	 */
	public static AvatarApi getInstance(){
		if(null == instance){
			instance = new AvatarApi();
		}
		return instance;
	}

	/**
	 * The path is file_dir + file_name with no separator added, so file_dir must end with one:
	 * "/img/" + "a.jpg" gives "/img/a.jpg", but "/img" gives "/imga.jpg". The file part is named
	 * "avatar" and carries file_name as its filename.
	 */
	public void uploadAvatar(final String file_dir, final String file_name,
							 final String client, JsonResultCallback<SingleResult<String>> callback) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("auth", UserManager.getAuthToken());
			map.put("client", client);
			String url = ApiConstants.ServerUrls.userHost + ApiUrls.AVATAR_UPLOAD_URL;
			OkHttpUtils.post()
					.url(url)
					.addFile("avatar", file_name, new File(file_dir + file_name))
					.headers(ApiConstants.formHeaders())
					.params(map)
					.build()
					.execute(callback);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A null callback is allowed; the error is then only printed. onError receives null in
			// place of the call object.
			if (callback != null) {
				callback.onError(null, ex);
			}
		}
	}

	public void uploadVestAvatar(final String file_dir, final String file_name,JsonResultCallback<SingleResult<VestAvatar>> callback) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("auth", UserManager.getAuthToken());
			map.put("client", "app");
			// Time in seconds, shifted by the stored server offset: 12,345,678 ms becomes 12,345
			// s, and an offset of -5 gives 12,340.
			long currentTime = System.currentTimeMillis()/1000+ ServerTimeUtil.getTimeDiff();
			map.put("t",""+currentTime);
			// "t" and "v" both come from the single currentTime value, so the digest input is the
			// same decimal string that is sent as "t", followed by AppConstants.appKeyName.
			map.put("v", CodecUtils.digest(currentTime+ AppConstants.appKeyName));
			String url = ApiConstants.ServerUrls.userHost + ApiUrls.FAKE_AVATAR_URL;
			OkHttpUtils.post()
					.url(url)
					.addFile("avatar", file_name, new File(file_dir + file_name))
					.headers(ApiConstants.formHeaders())
					.params(map)
					.build()
					.execute(callback);
		} catch (Exception ex) {
			// Failures are printed and reported to the callback.
			ex.printStackTrace();
			if (callback != null) {
				callback.onError(null, ex);
			}
		}
	}

}
