/*
 * Runs user-account flows through the real screens against a local backend. UserRoutes exposes the
 * SMS codes and image captchas that the backend issued, so tests can type them back. signUp and
 * logIn set accounts up through UserApi without any screen. The UI helpers type, click and wait
 * for a toast, a dialog or a finishing screen. newMobile gives every account a fresh number from
 * one shared counter, and setUp clears the saved user before each test.
 */
package com.jalrirex.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import local.backend.UserRoutes;

/** Registration, password / SMS / captcha login and password reset, through the user screens. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountsTest {

    /**
     * Seeding from the clock makes separate runs start at different numbers, so a rerun does not
     * reuse mobiles that are already registered.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        UserManager.clearUser();
    }

    static String newMobile() {
        // The counter modulo 100000000 is padded to eight digits after the 139 prefix; for
        // example, 123457 gives 13900123457.
        return "139" + String.format("%08d", SEQ.incrementAndGet() % 100000000);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void waitToast(String part) throws Exception {
        // Only the latest toast is checked, and it needs to contain part, not match it exactly.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    static Dialog waitDialog(String message) throws Exception {
        // A missing or hidden dialog counts as not yet. The wait ends only when the latest dialog
        // is showing and its message contains the given text; that dialog is then returned so the
        // caller can press a button.
        Backend.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_message);
            return text != null && text.getText().toString().contains(message);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Registers through the API classes (SMS code from the server) and signs in; the user is saved. */
    static UserInfo signUp(String mobile, String password) throws Exception {
        final AtomicReference<SingleResult<Object>> step = new AtomicReference<>();
        // Asks the server to send a registration code, waiting only for the reply; the code itself
        // is then read from UserRoutes.smsCode.
        UserApi.getInstance().sendMobileCode(mobile, false, "reg", new JsonResultCallback<SingleResult<Object>>() {
            @Override
            public void onResult(SingleResult<Object> r) {
                step.set(r);
            }
        });
        Backend.waitFor(() -> step.get() != null);
        final AtomicReference<SingleResult<Object>> reg = new AtomicReference<>();
        // The mobile, password and confirmation are encrypted together, and the code the server
        // issued is sent with them.
        UserApi.getInstance().register(CryptoUtil.encrypt(new String[]{mobile, password, password}), mobile,
                UserRoutes.smsCode(mobile), false, "", new JsonResultCallback<SingleResult<Object>>() {
                    @Override
                    public void onResult(SingleResult<Object> r) {
                        reg.set(r);
                    }
                });
        Backend.waitFor(() -> reg.get() != null);
        // If the code is not 0, the server's message is shown as the failure text.
        assertEquals(reg.get().getMessage(), 0, reg.get().getCode());
        // Registering does not save a user; logIn does, so signUp returns with the new account
        // current.
        return logIn(mobile, password);
    }

    static UserInfo logIn(String account, String password) throws Exception {
        final AtomicReference<SingleResult<UserInfo>> login = new AtomicReference<>();
        UserApi.getInstance().login(account, password, null, null, null, new JsonResultCallback<SingleResult<UserInfo>>() {
            @Override
            public void onResult(SingleResult<UserInfo> r) {
                login.set(r);
            }
        });
        Backend.waitFor(() -> login.get() != null);
        assertEquals(login.get().getMessage(), 0, login.get().getCode());
        // Saving the returned user does what a login screen would, so later API calls and screens
        // act as this account.
        UserManager.saveUser(login.get().getData());
        return login.get().getData();
    }

    /** Signs a new user up, logs out and opens the login screen. */
    private Activity loginScreenOf(String mobile, String password) throws Exception {
        signUp(mobile, password);
        // The user saved by signUp is cleared, so the login screen opens logged out.
        UserManager.clearUser();
        return loginScreen();
    }

    private Activity loginScreen() throws Exception {
        return Hosts.open(ARouter.getInstance().build("/universal_user/Login"));
    }

    @Test
    public void registerThenLogInWithPasswordAndWrongPasswordIsRefused() throws Exception {
        String mobile = newMobile();
        Activity reg = Hosts.open(ARouter.getInstance().build("/universal_user/RegActivity"));
        type(reg, R.id.reg_mobile_et, mobile);
        click(reg, R.id.getIdentifyingCode);
        // The code exists only once the server has handled the request the button sent.
        Backend.waitFor(() -> UserRoutes.smsCode(mobile) != null);
        type(reg, R.id.reg_yzm_et, UserRoutes.smsCode(mobile));
        type(reg, R.id.reg_pwd_et, "secret66");
        type(reg, R.id.reg_repwd_et, "secret66");
        ((android.widget.CheckBox) reg.findViewById(R.id.checkBox_agree)).setChecked(true);
        click(reg, R.id.reg_submit_tv);
        waitDialog("注册成功");

        Activity login = loginScreen();
        type(login, R.id.login_account_et, mobile);
        type(login, R.id.login_pwd_et, "wrong-pass");
        click(login, R.id.login_submit_tv);
        waitToast("用户名或密码错误");
        // The refused login must not have saved a user.
        assertFalse(UserManager.isLoggedIn());

        logInOn(login, mobile, "secret66");
    }

    @Test
    public void passwordLoginOnThePhoneLoginScreen() throws Exception {
        String mobile = newMobile();
        Activity login = loginScreenOf(mobile, "phone-pass1");
        // tv_psw starts the password-login screen; the recorded Intent is launched by hand, and
        // that screen must log in the same way.
        click(login, R.id.tv_psw);
        Activity phoneLogin = Hosts.start(shadowOf(login).getNextStartedActivity());
        logInOn(phoneLogin, mobile, "phone-pass1");
    }

    /** Logs in with mobile and password on a login screen; it closes with the user saved. */
    private static void logInOn(Activity screen, String mobile, String password) throws Exception {
        type(screen, R.id.login_account_et, mobile);
        type(screen, R.id.login_pwd_et, password);
        click(screen, R.id.login_submit_tv);
        // A successful login closes the screen with RESULT_OK and leaves the mobile and a
        // non-empty token saved.
        Backend.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(mobile, UserManager.getCurrentUser().getMobile());
        assertFalse(UserManager.getAuthToken().isEmpty());
    }

    @Test
    public void registrationChecksPasswordsAndRefusesARegisteredMobile() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "first-pass");
        UserManager.clearUser();
        Activity reg = Hosts.open(ARouter.getInstance().build("/universal_user/RegActivity"));
        ((android.widget.CheckBox) reg.findViewById(R.id.checkBox_agree)).setChecked(true);
        // A fresh number that was never registered, with a code the server never sent, so only the
        // password checks can refuse it.
        type(reg, R.id.reg_mobile_et, newMobile());
        type(reg, R.id.reg_yzm_et, "123456");
        type(reg, R.id.reg_pwd_et, "12345");
        type(reg, R.id.reg_repwd_et, "12345");
        click(reg, R.id.reg_submit_tv);
        // "12345" has 5 characters, one fewer than the 6 required.
        assertEquals("请输入6-16位字符密码（由数字、字母、符号组成）", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_pwd_et, "123456789");
        click(reg, R.id.reg_submit_tv);
        // The first password is now 9 characters but the confirmation is still "12345", so the two
        // differ.
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The server refuses a code it didn't send.
        type(reg, R.id.reg_repwd_et, "123456789");
        click(reg, R.id.reg_submit_tv);
        waitToast("验证码错误");
        // The agreement comes from the server.
        click(reg, R.id.reg_protocol_tv);
        Activity agreement = Hosts.start(shadowOf(reg).getNextStartedActivity());
        // The agreement screen is filled asynchronously, so the wait ends once its text has
        // arrived.
        Backend.waitFor(() -> ((TextView) agreement.findViewById(R.id.xiangqing_detail_text)).getText().toString().startsWith("用户注册协议"));

        // 20303: a registered mobile can't get a registration code; "换个手机号注册" clears it.
        type(reg, R.id.reg_mobile_et, mobile);
        click(reg, R.id.getIdentifyingCode);
        Dialog dialog = waitDialog("已注册");
        dialog.findViewById(R.id.dialog_positive).performClick();
        // The positive button in the "registered" dialog empties the mobile field.
        assertEquals("", ((EditText) reg.findViewById(R.id.reg_mobile_et)).getText().toString());
    }

    @Test
    public void threeWrongPasswordsAskForTheImageCaptcha() throws Exception {
        String mobile = newMobile();
        Activity login = loginScreenOf(mobile, "right-pass");
        type(login, R.id.login_account_et, mobile);
        for (int i = 0; i < 3; i++) {
            type(login, R.id.login_pwd_et, "bad-pass" + i);
            // The toast count is read before each click, so the wait ends on this attempt's toast
            // rather than an earlier one.
            int shown = ShadowToast.shownToastCount();
            click(login, R.id.login_submit_tv);
            Backend.waitFor(() -> ShadowToast.shownToastCount() > shown);
        }
        Backend.waitFor(() -> login.findViewById(R.id.linearLayout_yzm).getVisibility() == View.VISIBLE);
        // The server must have issued an image captcha for this mobile by now.
        String captcha = UserRoutes.captcha(mobile);
        assertNotNull(captcha);

        // The right password without the captcha is still refused.
        type(login, R.id.login_pwd_et, "right-pass");
        type(login, R.id.login_yzm_et, "");
        click(login, R.id.login_submit_tv);
        // An empty captcha is refused on the device, so no wait is needed.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_yzm_et, UserRoutes.captcha(mobile));
        click(login, R.id.login_submit_tv);
        Backend.waitFor(login::isFinishing);
        assertEquals(mobile, UserManager.getCurrentUser().getMobile());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        String mobile = newMobile();
        Activity login = loginScreenOf(mobile, "sms-pass1");
        type(login, R.id.login_phone_et, mobile);
        click(login, R.id.tv_send_code);
        Activity codeScreen = Hosts.start(shadowOf(login).getNextStartedActivity());
        Backend.waitFor(() -> UserRoutes.smsCode(mobile) != null && !((TextView) codeScreen.findViewById(R.id.tv_second)).isEnabled());
        com.jungly.gridpasswordview.GridPasswordView code = codeScreen.findViewById(R.id.gpv_code);
        String sent = UserRoutes.smsCode(mobile);
        // Three wrong codes: the server then asks for the image captcha (PictureCodeDialog).
        for (int i = 1; i <= 3; i++) {
            // Each wrong code is sent + i modulo 1000000, padded to six digits; for example,
            // 999999 with i = 1 gives 000000. Since i stays between 1 and 3, it never equals sent.
            code.getmInputView().setText(String.format("%06d", (Integer.parseInt(sent) + i) % 1000000));
            // Each attempt is over once no dialog is showing or the latest dialog is the picture
            // captcha.
            Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog()
                    instanceof com.jalrirex.app.user.ui.captcha.PictureCodeDialog);
        }
        com.jalrirex.app.user.ui.captcha.PictureCodeDialog captcha = (com.jalrirex.app.user.ui.captcha.PictureCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        captcha.getInputView().setText(UserRoutes.captcha(mobile));
        captcha.findViewById(R.id.txt_confirm).performClick();
        Backend.waitFor(() -> !captcha.isShowing());
        // Once the captcha is accepted, the code that was really sent completes the login.
        code.getmInputView().setText(sent);
        Backend.waitFor(codeScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).getResultCode());
        assertEquals(mobile, UserManager.getCurrentUser().getMobile());
    }

    @Test
    public void resetAForgottenPasswordByPhone() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "old-pass1");
        String oldToken = UserManager.getAuthToken();
        UserManager.clearUser();
        Activity reset = Hosts.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.jalrirex.app.user.ui.act.NXFindPwdActivity.class));
        reset(reset, mobile, mobile, "new-pass1");
        assertEquals(mobile, UserManager.getCurrentUser().getMobile());
        // The reset saves the user with a token that differs from the one the old login issued.
        assertNotEquals(oldToken, UserManager.getAuthToken());

        final AtomicReference<SingleResult<UserInfo>> old = new AtomicReference<>();
        UserApi.getInstance().login(mobile, "old-pass1", null, null, null, new JsonResultCallback<SingleResult<UserInfo>>() {
            @Override
            public void onResult(SingleResult<UserInfo> r) {
                old.set(r);
            }
        });
        Backend.waitFor(() -> old.get() != null);
        assertEquals(20202, old.get().getCode());
        assertNull(old.get().getData());
    }

    @Test
    public void resetAForgottenPasswordByUsernameFromTheLoginScreen() throws Exception {
        String mobile = newMobile();
        String username = signUp(mobile, "old-pass1").getUsername();
        UserManager.clearUser();
        Activity login = loginScreen();
        click(login, R.id.forget_pwd_tv);
        Hosts.<View>windowView(login, R.id.img_mail).performClick();
        Activity reset = Hosts.start(shadowOf(login).getNextStartedActivity());
        reset(reset, username, mobile, "new-pass2");
        assertEquals(username, shadowOf(reset).getResultIntent().getStringExtra("mobile"));
        assertEquals(mobile, UserManager.getCurrentUser().getMobile());
    }

    /** Asks the reset screen for a code for the account (sent to the mobile), submits it with the new password. */
    private static void reset(Activity screen, String account, String mobile, String password) throws Exception {
        type(screen, R.id.reg_mobile_et, account);
        click(screen, R.id.getIdentifyingCode);
        // The code is looked up by mobile even when a username was typed, and the disabled button
        // shows that the countdown started.
        Backend.waitFor(() -> UserRoutes.smsCode(mobile) != null && !screen.findViewById(R.id.getIdentifyingCode).isEnabled());
        type(screen, R.id.reg_yzm_et, UserRoutes.smsCode(mobile));
        type(screen, R.id.reg_pwd_et, password);
        type(screen, R.id.reg_repwd_et, password);
        click(screen, R.id.submit_tv);
        Backend.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void weChatSignInThenItsVerifiedMobileIsOfferedToRegistration() throws Exception {
        java.util.HashMap<String, Object> profile = new java.util.HashMap<>();
        profile.put("nickname", "微信用户");
        // The WeChat id reuses newMobile, so each run signs in as a new third-party user.
        cn.sharesdk.framework.Platform.testComplete(cn.sharesdk.wechat.friends.Wechat.NAME, "wx-" + newMobile(), "wx-access", profile);
        try {
            Activity login = loginScreen();
            click(login, R.id.other_weixin);
            Backend.waitFor(login::isFinishing);
            assertTrue(UserManager.getCurrentUser().is_thirdpart());
            assertEquals("微信用户", UserManager.getCurrentUser().getNickname());
        } finally {
            cn.sharesdk.framework.Platform.testReset();
        }

        String mobile = newMobile();
        // The logged-in WeChat user verifies a mobile with an SMS code and a password, and the
        // saved user is then marked as mobile-checked.
        Activity verify = Hosts.open(ARouter.getInstance().build("/universal_user/AuthenticationPhone"));
        type(verify, R.id.reg_mobile_et, mobile);
        click(verify, R.id.getIdentifyingCode);
        Backend.waitFor(() -> UserRoutes.smsCode(mobile) != null);
        type(verify, R.id.reg_yzm_et, UserRoutes.smsCode(mobile));
        type(verify, R.id.reg_password_et, "any-pass");
        click(verify, R.id.submit_tv);
        Backend.waitFor(verify::isFinishing);
        assertTrue(UserManager.getCurrentUser().isMobile_checked());

        // 20304: the mobile of a sign-in-only account may be registered on, after the question.
        UserManager.clearUser();
        Activity reg = Hosts.open(ARouter.getInstance().build("/universal_user/RegActivity"));
        type(reg, R.id.reg_mobile_et, mobile);
        click(reg, R.id.getIdentifyingCode);
        // Confirming the question is what sends the code; the disabled button shows that its
        // countdown has started.
        waitDialog("是否继续注册").findViewById(R.id.dialog_positive).performClick();
        Backend.waitFor(() -> !reg.findViewById(R.id.getIdentifyingCode).isEnabled());
        type(reg, R.id.reg_yzm_et, UserRoutes.smsCode(mobile));
        type(reg, R.id.reg_pwd_et, "taken-over1");
        type(reg, R.id.reg_repwd_et, "taken-over1");
        ((android.widget.CheckBox) reg.findViewById(R.id.checkBox_agree)).setChecked(true);
        click(reg, R.id.reg_submit_tv);
        // Submitting asks once more (the mobile is still the other account's); "继续注册" registers.
        waitDialog("是否继续注册").findViewById(R.id.dialog_positive).performClick();
        waitDialog("注册成功");
        // Logging in with the new password returns an account that is not third-party.
        assertFalse(logIn(mobile, "taken-over1").is_thirdpart());
    }
}
