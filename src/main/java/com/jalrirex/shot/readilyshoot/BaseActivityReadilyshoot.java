/*
 * Base activity that the screens in this package extend. onCreate sets the status and navigation
 * bar colours and reads the title, pageName, isPush and jump extras from the launching intent.
 * Each lifecycle callback also forwards to the MATool statistics calls and to JPush. While the
 * page is resumed it listens for the repeat-login broadcast and answers it with one reusable
 * kickout dialog, which either clears the login or routes to the login screen with the stored
 * account. Subclasses call bindViews after setContentView to get the shared title bar, and can use
 * the loading-dialog and toast helpers.
 */
package com.jalrirex.shot.readilyshoot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.util.AdPreferences;
import com.jalrirex.app.common.util.LoginStateHelper;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.shot.R;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

/**
 * 页面基类（实现统计及其他基类共有功能）
 */
public class BaseActivityReadilyshoot extends Activity implements View.OnClickListener {

	public TextView titleLeftImg, titleTv, titleRightSecond, titleRight;
	/**
	 * The activity itself; the helpers use it for toasts, resources and building dialogs.
	 */
	protected Context hostContext = this; // 当前所有页面的context
	protected String className = getClass().getName(); // 当前类名
	protected OnClickInfo clickInfo = new OnClickInfo(); // 点击kv事件需要传的值
	protected String title; //标题
	protected JumpModel jumpModel; //跳转对象
	/**
	 * When this stays empty, statistics fall back to the class's simple name; subclasses may set
	 * it in onCreate, as the address screen does.
	 */
	public String pageName=""; //页面名称，用于页面统计
	/**
	 * Set in each onResume and sent with the pause event, so a pause is reported with the id of
	 * the resume that came before it.
	 */
	private String statPageId; //统计页面id
	private ProgressDialog loadingDialog;
	private BroadcastReceiver loginReceiver=null;
	/**
	 * Stays "0" unless the intent carries a non-empty isPush extra.
	 */
	protected String pushFlag="0";
	private CustomDialog kickoutDialog;

	/** 收到 finish 广播时关闭页面 */
	public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish".equals(intent.getAction())) {
				BaseActivityReadilyshoot.this.finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计
		MATool.onCreatCdtv(this);
		initStatusBar();
		// Window.setNavigationBarColor exists from API 21; older versions keep their default
		// navigation bar.
		if (Build.VERSION.SDK_INT>=21){  
			getWindow().setNavigationBarColor(Color.WHITE);
		}

