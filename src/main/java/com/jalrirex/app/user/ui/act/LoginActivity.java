/*
 * Implements a login screen: account and password login with an optional image captcha, plus
 * hand-offs to phone-password, SMS-code, registration and password-recovery screens, and
 * third-party platform sign-in through ShareSDK authorization. onCreate reads the "type" extra,
 * starts the SDK and binds views and click handlers, and onClick routes every tap. The account and
 * password fields are filled just before a request and read again by the shared callbacks, which
 * store the returned user, record analytics and end in onLoginSucceeded. Child screens started for
 * a result report back through onActivityResult, which can also close this screen with RESULT_OK.
 */
package com.jalrirex.app.user.ui.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.LoginStateHelper;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.UserPrefs;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.model.LoginBackInfo;
import com.jalrirex.app.user.sharesdk.login.AuthListener;
import com.jalrirex.app.user.sharesdk.login.ShareSdkAuthorizer;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.protollib.model.UserEventBean;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.MATool;
import com.mob.MobSDK;
import com.evnoto.util.AppUtil;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.MiscUtil;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 登录
 */
@Route(path = "/universal_user/Login")
public class LoginActivity extends BaseActivity {
	/**
	 * phoneEt feeds the SMS-code hand-off, while accountEt and pwdEt feed the password login and
	 * the captcha request.
	 */
	private ClearEditText	accountEt, pwdEt, phoneEt;     // 账号、密码、手机号输入框

    // 登录类型
    private int loginType;

	private TextView sendCodeTv, pswTv, submitTv, forgetPwdTv, registerTv;
	/**
	 * Copied from the inputs just before each request so the login callbacks can save the password
	 * and username after the response arrives. The third-party path sets both to null so nothing
	 * from the inputs is stored.
	 */
	private String account, password, captchaSign = "";
	private ImageView backBtn; //返回按钮
	private LinearLayout thirdPartLoginLayout;
	// 找回密码方式选择弹窗
	private PopupWindow findPwdPopup;
	/**
	 * Request codes for the two recovery screens. Registration, phone-password and SMS-code
	 * screens all share 1011 instead.
	 */
	private final int findPhoneRequestCode = 1000, findMailRequestCode = 1001;


	// 验证码布局
	private LinearLayout captchaLayout = null;
	private EditText captchaEt = null;
	private ImageView captchaImg = null;

    private String redirectTarget = "";
    private String[] accountArray = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		try {
			// SDK start-up failures are only printed, so the screen still opens and password login
			// keeps working.
			MobSDK.init(LoginActivity.this, context.getString(R.string.app_sharesdk_key), context.getString(R.string.app_sharesdk_secret));
		} catch (Exception e) {
			e.printStackTrace();
		}
        //进入时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


		// The caller's "type" extra (0 when absent) is passed on to every child login or
		// registration screen. A value of 2 also prefills the password field.
		loginType = getIntent().getIntExtra("type", 0);
		LogUtils.e("type==" + loginType);

