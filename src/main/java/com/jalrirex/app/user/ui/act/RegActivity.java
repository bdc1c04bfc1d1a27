/*
 * Runs phone-number registration. Requesting a code calls sendRegisterCode; when it succeeds, the
 * button is disabled and a countdown timer re-enables it. submit checks the form, encrypts the
 * credentials and sends them with registerCallback as the handler. On success it either opens a
 * notice dialog or, when the "type" extra is 1, calls autoLogin, which reuses the mobile and
 * password fields that submit stored. Response codes 20303 and 20304 open dialogs that resend the
 * code with cover=true, clear the number, force the registration or go to LoginActivity. isActive
 * stops those dialogs from being built after onDestroy.
 */
package com.jalrirex.app.user.ui.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.protollib.model.OnClickInfo;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;
import okhttp3.Request;

//注册入口

@Route(path = "/universal_user/RegActivity")
public class RegActivity extends BaseActivity {

	/**
	 * 1:注册成功后就登录
	 */
	private int regType;
	
	private TextView submitTv;
	private ClearEditText mobileEt;
	private EditText passwordEt, rePasswordEt,codeEt,referralEt;
	
	private TextView protocolTv;
	private ImageView backBtn;
	
	/**
	 * Holds the last CryptoUtil.encrypt result and is overwritten on each submit that passes the
	 * checks.
	 */
	private String encryptedPassword = "";
	/**
	 * Filled by submit from the inputs; autoLogin reads mobile and password from here, so they are
	 * the values of the last submit.
	 */
	private String password,rePassword,code,mobile,referral;

	private TextView getCodeTv;
	
	private CheckBox agreeCheckBox = null;
	//标记Activity是否处于存活状态，即是否已经执行onDestroy()方法，可用来判断是否执行Activity回调方法
	private boolean isActive = true;
	//如果手机号已经注册，是否强制注册
	private boolean forceRegister = false;
	
	private OnClickInfo buttonClickInfo = new OnClickInfo();
	
	//验证码倒计时时间
	private int countdownSeconds = 60;
	//验证码倒计时对象
	private CountDownTimer countDownTimer = new CountDownTimer(countdownSeconds*1000, 1000) {
        
		// The duration is fixed when the field is created, from countdownSeconds: 60 * 1000 =
		// 60000 ms with a tick every 1000 ms. Changing countdownSeconds later has no effect on it.
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59400 ms left shows as 59.
			getCodeTv.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
		
		@Override
		public void onFinish() {
			// Re-enables the button that sendRegisterCode disabled when the code was sent.
			getCodeTv.setEnabled(true);
			getCodeTv.setText("点击获取验证码");
		}
	};

	@Override
	public void onDestroy() {
		isActive = false ;
		// Cancelling stops onTick and onFinish from touching getCodeTv after the activity is gone.
		if(countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reg);
		
		// Defaults to 0; only 1 makes a successful registration log in automatically.
		regType = getIntent().getIntExtra("type", 0);
		init();
	}
	
