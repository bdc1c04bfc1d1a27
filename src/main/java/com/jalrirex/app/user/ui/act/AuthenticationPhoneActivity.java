/*
 * Verifies or changes the user's phone number in two steps: sendCode asks UserApi to text a code
 * to the entered number, then submitAuth sends the code with a signature built by CryptoUtil from
 * the phone and password. The "isChange" extra picks "change" or "check" for both requests and
 * also sets the title. In both callbacks, response code 0 moves the flow on: it starts the resend
 * countdown, or it marks the cached user's mobile as checked and finishes. Code 20304 opens a
 * dialog whose confirm button repeats the request with confirm set to true. The countdown runs on
 * a Timer thread that posts the remaining seconds to a Handler; the timer is cancelled when the
 * count reaches zero and again in onDestroy.
 */
package com.jalrirex.app.user.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 类描述：手机号认证页面
 */

@Route(path = "/universal_user/AuthenticationPhone")
public class AuthenticationPhoneActivity extends BaseActivity {
    private ClearEditText phoneInput;
    private EditText codeInput;
    private TextView countdownText;
    private TextView submitButton = null;
    private TextView resendButton = null;
    private DetailBottomView3 bottomView;
    /**
     * Built on the first 20304 reply to sendCode and reused after that. Its message is set only at
     * creation, so later replies keep showing the first message.
     */
    private CustomDialog continueAuthDialog;
    /**
     * Same reuse pattern for a 20304 reply to submitAuth.
     */
    private CustomDialog retryAuthDialog;
    private EditText passwordInput;
    public HolderHeader headerHolder;
    /**
     * Starts as "" and becomes "yes" once the user confirms in continueAuthDialog. The submit
     * button passes it to submitAuth, so after that confirmation the final submit also goes with
     * confirm true.
     */
    private String confirmFlag = "";
    private Timer countdownTimer;
    /**
     * Seconds left before the resend button comes back. It is reset to 60 on each startCountdown.
     */
    private int countdownSeconds = 60;
    private boolean isChange;

