/*
 * Lets the signed-in user change their password, or set a first one when getPwd_no_set() on the
 * current user returns 1. init() picks the page name and wires the header and bottom bar. In set
 * mode, initTitle hides the old-password row and then hooks up the submit button. On submit, the
 * three field values are checked by validateInput. They are then packed with the set flag into one
 * string by CryptoUtil.encrypt and sent through changePassword. Code 0 clears the stored user, and
 * reLogin signs in again with the new password, whose reply saves the fresh user info and closes
 * the page.
 */
package com.jalrirex.app.user.ui.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.model.UserEventBean;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;

/**
 * 修改密码页面
 *
 */
public class UserModifyPwdActivity extends BaseActivity {

    /**
     * Filled by initHeader. initViews and initTitle read headLeftTv and headTitleTv from it, so
     * initHeader must run before them.
     */
    public HolderHeader header;


    /**
     * 原密码
     */
    private ClearEditText oldPwdEt;

    /**
     * 新密码
     */
    private ClearEditText newPwdEt;

    /**
     * 确认新密码
     */
    private ClearEditText newRepwdEt;

    /**
     * 提交
     */
    private TextView submitTv;

    /**
     * Snapshot of the old-password field taken at submit time. In set mode it is replaced with
     * null before sending.
     */
    private String oldPwd;

    /**
     * Also read later by reLogin and the login callback, so it must still hold the submitted value
     * when the change succeeds.
     */
    private String newPwd;

    private String newRepwd;

    TextView oldPwdLine;
    LinearLayout pwdLayout;

    private DetailBottomView3 bottomView;

