/*
 * Shows and edits the signed-in user's profile: avatar, username, phone, password, gender,
 * birthday, area and linked third-party accounts. Each onResume fetches the user record through
 * UserApi, and fillUserInfo redraws every field and toggle from it, so most successful edits end
 * with a reload instead of patching views. Every row and toggle click goes through the single
 * onClick, which hands off to popups, dialogs, other activities or server calls whose replies
 * arrive in the JsonResultCallback fields. An avatar change runs camera or gallery, then a system
 * crop activity, then an upload, all through onActivityResult. Binding runs ShareSDK
 * authorization, a validation call and a bind submit, and an area choice may first run a location
 * lookup.
 */
package com.jalrirex.app.user.ui.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.model.user.ThirdPart;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.popup.PhotoChoosePopup;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.app.common.ui.popup.TwoButtonPopup;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.util.FileUriUtil;
import com.jalrirex.app.common.util.LoginStateHelper;
import com.jalrirex.app.common.util.PermissionUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.AvatarApi;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.common.model.AreaStruct;
import com.jalrirex.app.common.model.BindError;
import com.jalrirex.app.user.sharesdk.login.AuthListener;
import com.jalrirex.app.user.sharesdk.login.ShareSdkAuthorizer;
import com.jalrirex.app.user.ui.act.area.AreaPickerPopup;
import com.jalrirex.app.user.ui.popup.BirthdayPickPopup;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细资料界面
 */

@Route(path = "/universal_user/UserInfo")
public class UserInfoActivity extends BaseActivity implements BirthdayPickPopup.BirthdayPickListener {

	/**
	 * Holds the header views. initHeader fills it, and initListeners reads it afterwards, so
	 * initHeader must run first.
	 */
	public HolderHeader headerHolder;

	private View xgmm; // 修改密码
	private View xgtx; // 修改头像
	private View user_name;
	private View phone_num;
	private ToggleButton wechatToggle, qqToggle, sinaToggle;

	private Button cancelButton;
	private TextView accountText, phoneText, emailText, bindStatusText, pwdLabelText;
	private ImageView headIcon;
	private UserInfo userInfo;
	private DetailBottomView3 bottomView; // 底部View;
	private LinearLayout accountBindLayout;
	private RelativeLayout bindWeiboLayout;

	/**
	 * Field names sent to UserApi. unbindAct and forgetAct are matched against the act value that
	 * the server returns in a BindError.
	 */
	private final String thirdPartKey = "thirdpart";
	private final String genderKey = "gender";
	private final String birthdayKey = "birthday";
	private final String unbindAct = "unbind";
	private final String forgetAct = "forget";
	/**
	 * Sent with every bindThirdParty request. Only the unbind and forget confirmation dialogs set
	 * it, to true.
	 */
	private boolean unbindConfirmed = false;