    /**
     * Shows the countdown text in place of the resend button and ticks every 1000 ms, starting at
     * once. Each tick posts the current count and then decrements it, so the messages run 60, 59,
     * … 0, with 0 arriving about 60 s after the start.
     */
    public void startCountdown(){
        countdownText.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.GONE);
        countdownSeconds = 60;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(countdownSeconds--);
            }
        }, 0, 1000);
    }

    /**
     * Created during activity construction, so it is bound to the main thread's Looper.
     * handleMessage can therefore update views that the Timer thread must not touch.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A count of 0 ends the countdown: the timer stops and the resend button takes the
            // text's place. Every other value just updates the label.
            if(message.what ==0){
                countdownTimer.cancel();
                countdownText.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
            }else {
                countdownText.setText(message.what + "秒后重新获取");
            }

        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_authentication_phone_num);
        initData();
        pageName="修改手机号";
    }

    @Override
    public void onDestroy() {
        // Stops the Timer thread from posting further ticks after the activity is gone.
        if(countdownTimer!=null){
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    void initData(){
        context = this;
        isChange = getIntent().getBooleanExtra("isChange",false);
        initHeader();
        initViews();
        updateTitle();
    }


    protected void initHeader(){
        headerHolder = new HolderHeader();
        headerHolder.headLeftTv = (TextView) findViewById(R.id.headLeft);
        headerHolder.headTitleTv = (TextView) findViewById(R.id.headTitle);
        headerHolder.headRightTv = (TextView) findViewById(R.id.headRight);
        headerHolder.headRightTv2 = (TextView) findViewById(R.id.headRight2);
        headerHolder.hContainer = (RelativeLayout) findViewById(R.id.headRl);
        if(headerHolder.hContainer!=null){
            // Sets the header background fully opaque (alpha 255). The null check covers layouts
            // that lack the headRl container.
            headerHolder.hContainer.getBackground().setAlpha(255);
        }
        // updateTitle later replaces this listener with the activity's onClick and hides the view.
        headerHolder.headLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
    public void initViews() {
        phoneInput = (ClearEditText) findViewById(R.id.reg_mobile_et);
        phoneInput.setPhoneNumberFormat();
        codeInput = (EditText) findViewById(R.id.reg_yzm_et);
        countdownText = (TextView) findViewById(R.id.identifyingCode);
        submitButton = (TextView) findViewById(R.id.submit_tv);
        resendButton = (TextView) findViewById(R.id.getIdentifyingCode);
        passwordInput = (EditText)findViewById(R.id.reg_password_et);

        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        bottomView.setShareEnable(false);
        // Only the back action does anything on this page. Share and refresh are disabled and
        // their callbacks are empty.
        bottomView.setRefreshEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {

            @Override
            public void onMoreClick() {
            }

            @Override
            public void onRefreshClick() {
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onBackClick() {
                finishActivity();
            }
        });
    }

    /**
     * Besides setting the title by mode, this wires the header, submit and resend clicks into
     * onClick. It must run after initViews, because these views are looked up there.
     */
    public void updateTitle(){
        if(isChange){
            headerHolder.headTitleTv.setText("修改手机号");
        }else {
            headerHolder.headTitleTv.setText("认证手机号");
        }
        headerHolder.headLeftTv.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        headerHolder.headLeftTv.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.headLeft) {
            finishActivity();
        } else if (id == R.id.submit_tv) {
            submitAuth(confirmFlag);
        } else if (id == R.id.getIdentifyingCode) {
            // A manual resend always starts with confirm false. Only the 20304 dialog resends with
            // "yes".
            sendCode("no");
        }
    }

    private void sendCode(String confirmFlag){
        // Removes spaces from the entered number before the emptiness check and the request.
        String phone = phoneInput.getText().toString().replace(" ", "");
        if(!CheckUtil.isValidString(phone)){
            AppUtil.showLongToast(context,"请输入手机号");
            return ;
        }
        showProgressMessage("数据提交中...");
        // Converts the string flag into the boolean that UserApi expects. Any value other than
        // "yes", including "", gives false.
        boolean confirm = "yes".equals(confirmFlag)? true:false;
        if(isChange){
            UserApi.getInstance().sendMobileCode(phone,confirm,"change",sendCodeCallback);
        }else {
            UserApi.getInstance().sendMobileCode(phone,confirm,"check",sendCodeCallback);
        }

    }
    /**
     * Shared by both modes. Every outcome first calls hideProgress2, and a null response is only
     * logged.
     */
    JsonResultCallback<SingleResult<Object>> sendCodeCallback = new JsonResultCallback<SingleResult<Object>>() {

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<Object> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return ;
            }
            if (response.getCode() == 0) {
                hideProgress2();
                startCountdown();
            }else if(20304==response.getCode()){
                showContinueAuthDialog(response.getMessage());
            }
            AppUtil.showLongToast(context, response.getMessage());
        }
    };

    /**
     * Checks the password, then the phone, then the code. The first empty field shows its own
     * toast and stops the submit before any progress is shown.
     */
    private void submitAuth(String confirmFlag){
        String phone = phoneInput.getText().toString().trim().replace(" ", "");
        if(!CheckUtil.isValidString(passwordInput.getText().toString().trim())){
            AppUtil.showLongToast(context,"请输入登录密码");
            return ;
        }
        if(!CheckUtil.isValidString(phone)){
            AppUtil.showLongToast(context,"请输入手机号");
            return ;
        }
        if(!CheckUtil.isValidString(codeInput.getText().toString().trim())){
            AppUtil.showLongToast(context,"请输入验证码");
            return ;
        }
        showProgressMessage("数据提交中...");
        // The phone and password are passed together as a String array, and only the resulting
        // signature is sent to the server, not the raw password.
        String pwdSign = CryptoUtil.encrypt(new String[]{phone,this.passwordInput.getText().toString().trim()});
        boolean confirm = "yes".equals(confirmFlag)? true:false;
        if(isChange){
            UserApi.getInstance().verifyCertify( "app", UserManager.getAuthToken()
                    , pwdSign, codeInput.getText().toString().trim(), confirm, "change",submitCallback);
        }else {
            UserApi.getInstance().verifyCertify( "app", UserManager.getAuthToken()
                    , pwdSign, codeInput.getText().toString().trim(), confirm, "check",submitCallback);
        }
    }

    /**
     * On code 0 the locally cached user is updated and saved before the page closes, so the
     * "checked" state is kept without a refetch. Code 20304 offers a retry with confirm, and any
     * other code only toasts.
     */
    JsonResultCallback<SingleResult<String>> submitCallback = new JsonResultCallback<SingleResult<String>>() {

        @Override
        public void onError(Call call, Exception error) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<String> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return ;
            }
            if (response.getCode() == 0) {
                AppUtil.showShortToast(context, response.getMessage());
                UserInfo userInfo = UserManager.getCurrentUser();
                userInfo.setMobile_checked(true);
                UserManager.saveUser(userInfo);
                finish();
            }else if(20304==response.getCode()){
                showRetryAuthDialog(response.getMessage());
            }else{
                AppUtil.showShortToast(context, response.getMessage());
            }

        }
    };


    public void showContinueAuthDialog(String message) {
        if (continueAuthDialog == null) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            if(CheckUtil.isValidString(message)){
                builder.setMessage(message);
            }
            // Sets the confirm flag and resends the code. That flag is also what a later tap on
            // submit uses.
            builder.setPositiveButton("继续认证",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            confirmFlag = "yes";
                            sendCode(confirmFlag);
                        }
                    });
            builder.setNegativeButton("取消认证",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            continueAuthDialog = builder.create(false);
            continueAuthDialog.show();
        }else {
            if (!continueAuthDialog.isShowing()) {
                continueAuthDialog.show();
            }
        }
    }

    public void showRetryAuthDialog(String message) {
        if (retryAuthDialog == null) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            if(CheckUtil.isValidString(message)){
                builder.setMessage(message);
            }
            // Calls submitAuth("yes") directly without changing confirmFlag, so the retry is
            // confirmed but a later plain submit is not, unless the code dialog set the flag
            // earlier.
            builder.setPositiveButton("继续认证",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            submitAuth("yes");
                        }
                    });
            builder.setNegativeButton("取消认证",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            retryAuthDialog = builder.create(false);
            retryAuthDialog.show();
        }else {
            if (!retryAuthDialog.isShowing()) {
                retryAuthDialog.show();
            }
        }
    }

}
