/*
 * First step of the phone-binding flow: it checks a typed number with validateUserField under the
 * "mobile" key and then hands the number to PlatformBind. A code of 0 opens PlatformBind as a
 * fresh bind. Any other code uses the BindError's act to choose an unbind or a forget dialog, and
 * the positive button of either dialog opens PlatformBind in rebind mode. All three launches use
 * request code 1, and a RESULT_OK result triggers getUserInfo, whose callback saves the refreshed
 * user and then finishes this screen, jumping elsewhere first when a switch type is set.
 */
package com.jalrirex.app.user.ui.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.common.model.BindError;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;

@Route(path = "/universal_user/PlatformCheckBind")
public class PlatformCheckBind extends BaseActivity {
    private final int mobileType = 1;
    /**
     * The field name sent to validateUserField. The two act constants below are compared with
     * BindError.getAct() in checkCallback.
     */
    private final String mobileKey = "mobile";
    private final String unbindAct = "unbind";
    private final String forgetAct = "forget";
    private TextView backText, nextBtn;
    private ClearEditText phoneEdit;
    private DetailBottomView3 bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_platform_check_bind);
        initViews();
        initListeners();
        pageName = "绑定手机号";
    }

    public void initViews() {
        backText = (TextView) findViewById(R.id.back_txt_btn);
        nextBtn = (TextView) findViewById(R.id.next_btn);
        phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        bottomView.setRefreshEnable(false);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onRefreshClick() {
            }

            @Override
            public void onBackClick() {
                finishActivity();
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
        backText.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_btn) {
            // The number is trimmed before validation, matching the copy handed to PlatformBind.
            String phone = phoneEdit.getText().toString().trim();
            // Only a number that passes isValidString is sent; otherwise a toast asks for one and
            // no progress dialog is opened.
            if (CheckUtil.isValidString(phone)) {
                showProgressMessage("请稍候...");
                UserApi.getInstance().validateUserField(UserManager.getAuthToken(), mobileKey, phone, checkCallback);
            } else {
                AppUtil.showShortToast(context, "请输入手机号");
            }
        }
    }

    /**
     * Shown when checkCallback gets act "unbind". The positive button re-reads phoneEdit when it
     * is tapped, so the number passed on is whatever the field holds at that moment, not
     * necessarily the one that was checked.
     */
    public void showUnbindDialog(String title, String msg) {
        // The dialog is rebuilt on each call so it shows the latest title and message from the
        // server. `+ ""` turns a null title or message into the text "null".
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
        unbindDialog = null;
        if (unbindDialog == null) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(title + "");
            builder.setMessage(msg + "");
            builder.setPositiveButton("解绑", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(PlatformCheckBind.this, PlatformBind.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phoneEdit.getText().toString().trim());
                    bundle.putBoolean("unbind", true);
                    intent.putExtras(bundle);
                    // Request code 1 is the only one that onActivityResult handles.
                    startActivityForResult(intent, 1);
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            unbindDialog = builder.create(true);
            unbindDialog.show();
        } else {
            if (!unbindDialog.isShowing())
                unbindDialog.show();
        }
    }

    /**
     * Built the same way as showUnbindDialog and used for act "forget". Its positive button also
     * launches PlatformBind with unbind set to true, so both dialogs lead to the same rebind
     * request and differ only in their texts and button label.
     */
    public void showForgetDialog(String title, String msg) {
        if (forgetDialog != null && forgetDialog.isShowing()) {
            forgetDialog.dismiss();
        }
        forgetDialog = null;
        if (forgetDialog == null) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(title + "");
            builder.setMessage(msg + "");
            builder.setPositiveButton("放弃原账号", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(PlatformCheckBind.this, PlatformBind.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phoneEdit.getText().toString().trim());
                    bundle.putBoolean("unbind", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            forgetDialog = builder.create(true);
            forgetDialog.show();
        } else {
            if (!forgetDialog.isShowing())
                forgetDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions are needed: leaving PlatformBind by back gives RESULT_CANCELED, and then
        // the stored user is left untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //更新本地用户信息
            UserApi.getInstance().getUserInfo("app", UserManager.getAuthToken(), DeviceUtil.getDeviceId(context), userInfoCallback);
        }
    }

    /**
     * Code 0 means the number may be bound directly. Any other code is acted on only when it
     * carries a BindError whose act is "unbind" or "forget"; every other case ends in the generic
     * network-error toast.
     */
    JsonResultCallback<SingleResult<BindError>> checkCallback = new JsonResultCallback<SingleResult<BindError>>() {

        @Override
        public void onResponse(SingleResult<BindError> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                //成功
                Intent intent = new Intent(PlatformCheckBind.this, PlatformBind.class);
                Bundle bundle = new Bundle();
                bundle.putString("phone", phoneEdit.getText().toString().trim());
                bundle.putBoolean("unbind", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            } else {
                // A failure without data cannot choose a dialog, so it is reported as a generic
                // error.
                if (!CheckUtil.isNotNull(response.getData())) {
                    AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
                    return;
                }
                String act = response.getData().getAct();
                // E.g. data with act "forget", title T and msg M goes to showForgetDialog(T, M),
                // while an act of "other" falls through to the toast below.
                if (act.equals(unbindAct)) {
                    showUnbindDialog(response.getData().getTitle(), response.getData().getMsg());
                } else if (act.equals(forgetAct)) {
                    showForgetDialog(response.getData().getTitle(), response.getData().getMsg());
                } else {
                    AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }
    };

    /**
     * Refreshes the cached user after a successful bind. Before saving, the returned UserInfo has
     * its auth replaced with the token currently in use, so the saved user keeps that token.
     */
    JsonResultCallback<SingleResult<UserInfo>> userInfoCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

        @Override
        public void onResponse(SingleResult<UserInfo> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                UserInfo userInfo = response.getData();
                userInfo.setAuth(UserManager.getAuthToken());
                //把原用户的密码也赋值上
                //需要置空判断避免空指针异常
                UserInfo oldUser = UserManager.getCurrentUser();
                if (oldUser != null) {
                    userInfo.setPwd(oldUser.getPwd());
                }
                UserManager.saveUser(userInfo);
                // RESULT_OK is set only when the code was 0; a failed refresh still finishes, but
                // without this result.
                setResult(Activity.RESULT_OK);
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Whatever the response code, this hook ends in finishActivity. The jump before it
            // happens only when jumpModel's switch type passes isValidString.
            if (CheckUtil.isValidString(jumpModel.getSwitch_type())) {
                //作出跳转
                JumpHelper.jump(context, jumpModel, false, title, pageName);
            }
            finishActivity();
        }

        @Override
        public void onError(Call arg0, Exception arg1) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }
    };//个人资料

    /**
     * Both dialogs are null until first requested, and are rebuilt on each request.
     */
    private CustomDialog unbindDialog;//解绑提示
    private CustomDialog forgetDialog;//忘记原手机号提示
}
