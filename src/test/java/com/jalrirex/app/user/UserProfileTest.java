/*
 * Drives the user-profile screens under Robolectric against the test backend, each test starting
 * from an account that setUp signs up with the password profile-1. Tests act through clicks and
 * typing, using helpers shared with UserAccountsTest. They then confirm the outcome on screen or
 * by reading the server back through UserApi in addressesOnServer and vestsOnServer. pickAvatar
 * and pickArea are public static so other tests can reuse the gallery-crop and area-picker flows.
 * uploadedAvatar reads the crop file the app wrote, so served avatar bytes can be compared with
 * it.
 */
package com.jalrirex.app.user;

import static com.jalrirex.app.user.UserAccountsTest.click;
import static com.jalrirex.app.user.UserAccountsTest.newMobile;
import static com.jalrirex.app.user.UserAccountsTest.signUp;
import static com.jalrirex.app.user.UserAccountsTest.type;
import static com.jalrirex.app.user.UserAccountsTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.model.Vest;
import com.jalrirex.app.user.ui.act.AddAddressActivity;
import com.jalrirex.app.user.ui.act.AddVestActivity;
import com.jalrirex.app.user.ui.act.UserModifyNickNameActivity;
import com.jalrirex.app.user.ui.act.UserModifyPwdActivity;
import com.jalrirex.share.Hosts;

