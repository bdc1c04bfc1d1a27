/*
 * Resets a forgotten password by username or email, then signs the user in with the new password.
 * onClick either asks the server for a verification code for the typed account, starting a
 * 60-second resend lock, or runs submit. Submit validates the inputs and sends an encrypted
 * account/password bundle with the code to resetPassword. A successful reset clears the cached
 * user and starts a login whose callback always ends in finishWithResult, returning the account
 * and password as extras. The account, password and confirmation fields written by submit are the
 * state the later callbacks read.
 */
package com.jalrirex.app.user.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.app.common.ui.popup.OneButtonPopup;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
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

public class NXFindPwdByMailActivity extends BaseActivity {

	public HolderHeader header;
	private OneButtonPopup popupHelper = null;
	private EditText accountInput;
	private EditText codeInput;
	private EditText pwdInput;
	private EditText repwdInput;
	private TextView submitView;
	private TextView getCodeView;
	private String account;// 用户输入用户名或邮箱
	private String verifyCode;// 用户输入验证码
	private String password;// 用户输入密码
	private String confirmPassword;// 用户再次输入密码

	private boolean active = true;
	/**
	 * Read once, by the countDownTimer initializer further down, since field initializers run in
	 * declaration order; changing it afterwards does not change the timer.
	 */
	private int countdownSeconds = 60;

	private OnClickInfo buttonClickInfo = new OnClickInfo();

	/**
	 * Cancelling stops the timer's callbacks from touching getCodeView after the page is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		active = false;

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_pwd_email);
		init();
	}

	/**
	 * context must be set before setupHeader casts it, and setupHeader needs the views bound by
	 * initHeader and findViews, so this order is required.
	 */
	void init() {
		context = this;
		pageName = getResources().getString(R.string.NXFindPwdByMailActivity);
		initHeader();
		findViews();
		setupHeader();
	}

