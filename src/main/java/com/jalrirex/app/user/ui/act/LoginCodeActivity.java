/*
 * Sends an SMS verification code to the phone number passed in the launching intent, then logs the
 * user in once six digits are typed. initViews wires the views, asks for the first code and brings
 * up a phone-style keyboard. A successful send starts a 60-second countdown that keeps the resend
 * button disabled. Each time the code grid reaches six characters, login() posts the phone, code
 * and any stored picture-captcha answer. loginCallback then either saves the user and finishes
 * with RESULT_OK, or for response code 20207 shows a picture-captcha dialog whose confirmed answer
 * is kept in captchaCode for the next attempt.
 */
package com.jalrirex.app.user.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.LoginStateHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.ui.captcha.PictureCodeDialog;
import com.jalrirex.protollib.model.UserEventBean;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.MATool;
import com.jungly.gridpasswordview.GridPasswordView;
import com.evnoto.util.AppUtil;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import okhttp3.Call;

/**
 * @Description: 验证码登录页
 */
public class LoginCodeActivity extends BaseActivity {
    TextView phoneText;

    TextView resendButton;

    ImageView backIcon;

    GridPasswordView codeInput;


    /**
     * Read from the intent extra "phone" and may be null, in which case sendCode only shows a
     * toast and no request is made.
     */
    String phone;
    String code;
    /**
     * Stays null until the captcha dialog confirms an answer, so the first login request sends no
     * captcha value.
     */
    String captchaCode;
    PictureCodeDialog captchaDialog;
    /**
     * Declared before countDownTimer so the field initializer below reads 60, giving a 60000 ms
     * timer that ticks once per second.
     */
    private int countdownSeconds = 60;

    private CountDownTimer countDownTimer = new CountDownTimer(1000 * countdownSeconds, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows as "重新发送(59)".
            resendButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            resendButton.setEnabled(true);
            resendButton.setText("重新发送");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        // Read before init() because initViews puts the number into phoneText and sendCode sends
        // it.
        phone =getIntent().getStringExtra("phone");
        init();
        pageName = getResources().getString(R.string.LoginCodeActivity);
    }

    void init()
    {
        // The callbacks below use this context field for toasts, dialogs and navigation.
        context=this;
        initViews();
        initData();
    }

    public void initViews() {
        phoneText = (TextView)findViewById(R.id.tv_phone);
        resendButton = (TextView)findViewById(R.id.tv_second);
        backIcon = (ImageView)findViewById(R.id.iv_back);
        codeInput = (GridPasswordView)findViewById(R.id.gpv_code);
        resendButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Disabled until the first send fails or the countdown ends, so the user cannot resend
        // while a code is still valid.
        resendButton.setEnabled(false);
        phoneText.setText("已发送至手机  " +phone);
        codeInput.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                code = psw;
                // This fires on every change that leaves exactly six characters, so deleting and
                // retyping a digit sends a new login request.
                if (code!=null && code.length()==6){
                 login();
                }
             }

