/*
 * Final step of binding a phone number: it takes the number and a rebind flag from the launching
 * intent, sends a verification code to that number on request, and submits the code plus a
 * twice-entered new password with the user's auth token. A 60-second countdown timer locks the
 * get-code button, codeCallback starts it only after the server reports code 0, and onDestroy
 * cancels it. A successful bind sets RESULT_OK, which the launching screen checks before it
 * reloads the user. initViews must run before initListeners, because initListeners attaches click
 * handlers to the views that initViews looks up.
 */
package com.jalrirex.app.user.ui.act;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;

public class PlatformBind extends BaseActivity {
    /**
     * Set only from the "phone" extra in initListeners, so it stays null when there are no extras.
     * It is both where the verification code is sent and the number submitted by bindMobile.
     */
    private String phoneNumber;
    private TextView backText, submitText, getCodeBtn;
    private ClearEditText codeEdit, newPwdEdit, newPwdAgainEdit;
    private DetailBottomView3 bottomView;
    private boolean isUnbind = false;//判断是否是换绑 false不是
    /**
     * Must stay above countDownTimer because field initializers run in textual order: the timer
     * reads 60 here and gets 1000 * 60 = 60000 ms, while declared below it the timer would read 0.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_platform_bind_phone);
        initViews();
        initListeners();
        pageName = "绑定手机号";
    }

    public void initViews() {
        backText = (TextView) findViewById(R.id.btn_txt_back);
        submitText = (TextView) findViewById(R.id.btn_submit);
        codeEdit = (ClearEditText) findViewById(R.id.edit_code);
        getCodeBtn = (TextView) findViewById(R.id.btn_get_code);
        newPwdEdit = (ClearEditText) findViewById(R.id.new_pwd);
        newPwdAgainEdit = (ClearEditText) findViewById(R.id.new_pwd_again);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        bottomView.setRefreshEnable(false);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onRefreshClick() {
            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

    public void initListeners() {
        // Extras are optional; without them isUnbind keeps its false default and phoneNumber stays
        // null.
        if (null != getIntent().getExtras()) {
            phoneNumber = getIntent().getExtras().getString("phone");
            isUnbind = getIntent().getExtras().getBoolean("unbind", false);
        }
        backText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks from updating getCodeBtn after the activity is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Checks run in the order code entered, password entered, passwords equal, and the first
        // failure returns with a toast, so at most one message appears and no request is sent.
        if (id == R.id.btn_submit) {
            String code = codeEdit.getText().toString().trim();
            if (!CheckUtil.isValidString(code)) {
                AppUtil.showShortToast(context, "请输入验证码");
                return;
            }
            String newPassword = newPwdEdit.getText().toString().trim();
            String newPwdAgain = newPwdAgainEdit.getText().toString().trim();
            if (!CheckUtil.isValidString(newPassword)) {
                AppUtil.showShortToast(context, "请输入密码");
                return;
            }
            if (!newPassword.equals(newPwdAgain)) {
                AppUtil.showShortToast(context, "两次密码不一致");
                return;
            }
            showProgressMessage("请稍候...");
            // The progress shown just above is hidden by bindCallback in both onResponse and
            // onError.
            UserApi.getInstance().bindMobile(UserManager.getAuthToken(), phoneNumber, newPassword, code, isUnbind, bindCallback);
        } else if (id == R.id.btn_txt_back) {
            finish();
        } else if (id == R.id.btn_get_code) {
            // The code goes to the number handed in by the previous screen, not to anything typed
            // on this one.
            if (CheckUtil.isValidString(phoneNumber)) {
                showProgressMessage("请稍候...");
                UserApi.getInstance().sendMobileCode(phoneNumber, true, "check", codeCallback);
            } else {
                AppUtil.showShortToast(context, "手机号为空");
            }
        }
    }

    /**
     * On code 0 it sets RESULT_OK before finishing, so PlatformCheckBind's onActivityResult
     * reloads the user. The server message is toasted for success and failure alike, and a null
     * response is only logged.
     */
    JsonResultCallback<SingleResult<String>> bindCallback = new JsonResultCallback<SingleResult<String>>() {

        @Override
        public void onResponse(SingleResult<String> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                //成功
                setResult(Activity.RESULT_OK);
                finishActivity();
            }
            AppUtil.showLongToast(context, response.getMessage());
        }

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }
    };
    JsonResultCallback<SingleResult<Object>> codeCallback = new JsonResultCallback<SingleResult<Object>>() {

        @Override
        public void onResponse(SingleResult<Object> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            // The countdown starts and the button is disabled only after a successful send, so a
            // failed request leaves the user free to retry at once.
            if (response.getCode() == 0) {
                hideProgress2();
                countDownTimer.start();
                getCodeBtn.setEnabled(false);
            }
            AppUtil.showLongToast(context, response.getMessage());
        }

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }
    };
    /**
     * Ticks every 1000 ms over 60000 ms. onFinish restores the label and colour and re-enables the
     * button that codeCallback disabled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * countdownSeconds, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, e.g. 42700 ms remaining displays 42.
            getCodeBtn.setText("重新发送" + millisUntilFinished / 1000);
            getCodeBtn.setTextColor(Color.parseColor("#AEAEAE"));
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("重新发送");
            getCodeBtn.setTextColor(Color.parseColor("#ff0000"));
            getCodeBtn.setEnabled(true);
        }
    };
}
