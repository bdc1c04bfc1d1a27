/*
 * Checks how tapped push notifications are handled. A JPush broadcast, or a vendor Intent sent to
 * HWPushActivity, is parsed into a JumpModel and a title that PushJumpPrefs stores for the start
 * screen. In debug mode the target page opens at once instead. Broadcasts are delivered by idling
 * the main Looper, and routeExists guards the check that needs a registered ARouter route.
 */
package com.jalrirex.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.prefs.PushJumpPrefs;
import com.jalrirex.app.push.ui.act.HWPushActivity;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.share.Hosts;
import com.jalrirex.wap.activity.WebInnerOpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void openedNotificationKeepsItsTargetForTheStartScreen() throws Exception {
        Hosts.apply();
        Application app = RuntimeEnvironment.getApplication();
        // what JPush delivers when the user taps a notification
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.addCategory(app.getPackageName());
        opened.setPackage(app.getPackageName());
        opened.putExtra("cn.jpush.android.MSG_ID", "m1");
        opened.putExtra("cn.jpush.android.ALERT", "地铁新线开始试运行");
        // The EXTRA JSON carries the jump target, and its switch_type and switch_value_android are
        // what PushJumpPrefs must store.
        opened.putExtra("cn.jpush.android.EXTRA", "{\"switch_type\":\"news\",\"switch_value_android\":\"10;;2\",\"login\":0}");
        app.sendBroadcast(opened);
        // Under Robolectric, sendBroadcast only queues delivery; idling the main Looper runs the
        // receiver before the assertions read the stored values.
        shadowOf(Looper.getMainLooper()).idle();

        JumpModel stored = PushJumpPrefs.loadJumpModel();
        assertEquals("news", stored.getSwitch_type());
        assertEquals("10;;2", stored.getSwitch_value_android());
        assertEquals("地铁新线开始试运行", PushJumpPrefs.getTitle());
        // the start screen opens, which reads the stored target (once the main module is built)
        if (routeExists("/universal_main/Welcome")) {
            assertEquals("com.jalrirex.main.ui.act.WelcomeActivity",
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void inDebugModeTheTargetScreenOpensAtOnce() throws Exception {
        Hosts.apply();
        Application app = RuntimeEnvironment.getApplication();
        String page = ServerConfig.mainHost + "/show/10-1.html";
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.addCategory(app.getPackageName());
        opened.setPackage(app.getPackageName());
        opened.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"url\",\"value\":\"" + page + "\"}");
        // The flag is static, so it is switched off in finally and cannot leak into other tests if
        // delivery throws.
        AppConstants.DebugFlags.enabled = true;
        try {
            app.sendBroadcast(opened);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppConstants.DebugFlags.enabled = false;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebInnerOpenActivity.class.getName(), next.getComponent().getClassName());
        WebInnerOpenActivity screen = Robolectric.buildActivity(WebInnerOpenActivity.class, next).create().get();
        // The shadow WebView reports the last URL loaded, which must be exactly the pushed page.
        assertEquals(page, shadowOf((WebView) screen.findViewById(com.jalrirex.wap.R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * LogisticsCenter.completion throws NoRouteFoundException when no route is registered for the
     * path, and that case returns false.
     */
    private static boolean routeExists(String path) {
        try {
            LogisticsCenter.completion(ARouter.getInstance().build(path));
            return true;
        } catch (NoRouteFoundException e) {
            return false;
        }
    }

    @Test
    public void vendorChannelTypeValuePayloadNeedsLoginForUrlAndFinishes() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("{\"msg_id\":\"m2\",\"rom_type\":2,\"n_title\":\"活动\","
                + "\"n_extras\":\"{\\\"type\\\":\\\"url\\\",\\\"value\\\":\\\"1:http://127.0.0.1/a\\\"}\"}"));
        HWPushActivity screen = Robolectric.buildActivity(HWPushActivity.class, intent).setup().get();
        // The activity finishes itself once the payload is handled.
        assertTrue(screen.isFinishing());
        JumpModel stored = PushJumpPrefs.loadJumpModel();
        assertEquals("url", stored.getSwitch_type());
        assertEquals(1, stored.getLogin());
        assertEquals("活动", PushJumpPrefs.getTitle());
    }

    @Test
    public void notificationWithoutPayloadStillFinishes() {
        // With no Intent data at all, the activity must still close itself.
        HWPushActivity screen = Robolectric.buildActivity(HWPushActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
