/*
 * Application start-up: it sets up routing, turns error logging off and reads the channel ID, then
 * initializes analytics, media, location, login state, sharing and Xiaomi push in that order.
 */
package com.jalrirex.app;

import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.app.common.util.LoginStateHelper;
import com.jalrirex.app.common.util.MediaInitializer;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.sdk.ShareSdkInit;
import com.evnoto.util.Logger;

public class CustomApplication extends BaseApplication{
	/**
	 * Stays at 1000 if the manifest lookup throws.
	 */
	public static int channelId = 1000;

    @Override 
    public void onCreate() {
        super.onCreate();
		ARouter.openLog();     // 打印日志
		ARouter.openDebug();   // 开启调试模式
		ARouter.init(getApp());

		//关闭日志
		Logger.enableError = false;

		try{
			// Reads the MTA_CHANNEL meta-data integer and falls back to 1000 when the key is
			// absent; a missing meta-data bundle throws, is caught, and leaves the default.
			channelId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("MTA_CHANNEL",1000);
			Logger.error("channel_id=="+channelId);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Comes after the channel lookup because analytics is initialized with channelId.
		MATool.initialize(this, ServerTimeUtil.getTimeDiff(),"",getString(R.string.app_mat_key), channelId, getString(R.string.app_countly_key),  ApiConstants.ServerUrls.analyticsHost);
		MediaInitializer.initVitamio(getApplicationContext());
		LocationHelper.initMap(this.getApplicationContext());
		LocationHelper.startLocation();
		LoginStateHelper.init();
		//分享初始化
		ShareSdkInit.init(this.getApplicationContext());
		//小米推送
		com.xiaomi.mipush.sdk.MiPushClient.registerPush(this.getApplicationContext(), getString(R.string.app_xiaomi_id), getString(R.string.app_xiaomi_key));
    }
}
