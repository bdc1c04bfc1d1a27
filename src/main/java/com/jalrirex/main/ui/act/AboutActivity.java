/*
 * Builds the app's about screen, where each row and the share bar send their click to onClick,
 * which picks an action by view id. The about, legal and version-notes rows open a routed text
 * page. The update row asks the server for update info and may show a dialog. The invite row opens
 * a text popup whose input goes to submitInviteCode. onCreate sets the layout and runs initData,
 * which looks up the views and shows the version name. Each onResume fetches the invite record and
 * shows it with setInviteCode. Choosing "update now" starts and binds DownloadService, and the
 * connection callback then calls startDownload on the binder.
 */
package com.jalrirex.main.ui.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.VersionUtils;
import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.UpdateNoticeView;
import com.jalrirex.app.common.upgrade.service.DownloadService;
import com.jalrirex.app.common.upgrade.service.DownloadServiceStub;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.popup.TextEditorPopup;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.share.config.ShareConfig;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @Description: 关于界面
 */
public class AboutActivity extends BaseActivity
{
	private HeaderView headerView;
	//关于我们
    private RelativeLayout aboutUsLayout;
    //法律声明
    private RelativeLayout lawStatementLayout;
	//检查更新
    private RelativeLayout checkUpdateLayout;
	//版本说明
    private RelativeLayout versionInfoLayout;

    //版本号
    private TextView versionText;

    //邀请码
	private View inviteCodeLayout;
	private TextView inviteCodeText;


	/**
	 * Built on the first invite-row click and reused after that, so text typed earlier may still
	 * be in it when it is shown again.
	 */
	private TextEditorPopup inviteCodeDialog;

    //分享
    private LinearLayout shareLayout;

    //更新对话框
    private  NoTitleDialog updateDialog;

    private DetailBottomView3 footView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initData, because initViews looks up every view with
		// findViewById.
		setContentView(R.layout.act_about);

