/*
 * Drives a login screen that signs in with an account and password, with an image captcha when the
 * server asks for one, or through a third-party platform authorization. The screen also opens
 * registration and two password-recovery screens. onCreate initialises the social SDK and reads
 * the "type" extra into loginType, then finds the views and binds their clicks to onClick, which
 * dispatches by view id. Password login and captcha refresh copy the input boxes into the shared
 * mobile and pwd fields, and the login callbacks read them later to save the user; third-party
 * authorization nulls both fields first. Both login callbacks and a successful recovery result end
 * in onLoginSuccess, which may open a pending jump and then finishes with RESULT_OK.
 */
package com.jalrirex.app.user.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.LoginStateHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.model.LoginBackInfo;
import com.jalrirex.app.user.sharesdk.login.AuthListener;
import com.jalrirex.app.user.sharesdk.login.ShareSdkAuthorizer;
import com.jalrirex.protollib.model.UserEventBean;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.MATool;
import com.mob.MobSDK;
import com.evnoto.util.AppUtil;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.MiscUtil;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Registers the screen under this router path so other modules can open it by path instead of by
 * class.
 */
@Route(path = "/universal_user/LoginPhone")
public class LoginPhoneActivity extends BaseActivity {

    private ClearEditText accountEdit,pwdEdit;
    private TextView submitView,forgetPwdView,registerView;
    private ImageView backBtn;
    private Button weixinBtn,qqBtn,sinaBtn;
    /**
     * Last values copied from the input boxes; login trims them and refreshCaptcha does not. The
     * login callbacks read these after the request returns, so they must be set before the request
     * is sent.
     */
    private String pwd;
    private String mobile;
    /**
     * Taken from the "type" intent extra, defaulting to 0. A value of 2 prefills the password from
     * the "pwd" extra, and the value is passed on to the registration screen.
     */
    private int loginType;
    /**
     * Signature computed over the account in refreshCaptcha and sent with the captcha request; it
     * stays empty until the first refresh.
     */
    private String sign = "";
    /**
     * onActivityResult uses these two request codes to tell the phone and mail recovery screens
     * apart; registration uses the literal 1011 instead.
     */
    private final int findPwdByPhoneRequestCode = 1000;
    private final int findPwdByMailRequestCode = 1001;
    /**
     * Once this captcha row is visible, login refuses to send a request with an empty captcha.
     */
    private LinearLayout yzmLayout = null;
    private EditText yzmEdit = null;
    private ImageView yzmImage = null;
    /**
     * Created on first use and kept afterwards, so its view and listeners are built only once.
     */
    private PopupWindow findPwdPopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        // If SDK initialisation throws, the exception is only printed, so the screen still opens.
        try {
            MobSDK.init(this, context.getString(R.string.app_sharesdk_key),context.getString(R.string.app_sharesdk_secret));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the soft keyboard closed when the screen first appears, even though the account
        // box may take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        loginType = getIntent().getIntExtra("type", 0);
        LogUtils.e("type==" + loginType);
        initData();
    }

    /**
     * Views must be found before listeners are bound, because bindListeners uses every view field.
     */
    void initData() {
        context = this;
        pageName = getResources().getString(R.string.LoginPhoneActivity);
        initViews();
        bindListeners();
    }

    public void initViews() {
        accountEdit = (ClearEditText) findViewById(R.id.login_account_et);
        pwdEdit = (ClearEditText) findViewById(R.id.login_pwd_et);
        submitView = (TextView) findViewById(R.id.login_submit_tv);
        forgetPwdView = (TextView) findViewById(R.id.forget_pwd_tv);
        registerView = (TextView) findViewById(R.id.registration);
        yzmEdit = (EditText) findViewById(R.id.login_yzm_et);
        yzmLayout = (LinearLayout) findViewById(R.id.linearLayout_yzm);
        yzmImage = (ImageView) findViewById(R.id.verification);
        backBtn = (ImageView)findViewById(R.id.back_btn);
        weixinBtn = (Button) findViewById(R.id.other_weixin);
        qqBtn = (Button) findViewById(R.id.other_qq);
        sinaBtn = (Button) findViewById(R.id.other_sina);
    }


