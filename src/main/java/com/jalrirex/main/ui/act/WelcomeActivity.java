/*
 * Drives the launch screen: it plays a splash GIF for three seconds while system settings and
 * update info are fetched in parallel, then opens MainActivity or shows a cached ad with a
 * skippable countdown. The splash timer, the system-info callback and the update callback each set
 * a flag and call tryProceed, which goes on only when all three are set. Offline, a cached
 * system-info copy replaces the network call, and without one a settings dialog is shown. A forced
 * update blocks start-up behind a dialog. Any URI the activity was launched with is passed on to
 * MainActivity as "mWapUrl".
 */
package com.jalrirex.main.ui.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.model.AdBean;
import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.UpdateNoticeView;
import com.jalrirex.app.common.upgrade.service.DownloadService;
import com.jalrirex.app.common.upgrade.service.DownloadServiceStub;
import com.jalrirex.app.common.util.AdPreferences;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.SystemInfoManager;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.main.R;
import com.jalrirex.main.api.AdService;
import com.jalrirex.main.ui.view.CircleTextProgressbar;
import com.jalrirex.main.util.prefs.UpdateInfoPrefs;
import com.evnoto.app.ExitApplication;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 欢迎界面
 * 默认进入MainActivity
 * 首次加载且开启引导时进入GuideActivity
 */
@Route(path = "/universal_main/Welcome")
public class WelcomeActivity extends BaseActivity implements CircleTextProgressbar.CountdownListener {
    private String firstTimeKey = "";
    private boolean isFirstTime = false;
    private boolean showGuide = false;

    private CircleTextProgressbar countDownView;

    private NoTitleDialog updateDialog;
    private CustomDialog noticeDialog;



    /**
     * Countdown length in milliseconds for the skip button shown over an ad; once it runs out,
     * onFinish opens MainActivity.
     */
    private long countDownMillis = 3000;
    private String wapUrl = "";
    private SharedPreferences.Editor prefsEditor;

    private GifImageView logoGifView;
    private String adSpaceId;
    private AppUpdateInfor appUpdateInfor;