		initData();
	}

	private void initData()
	{
		// context is an inherited field. It is set here before anything else, because the share
		// call, the update dialog, the toasts and the service start all read it later.
		context = this;
        // The same page name goes into every routed bundle and the share call below.
        pageName = "关于"+getString(R.string.app_config_name);
		initViews();
		showVersion();
	}

	/**
	 * Every row listener is this activity, so all row clicks go to onClick. The footer turns off
	 * share and refresh, so only its back action does anything.
	 */
	public void initViews()
	{
		aboutUsLayout = (RelativeLayout)findViewById(R.id.gywm_ll);
		lawStatementLayout = (RelativeLayout)findViewById(R.id.flsm_ll);
		checkUpdateLayout = (RelativeLayout)findViewById(R.id.jcgx_ll);
		versionInfoLayout = (RelativeLayout)findViewById(R.id.bbsm_ll);
		inviteCodeLayout = (View)findViewById(R.id.layout_invite_code);
		inviteCodeText = (TextView)findViewById(R.id.tv_invitecode);

		versionText = (TextView)findViewById(R.id.version);

		headerView = (HeaderView)findViewById(R.id.header_view);
		footView = (DetailBottomView3)findViewById(R.id.foot_view);

		headerView.setTitle("关于"+getString(R.string.app_config_name));
		headerView.setBackground(R.color.base_color_FFFFFF);

		aboutUsLayout.setOnClickListener(this);
		lawStatementLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		versionInfoLayout.setOnClickListener(this);

		inviteCodeLayout.setOnClickListener(this);

        shareLayout = (LinearLayout)findViewById(R.id.share_layout);
        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.setOnClickListener(this);

        footView.setShareEnable(false);
        footView.setRefreshEnable(false);
        footView.setClickListener(footClickListener);
	}

	/**
	 * If the version name fails the check, the text is never set and the layout's own text stays.
	 */
	public void showVersion()
	{
		String version = VersionUtils.getVersionName();
		if(CheckUtil.isValidString(version))
			versionText.setText("版本号V"+version);
	}

	@Override
	public void onClick(View v)
	{
		// A new Bundle and a new clickInfo are made on every click. Only the three routed rows
		// fill the bundle.
		Bundle bundle = new Bundle();
		clickInfo = new OnClickInfo();
		int id = v.getId();
		if (id == R.id.gywm_ll) { //关于
				// All three routed rows send the same catID and differ only in conID and title, to
				// the same news route.
				bundle.putString("catID","679");
				bundle.putString("conID","20810");
				bundle.putString("title","关于我们");  //文本显示的标题
				bundle.putString("pageName",pageName);
				ARouter.getInstance().build("/universal_news/TxtImgNewActivity").with(bundle).navigation();
		} else if (id == R.id.flsm_ll) { // 法律声明
				bundle.putString("catID","679");
				bundle.putString("conID","20811");
				bundle.putString("title","法律声明");
				bundle.putString("pageName",pageName);
				ARouter.getInstance().build("/universal_news/TxtImgNewActivity").with(bundle).navigation();
		} else if (id == R.id.jcgx_ll) { // 更新
				checkUpdate();
		} else if (id == R.id.bbsm_ll) { // 版本说明
				bundle.putString("catID","679");
				bundle.putString("conID","1142");
				bundle.putString("title","版本说明");  //文本显示的标题
				bundle.putString("pageName",pageName);
				// Only the version-notes route gets this extra boolean.
				bundle.putBoolean("version",true);
				ARouter.getInstance().build("/universal_news/TxtImgNewActivity").with(bundle).navigation();
		} else if (id == R.id.layout_invite_code) {
				if(inviteCodeDialog == null){
					inviteCodeDialog = new TextEditorPopup(this,new SpannableString("请输入邀请码"), "确认", "取消",new PopupCallback() {
						@Override
						public void onConfirm(float x, float y, Object msg) {
							// The popup closes and the code is sent only when the input passes the
							// check. Otherwise the popup stays open and a toast says the code
							// can't be empty.
							if (CheckUtil.isValidString(msg + "")){
								inviteCodeDialog.dismiss();
								submitInviteCode(msg+"");
							}
							else
								Toast.makeText(AboutActivity.this,"邀请码不能为空",Toast.LENGTH_LONG).show();
						}

						@Override
						public void onCancel(float x, float y) {

						}

						@Override
						public void onClose(float x, float y) {

						}
					});
				}
				// Set on every show so the soft keyboard can open and the window resizes around
				// the input.
				inviteCodeDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				inviteCodeDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// Shown centered over the root view with id layout.
				inviteCodeDialog.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0);
		} else if (id == R.id.share_layout) {
                String title = getResources().getString(R.string.app_config_name);
                String description = getResources().getString(R.string.app_config_slogan);
                // The share uses the app name, the slogan, and the default store URL and logo from
                // ShareConfig.
                String url = ShareConfig.Defaults.appStoreUrl;
                String imageUrl = ShareConfig.Defaults.logoUrl;
                ShareHelper.showWebShare(context,url,imageUrl,title,description,pageName, "content_view_share",null);
		}
	}

	/**
	 * A null code shows as empty text, not as "null".
	 */
	public void setInviteCode(String inviteCode){
    	inviteCodeText.setText(inviteCode == null ? "":inviteCode);
	}

	/**
	 * Sends the code with this device's id. A progress message shows in onBefore and is hidden in
	 * onAfter. Code 0 shows the returned data as the invite code and toasts the server message.
	 * Any other code only toasts the message. A null result toasts a failure message.
	 */
	private void submitInviteCode(String inviteCode) {
		UserApi.getInstance().bindInviteCode(String.valueOf(inviteCode), DeviceUtil.getDeviceId(context), new JsonResultCallback<SingleResult<String>>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressMessage("提交中..");
			}

			@Override
			public void onAfter() {
				super.onAfter();
				hideProgress2();
			}

			@Override
			public void onError(Call call, Exception exception) {
				Toast.makeText(AboutActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(SingleResult<String> result) {
				if (result != null) {
					if (result.getCode() == 0){
						setInviteCode(result.getData()+"");
						Toast.makeText(AboutActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
					}
					else
						Toast.makeText(AboutActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AboutActivity.this, "设置失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 检查新版本
	 */
	protected void checkUpdate() {
		// Both callbacks call hideProgress2 first. A null response is only logged, so the user
		// sees nothing. Code 0 with data shows the dialog or an "up to date" toast, depending on
		// is_update(). Any other response toasts the server's message.
		AppInfoApi.getInstance().getAppUpdateInfo(context, new JsonResultCallback<SingleResult<AppUpdateInfor>>() {

			@Override
			public void onError(Call call, Exception exception) {
				hideProgress2();
				AppUtil.showLongToast(context,"网络连接异常");
			}

			@Override
			public void onResponse(SingleResult<AppUpdateInfor> response) {
				hideProgress2();
				if(response==null) {
					Logger.error("--------->response==null");
					return;
				}

				if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
					AppUpdateInfor data = response.getData();
					// An exception while reading the update flag or building the dialog is printed
					// and swallowed, so no dialog appears.
					try{
						if (data.is_update()) {
							showUpdateDialog(data);
						} else {
							AppUtil.showLongToast(context,"恭喜已经是最新版本！");
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				} else {
					AppUtil.showLongToast(context,response.getMessage());
				}
			}
		});
	}

    /**
     * The dialog is built once and bound to the data from the first call. Later calls only show
     * that same dialog again if it is hidden, so newer data passed in is not bound to it.
     */
    private void showUpdateDialog(final AppUpdateInfor data) {
        if (updateDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder b = new NoTitleDialog.NoTitleDialogBuilder(context);
            UpdateNoticeView ncv = new UpdateNoticeView(context);
            ncv.bindData(data);
            b.setCustomMessageView(ncv);
            b.setPositiveButton("马上更新",
                    getResources().getColorStateList(R.color.app_config_assist_color),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // With no SD card mounted, the download is skipped and the user is
                            // asked to insert one.
                            if (!FileUtil.isSdCardMounted()) {
                                AppUtil.showShortToast(context, "请插上SD卡后再下载更新程序!");
                            } else {
                                Intent intentService = new Intent(context, DownloadService.class);
                                intentService.putExtra("apkUrl", data.getDownload_url());
                                // The saved file is named after the package name. The version code
                                // and force-update flag come from the server data.
                                intentService.putExtra("saveFileName", context.getPackageName());
                                intentService.putExtra("titleStr", getString(R.string.app_config_name));
                                intentService.putExtra("versioncode", data.getVersion_code());
                                intentService.putExtra("iconId", R.drawable.app_config_placeholder_launcher);
                                intentService.putExtra("isForceUpdate", data.is_force_update());
                                // The service is started before it is bound, so it can keep
                                // running after the binding ends. Binding with BIND_AUTO_CREATE
                                // triggers updateServiceConnection, which starts the download.
                                context.startService(intentService);
                                context.bindService(intentService, updateServiceConnection, Context.BIND_AUTO_CREATE);
                            }
                            dialog.dismiss();
                        }
                    });
            b.setNegativeButton("暂不更新",
                    getResources().getColorStateList(R.color.app_config_disable_color),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            updateDialog = b.createWithGravity(true, Gravity.START);
            updateDialog.show();
        } else {
            if (!updateDialog.isShowing()) {
                updateDialog.show();
            }
        }
    }


    /**
     * Only back does anything here: it finishes the activity.
     */
    DetailBottomView3.OnBottomClickListener footClickListener =new DetailBottomView3.OnBottomClickListener(){
        @Override
        public void onBackClick() {
            finish();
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
    };

    /**
     * Each time the service connects, its binder is wrapped and startDownload is called once. A
     * RemoteException is printed and ignored. When the service disconnects, the stored reference
     * is cleared.
     */
    ServiceConnection updateServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            updateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updateService = DownloadServiceStub.Stub.asInterface(service);
            try {
                updateService.startDownload();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Stays null until onServiceConnected runs and again after onServiceDisconnected.
     */
    private DownloadServiceStub updateService;

    @Override
	protected void onResume() {
		super.onResume();
		 // Runs on every resume, so an invite code bound elsewhere shows when the user returns.
		 // Errors are ignored. A result with code 0 replaces the shown code, and null data becomes
		 // empty text.
		 UserApi.getInstance().getInviteRecord(DeviceUtil.getDeviceId(this) , new JsonResultCallback<SingleResult<String>>() {
			@Override
			public void onResponse(SingleResult<String> result) {
				if(result != null && result.getCode() == 0){
					setInviteCode(result.getData());
				}
			}

			@Override
			public void onError(Call call, Exception exception) {

			}
		 });
	}
}