	private View sexLayout;
	private View birthLayout;
	private View locationLayout;
	private View workUnitLayout;
	private TextView sexText;
	private TextView birthText;
	private TextView workUnitText;
	/**
	 * Index 0 and 1 of this array are the values genderIndex selects in the single-choice dialog.
	 */
	private final String[] genderOptions = new String[] { "男", "女" };
	private int genderIndex = 0;
	/**
	 * genderValue and birthdayValue hold the value just sent to the server. The matching callback
	 * copies it into the text view only after a code-0 reply.
	 */
	private String genderValue = "";
	private String birthdayValue = "";
	private AlertDialog.Builder sexDialogBuilder;
	private CustomDialog vestDialog;
	private CustomDialog unbindDialog;
	private CustomDialog forgetDialog;
	/**
	 * Filled by fillUserInfo from the user's thirdpart list and reset to empty when a platform is
	 * not linked. unbindPlatformAccount sends them as the open id.
	 */
	private String weixinOpenId;
	private String weiboOpenId;
	private String qqOpenId;
	private TwoButtonPopup confirmPopup = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_userinfo);
		init();
	}

	void init() {
		// context is set before anything else because initHeader and initListeners both use it.
		// initListeners also needs the header views and row views that the two earlier calls look
		// up, so the order of these steps matters.
		context = this;
		pageName = getResources().getString(R.string.UserInfoActivity);
		initHeader();
		initViews();
		initListeners();
	}

	/**
	 * Builds a new popup on each call. Only the confirm button acts: it opens
	 * AuthenticationPhoneActivity with isChange set to true. Cancel and close do nothing beyond
	 * the popup's own handling.
	 */
	private void showConfirmPopup(Spanned title, Spanned message, String okButtonText, String cancelButtonText) {
		confirmPopup = new TwoButtonPopup((Activity) context, new PopupCallback() {
			@Override
			public void onConfirm(float x, float y, Object extra) {
				Intent intent = new Intent(UserInfoActivity.this.context, AuthenticationPhoneActivity.class);
				intent.putExtra("isChange", true);    //修改手机号
				UserInfoActivity.this.context.startActivity(intent);
			}

			@Override
			public void onCancel(float x, float y) {
			}

			@Override
			public void onClose(float x, float y) {

			}
		});
		confirmPopup.updateTexts(title, message, okButtonText, cancelButtonText);
		confirmPopup.showAtLocation((View) findViewById(R.id.headerBar), Gravity.CENTER, 0, 0);
	}

	protected void initHeader() {
		headerHolder = new HolderHeader();
		headerHolder.headLeftTv = (TextView) findViewById(R.id.headLeft);
		headerHolder.headTitleTv = (TextView) findViewById(R.id.headTitle);
		headerHolder.headRightTv = (TextView) findViewById(R.id.headRight);
		headerHolder.headRightTv2 = (TextView) findViewById(R.id.headRight2);
		headerHolder.hContainer = (RelativeLayout) findViewById(R.id.headRl);

		// An alpha of 255 makes the header background fully opaque. The container is checked
		// because the layout might lack headRl.
		if (headerHolder.hContainer != null) {
			headerHolder.hContainer.getBackground().setAlpha(255);
		}

		// This back handler stays in place, but initListeners later hides the view with GONE, so
		// in practice the bottom bar's back button closes the screen.
		headerHolder.headLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	/*******************************************************************************
	 * 找到相应的界面组件.
	 ******************************************************************************/

	public void initViews() {
		accountText = (TextView) findViewById(R.id.account_tv);
		phoneText = (TextView) findViewById(R.id.phone);
		emailText = (TextView) findViewById(R.id.email);
		bindStatusText = (TextView) findViewById(R.id.is_checked);
		pwdLabelText = (TextView) findViewById(R.id.tv_pwd_lable);
		user_name = findViewById(R.id.user_name_ll);
		phone_num = findViewById(R.id.phone_num_ll);
		xgtx = findViewById(R.id.xgtx_ll);
		xgmm = findViewById(R.id.xgmm_ll);
		headIcon = (ImageView) findViewById(R.id.headIcon);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		sexLayout = findViewById(R.id.sex_layout);
		sexText = (TextView) findViewById(R.id.sex_text);
		birthLayout = findViewById(R.id.birth_layout);
		birthText = (TextView) findViewById(R.id.birth_text);
		locationLayout = findViewById(R.id.location_layout);
		workUnitLayout = findViewById(R.id.danwei_layout);
		workUnitText = (TextView) findViewById(R.id.danwei);
		wechatToggle = (ToggleButton) findViewById(R.id.wechat_toggle);
		qqToggle = (ToggleButton) findViewById(R.id.qq_toggle);
		sinaToggle = (ToggleButton) findViewById(R.id.sina_toggle);
		bindWeiboLayout = (RelativeLayout) findViewById(R.id.bind_weibo_layout);
		bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
		// The bottom bar offers back only. Share and refresh are disabled, and their callbacks
		// below are empty.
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

		accountBindLayout = (LinearLayout) findViewById(R.id.account_bind_layout);
		// The account-binding section is forced visible whatever the layout declares.
		accountBindLayout.setVisibility(View.VISIBLE);
	}

	/*******************************************************************************
	 * 事件监听.
	 ******************************************************************************/
	public void initListeners() {
		Drawable leftImg = ContextCompat.getDrawable(context, R.drawable.common_icon_bottom_back);
		// setCompoundDrawables draws a drawable at its own bounds, so bounds are set to its
		// intrinsic minimum size first; without them the icon would have zero size.
		leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
		headerHolder.headLeftTv.setCompoundDrawables(leftImg, null, null, null);
		headerHolder.headLeftTv.setVisibility(View.GONE);
		headerHolder.headTitleTv.setText("详细资料");

		// The activity itself is the click listener for every row and toggle, and the onClick
		// below tells them apart by view id.
		xgmm.setOnClickListener(this);
		xgtx.setOnClickListener(this);
		user_name.setOnClickListener(this);
		phone_num.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		workUnitLayout.setOnClickListener(this);
		wechatToggle.setOnClickListener(this);
		qqToggle.setOnClickListener(this);
		sinaToggle.setOnClickListener(this);
		// A value of 0 selects the change-password label and any other value the set-password
		// label. Both rows open the same UserModifyPwdActivity.
		if (UserManager.getCurrentUser().getPwd_no_set() == 0) {
			pwdLabelText.setText("修改密码");
		} else {
			pwdLabelText.setText("设置密码");
		}
	}

	@Override
	public void onClick(View v) {
		// A ToggleButton has already flipped its checked state when onClick runs, so isChecked
		// true means the user switched it on and wants to bind. The state is put back at once and
		// only fillUserInfo changes it after the server answers. Example: tapping an unbound
		// WeChat toggle turns it checked, the code resets it to unchecked, and authorization
		// starts.
		if (v.getId() == R.id.wechat_toggle) {
			if (wechatToggle.isChecked()) {
				wechatToggle.setChecked(false);
				loginWithPlatform(Wechat.NAME, "weixin");
			} else {
				wechatToggle.setChecked(true);
				unbindPlatformAccount(weixinOpenId, "weixin");
			}
		} else if (v.getId() == R.id.qq_toggle) {
			if (qqToggle.isChecked()) {
				qqToggle.setChecked(false);
				loginWithPlatform(QQ.NAME, "qq");
			} else {
				qqToggle.setChecked(true);
				unbindPlatformAccount(qqOpenId, "qq");
			}
		} else if (v.getId() == R.id.sina_toggle) {
			if (sinaToggle.isChecked()) {
				sinaToggle.setChecked(false);
				// Binding this platform requires its app to be installed. Otherwise a toast is
				// shown and the toggle stays off, since it was already reset above.
				if (DeviceUtil.isAppInstalled(context, "com.sina.weibo")) {
					loginWithPlatform(SinaWeibo.NAME, "weibo");
				} else {
					AppUtil.showLongToast(context, "未安装新浪微博");
				}
			} else {
				sinaToggle.setChecked(true);
				unbindPlatformAccount(weiboOpenId, "weibo");
			}
		} else if (v.getId() == R.id.location_layout) {
			// checkLogin opens the login screen and finishes this activity when no user is signed
			// in.
			if (checkLogin(context)) {
				ActivityUtils.startActivity(context, AddressListActivity.class);
			}
		} else if (v.getId() == R.id.birth_layout) {
			//选择生日
			birthPicker = new BirthdayPickPopup(context, birthText.getText().toString().trim());
			birthPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			birthPicker.setBirthdayPickListener(this);
		} else if (v.getId() == R.id.sex_layout) {
			showGenderDialog();
		} else if (v.getId() == R.id.xgtx_ll) {
			// 修改头像
			if (!CheckUtil.isNotNull(userInfo)) {
				return;
			}

			// The capture and crop steps write image files to storage, so the flow is refused when
			// no card is mounted.
			if (FileUtil.isSdCardMounted()) {
				//未认证马甲，可编辑
				if (userInfo.isEditable()) {
					showPhotoPopup();
				} else {
					//弹出提示
					showNoEditDialog();
				}
			} else {
				AppUtil.showShortToast(context, "请插入SD卡后再进行操作");
			}
		} else if (v.getId() == R.id.user_name_ll) {
			// 检查用户名限制
			if (!CheckUtil.isNotNull(userInfo)) {
				return;
			}
			//先验证手机号
			if (!userInfo.isMobile_checked()) {
				AppUtil.showLongToast(context, "请先绑定手机号");
			} else {
				//未认证马甲，可编辑
				if (userInfo.isEditable()) {
					if (userInfo.getUsername_change_times() > 0) {
						ActivityUtils.startActivity(context, UserModifyNickNameActivity.class);
					} else {
						AppUtil.showLongToast(context, "用户名只能设置一次");
					}
				} else {
					//弹出提示
					showNoEditDialog();
				}
			}
		} else if (v.getId() == R.id.xgmm_ll) {
			// 修改密码
			ActivityUtils.startActivity(context, UserModifyPwdActivity.class);
		} else if (v.getId() == R.id.phone_num_ll) {
			if (!CheckUtil.isNotNull(userInfo)) {
				return;
			}
			//第三方账号，跳转到绑定帐号信息页面
			if (userInfo.is_thirdpart()) {
				ActivityUtils.startActivity(context, PlatformCheckBind.class);
			} else {
				//未认证手机
				if (!userInfo.isMobile_checked() || (!CheckUtil.isNotNull(phoneText.getText()))) {
					ActivityUtils.startActivity(context, AuthenticationPhoneActivity.class);
				} else {
					//认证手机
					String message = "当前认证手机号为：" + phoneText.getText().toString();
					Spanned messageText = Html.fromHtml(message);
					Spanned titleText = Html.fromHtml("手机号已认证");
					showConfirmPopup(titleText, messageText, "修改手机号", "取消");
				}
			}
		} else if (v.getId() == R.id.cancel_btn) {
			// Logging out finishes the screen immediately; see logout.
			logout();
		} else if (v.getId() == R.id.danwei_layout) {
			// districtName starts with a default and is overwritten by fillUserInfo and by picker
			// selections. Locating therefore runs only once it has become empty; otherwise the
			// picker opens at once, preset from the known area.
			if (TextUtils.isEmpty(districtName)) {
				showProgressMessage("正在定位中");
				startLocation();
			} else {
				showAreaPicker();
			}
		}
	}

	AlertDialog alertDialog;
	private BirthdayPickPopup birthPicker;
	protected LocationClient locationClient;
	protected LocationReceiver locationListener;
	/**
	 * These defaults preset the area picker when the user has no stored area. cityId and areaId
	 * stay null until fillUserInfo or a picker selection sets them.
	 */
	protected String districtName = "锦江区";
	protected String cityName = "成都市";
	protected String cityId;
	protected String areaId;

	private void startLocation() {
		// A new client and receiver are created on each call. Address lookup is requested because
		// LocationReceiver reads address.district, and the scan span asks for a repeated fix every
		// 1000 ms until the receiver unregisters itself.
		locationClient = new LocationClient(context);
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true); //返回地址
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the location client only if startLocation has created one; otherwise the field is
		// still null.
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	private void showAreaPicker() {
		AreaPickerPopup areaPicker = new AreaPickerPopup((Activity) context, cityName, districtName);
		// Without both ids, the picker is preset by district name alone; with them, it selects the
		// exact stored area.
		if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId)) {
			areaPicker.selectCity(districtName);
		} else {
			areaPicker.selectArea(cityId, areaId);
		}

		areaPicker.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		// A selection updates the shown text and all four fields before the request is sent, and
		// they are not rolled back if the request fails. An empty areaId falls back to a lookup by
		// district name, otherwise the id is sent with isArea true.
		areaPicker.setAreaSelectListener(new AreaPickerPopup.AreaSelectListener() {
			@Override
			public void onAreaSelected(String cityName, String districtName, String cityId, String areaId) {
				workUnitText.setText(districtName);
				UserInfoActivity.this.cityId = cityId;
				UserInfoActivity.this.areaId = areaId;
				UserInfoActivity.this.districtName = districtName;
				UserInfoActivity.this.cityName = cityName;
				if (TextUtils.isEmpty(areaId)) {
					updateAreaByName(districtName);
				} else {
					updateAreaById(true, areaId);
				}
			}
		});
	}

	/**
	 * Sends the district name and the device id. The server's message is toasted on any non-null
	 * reply, and a network failure gives only a toast.
	 */
	private void updateAreaByName(String address) {
		final UserApi userApi = UserApi.getInstance();
		userApi.updateAreaByAddress(address, DeviceUtil.getDeviceId(context), new JsonResultCallback<SingleResult<AreaStruct>>() {

			@Override
			public void onFailure(okhttp3.Call call, Exception e) {
				AppUtil.showShortToast(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(SingleResult<AreaStruct> result) {
				if (result != null) {
					AppUtil.showShortToast(context, result.getMessage());
				}
			}
		});
	}

	/**
	 * isArea true sends a picked area id. LocationReceiver calls this with false and a
	 * "latitude,longitude" string in place of the id.
	 */
	private void updateAreaById(boolean isArea, String areaId) {
		final UserApi userApi = UserApi.getInstance();
		userApi.updateArea(isArea, areaId, DeviceUtil.getDeviceId(context), new JsonResultCallback<SingleResult<AreaStruct>>() {
			@Override
			public void onFailure(okhttp3.Call call, Exception e) {
				AppUtil.showShortToast(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(SingleResult<AreaStruct> result) {
				if (result != null) {
					AppUtil.showShortToast(context, result.getMessage());
				}
			}
		});
	}

	private void showNoEditDialog() {
		// The dialog is built once and reused; later calls only show it again if it is not already
		// showing.
		if (vestDialog == null) {
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
			builder.setTitle(getResources().getString(R.string.common_notice_title));
			builder.setMessage("马甲名和马甲头像无法修改，请到马甲管理了解更多!");
			builder.setPositiveButton("了解更多", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ActivityUtils.startActivity(UserInfoActivity.this.context, VestManageActivity.class);
				}
			});
			builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			vestDialog = builder.create(true);
			vestDialog.show();

		} else {
			if (!vestDialog.isShowing()) {
				vestDialog.show();
			}
		}
	}

	/**
	 * Sends unbindThirdParty for the given open id. On success unbindCallback reloads the user info,
	 * which redraws the toggle.
	 */
	public void unbindPlatformAccount(String openId, String platform) {
		// The progress message is hidden by unbindCallback on both success and failure.
		showProgressMessage("请稍候...");
		UserApi.getInstance().unbindThirdParty(userInfo.getUserid(), UserManager.getAuthToken(), openId, platform, unbindCallback);
	}

	public void loginWithPlatform(String platformName, final String platformKey) {
		// Stored in a field because submitThirdPartBind reads it later, possibly after a
		// confirmation dialog.
		this.platformKey = platformKey;
		ShareSdkAuthorizer shareSdkAuthorizer = new ShareSdkAuthorizer();
		shareSdkAuthorizer.setPlatformName(platformName);
		shareSdkAuthorizer.setAuthListener(new AuthListener() {
			@Override
			public boolean onAuthResult(Platform platform, HashMap<String, Object> info) {
				// Keeps the platform user id, token and profile map for the later bind submit,
				// then asks the server whether this account may be linked. Example: a QQ user id
				// of 12345 is sent as "qq||12345" under the thirdpart key.
				PlatformDb pdb = platform.getDb();
				platformUserId = pdb.getUserId();
				accessToken = pdb.getToken();
				thirdPartInfo = info;
				showProgressMessage("请稍候...");
				UserApi.getInstance().validateUserField(UserManager.getAuthToken(), thirdPartKey,
						platformKey + "||" + platformUserId, thirdPartBindCallback);
				return true;
			}
		});
		shareSdkAuthorizer.authorize(this);
	}

	// 加载用户详细信息
	private void loadUserInfo() {
		// The result goes to userInfoCallback, which stores the record and redraws the screen.
		UserApi.getInstance().getUserInfo("app", UserManager.getAuthToken(), DeviceUtil.getDeviceId(context), userInfoCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载用户详细信息

		if (checkLogin(context)) {
			loadUserInfo();
		}
	}

	/**
	 * When no user is signed in, it shows a toast, opens LoginActivity, finishes this activity and
	 * returns false. Otherwise it returns true and does nothing.
	 */
	public boolean checkLogin(Context context) {
		boolean isLogin = true;

		if (!UserManager.isLoggedIn()) {
			isLogin = false;
			AppUtil.showShortToast(context, "请先登录");
			ActivityUtils.startActivity(context, LoginActivity.class);
			finish();
		}

		return isLogin;
	}

	/**
	 * A code-0 reply reloads the user so that fillUserInfo redraws the toggles. The server's
	 * message is toasted for every non-null reply, success or not.
	 */
	JsonResultCallback<SingleResult<String>> unbindCallback = new JsonResultCallback<SingleResult<String>>() {

		@Override
		public void onFailure(okhttp3.Call call, Exception e) {
			hideProgress2();
			AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				loadUserInfo();
			}
			AppUtil.showLongToast(context, response.getMessage());
		}
	};

	// 加载用户信息
	JsonResultCallback<SingleResult<UserInfo>> userInfoCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

		@Override
		public void onFailure(okhttp3.Call call, Exception e) {
			hideProgress2();
			AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<UserInfo> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				userInfo = response.getData();
				//更新用户手机号
				UserManager.updateMobile(userInfo.getMobile());
				fillUserInfo(userInfo);
			} else {
				AppUtil.showLongToast(context, response.getMessage());
			}
		}
	};
	/**
	 * Written in onAuthResult and read by submitThirdPartBind; they keep their values between the
	 * validation reply and a dialog confirmation.
	 */
	private String platformKey;
	private HashMap<String, Object> thirdPartInfo;
	private String platformUserId;
	private String accessToken;

	/**
	 * The picked birthday appears on screen only after a code-0 reply; any other code shows a
	 * generic failure toast.
	 */
	JsonResultCallback<SingleResult<String>> birthdayCallback = new JsonResultCallback<SingleResult<String>>() {
		@Override
		public void onFailure(okhttp3.Call call, Exception e) {
			hideProgress2();
			AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}

			if (response.getCode() == 0) {
				if (CheckUtil.isValidString(birthdayValue)) {
					birthText.setText(birthdayValue);
				}
			} else {
				AppUtil.showShortToast(context, "操作失败");
			}
		}
	};

	/**
	 * Works like birthdayCallback but for genderValue and sexText.
	 */
	JsonResultCallback<SingleResult<String>> genderCallback = new JsonResultCallback<SingleResult<String>>() {
		@Override
		public void onFailure(okhttp3.Call call, Exception e) {
			hideProgress2();
			AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}

			if (response.getCode() == 0) {
				if (CheckUtil.isValidString(genderValue)) {
					sexText.setText(genderValue);
				}
			} else {
				AppUtil.showShortToast(context, "操作失败");
			}
		}
	};

	/**
	 * The key decides which callback updates the view. Only the gender and birthday keys send a
	 * request.
	 */
	public void updateUserField(String attr, String value) {
		showProgressMessage("请稍候");
		if (attr.equals(genderKey)) {
			UserApi.getInstance().updateUserField(UserManager.getAuthToken(), attr, value, genderCallback);
		} else if (attr.equals(birthdayKey)) {
			UserApi.getInstance().updateUserField(UserManager.getAuthToken(), attr, value, birthdayCallback);
		}
	}

	public void showGenderDialog() {
		// Preselects the entry matching the shown text. If the text matches neither option,
		// genderIndex keeps its previous value, which starts at 0.
		String genderText = sexText.getText().toString().trim();

		if (genderText.equals("男")) {
			genderIndex = 0;
		} else if (genderText.equals("女")) {
			genderIndex = 1;
		}

		sexDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialog);
		sexDialogBuilder.setTitle("性别");
		sexDialogBuilder.setSingleChoiceItems(genderOptions, genderIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing an item sends the update at once and closes the dialog; there is no
				// separate confirm step.
				genderValue = genderOptions[which];
				updateUserField(genderKey, genderOptions[which]);
				dialog.dismiss();
			}
		});
		sexDialogBuilder.setCancelable(true);
		sexDialogBuilder.create().show();
	}

	private void fillUserInfo(UserInfo userInfo2) {

		// Password editing is hidden for third-party accounts.
		if (userInfo2.is_thirdpart()) {
			xgmm.setVisibility(View.GONE);
		} else {
			xgmm.setVisibility(View.VISIBLE);
		}
		if (CheckUtil.isValidString(userInfo2.getGender())) {
			sexText.setText(userInfo2.getGender());
			sexText.setVisibility(View.VISIBLE);
		} else {
			sexText.setVisibility(View.GONE);
		}

		if (CheckUtil.isValidString(userInfo2.getBirthday())) {
			birthText.setText(userInfo2.getBirthday());
			birthText.setVisibility(View.VISIBLE);
		} else {
			birthText.setVisibility(View.GONE);
		}
		// All three toggles and open ids are cleared before walking the list, so a platform
		// missing from the reply shows as unbound. Platform names other than qq, weixin and weibo
		// are ignored.
		qqToggle.setChecked(false);
		qqOpenId = "";
		wechatToggle.setChecked(false);
		weixinOpenId = "";
		sinaToggle.setChecked(false);
		weiboOpenId = "";

		if (CheckUtil.isValidList(userInfo2.getThirdpart())) {
			for (ThirdPart partInfo : userInfo2.getThirdpart()) {
				String platform = partInfo.getPlatform();
				if (platform.equals("qq")) {
					qqToggle.setChecked(true);
					qqOpenId = partInfo.getOpenid();
				} else if (platform.equals("weixin")) {
					wechatToggle.setChecked(true);
					weixinOpenId = partInfo.getOpenid();
				} else if (platform.equals("weibo")) {
					sinaToggle.setChecked(true);
					weiboOpenId = partInfo.getOpenid();
				}
			}
		}

		accountText.setText(userInfo2.getUsername());
		String phoneStr = userInfo2.getMobile();
		if (CheckUtil.isValidString(phoneStr)) {
			// 隐藏第4到第7位
			phoneStr = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
			bindStatusText.setText("");
		} else {
			bindStatusText.setText("绑定手机号");
			bindStatusText.setTextColor(Color.parseColor("#E0535B"));
		}

		phoneText.setText(phoneStr);
		emailText.setText(userInfo2.getEmail());

		// Area fields are replaced only when the user has a non-empty address; otherwise the
		// defaults or the earlier picker values remain.
		if (userInfo2.getArea() != null && !TextUtils.isEmpty(userInfo2.getArea().getAddress())) {
			workUnitText.setText(userInfo2.getArea().getAddress());
			districtName = userInfo2.getArea().getAddress();
			cityId = userInfo2.getArea().getCity_id();
			areaId = userInfo2.getArea().getArea_id();
			cityName = userInfo2.getArea().getCity_name();
		}

		// Uses the userInfo field, which userInfoCallback set to the same object just before
		// calling this method.
		ImageLoader2.getInstance().loadRounded(context, headIcon, userInfo.getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);
	}

	// 选择本地图片
	private final String IMAGE_MIME_TYPE = "image/*";               //打开图片的结果，类型
	/**
	 * The crop activity writes its output here; cropOutputUri is parsed from this string, and
	 * onActivityResult reads it back when no bitmap comes in the extras.
	 */
	private static final String TEMP_PHOTO_URI = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
	/**
	 * The three request codes tell the capture, gallery and crop results apart in
	 * onActivityResult.
	 */
	private final int REQUEST_CAMERA = 1;                    //照相
	private final int REQUEST_PICK = 2;                      //本地图片
	private final int REQUEST_CROP = 3;                      //裁剪
	private Bitmap cropBitmap = null;

	View.OnClickListener pickerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// alertDialog is dismissed only when it has been assigned.
			if (null != alertDialog) {
				alertDialog.dismiss();
			}

			int viewId = view.getId();
			// The gallery path asks only for an image pick. Its result goes to onActivityResult
			// with REQUEST_PICK.
			if (viewId == R.id.local_img_btn) {// 本地图片
				photoPopup.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
				startActivityForResult(intent, REQUEST_PICK);
			} else if (viewId == R.id.photo_btn) {// 照相
				//读取存储的权限
				if (!PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					showStoragePermissionDialog();
					return;
				}
				//相机权限
				if (!PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)) {
					showCameraPermissionDialog();
					return;
				}

				if (!isCameraAvailable()) {
					return;
				}

				photoPopup.dismiss();

				Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				FileUtil.createDir(AppConstants.imgDir);
				// Old temp files are deleted first, so that onActivityResult finds temp_head.jpg
				// only if this capture wrote it.
				FileUtil.deleteFile(AppConstants.imgDir + "temp_head.jpg");
				FileUtil.deleteFile(AppConstants.imgDir + "temp_head_crop.jpg");

				File file = new File(AppConstants.imgDir, "temp_head.jpg");
				Uri fileUri = FileUriUtil.getUriForFile(context, file);
				// From API 24 the file Uri from FileUriUtil is passed with a read grant; older
				// versions get the new-task flag instead.
				if (Build.VERSION.SDK_INT >= 24) {
					imageCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					imageCapture.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(imageCapture, REQUEST_CAMERA);
			}
		}
	};

	private PhotoChoosePopup photoPopup;

	private void showPhotoPopup() {
		photoPopup = new PhotoChoosePopup(this, pickerClickListener);
		photoPopup.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 上传裁剪后的图片
	private void uploadCroppedAvatar() {
		// Uploads the temp_head_crop.jpg that onActivityResult has just saved;
		// avatarUploadCallback hides the progress.
		showProgress2();
		AvatarApi.getInstance().uploadAvatar(AppConstants.imgDir, "temp_head_crop.jpg", "app", avatarUploadCallback);
	}

	// 头像上传成功回调接口
	JsonResultCallback<SingleResult<String>> avatarUploadCallback = new JsonResultCallback<SingleResult<String>>() {
		@Override
		public void onFailure(okhttp3.Call call, Exception e) {
			hideProgress2();
			AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				AppUtil.showShortToast(context, "上传成功");
				try {
					JSONObject jsonObject = new JSONObject(response.getData());
					String result = jsonObject.getString("avatar_url");
					Logger.error("result==" + result);
					UserManager.updateAvatar("" + result);
					ImageLoader2.getInstance().loadRounded(context, headIcon, result, R.drawable.app_config_placeholder_img_user_136x136);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				AppUtil.showLongToast(context, response.getMessage());
			}
		}
	};

	// 返回的 act 对应操作：
	// unbind("解除绑定") 分支
	// forget("放弃原账号") 分支
	JsonResultCallback<SingleResult<BindError>> thirdPartBindCallback = new JsonResultCallback<SingleResult<BindError>>() {

		@Override
		public void onFailure(okhttp3.Call call, Exception exception) {
			hideProgress2();
			AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<BindError> result) {
			hideProgress2();
			if (result == null) {
				Logger.error("--------->response==null");
				return;
			}

			// Code 0 means the account may be linked, so the bind is sent at once. Otherwise the
			// act field picks a confirmation dialog, and a missing data object or an unknown act
			// gives a generic error toast.
			if (result.getCode() == 0) {
				submitThirdPartBind();
			} else if (!CheckUtil.isNotNull(result.getData())) {
				AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
			} else {
				String act = result.getData().getAct();

				if (act.equals(unbindAct)) {
					showUnbindDialog(result.getData().getTitle(), result.getData().getMsg());
				} else if (act.equals(forgetAct)) {
					showForgetDialog(result.getData().getTitle(), result.getData().getMsg());
				} else {
					AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
				}
			}
		}
	};

	/**
	 * Reading the info of camera 0 throws when the device has no usable camera. The exception is
	 * caught, a toast is shown and false is returned.
	 */
	private boolean isCameraAvailable() {
		boolean flag = false;
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(0, cameraInfo);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context.getApplicationContext(), "此设备不支持拍摄功能", Toast.LENGTH_LONG).show();
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// resultCode is not checked here. The capture file was deleted before launch, so its
			// presence shows that a photo was taken.
			case REQUEST_CAMERA:
				String fileName = AppConstants.imgDir + "temp_head.jpg";
				if (FileUtil.isFileExists(fileName)) {
					File imageFile = new File(fileName);
					cropImageFile(imageFile);
				}
				break;

			case REQUEST_PICK:
				// A cancelled pick returns null data, and then nothing is cropped.
				if (CheckUtil.isNotNull(data)) {
					Uri uri = data.getData();
					cropImage(uri);
				}
				break;

			case REQUEST_CROP:
				if (resultCode == RESULT_OK) {
					// The bitmap comes from the "data" extra when the crop activity supplies one;
					// otherwise it is decoded from cropOutputUri. A missing file leaves cropBitmap
					// null, and the upload is skipped.
					if (CheckUtil.isNotNull(data) && CheckUtil.isNotNull(data.getExtras()) && CheckUtil.isNotNull(data.getExtras().getParcelable("data"))) {
						cropBitmap = data.getExtras().getParcelable("data");
					} else {
						try {
							ContentResolver resolver = getContentResolver();
							InputStream cropStream = resolver.openInputStream(cropOutputUri);
							cropBitmap = BitmapFactory.decodeStream(cropStream);
							if (cropStream != null) {
								try {
									cropStream.close();
								} catch (IOException closeError) {
									closeError.printStackTrace();
								}
							}
						} catch (FileNotFoundException e) {
							cropBitmap = null;
							e.printStackTrace();
						}
					}

					if (CheckUtil.isNotNull(cropBitmap)) {
						ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
						cropBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outSteam);
						try {
							// The bitmap is saved under the file name that uploadCroppedAvatar
							// reads. A write failure is reported and break leaves the switch,
							// skipping the upload but still reaching the super call.
							BitmapUtils.saveBitmap(AppConstants.imgDir + "temp_head_crop.jpg", cropBitmap);
						} catch (IOException e) {
							this.reportError(e, context);
							Logger.error(context.getClass().getName() + ":onActivityResult()" + e.getMessage());
							break;
						}

						uploadCroppedAvatar();
					}
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private Uri cropOutputUri = Uri.parse(TEMP_PHOTO_URI);

	/**
	 * Requests a square 1:1 crop scaled to 180 by 180 and written to cropOutputUri as JPEG.
	 * return-data is false, so the result is normally read from that Uri.
	 */
	public void cropImage(Uri resultUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(resultUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", false);
		intent.putExtra("output", cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, REQUEST_CROP);
	}

	public void cropImageFile(File outfile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Same crop request as cropImage, but the captured file is first turned into a Uri by
		// FileUriUtil, with a read grant from API 24 on.
		Uri fileUri = FileUriUtil.getUriForFile(context, outfile);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setDataAndType(fileUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", false);
		intent.putExtra("output", cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, REQUEST_CROP);
	}

	private void logout() {
		// Clears both the user session and the stored login state before closing the screen.
		UserManager.logout();
		LoginStateHelper.clearLoginState();
		AppUtil.showLongToast(context, "注销登录成功");
		finishActivity();
	}

	@Override
	public void onBirthdaySelected(String timeString) {
		// Stores the date before sending so that birthdayCallback can show it after a code-0
		// reply.
		birthdayValue = timeString;
		updateUserField(birthdayKey, timeString);
	}

	private void submitThirdPartBind() {
		// Uses the platform id, key, token and profile stored by onAuthResult, plus
		// unbindConfirmed, which is false on the first submit.
		showProgressMessage("请稍候...");
		UserApi.getInstance().bindThirdParty(unbindConfirmed, UserManager.getAuthToken(), platformUserId, platformKey, accessToken, thirdPartInfo,
				bindSubmitCallback);
	}

	public void showUnbindDialog(String title, String message) {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
		builder.setTitle("" + title);
		builder.setMessage("" + message);
		// Confirming sets unbindConfirmed and sends the bind again, and bindSubmitCallback then
		// reloads the user.
		builder.setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				unbindConfirmed = true;
				submitThirdPartBind();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		unbindDialog = builder.create(true);
		unbindDialog.show();
	}

	public void showForgetDialog(String title, String message) {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
		builder.setTitle("" + title);
		builder.setMessage("" + message);
		// Behaves like the unbind dialog; only the texts differ, and both set unbindConfirmed
		// before resubmitting.
		builder.setPositiveButton("放弃原账号", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				unbindConfirmed = true;
				submitThirdPartBind();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		forgetDialog = builder.create(true);
		forgetDialog.show();
	}

	JsonResultCallback<SingleResult<UserInfo>> bindSubmitCallback = new JsonResultCallback<SingleResult<UserInfo>>() {

		@Override
		public void onFailure(okhttp3.Call call, Exception e) {
			hideProgress2();
			AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<UserInfo> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			// A code-0 reply reloads the user so that the linked toggle turns on; the server's
			// message is toasted for every non-null reply.
			if (response.getCode() == 0) {
				loadUserInfo();
			}
			AppUtil.showLongToast(context, response.getMessage());
		}
	};

	private NoTitleDialog cameraPermissionDialog;
	private NoTitleDialog storagePermissionDialog;

	public void showCameraPermissionDialog() {
		// Each permission dialog is built on first need and reused; its settings button opens the
		// app's system settings page.
		if (cameraPermissionDialog == null) {

			NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
			builder.setMessage("未获取授权使用摄像头");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PermissionUtil.openAppSettings(context);
				}
			});

			builder.setNegativeButton("取消", getResources().getColorStateList(R.color.dialog_cancel_color),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			cameraPermissionDialog = builder.create(true);
			cameraPermissionDialog.show();
		} else {
			if (!cameraPermissionDialog.isShowing()) {
				cameraPermissionDialog.show();
			}
		}
	}

	public void showStoragePermissionDialog() {
		if (storagePermissionDialog == null) {
			NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
			builder.setMessage("未获取授权使用存储");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PermissionUtil.openAppSettings(context);
				}
			});
			builder.setNegativeButton("取消", getResources().getColorStateList(R.color.dialog_cancel_color),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			storagePermissionDialog = builder.create(true);
			storagePermissionDialog.show();
		} else {
			if (!storagePermissionDialog.isShowing()) {
				storagePermissionDialog.show();
			}
		}
	}

	public class LocationReceiver implements BDLocationListener {
		/**
		 * Any unusable fix (a null location, a coordinate equal to Double.MIN_VALUE, or an empty
		 * district) opens the picker and unregisters this listener. The client keeps running until
		 * onStop.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			hideProgress2();
			if (location == null) {
				showAreaPicker();
				locationClient.unRegisterLocationListener(locationListener);
				return;
			}

			if (location.getLongitude() == Double.MIN_VALUE || location.getLatitude() == Double.MIN_VALUE) {
				showAreaPicker();
				locationClient.unRegisterLocationListener(locationListener);
				return;
			}

			final double latitude = location.getLatitude();
			final double longitude = location.getLongitude();
			final Address address = location.getAddress();
			// With a district found, the listener is removed before asking, so repeated fixes
			// cannot stack up dialogs.
			if (!TextUtils.isEmpty(address.district)) {
				locationClient.unRegisterLocationListener(locationListener);
				CustomDialog.CustomDialogBuilder cdb = new CustomDialog.CustomDialogBuilder(context);
				cdb.setMessage("定位区域：" + address.district + "\n是否设置\"" + address.district + "\"为我的区域？");
				cdb.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Yes" stores the district and city, shows the district, and sends the
						// coordinates as text with isArea false. Example: latitude 30.5 and
						// longitude 104.0 are sent as "30.5,104.0". "No" opens the picker instead.
						districtName = address.district;
						cityName = address.city;
						workUnitText.setText(districtName);
						updateAreaById(false, latitude + "," + longitude);
						dialog.dismiss();
					}
				});
				cdb.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showAreaPicker();
					}
				});
				CustomDialog dialog = cdb.createWithGravity(false, Gravity.CENTER);
				dialog.show();
			} else {
				showAreaPicker();
				locationClient.unRegisterLocationListener(locationListener);
			}
		}
	}

}
