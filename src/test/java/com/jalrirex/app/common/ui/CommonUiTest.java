/*
 * Checks the screens and dialogs that the common UI starts, from a bare activity built for each
 * test. JumpHelper.jump turns a JumpModel's type and value into a routed screen, a browser or
 * dialer intent, a toast for an unknown type, or an app download, and the tests read the resulting
 * intents from the application's shadow. The update test fetches update info from the backend and
 * binds it into UpdateNoticeView. The relogin test saves a user, sends the relogin broadcast and
 * follows each dialog button.
 */
package com.jalrirex.app.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.view.UpdateNoticeView;
import com.jalrirex.app.common.upgrade.service.DownloadService;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.ui.act.LoginActivity;
import com.jalrirex.app.user.ui.act.UserRegProActivity;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.wap.activity.WebInnerOpenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs of the common UI: navigation by jump model, the update notice and download, the re-login dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {

    /**
     * The application whose shadow records the activities, services and service connections
     * started during a test.
     */
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a JumpModel with only the type and value set, the two fields JumpHelper reads here.
     */
    private static JumpModel jump(String type, String value) {
        JumpModel jump = new JumpModel();
        jump.setSwitch_type(type);
        jump.setSwitch_value(value);
        return jump;
    }

    /** ARouter starts the screen after its interceptors ran on a worker thread. */
    static Intent nextScreen() throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it;
        // getNextStartedActivity then removes and returns it.
        final Application app = RuntimeEnvironment.getApplication();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks a button in the latest dialog, which must be showing, then idles the main looper so
     * the work the click posts runs before the caller asserts.
     */
    private static Dialog confirmAndClick(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void jumpModelOpensItsRouteTheBrowserOrTheDialer() throws Exception {
        // isPush is true here and must arrive as the string "1"; title and pageName pass through
        // as extras, and the whole JumpModel travels as a serializable extra.
        JumpHelper.jump(host, jump("official_account_new", "10;;1"), true, "城区新闻", "home");
        Intent screen = nextScreen();
        assertEquals(WebInnerOpenActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("城区新闻", screen.getStringExtra("title"));
        assertEquals("home", screen.getStringExtra("pageName"));
        assertEquals("1", screen.getStringExtra("isPush"));
        assertEquals("10", ((JumpModel) screen.getSerializableExtra("jump")).getFirstValue());
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // An unknown type starts nothing and shows the no-switch-type toast.
        JumpHelper.jump(host, jump("no_such_type", "1"), false, "", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.common_no_switch_type_notice), ShadowToast.getTextOfLatestToast());

        String url = ServerConfig.mainHost + "/show/10-1.html";
        // The browser intent is read without waiting, so outurl must start it synchronously.
        JumpHelper.jump(host, jump("outurl", url), false, "", "");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // callphone starts nothing until the confirm dialog's OK button is clicked, which
        // dismisses the dialog and starts ACTION_CALL with "tel:" plus the number.
        JumpHelper.jump(host, jump("callphone", "02887654321"), false, "", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog confirm = confirmAndClick(R.id.button_ok);
        assertFalse(confirm.isShowing());
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02887654321", call.getDataString());
    }

    @Test
    public void updateNoticeShowsTheServedReleaseAndInstallStartsTheDownload() throws Exception {
        final AtomicReference<SingleResult<AppUpdateInfor>> result = new AtomicReference<>();
        AppInfoApi.getInstance().getAppUpdateInfo(app, new JsonResultCallback<SingleResult<AppUpdateInfor>>() {
            @Override
            public void onSuccess(SingleResult<AppUpdateInfor> response) {
                result.set(response);
            }
        });
        Backend.waitFor(() -> result.get() != null);
        AppUpdateInfor info = result.get().getData();

        UpdateNoticeView notice = new UpdateNoticeView(host);
        // Binding twice must not duplicate the note rows, so the row count still equals the number
        // of description lines.
        notice.bindData(info);
        notice.bindData(info);
        host.setContentView(notice);
        assertEquals("新版本：V" + info.getVersion(), ((TextView) notice.findViewById(R.id.version_txt)).getText().toString());
        // The size is the byte count over 1048576, shown with two decimals: 5242880 bytes reads
        // "大小：5.00M".
        assertEquals(String.format(Locale.US, "大小：%.2fM", info.getSize() / 1048576.0),
                ((TextView) notice.findViewById(R.id.size_txt)).getText().toString());
        String[] notes = info.getDescription().split("\n");
        LinearLayout rows = (LinearLayout) notice.findViewById(R.id.update_desc_layout);
        assertEquals(notes.length, rows.getChildCount());
        // This needs the served description to have at least two lines.
        assertEquals(notes[1], ((TextView) rows.getChildAt(1)).getText().toString());

        // Installing by jump ("app": url;;package;;class;;title) confirms, then starts and binds the service,
        // and unbinds once the download is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked mounted just before this; the value's four fields are joined
        // with ";;".
        JumpHelper.jump(host, jump("app", info.getDownload_url() + ";;com.example.none;;com.example.none.Main;;新版客户端"), false, "", "");
        Intent bind = new Intent(app, DownloadService.class);
        // Registering this service's binder for the intent is what lets bindService connect under
        // Robolectric.
        DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class), service.onBind(bind));
        confirmAndClick(R.id.button_ok);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(info.getDownload_url(), started.getStringExtra("apkUrl"));
        // The url and title come from the jump value, while the file name and the version code of
        // -1 are asserted as constants.
        assertEquals("bank_pay.apk", started.getStringExtra("saveFileName"));
        assertEquals("新版客户端", started.getStringExtra("titleStr"));
        assertEquals(-1, started.getIntExtra("versioncode", 0));
        // No connection stays bound: the one that was made is unbound once the download has
        // started.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void reloginBroadcastOffersLogoutOrLoginAgain() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserid("5");
        user.setAuth("token-5");
        user.setMobile("13800000005");
        user.setPwd("secret5");
        UserManager.saveUser(user);
        // The broadcasts below are sent while this app activity is running, and the dialogs read
        // afterwards depend on it.
        Robolectric.buildActivity(UserRegProActivity.class).setup();

        app.sendBroadcast(new Intent("com.jalrirex.app_com.userinfo.repeat.login").putExtra("msg", "账号已在其他设备登录"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The negative button logs out and opens the login screen with type 2 and the saved mobile
        // as account, passing the password encrypted as PasswordEncryptor gives it.
        confirmAndClick(R.id.dialog_negative);
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("type", 0));
        assertEquals("13800000005", login.getStringExtra("account"));
        assertEquals(PasswordEncryptor.encrypt("secret5"), login.getStringExtra("pwd"));
        assertNull(UserManager.getCurrentUser());

        // The user is saved again because the first choice cleared it; this broadcast carries no
        // msg extra and must still show the dialog.
        UserManager.saveUser(user);
        app.sendBroadcast(new Intent("com.jalrirex.app_com.userinfo.repeat.login"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        // The positive button logs out, shows the logout toast and opens no screen.
        confirmAndClick(R.id.dialog_positive);
        assertNull(UserManager.getCurrentUser());
        assertEquals(app.getString(R.string.common_logout_success), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
