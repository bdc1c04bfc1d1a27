/*
 * Wraps ShareSDK so a caller can fetch a third-party user's info: set the platform name and
 * AuthListener, then call authorize. authorize initialises MobSDK, drops any still-valid
 * authorization on that platform, registers a PlatformActionListener and calls showUser. The
 * listener turns each callback for the user-info action into a Message on a Handler bound to the
 * main looper, so handleMessage shows toasts and calls the AuthListener on the main thread. The
 * application context kept by authorize is what the cancel toast uses later.
 */
package com.jalrirex.app.user.sharesdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.user.R;
import com.mob.MobSDK;
import com.evnoto.util.CheckUtil;

import java.util.HashMap;

/**
 * 对shareSDK库中的第三方授权进行封装
 */
public class ShareSdkAuthorizer implements Handler.Callback {
	/**
	 * Used as Message.what to tell handleMessage which callback fired and so how to cast msg.obj:
	 * a Platform for cancel, a Throwable for error, and an Object[] of Platform and result map for
	 * complete.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	private AuthListener authListener;
	private String platformName;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper(), this);

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public void setAuthListener(AuthListener authListener) {
		this.authListener = authListener;
	}

	/**
	 * The waiting toast shows before any check, so a missing platform name or an unknown platform
	 * returns silently after it and no callback ever follows.
	 */
	public void authorize(Context context) {
		this.context = context.getApplicationContext();
		Toast.makeText(context, "等待第三方授权...", Toast.LENGTH_LONG).show();
		if (platformName == null)
			return;

		MobSDK.init(context, context.getString(R.string.app_sharesdk_key), context.getString(R.string.app_sharesdk_secret));

		Platform platform = ShareSDK.getPlatform(platformName);
		if (platform == null)
			return;

		// Clears the stored authorization while it is still valid, so each call goes through
		// authorization again instead of reusing it.
		if (platform.isAuthValid())
			platform.removeAccount(true);

		platform.SSOSetting(false);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				// 8: 获取用户信息的操作
				if (action == 8) {
					Message msg = new Message();
					msg.what = MSG_AUTH_COMPLETE;
					msg.arg2 = action;
					msg.obj = new Object[] { plat, res };
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				if (action == 8) {
					Message msg = new Message();
					msg.what = MSG_AUTH_ERROR;
					msg.arg2 = action;
					msg.obj = t;
					handler.sendMessage(msg);
				}
				t.printStackTrace();
			}

			@Override
			public void onCancel(Platform plat, int action) {
				if (action == 8) {
					Message msg = new Message();
					msg.what = MSG_AUTH_CANCEL;
					msg.arg2 = action;
					msg.obj = plat;
					handler.sendMessage(msg);
				}
			}
		});
		platform.showUser(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_AUTH_CANCEL:
				Toast.makeText(context, "操作取消", Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTH_ERROR: {
				Throwable t = (Throwable) msg.obj;
				String text = t.getClass().getSimpleName();
				// getSimpleName is empty for an anonymous Throwable subclass, and such an error
				// takes the generic failure toast here.
				if (!CheckUtil.isValidString(text)) {
					Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
					break;
				}
				// Matching is by simple class name only, so for example a
				// QQClientNotExistException from any package shows the QQ-client string.
				if ("WechatClientNotExistException".equals(text)
						|| "WechatTimelineNotSupportedException".equals(text)
						|| "WechatFavoriteNotSupportedException".equals(text)) {
					Toast.makeText(BaseApplication.getInstance().getApplicationContext(), BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_LONG).show();
				} else if ("QQClientNotExistException".equals(text)) {
					Toast.makeText(BaseApplication.getInstance().getApplicationContext(), BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.ssdk_qq_client_inavailable), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
				}
				t.printStackTrace();
				break;
			}
			case MSG_AUTH_COMPLETE: {
				Object[] objs = (Object[]) msg.obj;
				Platform plat = (Platform) objs[0];
				@SuppressWarnings("unchecked")
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				if (authListener != null)
					authListener.onAuthResult(plat, res);
				break;
			}
			default:
				break;
		}
		return false;
	}
}
