/*
 * Resets a forgotten password by phone number, then signs the user in with the new password.
 * onCreate builds the header and views, and the activity itself handles clicks. The code button
 * asks the server for a verification code and starts a 60-second resend lock. Submit validates the
 * inputs and sends an encrypted mobile/password bundle plus the code to resetPassword. A
 * successful reset clears the cached user and chains into a login through loginCallback, and every
 * login outcome closes the page via finishWithResult, which returns the entered mobile and
 * password as extras. The string fields written by submit are the state those later callbacks
 * read.
 */
package com.jalrirex.app.user.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.popup.OneButtonPopup;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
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

public class NXFindPwdActivity extends BaseActivity {

	public HolderHeader header;
	private OneButtonPopup popupHelper = null;
	private ClearEditText mobileInput;
	private EditText codeInput;
	private EditText pwdInput;
	private EditText repwdInput;
	private TextView submitView;
	private TextView getCodeView;
	private String mobile;// 用户输入手机号
	private String verifyCode;// 用户输入验证码
	private String password;// 用户输入密码
	private String confirmPassword;// 用户再次输入密码

	private boolean active = true;
	/**
	 * Read once, when the countDownTimer field initializer runs; Java runs field initializers in
	 * declaration order, so this is already 60 there, and later changes to it do not alter the
	 * timer.
	 */
	private int countdownSeconds = 60;

	private OnClickInfo buttonClickInfo = new OnClickInfo();

	/**
	 * Cancelling the timer stops onTick and onFinish from updating getCodeView after the page is
	 * gone.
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
		setContentView(R.layout.act_find_pwd);
		init();
	}

	/**
	 * Order matters: context must be set before setupHeader casts it to Activity, and setupHeader
	 * reads the header views from initHeader and the buttons from findViews, so running it earlier
	 * would dereference null fields.
	 */
	void init() {
		context = this;
		pageName = getResources().getString(R.string.NXFindPwdActivity);
		initHeader();
		findViews();
		setupHeader();
	}

	public void findViews() {
		this.mobileInput = (ClearEditText) findViewById(R.id.reg_mobile_et);
		// Both readers of this field, the code request in onClick and submit, remove every space
		// from its text before using it.
		mobileInput.setPhoneNumberFormat();
		this.codeInput = (EditText) findViewById(R.id.reg_yzm_et);
		this.pwdInput = (EditText) findViewById(R.id.reg_pwd_et);
		this.repwdInput = (EditText) findViewById(R.id.reg_repwd_et);
		this.submitView = (TextView) findViewById(R.id.submit_tv);
		this.getCodeView = (TextView) findViewById(R.id.getIdentifyingCode);
	}