    public void bindListeners() {
        submitView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        weixinBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        yzmImage.setOnClickListener(this);
        if (loginType == 2) {//如果修改密码再登陆
            // A missing extra becomes an empty string, so the box is cleared rather than given
            // null.
            String pwd = getIntent().getStringExtra("pwd");
            pwdEdit.setText(pwd == null ? "" : pwd);
        }
        //预设用户名保存的上次登陆的用户名
        String preName = UserPrefs.getUsername();
        // Only a valid stored name overwrites the box, so a first-time user sees an empty field.
        if (CheckUtil.isValidString(preName)) {
            accountEdit.setText(preName);
        }
    }


    @Override
    public void onClick(View v) {
        // Also receives the three buttons inside the recovery popup, because showFindPwdPopup
        // binds them to this activity.
        int id = v.getId();
        if (id == R.id.other_weixin) {//微信登录
            loginWithThirdParty(Wechat.NAME,"weixin");
        } else if (id == R.id.other_qq) {//qq登录
            loginWithThirdParty(QQ.NAME,"qq");
        } else if (id == R.id.other_sina) {//新浪微博登录
            loginWithThirdParty(SinaWeibo.NAME,"weibo");
        } else if (id == R.id.login_submit_tv) {
            login();
        } else if (id == R.id.back_btn) {//返回按钮点击
            // Hides the keyboard using the decor view's window token before closing, so it does
            // not linger after the screen goes.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getWindow().getDecorView();
            if (imm != null) {
                //强制隐藏键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            finishActivity();
        } else if (id == R.id.forget_pwd_tv) {//忘记密码
            showFindPwdPopup();
        } else if (id == R.id.registration) {//注册
            // Registration returns under request code 1011, and a RESULT_OK there closes this
            // screen as well.
            Intent intent = new Intent(context, RegActivity.class);
            intent.putExtra("type", loginType);
            startActivityForResult(intent, 1011);
        } else if (id == R.id.verification) {
            refreshCaptcha();
        } else if (id == R.id.img_phone) {//通过手机号找回密码
            // The popup is dismissed after the launch, so it is gone when this screen returns.
            Intent intent = new Intent(context, NXFindPwdActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, findPwdByPhoneRequestCode);
            if (findPwdPopup != null) {
                findPwdPopup.dismiss();
            }
        } else if (id == R.id.img_mail) {//通过邮箱找回密码
            Intent intent = new Intent(context, NXFindPwdByMailActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, findPwdByMailRequestCode);
            if (findPwdPopup != null) {
                findPwdPopup.dismiss();
            }
        } else if (id == R.id.img_close && findPwdPopup != null) {
            findPwdPopup.dismiss();
        }
    }

    protected void refreshCaptcha() {
        // Copies both boxes into the shared fields untrimmed, but only the account is checked and
        // signed. An empty account only shows a toast and sends no request.
        mobile = accountEdit.getText().toString();
        pwd = pwdEdit.getText().toString();
        if (CheckUtil.isValidString(mobile)) {
            sign = CryptoUtil.encrypt(new String[]{mobile});
            JsonResultCallback<SingleResult<LoginBackInfo>> captchaCallback = new JsonResultCallback<SingleResult<LoginBackInfo>>() {

                @Override
                public void onError(Call call, Exception e) {
                    AppUtil.showLongToast(context, "刷新验证码错误");
                }

                @Override
                public void onResponse(SingleResult<LoginBackInfo> response) {
                    if (response == null) {
                        LogUtils.e("--------->response==null");
                        return;
                    }

                    if (response.getCode() == 0) {
                        // The image arrives as an encoded string in imageCode and is decoded to
                        // bytes, then to a bitmap. A non-zero code shows the server message
                        // instead.
                        yzmImage.setImageBitmap(BitmapUtils.toBitmap(MiscUtil.decodeBytes("" + response.getData().getImageCode())));
                    } else {
                        AppUtil.showLongToast(context, "" + response.getMessage());
                    }
                }
            };
            UserApi.getInstance().loadCaptchaImage(captchaCallback, this.sign, mobile);
        } else {
            AppUtil.showShortToast(context, "用户名或密码不能为空");
        }

    }

    /**
     * Handles the password-login reply. The progress indicator is hidden first on every path,
     * including a network error and a null response.
     */
    JsonResultCallback<SingleResult<UserInfo>> loginCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<UserInfo> response) {
            hideProgress2();
            if (response == null) {
                LogUtils.e("--------->response==null");
                return;
            }

            // Success needs code 0 and a non-null payload. The user is saved with the encrypted
            // password, the account is remembered, the user is reported to MATool, and any message
            // is shown before finishing.
            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                UserInfo userInfo = response.getData();
                if (pwd != null)
                    userInfo.setPwd(PasswordEncryptor.encrypt(pwd));
                UserManager.saveUser(userInfo);
                // Stored so that bindListeners prefills this account the next time the screen
                // opens.
                if (CheckUtil.isValidString(mobile))
                    UserPrefs.saveUsername(mobile);
                UserEventBean userBean = new UserEventBean();
                userBean.setUserid(userInfo.getUserid());
                userBean.setMobile(userInfo.getMobile());
                userBean.setNickname(userInfo.getNickname());
                userBean.setUsername(userInfo.getUsername());
                userBean.setSegmentation("");
                MATool.getInstance().sendUser(context, pageName, userBean);
                if (CheckUtil.isValidString(response.getMessage())) {

                    // A message containing the #CREDIT# marker is shown as a points tip with the
                    // marker removed; for example "abc#CREDIT#" shows the tip "abc". Other
                    // non-empty messages become a plain toast.
                    if (response.getMessage().contains("#CREDIT#")) {
                        PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                    } else {
                        AppUtil.showShortToast(context, response.getMessage());
                    }
                }
                // The login state is updated before onLoginSuccess finishes the screen.
                LoginStateHelper.onLoggedIn();
                onLoginSuccess();
                return;
            }
            //需要图形验证码
            if (20207 == response.getCode()) {
                yzmLayout.setVisibility(View.VISIBLE);
                yzmImage.setImageBitmap(BitmapUtils.toBitmap(MiscUtil.decodeBytes(response.getData().getImageCode())));
            }
            AppUtil.showShortToast(context, response.getMessage());
        }
    };

    /***
     * 登录
     */
    private void login() {
        //不管哪个界面跳到该页面，点击登录按钮后键盘都隐藏
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Inputs are trimmed before they are checked, so an account or password of only spaces
        // counts as empty.
        String yzm = yzmEdit.getText().toString().trim();
        mobile = accountEdit.getText().toString().trim();
        pwd = pwdEdit.getText().toString().trim();

        if (!CheckUtil.isValidString(mobile) || !CheckUtil.isValidString(pwd)) {
            AppUtil.showShortToast(context, "用户名或密码不能为空");
            return;
        }

        // The captcha is only required while its row is visible; before a 20207 reply an empty
        // captcha is sent as is.
        if (yzmLayout.getVisibility() == View.VISIBLE && yzm.length() <= 0) {
            AppUtil.showShortToast(context, "验证码不能为空");
            return;
        }

        // loginCallback hides this progress indicator on each of its paths.
        showProgressMessage("登录中...");

        // The reply goes to loginCallback, which reads the mobile and pwd fields set just above.
        UserApi.getInstance().login(mobile, pwd, yzm, null, null, loginCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and closes the screen, and returning true stops the
        // default back handling from also running. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getWindow().getDecorView();
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 登录成功回调方法
     */
    void onLoginSuccess() {

        // When jumpModel carries a switch type, its destination is opened before this screen
        // closes with RESULT_OK.
        if(CheckUtil.isValidString(jumpModel.getSwitch_type())){
            JumpHelper.jump(context, jumpModel,false,"","");
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Handles the third-party login reply. A non-zero code shows a fixed failure toast instead of
     * the server message, and code 0 with no payload only hides the progress indicator.
     */
    JsonResultCallback<SingleResult<UserInfo>> thirdLoginCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<UserInfo> response) {
            hideProgress2();
            if (response == null) {
                LogUtils.e("--------->response==null");
                return;
            }

            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    UserInfo userInfo = response.getData();
                    // pwd and mobile are cleared when third-party authorization succeeds, so
                    // nothing from a password attempt is saved here.
                    if (pwd != null)
                        userInfo.setPwd(PasswordEncryptor.encrypt(pwd));
                    UserManager.saveUser(userInfo);
                    if (CheckUtil.isValidString(mobile))
                        UserPrefs.saveUsername(mobile);
                    // Unlike the password path, no user id is set on this event bean.
                    UserEventBean userBean = new UserEventBean();
                    userBean.setMobile(userInfo.getMobile());
                    userBean.setNickname(userInfo.getNickname());
                    userBean.setUsername(userInfo.getUsername());
                    userBean.setSegmentation("");
                    MATool.getInstance().sendUser(context, pageName, userBean);
                    // Without the marker, the message goes to a plain toast.
                    if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")) {
                        PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                    } else {
                        AppUtil.showShortToast(context, response.getMessage());
                    }

                    LoginStateHelper.onLoggedIn();
                    onLoginSuccess();
                }
            } else {
                AppUtil.showShortToast(context, "登录失败");
            }
        }
    };

    private String[] types = new String[0];

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("requestcode" + requestCode + ",resultcode==" + resultCode);
        // The registration result only acts on RESULT_OK, closing this screen with an empty result
        // intent.
        if (resultCode == RESULT_OK && requestCode == 1011) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (requestCode == findPwdByPhoneRequestCode) {//手机号找回密码返回
            // Any "mobile" and "pwd" extras returned by recovery refill the boxes whatever the
            // result code. A RESULT_OK then counts as logged in and closes the screen.
            if (CheckUtil.isNotNull(data) && data.hasExtra("mobile")) {
                accountEdit.setText(data.getStringExtra("mobile"));
                pwdEdit.setText(data.getStringExtra("pwd"));
            }
            if (resultCode == RESULT_OK) {
                onLoginSuccess();
            }
        } else if (requestCode == findPwdByMailRequestCode) {//邮箱找回密码返回
            // Handled the same way as phone recovery: the boxes are refilled from the extras, and
            // RESULT_OK counts as logged in.
            if (CheckUtil.isNotNull(data) && data.hasExtra("mobile")) {
                accountEdit.setText(data.getStringExtra("mobile"));
                pwdEdit.setText(data.getStringExtra("pwd"));
            }
            if (resultCode == RESULT_OK) {
                onLoginSuccess();
            }
        }
    }


    private void showFindPwdPopup() {
        // The popup is built only on the first call; later calls just show it again.
        if (findPwdPopup == null) {
// 一个自定义的布局，作为显示的内容
            View findPwdView = LayoutInflater.from(this).inflate(
                    R.layout.findpwd_choose_dialog, null);

            // The popup is created non-focusable and then set focusable, and its content view is
            // made focusable, so the view can receive the back key handled below.
            findPwdPopup = new PopupWindow(findPwdView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);
            findPwdPopup.setOutsideTouchable(false);
            findPwdPopup.setFocusable(true);
            findPwdPopup.setBackgroundDrawable(new BitmapDrawable());
            findPwdView.setFocusable(true);
            findPwdView.setFocusableInTouchMode(true);
            // Back dismisses the popup, but returning false leaves the key event unconsumed.
            findPwdView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
                        if (findPwdPopup != null) {
                            findPwdPopup.dismiss();
                        }
                    }
                    return false;
                }
            });
            findPwdView.findViewById(R.id.img_phone).setOnClickListener(this);
            findPwdView.findViewById(R.id.img_mail).setOnClickListener(this);
            findPwdView.findViewById(R.id.img_close).setOnClickListener(this);

            // Restores full opacity however the popup is dismissed: back key, close button, or
            // either recovery choice.
            findPwdPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }
        // Shown centred over the layout_login view, then the window behind it is faded to 0.3.
        findPwdPopup.showAtLocation((View) findViewById(R.id.layout_login), Gravity.CENTER, 0, 0);
        setWindowAlpha(0.3f);
    }

    /**
     * 设置窗口透明度，弹出菜单时使背景变暗
     */
    public void setWindowAlpha(float alpha) {
        // Sets the alpha of the whole activity window, so 0.3 fades the screen behind the popup
        // and 1 restores it. The dim-behind flag is added again on each call.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    private String sessionId = "";


    public void loginWithThirdParty(String platformName, final String thirdType) {
        // thirdType is the name sent to the server: onClick passes "weixin", "qq" or "weibo"
        // together with the matching platform.
        ShareSdkAuthorizer authorizer = new ShareSdkAuthorizer();
        authorizer.setPlatformName(platformName);
        authorizer.setAuthListener(new AuthListener() {
            @Override
            public boolean onAuthResult(Platform platform, HashMap<String, Object> authResults) {
                // On successful authorization pwd and mobile are cleared, so thirdLoginCallback
                // saves neither. The platform user id, token and raw auth results are then sent
                // for the server login.
                PlatformDb db = platform.getDb();
                pwd = null;
                mobile = null;
                showProgressMessage("登录中...");
                UserApi.getInstance().loginThirdParty(db.getUserId(), thirdType, db.getToken(), authResults, thirdLoginCallback);
                return true;
            }
        });
        // Authorization runs against this activity; nothing reaches the server until onAuthResult
        // is called.
        authorizer.authorize(this);
    }

}