		// The extras are read at the end of onCreate, so a subclass can use title, pageName and
		// jumpModel as soon as super.onCreate returns.
		readIntentExtras();
	}

	public void initStatusBar() {
		StatusBarUtils.setStatusBarColorIfSupported(this, R.color.base_color_FFFFFF);
	}

	
	
	/**
	 * 读取基础参数信息
	 */
	private void readIntentExtras() {
		String argsTitle = getIntent().getStringExtra("title");
		String argsPageName=getIntent().getStringExtra("pageName");
		String argsPushFlag=getIntent().getStringExtra("isPush");
		JumpModel argJumpModel=(JumpModel) getIntent().getSerializableExtra("jump");
		// An extra replaces its default only when it is present and non-empty. jumpModel is never
		// left null, because a missing jump extra gives an empty JumpModel.
		if(CheckUtil.isValidString(argsTitle))title=argsTitle;
		if(CheckUtil.isValidString(argsPageName))pageName=argsPageName;
		if(CheckUtil.isValidString(argsPushFlag))pushFlag=argsPushFlag;
		if(CheckUtil.isNotNull(argJumpModel))jumpModel=argJumpModel;
		else jumpModel=new JumpModel();
	}
	
	
	/**
	 * 绑定页面控件,并绑定了返回事件
	 */
	public void bindViews() {
		// findViewById needs the layout from setContentView, so bindViews must run after it. The
		// layout must contain all four ids, or titleLeftImg is null when its listener is set.
		titleLeftImg=(TextView)findViewById(R.id.title_left_img);
		titleRight = (TextView)findViewById(R.id.tv_title_right);
		titleRightSecond = (TextView)findViewById(R.id.tv_title_right0);
		titleTv = (TextView)findViewById(R.id.title_tv);
		titleLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 公用方法->显示等待菊花 */
	public void showLoading(String str) {
		// The dialog is created once and then reused; later calls only change its message and show
		// it again. Touches outside the dialog do not close it.
		if(loadingDialog==null){
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(str);
		loadingDialog.show();
	}
	/** 公用方法->隐藏等待菊花 */
	public void hideLoading(){
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
	/** 公用方法->显示短提示 */
	public void showToast(String str) {
		Toast.makeText(hostContext, str, Toast.LENGTH_SHORT).show();
	}
	/** 公用方法->显示长提示 */
	public void showLongToast(String str) {
		Toast.makeText(hostContext, str, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// For example, a subclass that never sets pageName is reported under its simple class
		// name, such as ImageShowAct.
		String pageName=CheckUtil.isValidString(this.pageName)?this.pageName:hostContext.getClass().getSimpleName();
		String source="";
		MATool.onStartCdtv(this, pageName,pushFlag, source);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		//生成启动页面Id编号，作为结束点位唯一标识
		statPageId=MiscUtil.truncateString(String.valueOf(ServerTimeUtil.currentServerTime()));

		// 使用极光推送接口
		JPushInterface.onResume(this);
		// 统计
		MATool.onResumeCdtv(this);
		// A new receiver is registered on every resume and unregistered in onPause, so the kickout
		// dialog can only appear while this page is in the foreground.
		loginReceiver = new LoginStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalrirex.app_com.userinfo.repeat.login");
		// From API 33 a receiver registered at runtime must say whether it is exported. Earlier
		// versions instead guard it with a permission string built from the package name.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(loginReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		IntentFilter filter2 = new IntentFilter();
		registerReceiver(loginReceiver, filter2);
	}

	@Override
	protected void onPause() {
		super.onPause();

		System.gc();
		// 统计
		String pageName=CheckUtil.isValidString(this.pageName)?this.pageName:hostContext.getClass().getSimpleName();
		MATool.onPauseCdtv(this, pageName,statPageId);
		// 使用极光推送接口
		JPushInterface.onPause(this);
		// Unregisters the receiver from onResume, so each resume and pause cycle adds and removes
		// one registration.
		if(loginReceiver!=null){
			unregisterReceiver(loginReceiver);
		}
	}

	@Override
	protected void onStop() {
		// The statistics stop is recorded before super.onStop runs.
		MATool.onStopCdtv(hostContext);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A loading dialog still on screen is dismissed, and the reference is dropped so a later
		// showLoading would build a new one.
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		loadingDialog=null;

		// Any exception from pausing Glide's image requests is printed and swallowed, so the rest
		// of teardown still finishes.
		try {
			com.bumptech.glide.Glide.with(this).pauseRequests();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		//广告页跳转判断
		if(AdPreferences.isAdClicked()) {
			ARouter.getInstance().build("/universal_main/Main").navigation();
			AdPreferences.clearAdPrefs();
		}
		super.finish();
	}

	/**
	 * 被踢提示框
	 */
	public void showKickoutDialog(String msg){
		try{
			// Only one dialog is built per activity; later broadcasts show it again if it is
			// hidden instead of stacking a second one.
			if(kickoutDialog==null){
				CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(hostContext);
				builder.setTitle(hostContext.getResources().getString(R.string.common_notice_title));
				// A null or empty msg falls back to the fixed prompt telling the user to log in
				// again.
				if(CheckUtil.isValidString(msg)){
					builder.setMessage(msg);
				}else{
					builder.setMessage("账号在其他设备上登录!请重新登录");
				}

				builder.setPositiveButton("退出登录",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								UserManager.clearUser();
								LoginStateHelper.clearLoginState();
								AppUtil.showLongToast(hostContext, "退出成功");
							}
						});
				builder.setNegativeButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// With no stored user the dialog just closes. Otherwise the login
								// route gets type 2, the mobile number as the account, and the
								// password passed through PasswordEncryptor when one is stored.
								UserInfo user = UserManager.getCurrentUser();
								if (user == null)return;
								UserManager.clearUser();
								LoginStateHelper.clearLoginState();
								Bundle bundle=new Bundle();
								bundle.putInt("type",2);
								bundle.putString("account",user.getMobile());
								if (CheckUtil.isValidString(user.getPwd()))
									bundle.putString("pwd", PasswordEncryptor.encrypt(user.getPwd()));
								ARouter.getInstance().build("/universal_user/Login").with(bundle).navigation();
							}
						});
				kickoutDialog = builder.create(false);
				kickoutDialog.show();
			}else{
				if(!kickoutDialog.isShowing()){
					kickoutDialog.show();
				}
			}
		} catch (Exception e) {
			// Any failure while building or showing the dialog is only logged.
			Logger.error("e=="+e);
		}
	}

	/**
	 * Empty default handler; subclasses override it.
	 */
	@Override
	public void onClick(View v) {}

	/**
	 * 自定义广播-接收重复登录广播
	 */
	private class LoginStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Null or empty actions are dropped before the string comparison.
			if(!CheckUtil.isValidString(action)) return;
			if(action.equals("com.jalrirex.app_com.userinfo.repeat.login")){
				//应用内部广播，重复登录广播：账号在其他设备登录，此处是被踢逻辑
				String msg=intent.getStringExtra("msg");
				showKickoutDialog(msg);
			}
		}
	}

}