	protected void initHeader() {
		header = new HolderHeader();
		header.headLeftTv = (TextView) findViewById(R.id.headLeft);
		header.headTitleTv = (TextView) findViewById(R.id.headTitle);
		header.headRightTv = (TextView) findViewById(R.id.headRight);
		header.headRightTv2 = (TextView) findViewById(R.id.headRight2);
		header.hContainer = (RelativeLayout) findViewById(R.id.headRl);
		// The container may be absent from the layout; when present, its background is made fully
		// opaque (alpha 255 of 255).
		if (null != header.hContainer) {
			header.hContainer.getBackground().setAlpha(255);
		}
		header.headLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 关闭键盘
				// Hides the soft keyboard before leaving so it does not stay open over the
				// previous page.
				InputMethodManager imm = (InputMethodManager) NXFindPwdActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				finishActivity();
			}
		});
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
		header.headTitleTv.setText("手机号找回密码");

		popupHelper = new OneButtonPopup((Activity) context, new PointCallback());
		// Both buttons share this activity as listener; onClick tells them apart by view id.
		submitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.submit_tv) {
			submit();
		} else if (id == R.id.getIdentifyingCode) {
			// A local copy only: the mobile field stays untouched until submit, so later callbacks
			// never see this value.
			String mobile = mobileInput.getText().toString().replace(" ", "");
			if (!CheckUtil.isValidString(mobile)) {
				AppUtil.showShortToast(context, "请输入手机号");
				return;
			}
			// Every outcome of the request below calls hideProgress2 first, so the progress
			// message ends with the request.
			showProgressMessage("数据提交中....");
			// The same "0" is passed to resetPassword in submit; the mail page uses "1" for both.
			UserApi.getInstance().sendVerifyCode(mobile, "0", new JsonResultCallback<SingleResult<String>>() {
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

					// Code 0 locks the button and starts the countdown, 20308 only toasts the
					// server message, and any other code shows it in a dialog that must be
					// dismissed.
					if (response.getCode() == 0) {
						// The button stays disabled until countDownTimer.onFinish, so no second
						// request or second start of the running timer can happen during the
						// countdown.
						getCodeView.setEnabled(false);
						countDownTimer.start();
						AppUtil.showShortToast(context, response.getMessage());
					} else if (20308 == response.getCode()) {
						AppUtil.showShortToast(context, response.getMessage());
					} else {
						showNoticeDialog(response.getMessage());
					}
				}
			});
		}
	}

	private void submit() {
		// Kept in fields because the reset callback, the auto-login and finishWithResult read them
		// after the request returns.
		this.mobile = mobileInput.getText().toString().replace(" ", "");
		this.verifyCode = codeInput.getText().toString().trim();
		this.password = pwdInput.getText().toString().trim();
		this.confirmPassword = repwdInput.getText().toString().trim();

		// validateInput returns null when every check passes; otherwise its message is toasted and
		// no request is made.
		String errorMsg = validateInput();
		if (CheckUtil.isValidString(errorMsg)) {
			AppUtil.showShortToast(context, errorMsg);
		}else{

			// Mobile, password and confirmation travel together in one encrypted string; the
			// verification code is passed as its own argument outside it.
			String encryptStr = CryptoUtil.encrypt(new String[]{mobile, this.password, confirmPassword});
			showProgressMessage("数据提交中...");
			UserApi.getInstance().resetPassword(encryptStr, this.verifyCode, "0", resetCallback);
		}
	}

	/**
	 * A null response only logs and leaves the page open; a transport failure shows the
	 * common_http_error text as a long toast.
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
				// Logs in with the new password; every outcome of that login ends the page through
				// finishWithResult.
				loginAfterReset();
			}  else {
				// Any non-zero code leaves the page open and shows the server message in a
				// dismissable dialog.
				showNoticeDialog(response.getMessage());
			}

		}
	};

	/**
	 * Checks mobile, then both passwords, then equality, and returns the first failure. Values
	 * were trimmed in submit, so " abc" and "abc" match, while "abc" and "abd" give the mismatch
	 * message. The verification code is not checked, so an empty code still reaches the server.
	 */
	private String validateInput() {
		if (!CheckUtil.isValidString(this.mobile)) {
			return "请输入手机号";
		}

		if (!CheckUtil.isValidString(confirmPassword) || !CheckUtil.isValidString(this.password)) {
			return "密码不能为空";
		}

		if (!password.equals(confirmPassword)) {
			return "两次密码不一致，请重新输入";
		}

		return null;
	}

	private void loginAfterReset() {
		// Login is skipped and the page closed as cancelled only when both mobile and password are
		// empty; if either is present, the login is tried.
		if (!CheckUtil.isValidString(mobile) && !CheckUtil.isValidString(this.password)) {
			finishWithResult(false);
			return;
		}

		showProgressMessage("找回密码成功,登录中.....");
		// Logs in with the same mobile and password just sent in the reset, passing null for the
		// remaining three parameters; loginCallback handles the reply.
		UserApi.getInstance().login(mobile, password, null, null, null, loginCallback);

	}

	/**
	 * Every path ends in finishWithResult; only a response with code 0 and non-null data returns
	 * true.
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

				// The encrypted copy of the new password is set on the user before saveUser, so
				// the stored record contains it.
				if (null != password) {
					user.setPwd(PasswordEncryptor.encrypt(NXFindPwdActivity.this.password));
				}

				UserManager.saveUser(user);

				if (CheckUtil.isValidString(mobile)) {
					UserPrefs.saveUsername(mobile);
				}

				// Reports the signed-in user to analytics under this page's pageName, set in init.
				UserEventBean u = new UserEventBean();
				u.setMobile(user.getMobile());
				u.setNickname(user.getNickname());
				u.setUsername(user.getUsername());
				u.setSegmentation("");
				MATool.getInstance().sendUser(context,pageName,u);

				// A message containing the marker "#CREDIT#" is shown as a points tip with the
				// marker removed, e.g. "+5#CREDIT#" becomes "+5"; any other non-empty message is a
				// plain toast.
				if (CheckUtil.isValidString(arg0.getMessage())) {
					if (arg0.getMessage().contains("#CREDIT#")) {
						PointsTips.showTip(context, arg0.getMessage().replace("#CREDIT#", ""));
					} else {
						AppUtil.showShortToast(context, arg0.getMessage());
					}
				}

				finishWithResult(true);
			} else {
				// A failed login toasts the server message and returns cancelled, although the
				// password has already been reset at this point.
				AppUtil.showShortToast(context, arg0.getMessage());
				finishWithResult(false);
			}
		}
	};

	// 返回输入的账号和密码并关闭页面
	private void finishWithResult(boolean isSussess) {
		// Adds "mobile" and "pwd" extras when at least one is non-empty; success sets RESULT_OK
		// and anything else RESULT_CANCELED, both with the same extras, before the page finishes.
		Intent data = new Intent();
		if (CheckUtil.isValidString(this.mobile) || CheckUtil.isValidString(this.password)) {
			data.putExtra("mobile", this.mobile);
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
	 * Each popup event stores its touch coordinates through TouchHelper.cacheTouchOffset.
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
	 * Runs 60 × 1000 = 60000 ms with a tick every 1000 ms; the label shows whole seconds by
	 * integer division, so 59999 ms left reads 59. onFinish re-enables the button and restores its
	 * label.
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

	/**
	 * Shows the message in a titled dialog whose single button dismisses it, built with start
	 * gravity.
	 */
	private void showNoticeDialog(String msg){
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
		builder.setTitle(getResources().getString(R.string.common_notice_title));
		builder.setMessage(msg);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.createWithGravity(true, Gravity.START);
		dialog.show();
	}
}