	protected void initHeader() {
		header = new HolderHeader();
		header.headLeftTv = (TextView) findViewById(R.id.headLeft);
		header.headTitleTv = (TextView) findViewById(R.id.headTitle);
		header.headRightTv = (TextView) findViewById(R.id.headRight);
		header.headRightTv2 = (TextView) findViewById(R.id.headRight2);
		header.hContainer = (RelativeLayout) findViewById(R.id.headRl);
		if (null != header.hContainer) {
			header.hContainer.getBackground().setAlpha(255);
		}
		header.headLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 关闭键盘
				// Hides the soft keyboard before the page closes.
				InputMethodManager imm = (InputMethodManager) NXFindPwdByMailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				finishActivity();
			}
		});
	}

	public void findViews() {
		// Holds the username or email; unlike the phone page, no number formatting is applied, so
		// spaces are kept.
		this.accountInput = (EditText) findViewById(R.id.reg_mobile_et);
		this.codeInput = (EditText) findViewById(R.id.reg_yzm_et);
		this.pwdInput = (EditText) findViewById(R.id.reg_pwd_et);
		this.repwdInput = (EditText) findViewById(R.id.reg_repwd_et);
		this.submitView = (TextView) findViewById(R.id.submit_tv);
		this.getCodeView = (TextView) findViewById(R.id.getIdentifyingCode);
	}

	public void setupHeader() {
		header.headLeftTv.setText("");
		Drawable drawable = getResources().getDrawable(R.drawable.login_btn_quxiao_normal);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		header.headLeftTv.setCompoundDrawables(drawable, null, null, null);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header.headLeftTv.getLayoutParams();
		layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp15), 0, 0, 0);
		header.headLeftTv.setLayoutParams(layoutParams);
		header.headLeftTv.setVisibility(View.VISIBLE);
		header.headTitleTv.setText("用户名或邮箱找回密码");

		popupHelper = new OneButtonPopup((Activity) context, new PointCallback());
		// Both buttons route to onClick, which dispatches on view id.
		submitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.submit_tv) {
			submit();
		} else if (id == R.id.getIdentifyingCode) {
			// The emptiness check and the request use the raw field text; only submit trims it, so
			// spaces typed around the account are sent here.
			if (!CheckUtil.isValidString(accountInput.getText().toString())) {
				AppUtil.showLongToast(context, "请输入用户名/邮箱");
				return;
			}

			// Each callback hides this progress message before doing anything else.
			showProgressMessage("数据提交中....");
			// "1" matches the value passed to resetPassword in submit.
			UserApi.getInstance().sendVerifyCode(accountInput.getText().toString(), "1", new JsonResultCallback<SingleResult<String>>() {
				@Override
				public void onFailure(Call arg0, Exception exception) {
					hideProgress2();
					AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
				}

				@Override
				public void onSuccess(SingleResult<String> response) {
					hideProgress2();
					if (null == response) {
						Logger.error("--------->response==null");
						return;
					}

					// Code 0 disables the button until the countdown ends and starts the timer;
					// any other code only shows the server message as a long toast.
					if (response.getCode() == 0) {
						getCodeView.setEnabled(false);
						countDownTimer.start();
						AppUtil.showShortToast(context, response.getMessage());
					} else {
						AppUtil.showLongToast(context, response.getMessage());
					}
				}
			});
		}
	}

	private void submit() {
		this.account = accountInput.getText().toString().trim();
		this.verifyCode = codeInput.getText().toString().trim();
		this.password = pwdInput.getText().toString().trim();
		this.confirmPassword = repwdInput.getText().toString().trim();

		// A null result from validateInput means all checks passed; otherwise the message is
		// toasted and nothing is sent.
		String errorMsg = validateInput();
		if (CheckUtil.isValidString(errorMsg)) {
			AppUtil.showShortToast(context, errorMsg);
		}else{
			// Account, password and confirmation are encrypted into one string; the code is sent
			// beside it.
			String encryptStr = CryptoUtil.encrypt(new String[]{account, this.password, confirmPassword});
			showProgressMessage("数据提交中...");
			UserApi.getInstance().resetPassword(encryptStr, this.verifyCode, "1", resetCallback);
		}
	}

	/**
	 * A transport failure shows the common_http_error text; a null response only logs and keeps
	 * the page open.
	 */
	JsonResultCallback<SingleResult<String>> resetCallback = new JsonResultCallback<SingleResult<String>>() {
		@Override
		public void onFailure(Call arg0, Exception exception) {
			hideProgress2();
			AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (null == response) {
				Logger.error("--------->response==null");
				return;
			}

			if (response.getCode() == 0) {
				//重置密码成功，需要将缓存的用户信息清空
				UserManager.clearUser();
				loginAfterReset();
			}
			// Runs for every non-null response. After a successful reset, the server message is
			// toasted while the login started above is still pending; on any other code this toast
			// is the only feedback.
			AppUtil.showLongToast(context, response.getMessage());
		}
	};

	/**
	 * Returns the first failed check, in the order account, both passwords, equality. Inputs were
	 * trimmed by submit, so "pw " and "pw" count as equal. The verification code is not checked
	 * here.
	 */
	private String validateInput() {
		if (!CheckUtil.isValidString(this.account)) {
			return "请输入用户名/邮箱";
		}

		if (!CheckUtil.isValidString(confirmPassword) || !CheckUtil.isValidString(this.password)) {
			return "请输入密码";
		}

		if (!password.equals(confirmPassword)) {
			return "两次密码不一致，请重新输入";
		}

		return null;
	}

	private void loginAfterReset() {
		// Skips login and closes as cancelled only when account and password are both empty.
		if (!CheckUtil.isValidString(account) && !CheckUtil.isValidString(this.password)) {
			finishWithResult(false);
			return;
		}

		showProgressMessage("找回密码成功,登录中.....");
		// The account string goes in the first login argument, the same place the phone page
		// passes the mobile; null is passed for the other three parameters.
		UserApi.getInstance().login(account, password, null, null, null, loginCallback);

	}

	/**
	 * All paths end in finishWithResult; true only for code 0 with non-null data.
	 */
	JsonResultCallback<SingleResult<UserInfo>> loginCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

		@Override
		public void onFailure(Call call, Exception arg1) {
			hideProgress2();
			finishWithResult(false);
		}

		@Override
		public void onSuccess(SingleResult<UserInfo> arg0) {
			hideProgress2();

			if (null == arg0) {
				LogUtils.e("--------->response==null");
				finishWithResult(false);
				return;
			}

			if (arg0.getCode() == 0 && CheckUtil.isNotNull(arg0.getData())) {
				UserInfo user = arg0.getData();

				// The encrypted new password is set on the user before saveUser, so the stored
				// record holds it.
				if (null != password) {
					user.setPwd(PasswordEncryptor.encrypt(NXFindPwdByMailActivity.this.password));
				}

				UserManager.saveUser(user);

				// Stores the typed account, whether username or email, as the remembered username.
				if (CheckUtil.isValidString(account)) {
					UserPrefs.saveUsername(account);
				}

				// Sends the signed-in user to analytics, tagged with this page's pageName.
				UserEventBean u = new UserEventBean();
				u.setMobile(user.getMobile());
				u.setNickname(user.getNickname());
				u.setUsername(user.getUsername());
				u.setSegmentation("");
				MATool.getInstance().sendUser(context,pageName,u);

				if (CheckUtil.isValidString(arg0.getMessage())) {
					// "#CREDIT#" in the message turns it into a points tip with the marker
					// removed, e.g. "+5#CREDIT#" shows "+5"; other non-empty messages are toasted.
					if (arg0.getMessage().contains("#CREDIT#")) {
						PointsTips.showTip(context, arg0.getMessage().replace("#CREDIT#", ""));
					} else {
						AppUtil.showShortToast(context, arg0.getMessage());
					}
				}

				finishWithResult(true);
			} else {
				finishWithResult(false);
			}
		}
	};

	// 返回输入的账号和密码并关闭页面
	private void finishWithResult(boolean isSussess) {
		// Returns the account under the "mobile" key and the password under "pwd" when either is
		// non-empty, with RESULT_OK on success and RESULT_CANCELED otherwise, then finishes.
		Intent data = new Intent();
		if (CheckUtil.isValidString(this.account) || CheckUtil.isValidString(this.password)) {
			data.putExtra("mobile", this.account);
			data.putExtra("pwd", this.password);
		}

		if (isSussess) {
			setResult(Activity.RESULT_OK, data);
		} else {
			setResult(Activity.RESULT_CANCELED, data);
		}

		finish();
	}

	/**
	 * Every popup event records its touch position with TouchHelper.cacheTouchOffset.
	 */
	class PointCallback implements PopupCallback {

		@Override
		public void onConfirm(float x, float y, Object obj) {
			TouchHelper.cacheTouchOffset(context, x, y);
			TouchHelper.cacheTouchOffset(context, x, y);
		}

		@Override
		public void onCancel(float x, float y) {
			TouchHelper.cacheTouchOffset(context, x, y);
		}

		@Override
		public void onClose(float x, float y) {
			TouchHelper.cacheTouchOffset(context, x, y);
		}

	}

	/**
	 * Runs 60 × 1000 = 60000 ms, ticking each 1000 ms; the label shows millisUntilFinished / 1000
	 * rounded down, e.g. 45500 ms reads 45, and onFinish re-enables the button.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeView.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			getCodeView.setEnabled(true);
			getCodeView.setText("获取验证码");
		}
	};

}