            @Override
            public void onInputFinish(String psw) {

            }
        });
        // The first code is requested as soon as the page opens, without waiting for a tap.
        sendCode();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        codeInput.requestFocus();
        codeInput.getmInputView().setFocusable(true);
        codeInput.getmInputView().setFocusableInTouchMode(true);
        codeInput.getmInputView().requestFocus();
        // Restricts the hidden input behind the grid to the phone keypad so digits are easy to
        // enter.
        codeInput.getmInputView().setInputType(InputType.TYPE_CLASS_PHONE);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(codeInput.getmInputView(),InputMethodManager.SHOW_IMPLICIT);
    }


    public void initData() {

	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_second) {
            sendCode();
        }
    }

    void sendCode() {
        // An empty or null phone stops here before any progress dialog is shown.
        if (!CheckUtil.isValidString(phone)) {
            AppUtil.showLongToast(this, "请输入手机号");
            return;
        }

        showProgressMessage("数据提交中....");
        UserApi.getInstance().sendMobileCode(phone, false, "login", new JsonResultCallback<SingleResult<Object>>() {

            @Override
            public void onError(Call call, Exception e) {

                hideProgress2();
                AppUtil.showLongToast(context, "验证码发送失败，请稍后重试");
                // Re-enabling on network error lets the user try again at once instead of waiting
                // for a countdown that never started.
                resendButton.setEnabled(true);
            }

            @Override
            public void onResponse(SingleResult<Object> response) {
                hideProgress2();
                if (response == null) {
                    Logger.error("--------->response==null");
                    resendButton.setEnabled(true);
                    return;
                }

                // Only code 0 counts as sent; any other code shows the server message and leaves
                // resend available.
                if (response.getCode()==0
                ) {
                    //倒计时
                    resendButton.setEnabled(false);
                    countDownTimer.start();
                    AppUtil.showLongToast(context, response.getMessage());
                } else {
                    AppUtil.showLongToast(context, response.getMessage());
                    resendButton.setEnabled(true);
                }
            }
        });
    }

    void login()
    {
        showProgressMessage("登录中...");
        // Uses the code captured by the grid listener and the latest captcha answer, which is null
        // unless the dialog has confirmed one.
        UserApi.getInstance().loginWithType(phone,code,"login",captchaCode,null,null,loginCallback);
    }
    JsonResultCallback<SingleResult<UserInfo>> loginCallback=new JsonResultCallback<SingleResult<UserInfo>>()
    {
        @Override
        public void onError(Call call, Exception e) {
            // Network errors close the progress dialog, show a message and clear the code for re-entry.
            hideProgress2();
            AppUtil.showLongToast(context, "登录失败，请稍后重试");
            codeInput.clearPassword();
        }

        @Override
        public void onResponse(SingleResult<UserInfo> response) {
            hideProgress2();

            if (response == null) {
                LogUtils.e("--------->response==null");
                return;
            }

            // Success needs both code 0 and non-null data, because the user fields are read right
            // away.
            if (response.getCode() == 0
                    && CheckUtil.isNotNull(response.getData())) {
                UserInfo user = response.getData();

                //-----------------------------------登录成功------------------------------------
                //保存用户信息
                UserManager.saveUser(user);
                //保存用户名
                if(CheckUtil.isValidString(phone))
                {
                    // The phone number is stored as the username only when it is non-empty.
                    UserPrefs.saveUsername(phone);
                }

                //向MA发送登录用户事件
                UserEventBean userEventBean=new UserEventBean();
                userEventBean.setMobile(user.getMobile());
                userEventBean.setNickname(user.getNickname());
                userEventBean.setUsername(user.getUsername());
                userEventBean.setSegmentation("");
                MATool.getInstance().sendUser(context,pageName,userEventBean);

                // A message containing the marker "#CREDIT#" is shown through PointsTips with the
                // marker removed; otherwise the raw message goes to a short toast.
                if(CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#"))
                {
                    PointsTips.showTip(context,response.getMessage().replace("#CREDIT#",""));
                }else
                {
                    AppUtil.showShortToast(context,response.getMessage());
                }


                // Login state is cleared before onLoginSuccess finishes the activity.
                LoginStateHelper.clearLoginState();

                onLoginSuccess();

            } else {
                //出现验证码，且弹框未出现
                if (20207==response.getCode())
                {
                    if (captchaDialog==null) {
                        // The dialog is built once, using the image bytes from the response data,
                        // and reused for later 20207 responses.
                        captchaDialog = new PictureCodeDialog(context, BitmapUtils.toBitmap(MiscUtil.decodeBytes(response.getData().getImageCode())), phone);
                        captchaDialog.setConfirmListener(captchaListener);
                    }
                    // When the dialog is not showing, its image, username and input are refreshed,
                    // and the code grid is cleared so the next six digits send the captcha answer
                    // with them.
                    if (!captchaDialog.isShowing())
                    {
                        captchaDialog.show();
                        captchaDialog.setCodeImage( BitmapUtils.toBitmap(MiscUtil.decodeBytes(response.getData().getImageCode())));
                        captchaDialog.setUsername(phone);
                        captchaDialog.setInputText("");
                        WindowManager.LayoutParams lp = captchaDialog.getWindow().getAttributes();
                        //设置透明度为1（不透明）
                        lp.alpha = 1f;
                        captchaDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        captchaDialog.getWindow().setAttributes(lp);
                        codeInput.clearPassword();

                        // Focusing the captcha input and opening the keyboard is posted 200 ms
                        // later, so it runs after show() has returned and the current message has
                        // finished.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                captchaDialog.getInputView().setFocusable(true);
                                captchaDialog.getInputView().setFocusableInTouchMode(true);
                                captchaDialog.getInputView().requestFocus();
                                final InputMethodManager imm = (InputMethodManager) captchaDialog.getInputView().getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                // 开启输入法
                                imm.showSoftInput(captchaDialog.getInputView(), 0);
                            }
                        }, 200);
                    }
                }

                // This toast runs for every failed response, including the 20207 captcha case.
                AppUtil.showShortToast(context, response.getMessage());
            }
        }
    };
    PictureCodeDialog.OnCodeConfirmedListener captchaListener=new PictureCodeDialog.OnCodeConfirmedListener() {
        @Override
        public void onConfirmed(String code) {
            // Only stores the answer; it is sent with the next login, once the user types six new
            // digits.
            captchaCode=code;
        }
    };
    void onLoginSuccess()
    {
        //如果有跳转数据就跳转
        if (CheckUtil.isNotNull(jumpModel.getSwitch_type())) {

            JumpHelper.jump(context, jumpModel, false, "", "");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {

        // Cancelling stops onTick and onFinish from touching resendButton after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
         super.onDestroy();
    }

}
