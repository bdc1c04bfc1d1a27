/*
 * Activity started when a notification delivered through a vendor push channel is tapped; it has
 * no UI and finishes after handling. The intent's data URI string is itself parsed as JSON
 * carrying msg_id, rom_type, n_title, n_content and n_extras. n_extras goes through
 * openTargetPage, which builds a JumpModel and either jumps or stores it and opens the welcome
 * route. The open is then reported to JPush with the message ID and channel code.
 */
package com.jalrirex.app.push.ui.act;

import android.app.Activity;
import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为厂商通道通知点击后的跳转处理类
 */
public class HWPushActivity extends Activity {

    /**
     * This activity has no layout of its own. It handles the tapped notification during onCreate
     * and calls finish once handling ends, whether or not it succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.processIntent();
    }

    private void processIntent() {
        handlePushIntent();
        finish();
    }

    /**
     * 处理华为厂商的离线推送
     */
    private void handlePushIntent() {
        Logger.error("用户点击打开了通知");
        Logger.error("华为推送处理逻辑");
        // A launch without a data URI ends here, and processIntent still finishes the activity.
        if (!CheckUtil.isNotNull(getIntent().getData())) {
            return;
        }
        String msg = getIntent().getData().toString();
        Logger.error("msg\u00a0content\u00a0is\u00a0" + msg);
        if (!CheckUtil.isValidString(msg)) {
            return;
        }
        try {
            // Malformed data JSON is only logged in the catch below, so neither the jump nor the
            // open report happens.
            JSONObject json = new JSONObject(msg);
            String msgId = json.optString("msg_id");
            // rom_type is narrowed to a byte, so a missing field gives 0 and values outside
            // -128..127 wrap; the same byte goes to platformName and to the report call.
            byte romType = (byte) json.optInt("rom_type");
            String title = json.optString("n_title");
            String content = json.optString("n_content");
            String extras = json.optString("n_extras");
            Logger.error("msgId:" + msgId + "\ntitle:" + title + "\ncontent:" + content
                    + "\nextras:" + extras + "\nplatform:" + platformName(romType));
            // The jump runs before the report, and openTargetPage catches its own exceptions, so
            // the open is reported even when n_extras cannot be parsed.
            openTargetPage(this, extras, title);
            // 上报通知打开事件
            JPushInterface.reportNotificationOpened(this, msgId, romType);
        } catch (JSONException e) {
            Logger.error("parse\u00a0notification\u00a0error");
        }
    }

    /**
     * Uses the same parsing and jump rules as CustomPushReceiver.handleNotificationOpened. On an
     * exception it returns before finish, and processIntent then finishes the activity.
     */
    private void openTargetPage(Context context, String n_extras, String n_title) {

        try {
            Logger.debug(n_extras);
            JSONObject jObj = new JSONObject(n_extras);
            JumpModel jumpModel = new JumpModel();
            String switch_type;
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
                // As in the receiver, login is 1 only for type "url" with a value starting "1:";
                // for example, value "1:abc" gives 1 and "abc" gives 0.
                if ("url".equals(switch_type = jObj.optString("type")) && jObj.optString("value").startsWith("1:")) {
                    jumpModel.setLogin(1);
                } else {
                    jumpModel.setLogin(0);
                }
                jumpModel.setSwitch_type(switch_type);
                jumpModel.setSwitch_value_android(jObj.optString("value"));
            }
            // With the debug flag on, the jump goes straight to the target using this activity as
            // context; with it off, the model and title are saved and the welcome route opens.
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
            MATool.getInstance().sendErrorLog("HWPushActivity", e.getMessage());
            e.printStackTrace();
            return;
        }
        finish();
    }

    /**
     * Maps the channel code to a label used only in the log line above; 0 and any unlisted code,
     * such as 5, give "jpush".
     */
    private String platformName(byte rom) {
        switch (rom) {
            case 0:
                return "jpush";
            case 1:
                return "xiaomi";
            case 2:
                return "huawei";
            case 3:
                return "meizu";
            case 8:
                return "fcm";
            default:
                return "jpush";
        }
    }
}