import local.backend.UserRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Profile (gender, birthday, avatar, log out), shipping addresses and vests of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * The account created for the current test; its username, mobile and userid feed expected
     * values, and its password is profile-1 unless a test changes it.
     */
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        // Any user left from an earlier test is cleared before signing up, so the current user
        // afterwards is the one just created.
        UserManager.clearUser();
        user = signUp(newMobile(), "profile-1");
        // External storage is reported as mounted for the avatar flows, which later read back a
        // file under the app's image directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Gallery pick and crop answered for the screen; the cropped image is then uploaded. */
    public static void pickAvatar(Activity screen, int trigger) throws Exception {
        // The trigger opens a chooser whose gallery button is looked up through Hosts.windowView,
        // as for other views outside the activity's own layout.
        click(screen, trigger);
        View gallery = Hosts.windowView(screen, R.id.local_img_btn);
        gallery.performClick();
        // Each getNextStartedActivity call consumes one started intent, so the pick must be
        // answered before the crop intent can be read next.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 180 by 180 ARGB bitmap in its data extra; the screen then
        // saves and uploads it, and callers wait for that upload.
        Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** The cropped picture that the avatar upload sends (the app's temp file). */
    private static byte[] uploadedAvatar() throws Exception {
        // Reads temp_head_crop.jpg from AppConstants.imgDir, the file the avatar flow writes from
        // the cropped bitmap; callers compare it byte for byte with what the backend serves.
        return java.nio.file.Files.readAllBytes(new java.io.File(com.jalrirex.app.common.config.AppConstants.imgDir, "temp_head_crop.jpg").toPath());
    }

    @Test
    public void viewAndEditTheProfileThenLogOut() throws Exception {
        Activity info = Hosts.open(ARouter.getInstance().build("/universal_user/UserInfo"));
        TextView account = info.findViewById(R.id.account_tv);
        // The profile loads asynchronously, so the account name is awaited before any field is
        // edited.
        Backend.waitFor(() -> user.getUsername().equals(account.getText().toString()));

        click(info, R.id.sex_layout);
        // Item 1 of the gender dialog is chosen, and the sex field must then read 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Backend.waitFor(() -> "女".equals(((TextView) info.findViewById(R.id.sex_text)).getText().toString()));

        click(info, R.id.birth_layout);
        Hosts.windowView(info, R.id.btn_myinfo_sure).performClick();
        // The date picker is confirmed without moving it, so only the yyyy-MM-dd format is
        // checked, not a particular date.
        Backend.waitFor(() -> ((TextView) info.findViewById(R.id.birth_text)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));

        click(info, R.id.danwei_layout);
        ((com.jalrirex.app.user.ui.view.wheelview.WheelView) Hosts.windowView(info, R.id.wv_address_province)).setCurrentItem(1); // 自贡市
        com.jalrirex.app.user.ui.view.wheelview.WheelView districts = Hosts.windowView(info, R.id.wv_address_city);
        // Row 1 of the first wheel and row 2 of the second wheel must together yield 大安区 in the
        // danwei field.
        districts.setCurrentItem(2);
        Hosts.windowView(info, R.id.btn_myinfo_sure).performClick();
        Backend.waitFor(() -> "大安区".equals(((TextView) info.findViewById(R.id.danwei)).getText().toString()));

        pickAvatar(info, R.id.xgtx_ll);
        // The upload has been answered once the stored current user's avatar points under the
        // backend's avatar files path.
        Backend.waitFor(() -> UserManager.getCurrentUser().getAvatar() != null
                && UserManager.getCurrentUser().getAvatar().contains("/api/2/avatar/files/"));
        // the address answers the picture that was uploaded
        assertTrue(java.util.Arrays.equals(uploadedAvatar(), Backend.fetch(UserManager.getCurrentUser().getAvatar())));

        // Read back from the server: the changes were stored for this user.
        Activity again = Hosts.open(ARouter.getInstance().build("/universal_user/UserInfo"));
        // A second instance of the screen reloads the profile from the server, so its fields show
        // what was stored rather than what the first screen kept in memory.
        Backend.waitFor(() -> "女".equals(((TextView) again.findViewById(R.id.sex_text)).getText().toString()));
        // The birth date is compared with the first screen's value, because the confirmed date
        // depends on the picker's starting value.
        assertEquals(((TextView) info.findViewById(R.id.birth_text)).getText().toString(),
                ((TextView) again.findViewById(R.id.birth_text)).getText().toString());
        assertEquals("大安区", ((TextView) again.findViewById(R.id.danwei)).getText().toString());

        // Logging out must both clear UserManager's login state and finish the screen.
        click(again, R.id.cancel_btn);
        assertFalse(UserManager.isLoggedIn());
        assertTrue(again.isFinishing());
    }

    private List<UserAddress> addressesOnServer() throws Exception {
        // The AtomicReference lets the anonymous callback hand its result to this thread, which
        // waits until onResult has set it; only onResult is overridden.
        final AtomicReference<ListResult<UserAddress>> list = new AtomicReference<>();
        UserApi.getInstance().listAddresses("app", UserManager.getAuthToken(), new JsonResultCallback<ListResult<UserAddress>>() {
            @Override
            public void onResult(ListResult<UserAddress> r) {
                list.set(r);
            }
        });
        Backend.waitFor(() -> list.get() != null);
        return list.get().getData();
    }

    /** Picks 四川省 / the city at cityRow / the district at districtRow in the add-address screen's area picker. */
    public static void pickArea(ActivityController<? extends Activity> add, int cityRow, int districtRow) throws Exception {
        // The area picker is a chain of activities: a row click may start the next level, which is
        // then started and used for the following row.
        click(add.get(), R.id.recipient_area);
        Activity level = Hosts.start(shadowOf(add.get()).getNextStartedActivity());
        // Rows are 0 for the province, then cityRow, then districtRow; when a click starts
        // nothing, the same level is clicked again. For example, cityRow 0 and districtRow 1 pick
        // the first city and its second district.
        for (int row : new int[]{0, cityRow, districtRow}) {
            ListView list = level.findViewById(R.id.listview);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            Intent next = shadowOf(level).getNextStartedActivity();
            if (next != null) {
                level = Hosts.start(next);
            }
        }
        // The add screen is paused and resumed after the chain, so an area it reads on resuming is
        // shown before callers check recipient_area.
        add.pause().resume();
    }

    /** Fills and saves the add-address screen, picking 四川省 / 成都市 / the district at districtRow. */
    private void addAddress(String name, int districtRow) throws Exception {
        ActivityController<AddAddressActivity> add = Robolectric.buildActivity(AddAddressActivity.class).setup();
        Activity screen = add.get();
        type(screen, R.id.recipient_name, name);
        type(screen, R.id.recipient_phone, "13912345678");
        type(screen, R.id.recipient_postal_code, "610000");
        type(screen, R.id.recipient_address, "人民南路1号");
        // cityRow 0 is the city the next check expects; districtRow selects the district.
        pickArea(add, 0, districtRow);
        assertTrue(((TextView) screen.findViewById(R.id.recipient_area)).getText().toString().startsWith("四川省 成都市 "));
        click(screen, R.id.submit_tv);
        // Saving finishes the screen, which is what marks the server round trip as done.
        Backend.waitFor(screen::isFinishing);
    }

    @Test
    public void addEditDefaultAndDeleteAddresses() throws Exception {
        // Districts 0 and 1 give the two area strings asserted below; the server must list the
        // addresses in the order added and make the first one the default.
        addAddress("张三", 0);
        addAddress("李四", 1);
        List<UserAddress> saved = addressesOnServer();
        assertEquals(2, saved.size());
        assertEquals("四川省 成都市 锦江区", saved.get(0).getAddress_base());
        assertEquals("四川省 成都市 青羊区", saved.get(1).getAddress_base());
        assertTrue(saved.get(0).isIs_default());

        Activity list = Hosts.open(ARouter.getInstance().build("/universal_user/AddressList"));
        ListView rows = list.findViewById(R.id.listview);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Rows are built with getView(position, null, list) rather than found on screen, so the
        // click lands on a row view for that position.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.default_layout).performClick();
        // Tapping default on the second row must move the default: the server then reports row 1
        // as default and row 0 as not.
        Backend.waitFor(() -> addressesOnServer().get(1).isIs_default());
        assertFalse(addressesOnServer().get(0).isIs_default());

        // Edit the second one: opened from its row, the name changed and saved.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.edit_layout).performClick();
        // The edit screen is the next activity the list started, and it must open filled with the
        // saved name.
        Activity edit = Hosts.start(shadowOf(list).getNextStartedActivity());
        assertEquals("李四", ((TextView) edit.findViewById(R.id.recipient_name)).getText().toString());
        type(edit, R.id.recipient_name, "李四四");
        click(edit, R.id.submit_tv);
        Backend.waitFor(() -> "李四四".equals(addressesOnServer().get(1).getName()));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_layout).performClick();
        // Deleting row 0 asks for confirmation in a dialog; after confirming, only the edited
        // address remains.
        waitDialog("").findViewById(R.id.dialog_positive).performClick();
        Backend.waitFor(() -> addressesOnServer().size() == 1);
        assertEquals("李四四", addressesOnServer().get(0).getName());
    }

    private List<Vest> vestsOnServer() throws Exception {
        // Same pattern as addressesOnServer, for the vest list of the current token.
        final AtomicReference<ListResult<Vest>> list = new AtomicReference<>();
        UserApi.getInstance().listVests(UserManager.getAuthToken(), new JsonResultCallback<ListResult<Vest>>() {
            @Override
            public void onResult(ListResult<Vest> r) {
                list.set(r);
            }
        });
        Backend.waitFor(() -> list.get() != null);
        return list.get().getData();
    }

    @Test
    public void addSwitchAndDeleteVests() throws Exception {
        // Two vests are added, each with an avatar; with the main account this makes 3 entries on
        // the server.
        for (String name : new String[]{"马甲一号", "vest_two"}) {
            Activity add = Robolectric.buildActivity(AddVestActivity.class).setup().get();
            pickAvatar(add, R.id.set_user_image);
            // The upload shows a dialog, and the name is typed only once it is gone.
            Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            type(add, R.id.cando_account, name);
            click(add, R.id.ok_btn);
            Backend.waitFor(add::isFinishing);
        }
        assertEquals(3, vestsOnServer().size());
        // Entry 1 is the first vest added, and its served avatar must equal the crop file's bytes.
        assertTrue(java.util.Arrays.equals(uploadedAvatar(), Backend.fetch(vestsOnServer().get(1).getAvatar())));

        Activity manage = Hosts.open(ARouter.getInstance().build("/universal_user/VestManage"));
        ListView rows = manage.findViewById(R.id.list_view);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        String mainToken = UserManager.getAuthToken();
        // Clicking row 1 switches to that vest. The current username becomes the vest's name, a
        // new auth token replaces the main one, and the server marks the vest in use with "1".
        rows.getAdapter().getView(1, null, rows).performClick();
        Backend.waitFor(() -> "马甲一号".equals(UserManager.getCurrentUser().getUsername()));
        assertNotEquals(mainToken, UserManager.getAuthToken());
        assertEquals("1", vestsOnServer().get(1).getIs_using());

        // Deleting row 2, the second vest, leaves 2 entries with the first vest still at index 1.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.delete).performClick();
        Backend.waitFor(() -> vestsOnServer().size() == 2);
        assertEquals("马甲一号", vestsOnServer().get(1).getUsername());
    }

    @Test
    public void settingsOfferVestManagementToTheAccount() throws Exception {
        Activity settings = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), com.jalrirex.main.ui.act.SettingActivity.class));
        View row = settings.findViewById(R.id.vest_manage);
        // For a signed-in account the vest row must be visible, and its click must start
        // VestManageActivity, as read from the application's started intents.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertEquals("com.jalrirex.app.user.ui.act.VestManageActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeThePasswordThenSetTheUsernameOnce() throws Exception {
        // The remembered username is set to the mobile before the change; afterwards the current
        // user must keep that mobile and hold a new token.
        com.jalrirex.app.common.prefs.UserPrefs.saveUsername(user.getMobile());
        String oldToken = UserManager.getAuthToken();
        Activity pwd = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), UserModifyPwdActivity.class));
        type(pwd, R.id.old_pwd_et, "profile-1");
        type(pwd, R.id.new_pwd_et, "profile-2");
        type(pwd, R.id.new_repwd_et, "profile-2");
        click(pwd, R.id.submit_tv);
        Backend.waitFor(pwd::isFinishing);
        assertEquals(user.getMobile(), UserManager.getCurrentUser().getMobile());
        assertNotEquals(oldToken, UserManager.getAuthToken());

        // The new username includes the userid, so it differs between accounts.
        String name = "新名字_" + user.getUserid();
        // The first attempt sets the username, which logs the user out, and a login with the new
        // name and profile-2 must succeed. The second attempt, with a different name, must be
        // refused with the change-once toast.
        for (int attempt = 0; attempt < 2; attempt++) {
            Activity nick = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), UserModifyNickNameActivity.class));
            type(nick, R.id.nickname, attempt == 0 ? name : name + "x");
            type(nick, R.id.pwd, "profile-2");
            click(nick, R.id.headRight);
            // Each change is confirmed through the dialog's OK button.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
            if (attempt == 0) {
                Backend.waitFor(() -> !UserManager.isLoggedIn());
                assertEquals(name, UserAccountsTest.logIn(name, "profile-2").getUsername());
            } else {
                UserAccountsTest.waitToast("用户名只能修改一次");
            }
        }
    }

    @Test
    public void bindAndUnbindWeChatThenBindAnotherPhone() throws Exception {
        // Platform.testComplete makes the WeChat authorization succeed with an identifier built
        // from the userid; the finally block's testReset undoes it even when an assertion fails.
        cn.sharesdk.framework.Platform.testComplete(cn.sharesdk.wechat.friends.Wechat.NAME, "wx-bind-" + user.getUserid(), "wx-access", null);
        try {
            Activity info = Hosts.open(ARouter.getInstance().build("/universal_user/UserInfo"));
            android.widget.ToggleButton wechat = info.findViewById(R.id.wechat_toggle);
            Backend.waitFor(() -> user.getUsername().equals(((TextView) info.findViewById(R.id.account_tv)).getText().toString()));
            wechat.performClick();
            Backend.waitFor(wechat::isChecked);
            // Binding is checked on the server by logging in again: the first third-party entry
            // must be weixin, and after the second toggle the list must be empty.
            assertEquals("weixin", UserAccountsTest.logIn(user.getMobile(), "profile-1").getThirdpart().get(0).getPlatform());
            wechat.performClick();
            Backend.waitFor(() -> !wechat.isChecked());
            assertTrue(UserAccountsTest.logIn(user.getMobile(), "profile-1").getThirdpart().isEmpty());
        } finally {
            cn.sharesdk.framework.Platform.testReset();
        }

        String mobile = newMobile();
        Activity check = Hosts.open(ARouter.getInstance().build("/universal_user/PlatformCheckBind"));
        type(check, R.id.phone_edit, mobile);
        click(check, R.id.next_btn);
        final AtomicReference<Intent> started = new AtomicReference<>();
        // The check screen starts PlatformBind for a result; each poll takes the next started
        // intent and keeps it only if its class ends with .PlatformBind.
        Backend.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(check).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().endsWith(".PlatformBind")) {
                started.set(next.intent);
            }
            return started.get() != null;
        });
        Intent bindIntent = started.get();
        Activity bind = Hosts.start(bindIntent);
        click(bind, R.id.btn_get_code);
        // the send callback has run (its toast "验证码已发送…" shown) before the submit's toast is awaited
        Backend.waitFor(() -> UserRoutes.smsCode(mobile) != null && !bind.findViewById(R.id.btn_get_code).isEnabled());
        // UserRoutes.smsCode gives the code the local backend issued for that mobile.
        type(bind, R.id.edit_code, UserRoutes.smsCode(mobile));
        type(bind, R.id.new_pwd, "wrong-one");
        type(bind, R.id.new_pwd_again, "wrong-one");
        click(bind, R.id.btn_submit);
        // A wrong password must be rejected with the toast; the account's current password
        // profile-1 then completes the bind.
        UserAccountsTest.waitToast("密码错误");
        type(bind, R.id.new_pwd, "profile-1");
        type(bind, R.id.new_pwd_again, "profile-1");
        click(bind, R.id.btn_submit);
        Backend.waitFor(bind::isFinishing);
        // Robolectric does not deliver the finished bind screen's result on its own, so it is
        // passed to the check screen here; the current user's mobile must then become the new
        // number.
        shadowOf(check).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        Backend.waitFor(() -> mobile.equals(UserManager.getCurrentUser().getMobile()));
    }
}
