/*
 * Abstract activity base that ties every screen into shared lifecycle hooks. It registers itself
 * with ExitApplication, calls the MATool hooks from create through stop, and in onCreate reads the
 * title, pageName, isPush and jump extras into protected fields. While resumed it holds a receiver
 * for the repeat-login action, which opens one reusable dialog offering logout or a jump to the
 * login route. It owns one shared ProgressDialog, dismissed again in onDestroy, and sends back
 * presses through finishActivity into finish, where a clicked-ad flag can redirect to the main
 * route.
 */
package com.jalrirex.app.common.ui.base;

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
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.prefs.CommentPrefs;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.util.AdPreferences;
import com.jalrirex.app.common.util.PasswordEncryptor;
import com.jalrirex.app.common.util.LoginStateHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.app.ExitApplication;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** 严格模式开关 */
	private boolean strictModeEnabled = false;

	/** 类名 */
	protected String className = this.getClass().getName();
	/** 页面名 */
	protected String pageName = "";
	/** 来源 */
	protected String sourceTag = "";
	/** 是否来自推送 */
	protected String pushFlag = "0";
	/** 上下文 */
	protected Context context = this;
	/** 普通弹框 */
	private CustomDialog commonDialog;
	// 推送中相应参数实体
	protected JumpModel  jumpModel;
	/**
	 * Stays null unless a title extra is a valid string, because both intent readers overwrite it
	 * only with a valid value.
	 */
	protected String title;
	
	/** 进度条 */
	public ProgressDialog progressDialog;

	protected String extraInfo = "";

	/** OnClick参数数据对象 */
	protected OnClickInfo clickInfo = new OnClickInfo();

	/**
	 * The intent is read last, so a subclass that calls super.onCreate first can rely on title,
	 * pageName, pushFlag and a non-null jumpModel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		MATool.onCreatCdtv(this);
		// With strictModeEnabled left false this does nothing; when true it logs, then kills the
		// process on leaked SQLite or closeable objects.
		enableStrictMode(strictModeEnabled);
		// setNavigationBarColor only exists from API 21, hence the version guard.
		if(Build.VERSION.SDK_INT >= 21) {  
			getWindow().setNavigationBarColor(Color.WHITE);//设置导航栏颜色为白色
		}
		readIntentExtras();
	}
	
	/**
	* 读取启动本页面的 Intent 参数
	*/
	public void readIntentExtras() {
		// Each value replaces its field only when present and valid, so a missing extra keeps the
		// default; for example, no isPush extra leaves pushFlag at "0".
		String title =  getIntent().getStringExtra("title");
		String pageName =  getIntent().getStringExtra("pageName");
		String isPush =  getIntent().getStringExtra("isPush");
		JumpModel jumpModel = (JumpModel) getIntent().getSerializableExtra("jump");
		
		if(CheckUtil.isValidString(title)){
			this.title = title;
		}
		
		if (CheckUtil.isValidString(pageName)){
			this.pageName = pageName; 
		}
		
		if (CheckUtil.isValidString(isPush)){
			this.pushFlag = isPush; 
		}
		
		// A missing jump extra yields an empty JumpModel, so jumpModel is never null after this
		// method.
		if (CheckUtil.isNotNull(jumpModel)){
			Logger.error("获取传参1 "+jumpModel.toString());
			this.jumpModel = jumpModel;
		}else{
			this.jumpModel = new JumpModel();
		}
		Logger.error("获取传参2 "+this.jumpModel.toString());
	}
	
	/**
	 * 从指定 Intent 读取参数
	 * @param intent 
	 */
	public void readIntentParams(Intent intent){
		// Same rules as readIntentExtras but for any given intent, except that pushFlag is never
		// touched, so the push flag from the launching intent is kept.
		String title =  intent.getStringExtra("title");
		String pageName =  intent.getStringExtra("pageName");
		JumpModel jumpModel = (JumpModel) intent.getSerializableExtra("jump");
		
		if(CheckUtil.isValidString(title)){
			this.title = title;
		}
		
		if (CheckUtil.isValidString(pageName)){
			this.pageName = pageName; 
		}
		
		if (CheckUtil.isNotNull(jumpModel)){
			Logger.error("获取传参1 "+jumpModel.toString());
			this.jumpModel = jumpModel;
		}else{
			this.jumpModel = new JumpModel();
		}
		Logger.error("获取传参2 "+this.jumpModel.toString());
	}
	
	/**
	 * 设置全透明状态栏
	 */
	protected void setStatusBarTransparent(){
		// On API 21+ the window draws the status bar itself and the translucent flag is cleared so
		// the transparent colour shows; older versions only have the translucent flag.
		if(Build.VERSION.SDK_INT >= 21){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * 将视图高度设为状态栏高度
	 * @param topBar
	 */
	protected void applyStatusBarHeight(View topBar){
		// Precondition: topBar must sit in a RelativeLayout, because its layout params are cast to
		// RelativeLayout.LayoutParams; below API 21 the view is left unchanged.
		if(Build.VERSION.SDK_INT< 21){
			return;
		}
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) topBar.getLayoutParams();
		lp.height = ScreenUtils2.getStatusBarHeight();
		topBar.setLayoutParams(lp);
	}

	/**
	 * 按开关开启严格模式，默认关闭。
	 */
	private void enableStrictMode(boolean isEnable) {
		if (isEnable) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
					.penaltyLog().penaltyDeath().build());

		}
	}

	private BroadcastReceiver repeatLoginReceiver = null;

	private String statPageId = "";

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh value from the server clock on each resume, passed to onPauseCdtv so each pause
		// report carries the id of the resume before it.
		statPageId = MiscUtil.truncateString(String
				.valueOf(ServerTimeUtil.currentServerTime()));

		JPushInterface.onResume(this);
		MATool.onResumeCdtv(context);
		/** 用户重复登陆广播 */
		repeatLoginReceiver = new RepeatLoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalrirex.app_com.userinfo.repeat.login");
		// On API 33+ RECEIVER_NOT_EXPORTED keeps other apps from delivering the action; older
		// versions lack that flag, so delivery is limited to senders holding the package-scoped
		// permission instead.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(repeatLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(repeatLoginReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// Falls back to the simple class name when no pageName was supplied, the same name onStart
		// reports.
		MATool.onPauseCdtv(context,CheckUtil.isValidString(pageName) ? pageName : context.getClass().getSimpleName(),
				statPageId);

		if (repeatLoginReceiver != null) {
			unregisterReceiver(repeatLoginReceiver);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		MATool.onStartCdtv(this, CheckUtil.isValidString(pageName) ? pageName : context.getClass()
				.getSimpleName(), pushFlag,
				"");
	}

	@Override
	protected void onStop() {
		// The MATool stop hook runs before super.onStop, the reverse of the other hooks here.
		MATool.onStopCdtv(context);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the shared progress dialog from outliving the window it is
		// attached to.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Failures while clearing comment preferences or pausing Glide are only printed, so
		// teardown always completes.
		try {
			CommentPrefs.clearComments(CommentPrefs.commentSpName);
			Glide.with(context).pauseRequests();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish() {
		// Example: a detail screen finishing after an ad tap opens /universal_main/Main and clears
		// the ad flag, so the next finish goes straight to super.finish; the welcome activity
		// never redirects.
		if(!"com.jalrirex.main.ui.act.WelcomeActivity".equals(className) && AdPreferences.isAdClicked()){
            ARouter.getInstance().build("/universal_main/Main").navigation();
			AdPreferences.clearAdPrefs();
		}
		super.finish();
	}
	
	/**
	 * 进度对话框2
	 * 
	 */
	public void showProgress2() {
		// One dialog is reused for the activity's lifetime, and nothing is shown once finishing;
		// it is cancelable, so back dismisses it without notifying the caller.
		if (!isFinishing()) {
			if (progressDialog == null && context != null) {
				progressDialog = new ProgressDialog(context);
			}
			progressDialog.setMessage("数据加载中,请稍候...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}
	
	/**
	 * Shares progressDialog with showProgress2, so the message from the latest call wins.
	 */
	protected void showProgressMessage(String message) {
		if (!isFinishing()) {
			if (progressDialog == null && context != null) {
				progressDialog = new ProgressDialog(context);
			}
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}
	
	/**
	 * 结束进度对话框2
	 */
	public void hideProgress2() {
		// Does nothing once finishing; onDestroy dismisses a dialog still showing in that case.
		if (!isFinishing()) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}


	/**
	 * Single exit used by onBackPressed; overriding it changes back behaviour, and by default it
	 * still ends in finish and its ad redirect.
	 */
	protected void finishActivity() {
		finish();
	}

	protected void reportError(Exception e, Context context) {
		// The reported class name comes from the context argument, not from this activity.
		MATool.getInstance().sendErrorLog(context.getClass().getName(),
				e.getMessage());
	}

	private class RepeatLoginReceiver extends BroadcastReceiver {

		public RepeatLoginReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Intents without an action are ignored; only the repeat-login action opens the
			// dialog, using the optional msg extra as its text.
			if (!CheckUtil.isValidString(action)) {
				return;
			}

			if (action.equals("com.jalrirex.app_com.userinfo.repeat.login")) {
				String msg = intent
						.getStringExtra("msg");
				showLogoutDialog(msg);
			}
		}
	}

	/**
	 * 用户多设备重复登陆提示窗口
	 * 
	 * @param msg
	 */
	public void showLogoutDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		// The dialog is built only once, so the first broadcast's message stays; later broadcasts
		// only show it again if it is hidden.
		if (commonDialog == null) {// 防止多次显示dialog
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
			builder.setTitle(context.getResources().getString(
					R.string.common_notice_title));
			if (CheckUtil.isValidString(msg)) {
				builder.setMessage(msg);
			} else {
				builder.setMessage(context.getResources().getString(
						R.string.common_multi_login));
			}
			builder.setPositiveButton(context.getResources().getString(
					R.string.common_logout), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logout clears the stored user and login state and leaves the current screen
					// open.
					dialog.dismiss();
					UserManager.clearUser();
					LoginStateHelper.clearLoginState();
					AppUtil.showLongToast(
							context,
							context.getResources().getString(
									R.string.common_logout_success));
				}
			});
			builder.setNegativeButton(context.getResources().getString(
					R.string.common_relogin),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The user is read before UserManager.clearUser so the mobile and
							// password are still available; with no current user the dialog just
							// closes.
							UserInfo userinfo = UserManager.getCurrentUser();
							if (userinfo == null) {
								return;
							}

							//跳到登录界面，并携带参数
							Bundle args = new Bundle();
							// The login route receives type 2, the mobile as account and, when a
							// password is stored, its PasswordEncryptor.encrypt result as pwd.
							args.putInt("type",2);
							args.putString("account",userinfo.getMobile());
							if(CheckUtil.isValidString(userinfo.getPwd())) {
								args.putString("pwd", PasswordEncryptor.encrypt(userinfo.getPwd()));
							}
							UserManager.clearUser();
							ARouter.getInstance().build("/universal_user/Login")
									.with(args)
									.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.navigation();
							LoginStateHelper.clearLoginState();

						}
					});
			commonDialog = builder.create(false);
			commonDialog.show();
		} else {
			if (!commonDialog.isShowing()) {
				commonDialog.show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}
}