    private OnClickInfo buttonClickInfo = new OnClickInfo();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_modifypwd);
        init();
    }

    /**
     * 初始化
     */
    void init(){
        context = this;

        // A flag of 0 means the user already has a password (modify), and any other value means
        // set. pageName is later passed to MATool.sendUser after re-login.
        pageName =  UserManager.getCurrentUser().getPwd_no_set() == 0?getResources().getString(R.string.UserModifyPwdActivity1):getResources().getString(R.string.UserModifyPwdActivity2);

        // Order matters: initViews uses header.headLeftTv, and initTitle uses pwdLayout,
        // oldPwdLine and submitTv found in initViews.
        initHeader();
        initViews();
        initTitle();
    }

    protected void initHeader() {
        header = new HolderHeader();
        header.headLeftTv = (TextView)this.findViewById(R.id.headLeft);
        header.headTitleTv = (TextView)this.findViewById(R.id.headTitle);
        header.headRightTv = (TextView)this.findViewById(R.id.headRight);
        header.headRightTv2 = (TextView)this.findViewById(R.id.headRight2);
        header.hContainer = (RelativeLayout) findViewById(R.id.headRl);
        if(header.hContainer != null) {
            // Alpha 255 makes the header background fully opaque.
            header.hContainer.getBackground().setAlpha(255);
        }
        header.headLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    public void initViews(){
        Drawable drawable= ContextCompat.getDrawable(context,R.drawable.common_icon_bottom_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        header.headLeftTv.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        // The header back button is hidden. Going back is left to the bottom bar's onBackClick.
        header.headLeftTv.setVisibility(View.GONE);

        oldPwdEt = (ClearEditText) findViewById(R.id.old_pwd_et);
        newPwdEt = (ClearEditText) findViewById(R.id.new_pwd_et);
        newRepwdEt = (ClearEditText) findViewById(R.id.new_repwd_et);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        oldPwdLine = (TextView) findViewById(R.id.tv_old_line);
        pwdLayout = (LinearLayout) findViewById(R.id.ll_pwd);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        bottomView.setShareEnable(false);
        bottomView.setRefreshEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {

            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    public void initTitle(){
        if (UserManager.getCurrentUser().getPwd_no_set() == 0){
            header.headTitleTv.setText("修改密码");
        }else {
            header.headTitleTv.setText("设置密码");
            // With the old-password row hidden, that field stays empty, and validateInput skips
            // the old-password check because the flag is not 0.
            pwdLayout.setVisibility(View.GONE);
            oldPwdLine.setVisibility(View.GONE);
        }
        // The activity itself is the listener. onClick reacts only to the submit_tv id.
        submitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_tv) {
            submitPwd();
        }
    }

    /**
     * 修改密码
     */
    private void submitPwd() {
        // 获取数据
        oldPwd = oldPwdEt.getText().toString();
        newPwd = newPwdEt.getText().toString();
        newRepwd = newRepwdEt.getText().toString();
        // 验证
        String msg = validateInput();
        // validateInput returns null when all checks pass. Any message stops the submission and is
        // shown as a toast.
        if (CheckUtil.isValidString(msg)) {
            AppUtil.showShortToast(context, msg);
            return;
        }
        if (UserManager.getCurrentUser().getPwd_no_set() == 1){
            // In set mode the old password is sent as null, whatever the hidden field holds.
            oldPwd = null;
        }
        // Values go in the fixed order old, new, confirm, flag, with the flag turned into text
        // such as "0" or "1".
        String data = CryptoUtil.encrypt(new String[] { oldPwd, newPwd, newRepwd,UserManager.getCurrentUser().getPwd_no_set()+""});
        showProgressMessage("数据提交中...");
        UserApi.getInstance().changePassword(UserManager.getAuthToken(), "app", data, pwdCallback);
    }

    /**
     * Every path first hides the progress message. Code 0 leads to re-login, code 20004 to the
     * logout dialog, and any other code to a toast of the server message. A null response is only
     * logged.
     */
    JsonResultCallback<SingleResult<String>> pwdCallback = new JsonResultCallback<SingleResult<String>>(){

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<String> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                AppUtil.showShortToast(context, response.getMessage());
                // From here until the login reply is saved, no current user is stored.
                UserManager.clearUser();
                reLogin();
            }else if(response.getCode() == 20004){
                showLogoutDialog(null);
            } else {
                AppUtil.showShortToast(context, response.getMessage());
            }
        }
    };

    /**
     * 验证
     */
    private String validateInput() {
        // 原密码
        if (!CheckUtil.isValidString(oldPwd)) {
            // A missing old password is an error only in modify mode (flag 0). In set mode the
            // checks fall through to the new-password fields.
            if (UserManager.getCurrentUser().getPwd_no_set() == 0){
                return "请输入旧密码";
            }
        }
        // 新密码
        if (!CheckUtil.isValidString(newPwd) || !CheckUtil.isValidString(newRepwd)) {
            // An empty new or confirm field gives the same message.
            return "请输入新密码";
        }
        // 确认密码
        else if(!newPwd.equals(newRepwd)) {
            // Exact, case-sensitive comparison: "abc1" and "abc1 " count as different.
            return "两次密码不一致，请重新输入";
        }
        return null;
    }

    /**
     * 密码重置成功,重新登录
     */
    private void reLogin() {
        // Without a stored username or a new password, the page just closes and the user stays
        // cleared.
        if(!CheckUtil.isValidString(UserPrefs.getUsername()) || !CheckUtil.isValidString(newPwd)) {
            finish();
            return;
        }
        showProgressMessage("修改密码成功,重新登录中.....");
        // The login reply goes to userInfoCallback below.
        UserApi.getInstance().login(UserPrefs.getUsername(), newPwd, null, null, null, userInfoCallback);
    }

    /**
     * A network error or null response closes the page. Code 0 with data saves the user and closes
     * it. Any other code only shows the message and leaves the page open, with the user still
     * cleared.
     */
    JsonResultCallback<SingleResult<UserInfo>> userInfoCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

        @Override
        public void onError(Call call, Exception e) {
            hideProgress2();
            finish();
        }

        @Override
        public void onResponse(SingleResult<UserInfo> result) {
            hideProgress2();
            if(result == null) {
                LogUtils.e("--------->response==null");
                finish();
                return;
            }
            if(result.getCode() == 0 && CheckUtil.isNotNull(result.getData())) {
                UserInfo info = result.getData();
                if(newPwd != null) {
                    // The saved user info carries the PasswordEncryptor form of the new password,
                    // not the plain text.
                    info.setPwd(PasswordEncryptor.encrypt(newPwd));
                }
                UserManager.saveUser(info);
                UserEventBean bean = new UserEventBean();
                bean.setMobile(info.getMobile());
                bean.setNickname(info.getNickname());
                bean.setUsername(info.getUsername());
                bean.setSegmentation("");
                // User fields are reported under the pageName chosen in init, with an empty
                // segmentation.
                MATool.getInstance().sendUser(context, pageName, bean);
                if (CheckUtil.isValidString(result.getMessage())) {
                    // 带积分标记的消息以积分提示展示
                    if (result.getMessage().contains("#CREDIT#")){
                        // replace drops every marker, so "done#CREDIT#" is shown as the tip
                        // "done".
                        PointsTips.showTip( context , result.getMessage().replace("#CREDIT#",""));

                    }else {
                        AppUtil.showShortToast(context, result.getMessage());

                    }
                }
                finish();
                return;
            }
            AppUtil.showShortToast(context, result.getMessage());

        }
    };

}