    /**
     * Gates read by tryProceed: update info answered, system info answered, splash delay elapsed.
     * proceeded makes the first-launch and ad step run at most once, even if tryProceed is reached
     * again later.
     */
    private boolean updateChecked = false;
    private boolean systemInfoChecked = false;
    private boolean splashTimeUp = false;
    private boolean proceeded = false;

    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Receives the message that showSplashImage posts 3000 ms after the GIF starts. Offline, it
     * goes to the cached system info, because no network callback will ever set the other two
     * flags. Online, it tries to proceed, which succeeds only if both callbacks have already
     * returned.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 启动图展示结束
            if (msg.what == 10) {
                splashTimeUp = true;
                if (!DeviceUtil.isNetworkAvailable(context)) {
                    loadCachedSystemInfo();
                } else {
                    tryProceed();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is already running and the launcher icon starts this activity again on top
        // of the existing task, this copy closes at once, so the splash flow does not restart over
        // the running app.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
//        处理Scheme数据
        Uri uri = getIntent().getData(); //scheme组件数据
        // A launch by deep link keeps the URI string here; gotoMain forwards it to MainActivity,
        // and without a URI an empty string is sent.
        if (CheckUtil.isNotNull(uri)) {
            wapUrl = uri.toString();
        }

        setContentView(R.layout.act_welcome);
        pageName = "欢迎页";
        initViews();
        initData();
    }

    
    public void initViews() {
        logoGifView = (GifImageView) findViewById(R.id.logo_gif_img);
        countDownView = (CircleTextProgressbar) findViewById(R.id.count_down_text_view);

    }
    
    public void showSplashImage() {
        try {
            int width = ScreenUtils2.getScreenWidth(context);
    		GifDrawable gifDrawable = null;
    		// Integer division picks the image: 1920/1080 gives 1, so the 1080x1920 GIF is used; a
    		// taller screen such as 2340/1080 gives 2 and selects the 1242x2208 GIF.
    		if(ScreenUtils2.getScreenHeight(context)/width == 1){
    			gifDrawable = new GifDrawable(getResources(), R.drawable.app_config_placeholder_img_launch_1080x1920);
    		}else{
    			gifDrawable = new GifDrawable(getResources(), R.drawable.app_config_placeholder_img_launch_1242x2208);
    		}
            // Plays the GIF only once, so it stays on its last frame for the rest of the 3000 ms
            // wait.
            gifDrawable.setLoopCount(1);
            logoGifView.setImageDrawable(gifDrawable);
            // Message 10 is the only value the handler acts on; onDestroy cancels it if the
            // activity closes sooner.
            splashHandler.sendEmptyMessageDelayed(10,3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        pageName = "欢迎界面";
        // context is assigned here, before the countdown listener and the database calls below use
        // it; initViews runs earlier but does not touch it.
        context = this;
        startTime = System.currentTimeMillis();
        countDownView.setCountdownListener(this);
        countDownView.setOnClickListener(this);
        countDownView.setTimeMillis(countDownMillis);
        // Empties the channel table on every launch, then releases the manager.
        ChannelDbManager.getInstance(context).clearAll();
        ChannelDbManager.getInstance(context).release();
        showSplashImage();
        
    }



    long startTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending splash message and any delayed gotoMain runnable, so neither fires
        // after the activity is gone.
        splashHandler.removeCallbacksAndMessages(null);
        try {
            countDownView.stopCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the permission prompt or the settings
        // screen. The network requests can therefore be sent more than once, and the proceeded
        // flag keeps the start-up step from repeating.
        if (needsPermissionCheck()) {
            requestStoragePermission();
        } else {
            requestSystemInfo();
        }
        super.onResume();
    }


    /**
     * Online, it sends the system-info and update requests side by side, and each callback closes
     * one of the tryProceed gates. Offline, it uses the cached copy, which waits until the splash
     * delay has ended.
     */
    public void requestSystemInfo() {
        if (DeviceUtil.isNetworkAvailable(context)) {
            AppInfoApi.getInstance().getSystemInfo(new JsonResultCallback<SingleResult<SystemInfo>>() {
                @Override
                public void onSuccess(SingleResult<SystemInfo> response) {
                    try {
                        SystemInfoManager.loadSystemInfo(context, response.getData());
                        String systemInfoJson = JSON.toJSONString(response.getData(), SerializerFeature.DisableCircularReferenceDetect);
                        // Saves the server settings as JSON in the "sys" file, the copy the
                        // offline path later reads through SystemInfoManager.readSystemInfo.
                        FileUtil.writeTextFile(AppConstants.mainColumnDir + "sys", systemInfoJson);
                        // adSpaceId is set here from a successful response, or from the cached copy
                        // when offline; requestAd and showAd use it as the storage key.
                        if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isNotNull(response.getData().getAd()))
                            adSpaceId = response.getData().getAd().getSpaceid_1080();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("sys存储失败");
                    }
                    // The flag is set even when parsing or saving failed, so a bad response cannot
                    // hold the launch screen forever.
                    systemInfoChecked = true;
                    tryProceed();
                }

                @Override
                public void onFailure(Call call, Exception exception) {
                    systemInfoChecked = true;
                    tryProceed();
                }
            });
            // Sent only on the online path; offline, updateChecked stays false, so tryProceed
            // never gets past its gate and start-up goes through loadCachedSystemInfo instead.
            requestAppUpdate();
        } else {
            loadCachedSystemInfo();
        }
    }

    /**
     * Android的SDK大于等于23就需要检查运行时权限，小于23的话就不用检查运行时权限
     */
    public boolean needsPermissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 对需要运行时检测的权限进行检测
     */
    private void requestStoragePermission() {
        //检查WRITE_EXTERNAL_STORAGE权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            //有权限
            requestSystemInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, which Android delivers when the request is interrupted,
                // counts as denied and closes the launch screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestSystemInfo();
                } else {
                    AppUtil.showShortToast(context.getApplicationContext(), "相关权限已关闭，功能不能正常使用");
                    //关闭欢迎页
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void tryProceed() {
        // All three gates are required. For example, if system info returns after 1 s and update
        // info after 2 s, nothing happens until the 3 s splash message arrives and makes the third
        // call.
        if (!updateChecked || !systemInfoChecked || !splashTimeUp)
            return;
        if (appUpdateInfor != null) {
            try {
                // A forced update returns before proceeded is set, so the dialog holds start-up. A
                // later call to tryProceed reaches this branch again and shows the same dialog.
                if (appUpdateInfor.is_force_update()) {
                    showUpdateDialog(appUpdateInfor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //普通更新：缓存或清除更新信息
            if (appUpdateInfor.is_update()) {
                // An optional update is stored for later use, and a "no update" answer clears any
                // stored one; a null appUpdateInfor, after a failed or empty response, leaves the
                // stored info untouched.
                UpdateInfoPrefs.saveUpdateInfo(appUpdateInfor);
            } else {
                UpdateInfoPrefs.clearUpdateInfo();
            }
        }
        // A forced update above may show its dialog again on a later call; from here on the
        // start-up runs once.
        if (proceeded)
            return;
        proceeded = true;
        //首次加载进入GuideActivity
        SharedPreferences prefs = getSharedPreferences("Pref_File", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The key includes the app version name, so the first launch after each upgrade counts as
        // a first launch again.
        firstTimeKey = "firstTime" + DeviceUtil.getAppVersionName(context);
        isFirstTime = prefs.getBoolean(firstTimeKey, true);
        if (isFirstTime) {
            isFirstTime = false;
            prefsEditor.putBoolean(firstTimeKey, isFirstTime);
            // commit writes synchronously, so the flag is saved before this activity finishes.
            prefsEditor.commit();

            // showGuide starts false and nothing in this class sets it, so from here a first
            // launch goes straight to MainActivity and shows no ad.
            if (showGuide) {
                ActivityUtils.startActivity(context, GuideActivity.class);
                finish();
            } else {
                gotoMain();
            }
        } else {
            // The request only refreshes the stored ad for a later launch. showAd runs at once and
            // reads whatever an earlier run saved, because the new response arrives
            // asynchronously.
            requestAd();
            showAd();
        }
    }

    private void loadCachedSystemInfo() {
        // Called both from the offline resume path and from the splash handler. Until the splash
        // delay ends it does nothing, and the handler calls it again when the delay is over.
        if (!splashTimeUp) {
            return;
        }
        // With a cached copy, the cached ad space id is used to fetch and show the ad. This path
        // skips tryProceed, so it does not check for updates and does not write the first-launch
        // flag.
        SystemInfo systemInfo = SystemInfoManager.readSystemInfo();
        if(systemInfo != null) {
            if (CheckUtil.isNotNull(systemInfo.getAd()))
                adSpaceId = systemInfo.getAd().getSpaceid_1080();
            requestAd();
            SystemInfoManager.loadSystemInfo(this.context, systemInfo);
            showAd();
            return;
        }
        // Reached offline with no cached system info; the app cannot start until the network is
        // back.
        this.showNetworkErrorDialog();
    }

    private void showNetworkErrorDialog() {
        // The dialog is built once and kept. After the user comes back from settings still
        // offline, onResume leads here again and shows the same instance if it is hidden.
        if (noticeDialog == null) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage(getResources().getString(R.string.common_http_error_setting));
            builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //跳转至网络设置页面
                    Intent intent;
                    // Android versions above API 10 open the general settings screen; older ones
                    // target the wireless settings component directly.
                    if (Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ExitApplication.getInstance().exitApp();
                }
            });
            // false is passed to the builder for the dialog's cancelable option, so the user must
            // choose one of the two buttons.
            noticeDialog = builder.create(false);
            noticeDialog.show();
        } else if (!noticeDialog.isShowing()) {
            noticeDialog.show();
        }
    }

    /**
     * Only the first entry of the ad list is checked. It is valid when it has an image URL and the
     * server time falls inside any one of its time windows.
     */
    private boolean isAdValid(AdBean adBean) {
        if (CheckUtil.isNotNull(adBean) && CheckUtil.isValidList(adBean.getAdMList())) {
            AdBean.AdMListBean adMListBean = adBean.getAdMList().get(0);
            if (CheckUtil.isValidString(adMListBean.getImageUrl()) && CheckUtil.isValidList(adMListBean.getAdMTime())) {
                boolean ret = false;
                for (AdBean.AdMListBean.AdMTimeBean timeBean : adMListBean.getAdMTime()) {
                    long now = ServerTimeUtil.currentServerTime();
                    // Window bounds are in seconds and server time is in milliseconds, both ends
                    // inclusive. For example, start 1000 and end 2000 match server times from
                    // 1,000,000 to 2,000,000 ms.
                    if (now >= timeBean.getStartTime() * 1000L && now <= timeBean.getEndTime() * 1000L) {
                        return true;
                    }
                }
                return ret;
            }
        }
        return false;
    }

    private void showAd() {
        // The ad is looked up by adSpaceId, which stays null if the system info had no ad block.
        AdBean adBean = AdPreferences.loadAd(adSpaceId);
        if (isAdValid(adBean)) {
            AdBean.AdMListBean adMListBean = adBean.getAdMList().get(0);
            int width = ScreenUtils2.getScreenWidth(context);
    		// Same aspect-ratio test as the splash GIF, so the placeholder matches the screen size
    		// picked there.
    		if(ScreenUtils2.getScreenHeight(context)/width == 1){
    			ImageLoader2.getInstance().loadImage(context,logoGifView,adMListBean.getImageUrl(), R.drawable.app_config_placeholder_img_ad_1080x1920);
    		}else{
    			ImageLoader2.getInstance().loadImage(context,logoGifView,adMListBean.getImageUrl(), R.drawable.app_config_placeholder_img_ad_1242x2208);
    		}
            logoGifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        countDownView.stopCountdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The click is recorded only when the jump has a switch type. The jump itself
                    // runs in every case, and then the activity closes, so MainActivity is not
                    // opened from here.
                    if (CheckUtil.isNotNull(adMListBean.getJump()) && CheckUtil.isValidString(adMListBean.getJump().getSwitch_type())) {
                        AdPreferences.setAdClicked(true);
                    }
                    JumpHelper.jump(context,adMListBean.getJump(), false, "", "");
                    finishActivity();
                }
            });
            // The countdown starts only when an ad is shown. Tapping it or letting it reach zero
            // opens MainActivity.
            countDownView.setVisibility(View.VISIBLE);
            countDownView.startCountdown();
        } else {
            // With no valid ad, MainActivity opens after another 2 s. The runnable goes through
            // splashHandler, so onDestroy can cancel it.
            splashHandler.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              gotoMain();
                                          }
                                      }
                    , 2000);
        }
    }

    /**
     * Any failure, null response, non-zero code or missing data deletes the stored ad for this
     * space, so an outdated ad is not shown on the next launch.
     */
    private void requestAd() {
        AdService.getInstance().loadAd(adSpaceId, new JsonResultCallback<SingleResult<AdBean>>() {
            @Override
            public void onSuccess(SingleResult<AdBean> response) {
                if(response == null) {
                    AdPreferences.deleteAd(adSpaceId);
                    return;
                }
                // Code 0 is the only response code that counts as success.
                if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                    try {
                        AdBean adBean = response.getData();
                        if (CheckUtil.isNotNull(adBean)) {
                            AdPreferences.saveAd(adSpaceId, adBean);
                        } else {
                            AdPreferences.deleteAd(adSpaceId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdPreferences.deleteAd(adSpaceId);
                    }
                } else {
                    AdPreferences.deleteAd(adSpaceId);
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                AdPreferences.deleteAd(adSpaceId);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.count_down_text_view:
                try {
                    countDownView.stopCountdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gotoMain();
                break;
        }
    }

    /**
     * Called by the progress view when the countdown ends, the same result as tapping skip.
     */
    @Override
    public void onFinish() {
        gotoMain();
    }

    /**
     * Opens MainActivity with the deep-link URL, empty when there is none, and closes the launch
     * screen so Back does not return to it.
     */
    public void gotoMain() {
            Bundle b = new Bundle();
            b.putString("mWapUrl", wapUrl);
            ActivityUtils.startActivity(context, MainActivity.class,b);
            finish();

    }


    protected void requestAppUpdate() {
        AppInfoApi.getInstance().getAppUpdateInfo(context,new JsonResultCallback<SingleResult<AppUpdateInfor>>() {
            @Override
            public void onSuccess(SingleResult<AppUpdateInfor> response) {
                // The gate is set before the response is checked, so an error or empty body still
                // lets start-up go on with no update info.
                updateChecked = true;
                if (CheckUtil.isNotNull(response) && response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                    appUpdateInfor = response.getData();
                    tryProceed();
                } else {
                    tryProceed();
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                updateChecked = true;
                tryProceed();
            }
        });
    }

    ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the binder into the download service's AIDL interface and starts the download
            // as soon as the bind completes; a remote failure is only printed.
            downloadService = DownloadServiceStub.Stub.asInterface(service);
            try {
                downloadService.startDownload();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    private DownloadServiceStub downloadService;

    private void showUpdateDialog(final AppUpdateInfor appUpdateInfor) {
        // The dialog is built on the first call and captures that update info. Later calls only
        // show it again if it is hidden.
        if (updateDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
            UpdateNoticeView updateNoticeView = new UpdateNoticeView(context);
            updateNoticeView.bindData(appUpdateInfor);
            builder.setCustomMessageView(updateNoticeView);
            builder.setPositiveButton("马上更新", getResources().getColorStateList(R.color.app_config_assist_color),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Without a mounted SD card the dialog closes with a toast and nothing
                            // else happens.
                            if (!FileUtil.isSdCardMounted()) {
                                AppUtil.showShortToast(context, "请插上SD卡后再下载更新程序!");
                            } else {
                                // The service is both started and bound. The extras tell it the
                                // APK URL, file name, title, version, icon and whether the update
                                // is forced; once the bind completes, downloadConnection calls
                                // startDownload.
                                final Intent intent = new Intent(context, DownloadService.class);
                                intent.putExtra("apkUrl", appUpdateInfor.getDownload_url());
                                intent.putExtra("saveFileName", context.getPackageName());
                                intent.putExtra("titleStr", getString(R.string.app_config_name));
                                intent.putExtra("versioncode", appUpdateInfor.getVersion_code());
                                intent.putExtra("iconId", R.drawable.app_config_placeholder_launcher);
                                intent.putExtra("isForceUpdate", appUpdateInfor.is_force_update());
                                context.startService(intent);
                                context.bindService(intent, downloadConnection, BIND_AUTO_CREATE);
                                // A forced update puts up a dialog that cannot be cancelled while
                                // the download runs; its only way out is the Back key, which exits
                                // the app.
                                if(appUpdateInfor.is_force_update()) {
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setTitle("正在更新");
                                    dialogBuilder.setMessage("部分功能需要更新app才能正常使用，请稍等……");
                                    dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                dialog.dismiss();
                                                ExitApplication.getInstance().exitApp();

                                            }
                                                return false;
                                        }
                                    });
                                    dialogBuilder.create().show();
                                } else {
                                    tryProceed();
                                }
                            }
                        }
                    });
            builder.setNegativeButton("暂不更新", getResources().getColorStateList(R.color.app_config_disable_color), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Refusing a forced update exits the app, while an optional one lets start-up
                    // go on.
                    if (appUpdateInfor.is_force_update()) {
                        ExitApplication.getInstance().exitApp();
                    }else{
                        tryProceed();
                    }
                }
            });
            updateDialog = builder.createWithGravity(false, Gravity.START);
            // Back on the update dialog acts like the refuse button: it exits for a forced update
            // and goes on otherwise.
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)  {
                        dialog.dismiss();
                        if (appUpdateInfor.is_force_update()) {
                            ExitApplication.getInstance().exitApp();
                        }else{
                            tryProceed();
                        }
                    }
                    return false;
                }
            });
            updateDialog.show();
        } else if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    private int pendingStep = 0;
}