	void init() {
		// context must be set before any click handler or callback uses it.
		context = this;
		pageName = getResources().getString(R.string.RegActivity);
		
		bindViews();
		setListeners();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.reg_protocol_tv) {
			ActivityUtils.startActivity(context, UserRegProActivity.class);
		} else if (viewId == R.id.reg_submit_tv) {
			submit();
		} else if (viewId == R.id.headLeft) {
			finishActivity();
		} else if (viewId == R.id.getIdentifyingCode) {
			// Spaces are removed here and on every other read of mobileEt, so the checks and
			// requests all see the same digits.
			String mobile = mobileEt.getText().toString().replace(" ","");
			if (!CheckUtil.isValidString(mobile)) {
				AppUtil.showShortToast(context, "请输入手机号");
				return;
			}
			// The first request always passes cover=false; only the existing-mobile dialog resends
			// with true.
			sendRegisterCode(false);
		} else if(viewId == R.id.back_btn){
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				// Hides the soft keyboard before closing, if the input service is available.
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			finishActivity();
		}
	}
	
	public void bindViews() {
		passwordEt = (EditText) findViewById(R.id.reg_pwd_et);
		rePasswordEt = (EditText) findViewById(R.id.reg_repwd_et);
		mobileEt = (ClearEditText) findViewById(R.id.reg_mobile_et);
		mobileEt.setPhoneNumberFormat();
		codeEt = (EditText) findViewById(R.id.reg_yzm_et);
		referralEt = (EditText) findViewById(R.id.reg_referral);
		protocolTv = (TextView) findViewById(R.id.reg_protocol_tv);
		submitTv = (TextView) findViewById(R.id.reg_submit_tv);
		getCodeTv = (TextView)findViewById(R.id.getIdentifyingCode);

		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox_agree);

		backBtn = (ImageView) findViewById(R.id.back_btn);
		// bindViews must run before setListeners, which uses the views assigned here.
		backBtn.setOnClickListener(this);
	}
	
	public void setListeners() {
		protocolTv.setOnClickListener(this);
		submitTv.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);

	}


	/** 
	 * 注册成功，提示注册成功
	 */
	protected void showRegSuccessDialog(){
		CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(
				context);
		customBuilder.setTitle(getResources().getString(R.string.common_notice_title));
		customBuilder.setMessage("注册成功");
		customBuilder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Acknowledging the notice closes the registration screen.
				finish();
			}
		});
		customBuilder.create(false).show();
	}
	
	
	/**
	 * 获取注册验证码，成功后开始倒计时；
	 * 如果手机号已存在，弹框询问是否继续
	 * @param cover 手机号已存在时是否继续
	 */
	private void sendRegisterCode(boolean cover){
		// Reads the number again instead of using the mobile field, so this works before submit
		// has ever run.
		String mobile = mobileEt.getText().toString().replace(" ","");
		showProgressMessage("数据提交中....");
		// Sends the number, the cover flag and the purpose string "reg"; both callback paths hide
		// the progress shown above.
		UserApi.getInstance().sendMobileCode(mobile, cover, "reg", new JsonResultCallback<SingleResult<Object>>() {

			@Override
			public void onError(Call call, Exception e) {
				hideProgress2();
				AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
			}

			@Override
			public void onResponse(SingleResult<Object> response) {
				hideProgress2();
				if(response == null){
					Logger.error("--------->response==null");
					return;
				}
				// Code 0 disables the button and starts the countdown, so it stays disabled until
				// onFinish about 60 s later.
				if(response.getCode() == 0){
					getCodeTv.setEnabled(false);
					countDownTimer.start();
					AppUtil.showLongToast(context, response.getMessage());
				}else {
					// Only these two codes open the dialog; any other non-zero code just toasts
					// the server message.
					if(20304 == response.getCode() || 20303 == response.getCode()){
                        showExistingMobileDialog(response.getCode(), response.getMessage());
                    }else {
                        AppUtil.showLongToast(context, response.getMessage());
                    }
				}
			}
		});
	}


	/**
	 * 如果用户名或手机号已存在，是否继续提交;
	 * @param code
	 * @param message
	 */
	protected void showExistingMobileDialog(final int code, final String message){
		// A response that arrives after onDestroy shows no dialog.
		if(!isActive)return;
		String ok = "";
        // The button label depends on the code: 20304 offers to continue, and any other code
        // offers to change the number.
        if (code == 20304) {
            ok = "继续注册";
        }else {
            ok = "换个手机号注册";
        }
		CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(
				context);
		customBuilder.setTitle(getResources().getString(R.string.common_notice_title));
		customBuilder.setMessage(message);
		customBuilder.setPositiveButton(ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(code == 20304){
					// Resends with cover=true. If the server again returns 20303 or 20304, this
					// dialog opens again.
					sendRegisterCode(true);
				}else {
					// Clears the number so the user can type another.
					mobileEt.setText("");
				}
			}
		});
		customBuilder.setNegativeButton("直接登录",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Opens login and closes this screen.
				ActivityUtils.startActivity(context, LoginActivity.class);
				finish();
			}
		});
		customBuilder.create(false).show();
	}
	
	/**
	 * 如果用户名或手机号已存在，是否继续提交;
	 * @param code
	 * @param message
	 */
	protected void showExistingMobileForceDialog(final int code, final String message){
		if(!isActive)return;
		String ok = "";
        // Same layout as showExistingMobileDialog, but it is reached from the register response.
        if (code == 20304) {
            ok = "继续注册";
        }else {
            ok = "换个手机号注册";
        }
		CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(
				context);
		customBuilder.setTitle(getResources().getString(R.string.common_notice_title));
		customBuilder.setMessage(message);
		customBuilder.setPositiveButton(ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(code == 20304){
					// Once set, forceRegister stays true for the life of the activity, so every
					// later submit also sends it.
					forceRegister = true;
					submit();
				}
			}
		});
		customBuilder.setNegativeButton("直接登录",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ActivityUtils.startActivity(context, LoginActivity.class);
				finish();
			}
		});
		customBuilder.create(false).show();
	}


	/**
	 * 提交数据
	 */
	private void submit(){
		//校验数据并提交
		password = passwordEt.getText().toString().trim();
		// Password, repeat and code are trimmed; the mobile only has its spaces removed.
		rePassword = rePasswordEt.getText().toString().trim();
		code = codeEt.getText().toString().trim();
		mobile = mobileEt.getText().toString().replace(" ","");
		referral = referralEt.getText().toString().trim();
		// The checks run in this order: agreement, mobile, code, password length, password match.
		// The first failure toasts and stops, so no request is sent.
		if (!agreeCheckBox.isChecked()) {
			AppUtil.showLongToast(context, "请选择同意用户协议");
			return;
		}

		if (!CheckUtil.isValidString(mobile)) {
			AppUtil.showLongToast(context, "请输入手机号");
			return;
		}

		if (!CheckUtil.isValidString(code)) {
			AppUtil.showLongToast(context, "请输入验证码");
			return;
		}
		
		// Length is measured after trimming, so 5 characters is rejected and 6 or 16 are accepted.
		if (password.length()<6  || password.length()>16) {
			AppUtil.showLongToast(context, "请输入6-16位字符密码（由数字、字母、符号组成）");
			return;
		}
		if (!password.equals(rePassword)) {
			AppUtil.showLongToast(context, "两次密码不一致，请重新输入");
			return;
		}
		showProgressMessage("数据提交中...");
		// Mobile, password and repeat are passed to CryptoUtil.encrypt together; the plain
		// password stays in the field for autoLogin.
		encryptedPassword = CryptoUtil.encrypt(new String[] {mobile,password,rePassword});
		// The progress shown just above is hidden in registerCallback on both error and response.
		UserApi.getInstance().register(encryptedPassword, mobile, code, forceRegister, referral, registerCallback);
	}
	
	
	/**
	 *   注册回调
	 */
	JsonResultCallback<SingleResult<Object>> registerCallback = new JsonResultCallback<SingleResult<Object>>(){

		// One shared callback instance handles the response of every submit.
		@Override
		public void onError(Call call, Exception e) {
			hideProgress2();
			AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(SingleResult<Object> response) {
			hideProgress2();
			if(response == null){
				Logger.error("--------->response==null");
				return;
			}
			if(response.getCode() == 0){
				// With type 1 the app logs in directly instead of showing the notice.
				if(regType == 1){
					autoLogin();
				}else {
					showRegSuccessDialog();
				}
			}else {
				if(20303 == response.getCode() || 20304 == response.getCode()){
					showExistingMobileForceDialog(response.getCode(), response.getMessage());
				}else {
					if (CheckUtil.isNotNull(response)) {
						AppUtil.showShortToast(context, response.getMessage());
					}
				}
			}
		}
	};
	
	/**
	 * 注册成功，实现自动登录
	 */
	private void autoLogin(){
		// Logs in with the plain mobile and password from submit; onBefore shows the progress and
		// onAfter hides it.
		UserApi.getInstance().login(mobile, password, null, null,null, new JsonResultCallback<SingleResult<UserInfo>>(){

			
			@Override
			public void onAfter() {
				super.onAfter();
				hideProgress2();
			}

			@Override
			public void onError(Call call, Exception e) {
				// On a network error the screen closes without setResult, so the caller receives
				// Android's default cancelled result.
				finish();
			}

			@Override
			public void onResponse(SingleResult<UserInfo> response) {
				if(response == null){
					Logger.error("--------->response==null");
					return;
				}
				if(response.getCode() == 0){
					UserInfo userInfo = response.getData();
					// The password stored on the user is PasswordEncryptor's output, not the plain
					// text.
					userInfo.setPwd(PasswordEncryptor.encrypt(password));
					if (CheckUtil.isValidString(mobile)) {
						UserPrefs.saveUsername(mobile);
					}
					UserManager.saveUser(userInfo);
					Intent data = new Intent();
					// RESULT_OK with an empty Intent tells the caller that the automatic login
					// worked.
					setResult(Activity.RESULT_OK, data);
					finish();
				}else {
					// A non-zero login code also closes the screen without setting a result.
					finish();
				}
			}
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressMessage("登录中..");
			}
		});
	}
}
