/*
 * A settings screen that shows and clears the cache folder size, picks the no-WiFi notice mode,
 * toggles list video autoplay and clears the saved username. It also opens vest management, GPS
 * settings and the system settings screen. onCreate runs init, where findViews binds views and
 * loads current preference values and setupViews fills in the title, cache size, vest visibility
 * and toggle state; onCreate then wires three extra click handlers. onClick dispatches taps by
 * view id, while the autoplay toggle goes through onCheckedChanged. The cache size shown comes
 * from cacheDir and sizeFormat, both set in setupViews and reused when clearing.
 */
package com.jalrirex.main.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.prefs.AutoPlayPrefs;
import com.jalrirex.app.common.prefs.NoWifiPrefs;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.main.R;
import com.jalrirex.main.test.TestActivity;
import com.jalrirex.main.ui.view.popup.ChoosePopup;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;

import ly.count.android.sdk.Countly;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView sizeText = null;
	private View clearCacheView, clearUsernameView;
	private File cacheDir = null;
	private DecimalFormat sizeFormat = null;
	private DetailBottomView3 bottomView;
	private HeaderView header;

	private RelativeLayout noWifiLayout;
	private TextView noWifiTypeText;
	private RelativeLayout gpsSetLayout;
	private CustomDialog clearUserNameDialog;

	private View vestManageView ;
	private ToggleButton autoPlayToggle; 

	private ChoosePopup noWifiPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		this.pageName = "设置";
		init();

		// The test section is hidden, but its buttons still get listeners below.
		findViewById(R.id.test_layout).setVisibility(View.GONE);
		findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,TestActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.tv_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] tmp = {"one", "two", "three"};
				try {
					// Index 5 is past the end of the three-element array, so this always throws
					// ArrayIndexOutOfBoundsException and the catch sends it to Countly along with
					// a custom crash log line.
					String s = tmp[5];
				} catch (Exception ex) {
					ex.printStackTrace();
					Countly.sharedInstance().addCrashLog("This is custom log example number 1");
					Countly.sharedInstance().logException(ex);
				}
			}
		});
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Settings.ACTION_SETTINGS opens the device's system settings screen.
				Intent it = new Intent(Settings.ACTION_SETTINGS);
				startActivity(it);
			}
		});

	}

	/**
	 * 初始化
	 */
	private void init() {
		context = this;
		findViews();
		setupViews();
	}

	public void findViews() {
		header = (HeaderView) findViewById(R.id.header_view);
		header.setBackground(R.color.base_color_FFFFFF);

		bottomView = (DetailBottomView3) findViewById(R.id.foot_view);
		bottomView.setShareEnable(false);
		bottomView.setRefreshEnable(false);

		bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
			@Override
			public void onShareClick() {
			}
			@Override
			public void onMoreClick() {
			}
			@Override
			public void onBackClick() {
				finishActivity();
			}
			@Override
			public void onRefreshClick() {
			}
		});

		clearCacheView = (View) findViewById(R.id.clearCache);
		sizeText = (TextView) findViewById(R.id.size);
		vestManageView = findViewById(R.id.vest_manage);//马甲管理
		clearUsernameView = (View) findViewById(R.id.clearusername);
		noWifiLayout = (RelativeLayout) findViewById(R.id.no_wifi_notice_layout);
		noWifiLayout.setOnClickListener(this);
		noWifiTypeText = (TextView) findViewById(R.id.no_wifi_notice_type_txt);
		// Any stored value other than "every_time", including none, shows the once text; calling
		// equals on the literal avoids a null check.
		noWifiTypeText
				.setText("every_time".equals(NoWifiPrefs.getNoWifiNotice()) ? getResources().getString(
						R.string.no_wifi_notice_everytime) : getResources().getString(
						R.string.no_wifi_notice_once));
		gpsSetLayout = (RelativeLayout) findViewById(R.id.gps_set_layout);
		gpsSetLayout.setOnClickListener(this);
		autoPlayToggle = (ToggleButton) findViewById(R.id.list_video_auto_play_toggle);
		// The listener is set before setupViews calls setChecked, so that call also reaches
		// onCheckedChanged when it changes the toggle's state, writing the same value back to
		// AutoPlayPrefs.
		autoPlayToggle.setOnCheckedChangeListener(this);
	}

	/**
	 * 初始化View
	 */
	public void setupViews() {

		header.setTitle("设置");
		cacheDir = new File( Environment.getExternalStorageDirectory() + File.separator + "rmt_dujiangyan");
		if (CheckUtil.isNotNull(cacheDir)) {
			// sizeFormat is only created here, and the clear-cache branch of onClick uses it under
			// the same check.
			sizeFormat = new DecimalFormat("#0.##");
			// Bytes divided by 1,048,576 give megabytes, and the pattern keeps up to two decimals:
			// 1,572,864 bytes is 1.5, shown as "1.5MB", and 1,000,000 bytes is about 0.954, shown
			// as "0.95MB".
			float size = (float) (FileUtil.getFileSize(cacheDir)) / (1024 * 1024);
			sizeText.setText(sizeFormat.format(size) + "MB");
		}

		clearCacheView.setOnClickListener(this);
		vestManageView.setOnClickListener(this);
		clearUsernameView.setOnClickListener(this);

		// Short-circuit order means currentUser is only read after isLoggedIn returns true; the
		// entry shows only when is_fake is a valid string other than "0".
		if(UserManager.isLoggedIn()//已登录
				&& CheckUtil.isValidString(UserManager.currentUser.getIs_fake())
				&& !UserManager.currentUser.getIs_fake().equals("0") ){//马甲用户
			vestManageView.setVisibility(View.VISIBLE);
		}else//普通用户
		{
			vestManageView.setVisibility(View.GONE);
		}

		if(AutoPlayPrefs.isAutoPlay()){
			autoPlayToggle.setChecked(true);
		}
		else{
			autoPlayToggle.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.vest_manage) {
			ARouter.getInstance().build("/universal_user/VestManage").navigation();
		} else if (id == R.id.clearCache) {
			if (CheckUtil.isNotNull(cacheDir)) {
				AppUtil.showLongToast(context, "开始清理");
				// Deletion runs on the calling UI thread, so both toasts are queued back to back
				// and the size is recomputed from whatever remains afterwards.
				FileUtil.deleteRecursively(cacheDir);
				AppUtil.showLongToast(context, "清理成功");
				float size = (float) (FileUtil.getFileSize(cacheDir)) / (1024 * 1024);
				sizeText.setText(sizeFormat.format(size) + "MB");
			}
		} else if (id == R.id.clearusername) {
			showClearUserNameDialog();
		} else if (id == R.id.no_wifi_notice_layout) {// 无网络提醒view
			showNoWifiPopup();
		} else if (id == R.id.gps_set_layout) {// gps
			ActivityUtils.startActivity(context, GPSSetActivity.class);
		}
	}

	private void showClearUserNameDialog() {
		// The dialog is built once and reused; later calls only show it if it is not already
		// showing, avoiding a second show.
		if (clearUserNameDialog == null) {
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
			builder.setTitle(getResources().getString(R.string.common_notice_title));
			builder.setMessage(getString(R.string.clear_user_name_hint_dialog));
			builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The saved username is cleared in both cases; the stored user is cleared only when
					// logged in.
					if(UserManager.isLoggedIn()){
						UserManager.clearUser();
						UserManager.clearSavedUsername();
					}else {
						UserManager.clearSavedUsername();
					}
					AppUtil.showShortToast(context, "操作成功");
				}
			});
			builder.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			clearUserNameDialog = builder.create(true);
			clearUserNameDialog.show();
		} else {
			if (!clearUserNameDialog.isShowing()) {
				clearUserNameDialog.show();
			}
		}
	}

	private void showNoWifiPopup() {
		// The popup is created on first use only; each button saves the value that findViews
		// compares against, updates the label, dismisses the popup and sets the is-notice flag to
		// false.
		if (!CheckUtil.isNotNull(noWifiPopup)) {
			noWifiPopup = new ChoosePopup(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.one_time_btn) {
						NoWifiPrefs.saveNoWifiNotice("one_time");
						noWifiTypeText.setText(getResources().getString(R.string.no_wifi_notice_once));
						noWifiPopup.dismiss();
						NoWifiPrefs.saveIsNotice(false);
					} else if (id == R.id.every_time_btn) {
						NoWifiPrefs.saveNoWifiNotice("every_time");
						noWifiTypeText.setText(getResources().getString(R.string.no_wifi_notice_everytime));
						noWifiPopup.dismiss();
						NoWifiPrefs.saveIsNotice(false);
					}
				}
			});
		}
		noWifiPopup.showAtLocation((View) findViewById(R.id.tjodw), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the autoplay toggle is handled; the stored flag mirrors isChecked.
		if(buttonView.getId() == R.id.list_video_auto_play_toggle){
			if(isChecked == true){
				AutoPlayPrefs.setAutoPlay(true);
			}
			else{
				AutoPlayPrefs.setAutoPlay(false);
			}
		}
	}
}