		initData();
	}

	void initData() {
		// Both fields come from BaseActivity. The page name is later sent with the analytics user
		// event.
		context = this;
		pageName = getResources().getString(R.string.LoginActivity);
		initViews();
		initListeners();
	}

	public void initViews() {
		phoneEt =(ClearEditText)findViewById(R.id.login_phone_et);
		sendCodeTv = (TextView)findViewById(R.id.tv_send_code);
		pswTv = (TextView)findViewById(R.id.tv_psw);

		accountEt = (ClearEditText) findViewById(R.id.login_account_et);
		pwdEt = (ClearEditText) findViewById(R.id.login_pwd_et);
		submitTv = (TextView)findViewById(R.id.login_submit_tv);
		forgetPwdTv = (TextView)findViewById(R.id.forget_pwd_tv);
		registerTv = (TextView)findViewById(R.id.registration);

		captchaEt = (EditText) findViewById(R.id.login_yzm_et); // 验证码输入框
		captchaLayout = (LinearLayout) findViewById(R.id.linearLayout_yzm);
		captchaImg = (ImageView) findViewById(R.id.verification); // 验证码图片
		backBtn = (ImageView) findViewById(R.id.back_btn);   //返回按钮
		thirdPartLoginLayout = (LinearLayout) findViewById(R.id.third_part_login_layout);
		thirdPartLoginLayout.setVisibility(View.VISIBLE);
		weixinBtn = (Button) findViewById(R.id.other_weixin);
		qqBtn = (Button)findViewById(R.id.other_qq);
		sinaBtn = (Button)findViewById(R.id.other_sina);
	}

	public void initListeners() {
		pswTv.setOnClickListener(this);
		sendCodeTv.setOnClickListener(this);
		submitTv.setOnClickListener(this);
		forgetPwdTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		weixinBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
		captchaImg.setOnClickListener(this);
        //loginType 为 2 时填入传入的密码
		if(loginType == 2){
			// A missing "pwd" extra becomes an empty string, so the field is cleared rather than
			// given null.
			String pwd = getIntent().getStringExtra("pwd");
			pwdEt.setText(pwd==null ?"" : pwd);
		}
		// The username saved by the last successful password login prefills both the account field
		// and the phone field.
		final String	lastUsername = UserPrefs.getUsername();
		if (CheckUtil.isValidString(lastUsername)) {
            accountEt.setText(lastUsername);
        }
		if (CheckUtil.isValidString(lastUsername)) {
			phoneEt.setText(lastUsername);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles both the views on this screen and the three buttons inside the password-recovery
		// popup, because showFindPwdPopup registers this activity as their listener too.
		int id = v.getId();
		if (id == R.id.other_weixin) {
			loginWithPlatform(Wechat.NAME,"weixin"); // 微信登录
		} else if (id == R.id.other_qq) {
			loginWithPlatform(QQ.NAME,"qq"); // qq登录
		} else if (id == R.id.other_sina) {
			// The Weibo login starts only when the Weibo app package is installed. Otherwise a
			// toast is shown and no authorization is attempted.
			if (DeviceUtil.isAppInstalled(context, "com.sina.weibo")) {
				loginWithPlatform(SinaWeibo.NAME,"weibo"); // 新浪微博登录
			} else {
				AppUtil.showLongToast(context, "未安装新浪微博");
			}
		} else if (id == R.id.login_submit_tv) {
			doLogin();
		} else if (id == R.id.back_btn) {
			// Hides the keyboard before closing, the same as the hardware back key in onKeyDown.
			InputMethodManager	inMethodMgr =	(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (inMethodMgr != null) {
				inMethodMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			finishActivity();
		} else if (id == R.id.forget_pwd_tv) {
			showFindPwdPopup();
		} else if (id == R.id.registration) {
			Intent registrationIntent = new Intent(context, RegActivity.class);
			registrationIntent.putExtra("type", loginType);
			// Result code 1011 lets onActivityResult close this screen once registration reports
			// RESULT_OK.
			startActivityForResult(registrationIntent, 1011);
		} else if (id == R.id.verification) { // 刷新验证码
			refreshCaptcha();
		} else if (id == R.id.img_phone) {
			// Each recovery choice opens its screen first and then dismisses the popup. The
			// popup's dismiss listener restores the window alpha.
			Intent intent = new Intent(context, NXFindPwdActivity.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, findPhoneRequestCode);
			if (findPwdPopup != null) {
				findPwdPopup.dismiss();
			}
		} else if (id == R.id.img_mail) {
			Intent intent = new Intent(context, NXFindPwdByMailActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, findMailRequestCode);
			if (findPwdPopup != null) {
				findPwdPopup.dismiss();
			}
		} else if (id == R.id.img_close) {
			if (findPwdPopup != null) {
				findPwdPopup.dismiss();
			}
		}else if (id == R.id.tv_psw){
				// The title, page name and jump model are forwarded, so the phone-password screen
				// can apply the same redirect after its own login.
				Intent intent = new Intent(context, LoginPhoneActivity.class);
				intent.putExtra("title", this.title);
				intent.putExtra("pageName", this.pageName);
				intent.putExtra("jump", this.jumpModel);
				intent.putExtra("type", loginType);
				startActivityForResult(intent, 1011);

		}else if (id == R.id.tv_send_code){
			// The phone number is not trimmed or format-checked here. Any non-empty text, as
			// judged by CheckUtil, opens the code screen.
			String phone = phoneEt.getText().toString();
			if (CheckUtil.isValidString(phone)){
				Intent intent = new Intent(context,LoginCodeActivity.class);
				intent.putExtra("type",loginType);
				intent.putExtra("phone",phone);
				intent.putExtra("title", this.title);
				intent.putExtra("pageName", this.pageName);
				intent.putExtra("jump", this.jumpModel);
				startActivityForResult(intent, 1011);
			}else {
				AppUtil.showShortToast(context,"请输入手机号");
			}
		}

	}

	// 刷新验证码
	protected void refreshCaptcha() {
		// Needs a non-empty account, because the captcha request is signed with it. The password
		// is read but not required here.
		account = accountEt.getText().toString();
		password = pwdEt.getText().toString();
		if (CheckUtil.isValidString(account)) {
			// The signature is rebuilt from the current account on every refresh and sent along
			// with the account itself.
			captchaSign = CryptoUtil.encrypt(new String[]{account});
			UserApi.getInstance().loadCaptchaImage(new JsonResultCallback<SingleResult<LoginBackInfo>>() {
				@Override
				public void onError(final Call call, final Exception e) {
					AppUtil.showLongToast(context, "刷新验证码错误");
				}

				@Override
				public void onResponse(final SingleResult<LoginBackInfo> response) {
					if (response == null) {
						LogUtils.e("--------->response==null");
						return;
					}
					if (response.getCode() == 0) {
						// On code 0 the image data from the response is decoded to bytes and shown
						// as the new captcha bitmap.
						captchaImg.setImageBitmap(BitmapUtils.toBitmap(MiscUtil.decodeBytes(response.getData().getImageCode() + "")));
					} else {
						AppUtil.showLongToast(context, response.getMessage() + "");
					}
				}
			}, captchaSign, account);
		} else {
			AppUtil.showShortToast(context, "用户名或密码不能为空");
		}
	}


	/**
	 * 登录
	 */
	private void doLogin() {
		// The keyboard is hidden before validating, so validation toasts are not hidden behind it.
		InputMethodManager	manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		// 验证码
		String captcha = captchaEt.getText().toString().trim();
		account = accountEt.getText().toString().trim();
		password = pwdEt.getText().toString().trim();
		// 账号或密码为空时提示
		if (!CheckUtil.isValidString(account) || !CheckUtil.isValidString(password)){
			AppUtil.showShortToast(context, "用户名或密码不能为空");
		} else if ((captchaLayout.getVisibility() == View.VISIBLE) && (captcha.length() <= 0 || captcha.length() > 4)) {
			AppUtil.showShortToast(context, "验证码不能为空");
		}  else {
			showProgressMessage("登录中...");
			// The captcha is always sent, as an empty string while the row is hidden. The progress
			// dialog stays up until loginCallback hides it.
			UserApi.getInstance().login(account, password, captcha, null, null, loginCallback);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Key code 4 is the Android back key. It is consumed here, so the default back handling
		// does not also run.
		if (keyCode == 4) {
			InputMethodManager	methodMgr =	(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (methodMgr != null) {
				methodMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the password-login response. It hides the progress dialog first on every path and
	 * treats a null result as a silent no-op.
	 */
	JsonResultCallback<SingleResult<UserInfo>>		loginCallback = new JsonResultCallback<SingleResult<UserInfo>>() {
		@Override
		public void onError(final Call call, final Exception e) {
			hideProgress2();
			AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(final SingleResult<UserInfo> result) {
			hideProgress2();
			if (result == null) {
				LogUtils.e("--------->response==null");
				return;
			}
			if (result.getCode() == 0 && CheckUtil.isNotNull(result.getData())) {
				UserInfo user = result.getData();
				// Stores the typed password, passed through PasswordEncryptor, on the user before
				// saving, so the saved user carries it.
				if (password != null) {
					user.setPwd(PasswordEncryptor.encrypt(password));
				}
				UserManager.saveUser(user);

				// 保存最后一个用户的username
				if (CheckUtil.isValidString(account)) {
					UserPrefs.saveUsername(account);
				}

				//---------------- 埋点 start
				UserEventBean userEvent = new UserEventBean();
				userEvent.setMobile(user.getMobile());
				userEvent.setNickname(user.getNickname());
				userEvent.setUsername(user.getUsername());
				userEvent.setSegmentation("");
				MATool.getInstance().sendUser(context, pageName, userEvent);
				//---------------- 埋点 end

				if (CheckUtil.isValidString(result.getMessage())) {
					// 如果发送了#CREDIT#关键字，就弹出积分动画
					if (result.getMessage().contains("#CREDIT#")){
						// A message containing the #CREDIT# marker shows the points tip with the
						// marker removed. Any other non-empty message is shown as a toast.
						PointsTips.showTip(context, result.getMessage().replace("#CREDIT#", ""));
					}else{
						AppUtil.showShortToast(context, result.getMessage());
					}
				}

				// The global login state is updated before onLoginSucceeded finishes this
				// activity.
				LoginStateHelper.onLoggedIn();
				onLoginSucceeded();

			} else {
				// Code 20207 reveals the captcha row and shows the image sent with the error. From
				// then on, doLogin requires a captcha. The server message is shown for every
				// failure code.
				if (20207 == result.getCode()) {
					// 需要输入图片验证码
					captchaLayout.setVisibility(View.VISIBLE);
					captchaImg.setImageBitmap(BitmapUtils.toBitmap(MiscUtil.decodeBytes(result.getData().getImageCode() + "")));
				}
				AppUtil.showShortToast(context, result.getMessage());
			}
		}
	};

	/**
	 * Shared end point for both login callbacks and the recovery results. It may open a redirect,
	 * then finishes with RESULT_OK so the caller can tell the login succeeded.
	 */
	void onLoginSucceeded() {
		// 是否需要重定向到目标页面
		if(CheckUtil.isValidString(jumpModel.getSwitch_type())){
			// The redirect runs only when jumpModel has a non-empty switch type. It is started
			// before finish, so the target opens on top of the caller.
			JumpHelper.jump(context, jumpModel, false,"","");
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 处理注册、找回密码等页面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e("requestcode" + requestCode + ",resultcode==" + resultCode);
		// Any 1011 child that reports RESULT_OK has already completed login or registration, so
		// this screen just passes RESULT_OK back. A 1011 result with any other code leaves the
		// screen open.
		if (resultCode == RESULT_OK && requestCode == 1011) {
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (requestCode == findPhoneRequestCode) {
			// Recovery screens may send back a "mobile" and a "pwd", which prefill the login
			// fields even when the result is not RESULT_OK.
			if ((CheckUtil.isNotNull(data))&&(data.hasExtra("mobile"))) {
				accountEt.setText(data.getStringExtra("mobile"));
				pwdEt.setText(data.getStringExtra("pwd"));
			}
			// RESULT_OK from a recovery screen counts as logged in, with no extra request from
			// this screen.
			if (resultCode == RESULT_OK) {
				onLoginSucceeded();
			}
		} else if (requestCode == findMailRequestCode) {
			if ((CheckUtil.isNotNull(data))&&(data.hasExtra("mobile"))) {
				accountEt.setText(data.getStringExtra("mobile"));
				pwdEt.setText(data.getStringExtra("pwd"));
			}
			if (resultCode == RESULT_OK) {
				onLoginSucceeded();
			}
		}
	}

	/**
	 * 第三方登录(新浪，qq，微信)
	 */
	public void loginWithPlatform(String platformName, final String type) {
		// A fresh authorizer is made per tap. The login request is sent only from the
		// authorization success callback.
		ShareSdkAuthorizer authorizer = new ShareSdkAuthorizer();
		authorizer.setPlatformName(platformName);
		authorizer.setAuthListener(new AuthListener() {

			@Override
			public boolean onAuthResult(Platform platform, HashMap<String, Object> res) {
				// 授权成功
				PlatformDb platFormDb = platform.getDb();
                //显示加载框
				showProgressMessage("登录中...");
				// Cleared so thirdPartyLoginCallback neither saves a password nor overwrites the
				// remembered username with stale input.
				account = null;
				password = null;
				UserApi.getInstance().loginThirdParty(platFormDb.getUserId(), type, platFormDb.getToken(), res,
						thirdPartyLoginCallback);
				return true;
			}

		});
		// Starts the platform authorization flow. The progress dialog appears only once
		// onAuthResult fires.
		authorizer.authorize(this);
	}

	/**
	 * Mirrors loginCallback but needs no captcha. It ignores code 0 when the data is null and
	 * shows one fixed failure toast for every non-zero code.
	 */
	JsonResultCallback<SingleResult<UserInfo>>		thirdPartyLoginCallback = new JsonResultCallback<SingleResult<UserInfo>>() {
		@Override
		public void onError(final Call call, final Exception e) {
			hideProgress2();
			AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(final SingleResult<UserInfo> result) {
			hideProgress2();
			if (result == null) {
				LogUtils.e("--------->response==null");
				return;
			}
			if (result.getCode() == 0) {
				if (CheckUtil.isNotNull(result.getData())) {
					UserInfo user = result.getData();
					if (password != null) {
						user.setPwd(PasswordEncryptor.encrypt(password));
					}
					UserManager.saveUser(user);

					// 保存最后一个用户的username
					if (CheckUtil.isValidString(account)) {
						UserPrefs.saveUsername(account);
					}

					//---------------- 埋点 start
					UserEventBean userEvent = new UserEventBean();
					userEvent.setMobile(user.getMobile());
					userEvent.setNickname(user.getNickname());
					userEvent.setUsername(user.getUsername());
					userEvent.setSegmentation("");
					MATool.getInstance().sendUser(context, pageName, userEvent);
					//---------------- 埋点 end

					// 如果发送了#CREDIT#关键字，就弹出积分动画
					if (CheckUtil.isValidString(result.getMessage()) && result.getMessage().contains("#CREDIT#")) {
						// Unlike the password path, a message without the marker is always toasted
						// here, even when it is empty.
						PointsTips.showTip(context, result.getMessage().replace("#CREDIT#", ""));
					} else {
						AppUtil.showShortToast(context, result.getMessage());
					}

					LoginStateHelper.onLoggedIn();
					onLoginSucceeded();

				}
			} else {
				// The server's own failure message is not shown on this path.
				AppUtil.showShortToast(context, "登录失败");
			}
		}
	};

	/**
	 * 展示忘记密码切换的popup
	 */
	private void showFindPwdPopup() {
		// The popup is built once and reused. Later calls only show it again and dim the window.
		if (findPwdPopup == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.findpwd_choose_dialog, null);
			// Built without focus so the outside-touch and focus settings below can be applied
			// first.
			findPwdPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			findPwdPopup.setOutsideTouchable(false);
			findPwdPopup.setFocusable(true);
			// A background drawable is set so the popup's key and dismiss handling behave. Outside
			// touches still do not close it, because outside touch is turned off.
			findPwdPopup.setBackgroundDrawable(new BitmapDrawable());
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new OnKeyListener() {// 监听返回事件;

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back closes the popup, and returning false still lets other handlers see the
					// key event.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (findPwdPopup != null) {
							findPwdPopup.dismiss();
						}
					}
					return false;
				}
			});
			view.findViewById(R.id.img_phone).setOnClickListener(this);
			view.findViewById(R.id.img_mail).setOnClickListener(this);
			view.findViewById(R.id.img_close).setOnClickListener(this);
			// Restores full opacity on any kind of dismiss, matching the dimming applied after
			// showAtLocation.
			findPwdPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					setWindowAlpha(1);
				}
			});
		}
		// Centered over the root login layout. The window is dimmed to 30% opacity while the popup
		// is shown.
		findPwdPopup.showAtLocation((View) findViewById(R.id.layout_login), Gravity.CENTER, 0, 0);
		setWindowAlpha(0.3f);
	}

	private Button			weixinBtn, qqBtn, sinaBtn;

	/**
	 * Changes the alpha of the whole activity window: 1 is fully opaque and 0.3 dims the screen
	 * behind the popup.
	 */
	public void setWindowAlpha(float alpha) {
		android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = alpha;
		this.getWindow().setAttributes(lp);
	}
}
