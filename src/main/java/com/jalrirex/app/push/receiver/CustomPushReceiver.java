/*
 * Broadcast receiver that logs every JPush intent with all its extras and acts on tapped
 * notifications. onReceive dispatches on the action string, and an opened notification goes to
 * handleNotificationOpened. That method reports the open, turns the EXTRA JSON into a JumpModel,
 * and then either jumps straight to the target or stores the model and opens the welcome route.
 * HWPushActivity repeats the same parsing and jump rules for its own entry path.
 */
package com.jalrirex.app.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.prefs.PushJumpPrefs;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import org.json.JSONObject;

/**
 * 自定义JPush广播接收器
 */
public class CustomPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Extras are dumped before dispatch, so every action, unhandled ones included, appears in
        // the log.
        Logger.error("onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Logger.error("接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.error("接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            handleCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logger.error("接收到推送下来的通知");
            // The notification ID is stored as an int, so it is read with getInt rather than
            // getString.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Logger.error("接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.error("用户点击打开了通知");
            handleNotificationOpened(context, bundle);
        } else {
            Logger.debug("Unhandled intent - " + intent.getAction());
        }
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
    }

    public static void handleNotificationOpened(Context context, Bundle bundle) {
        Logger.error("极光推送处理逻辑");
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");

        try {
            Logger.debug(extraJson);
            // The open is reported before the EXTRA JSON is parsed, so it is counted even when
            // parsing later throws.
            JPushInterface.reportNotificationOpened(context, bundle.getString("cn.jpush.android.MSG_ID"));
            JSONObject jObj = new JSONObject(extraJson);
            JumpModel jumpModel = new JumpModel();
            String switch_type;
            String n_title = bundle.getString("cn.jpush.android.ALERT");
            // Two payload shapes are accepted: with a non-empty switch_type the jump fields are
            // copied as given; otherwise type and value are used, with auth and check fixed at 0.
            if (CheckUtil.isValidString(jObj.optString("switch_type"))) {
                jumpModel.setAuth(jObj.optInt("auth"));
                jumpModel.setCheck(jObj.optInt("check"));
                jumpModel.setLogin(jObj.optInt("login"));
                jumpModel.setSwitch_type(jObj.optString("switch_type"));
                jumpModel.setSwitch_value_android(jObj.optString("switch_value_android"));
            } else {
                //无switch_type时按type/value字段解析
                jumpModel.setAuth(0);
                jumpModel.setCheck(0);
                // Login is 1 only for type "url" with a value starting "1:"; for example, type
                // "url" with value "1:abc" gives login 1, while value "abc" or any other type
                // gives login 0.
                if ("url".equals(switch_type = jObj.optString("type")) && jObj.optString("value").startsWith("1:")) {
                    jumpModel.setLogin(1);
                } else {
                    jumpModel.setLogin(0);
                }
                jumpModel.setSwitch_type(switch_type);
                jumpModel.setSwitch_value_android(jObj.optString("value"));
            }
            // With the debug flag on, the target opens at once; otherwise the model and alert
            // title are saved through PushJumpPrefs and the welcome route opens instead.
            if (AppConstants.DebugFlags.enabled) {
                Logger.error("JPush click notification: 跳转到指定界面");
                JumpHelper.jump(context, jumpModel, true, "", "");
            } else {
                Logger.error("JPush click notification: 跳转到首页");
                //存储JPUSH参数
                PushJumpPrefs.saveJumpModel(jumpModel, n_title);
                ARouter.getInstance().build("/universal_main/Welcome").navigation();
            }
        } catch (Exception e) {
            MATool.getInstance().sendErrorLog("CustomPushReceiver", e.getMessage());
            e.printStackTrace();
        }
    }

    // 打印所有的Intent extra数据
    private String bundleToString(Bundle bundle) {
        // Builds one "key, value" line per extra, reading NOTIFICATION_ID as an int and every
        // other key as a string; the text is logged here and also returned for the caller's log
        // line.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        Logger.debug("My_Cdtv_Receiver:" + sb.toString());
        return sb.toString();
    }

}
