/*
 * Sends app-level requests through OkHttpUtils and hands each response to the caller's
 * JsonResultCallback: system config, reverse geocoding of a coordinate, update info and app
 * details. The two POST calls build a JSON body and pass it through ApiConstants.addSignature.
 * getSystemInfo also appends buildSign output as a query string, while getGeoArea posts to a fixed
 * path. The two GET calls instead send package, OS, version and environment as request headers,
 * reading the package name and version name from the Context through the static helpers at the
 * end.
 */
package com.jalrirex.app.common.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.AppDetailsInfor;
import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.model.GovAreaBean;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.util.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppInfoApi{
	
	public static AppInfoApi instance;
	
	private AppInfoApi(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppInfoApi getInstance(){
		if(instance == null){
			instance = new AppInfoApi();
		}
		return instance;
	}
	
	
	/** 获取App信息*/
	public void getSystemInfo(JsonResultCallback<SingleResult<SystemInfo>> callback){
		JSONObject param = new JSONObject();
		try{
			param.put("auth", UserManager.getAuthToken());
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.configBaseUrl + ApiConstants.configPath
					+ "?"+ ApiConstants.buildSign(param);
			OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(param.toString()).build().execute(callback);
		}catch(Exception e){
			// On any exception only the stack trace is printed and the callback is not called,
			// unlike getGeoArea and the two GET methods.
			e.printStackTrace();
		}
	}

	/** 获取地图地区和区域数据*/
	public void getGeoArea(String longitude,String latitude,JsonResultCallback<SingleResult<GovAreaBean>> callback){
		JSONObject param = new JSONObject();
		try{
			// Double.parseDouble throws on a null or non-numeric string. The exception is printed,
			// no request is sent, and the failure is reported through the callback.
			param.put("longitude", Double.parseDouble(longitude));
			param.put("latitude", Double.parseDouble(latitude));
			param = ApiConstants.addSignature(param);
			String url = ApiConstants.ServerUrls.configBaseUrl + "/api/geo/coder";
			OkHttpUtils.postString().url(url).headers(ApiConstants.jsonHeaders()).mediaType(ApiConstants.getJsonMediaType()).content(param.toString()).build().execute(callback);
		}catch(Exception e){
			e.printStackTrace();
			callback.onError(null, e);
		}
	}
	
	
	/**
	 * 获取App更新信息
	 */
	public void getAppUpdateInfo(Context ct,JsonResultCallback<SingleResult<AppUpdateInfor>> callback) {
		try {
			String url = ApiConstants.ServerUrls.appCheckUpdateUrl;
			// Header values come from the helpers below and can be null: getPackageName returns
			// null on any exception, and getVersionName returns null on NameNotFoundException. A
			// null Context makes getPackageName return null and then makes getVersionName throw,
			// which lands in the catch below and reaches callback.onError.
			Map<String, String> headers = new HashMap<>();
			headers.put("X-Package", AppInfoApi.getPackageName(ct));
			headers.put("X-OS", "Android");
			headers.put("X-Version", AppInfoApi.getVersionName(ct));
			headers.put("X-Environment", "production");
			url = ApiConstants.appendVersion(url);
			OkHttpUtils.get().url(url).headers(headers).build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(null, e);
		}
	}

	/**
	 * 获取App详情
	 */
	public void getAppDetailsInfo(Context ct,JsonResultCallback<SingleResult<AppDetailsInfor>> callback) {
		try {
			// Uses the same headers and appendVersion step as getAppUpdateInfo; only the base URL
			// differs.
			String url = ApiConstants.ServerUrls.appDetailUrl;
			Map<String, String> headers = new HashMap<>();
			headers.put("X-Package", AppInfoApi.getPackageName(ct));
			headers.put("X-OS", "Android");
			headers.put("X-Version", AppInfoApi.getVersionName(ct));
			headers.put("X-Environment", "production");
			url = ApiConstants.appendVersion(url);
			OkHttpUtils.get().url(url).headers(headers).build().execute(callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(null, e);
		}
	}

	public static String getPackageName(Context context) {
		try {
			return context.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取应用的versionName
	 */
	public static String getVersionName(Context context) {
		// Only NameNotFoundException is caught here. Any other exception, such as a
		// NullPointerException from a null context, propagates to the caller.
		try {
			// 获取版本名称
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
