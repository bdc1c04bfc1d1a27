/*
 * Hosts the main screen: it builds one tab fragment per bottom-navigation menu entry found in a
 * cached system-info JSON file, puts them in a ViewPager, and keeps the tab menu, status bar
 * style, float views and paused or resumed media in step as pages change. Tabs are built by
 * loadTabs, which runs after the storage permission step, or later from SysDownReceiver when the
 * system-info download broadcast arrives; onResume fetches that data from the server while the
 * cache file is empty. The activity also exits on a double back press, shows app update dialogs
 * that start and bind a download service, routes QR scan results and wap URLs to pages, and drives
 * the badge on the mine tab. The flags systemInfoLoaded, menuReady and msgCountRequested record
 * which of these steps has already run, so the callbacks can arrive in any order.
 */
package com.jalrirex.main.ui.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.FragmentTabPagerAdapter;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.ui.base.BaseFragmentActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.UpdateNoticeView;
import com.jalrirex.app.common.upgrade.service.DownloadService;
import com.jalrirex.app.common.upgrade.service.DownloadServiceStub;
import com.jalrirex.app.common.util.ContentParser;
import com.jalrirex.app.common.util.GsonHelper;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.SystemInfoManager;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.PushJumpPrefs;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.message.msgs.model.async.MsgsController;
import com.jalrirex.app.message.msgs.model.bean.MsgCountBean;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.fragment.ActivityLivePageFragment;
import com.jalrirex.main.ui.fragment.CountyPageFragmentNew;
import com.jalrirex.main.ui.fragment.HomePageFragment;
import com.jalrirex.main.ui.fragment.LivePageFragment;
import com.jalrirex.main.ui.fragment.MinePageFragment;
import com.jalrirex.main.ui.fragment.NewsCluesPageFragment;
import com.jalrirex.main.ui.fragment.ServicePageFragment;
import com.jalrirex.main.ui.fragment.TipsterPageFragment;
import com.jalrirex.main.ui.fragment.VideoPageFragment;
import com.jalrirex.main.ui.view.FloatView;
import com.jalrirex.main.ui.view.HomeAggregationView;
import com.jalrirex.main.ui.view.MainTableMenuView;
import com.jalrirex.main.util.prefs.UpdateInfoPrefs;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.model.ViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.qrcode.ui.view.QrCodePopup;
import com.evnoto.app.ExitApplication;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Registered with ARouter under this path, so other modules can open the main screen by path
 * instead of by class.
 */
@Route(path = "/universal_main/Main")
public class MainActivity extends BaseFragmentActivity {
    /**
     * Request code shared by requestStoragePermission and onRequestPermissionsResult; results
     * carrying any other code are passed to the superclass.
     */
    private final int permissionRequestCode = 1;
    public final String tag = MainActivity.class.getSimpleName();

    //各个模块的fragment
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Replaced with a new popup for each scan result that is neither parseable content nor a URL.
     */
    private QrCodePopup qrCodePopup;
    /**
     * Built once in showUpdateDialog and only shown again on later calls, so the buttons keep the
     * update info captured by the first build.
     */
    private NoTitleDialog updateDialog;
    /**
     * The message code that checkAppUpdate posts with and updateHandler checks for; other codes
     * are ignored.
     */
    private final int updateMessageWhat = 1000;

    private MainTableMenuView tableMenu;
    private ViewPager viewPager;
    private RelativeLayout rootView;
    /**
     * Always this activity, set in onCreate before any other method runs, which is why the casts
     * to Activity elsewhere hold.
     */
    private Context activityContext;
    private FragmentTabPagerAdapter tabAdapter;

    /**
     * Static, so it outlives this instance: it is true from onCreate until the exit branch of the
     * double back press sets it false.
     */
    public static boolean sAppRunning;

    /**
     * Counts back-key presses inside the current two-second window; a Timer thread puts it back to
     * 0.
     */
    private int backPressCount;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so showUpdateDialog always runs on the UI thread.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The cast below expects obj to be an AppUpdateInfor, which checkAppUpdate guarantees
            // for this code.
            if (msg.what == updateMessageWhat && CheckUtil.isNotNull(msg.obj)) {
                AppUpdateInfor updateInfo = (AppUpdateInfor) msg.obj;
                showUpdateDialog(updateInfo);
            }
        }
    };
    /**
     * Set by loadTabs, and by onPageSelected, once cached info with blocks has been parsed;
     * SysDownReceiver reads it so a later download broadcast does not rebuild the tabs.
     */
    private boolean systemInfoLoaded = false; //标记是否已经加载了菜单数据
    /**
     * Holds the last mWapUrl extra only until openWapPage has been called, then it is reset to an
     * empty string.
     */
    private String wapUrl = "";
    /**
     * Becomes true at the end of loadTabs, once tableMenu has its items and mineTabIndex is known;
     * onResume refreshes the badge only after that.
     */
    private boolean menuReady = false; //菜单栏是否已经初始化完成
    /**
     * Set by refreshMessageCount only when a logged-in request is actually sent; a later loadTabs
     * call then skips sending its own request.
     */
    private boolean msgCountRequested = false; //是否已经发起了获取消息计数的请求（防止重复发送）
    /**
     * Registered in onCreate, unregistered and nulled in onPause, and registered again in onResume
     * whenever the field is null.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Menu position of the "my" tab, set while loadTabs runs; it stays 0 when there is no such
     * tab, so badge calls then target position 0.
     */
    public int mineTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // pageName is later passed to the analytics click event and to JumpHelper.jump as the
        // source page.
        pageName = "Main";

        // Registered before tabs may be built, so that a download finishing while the cache file
        // is still empty can trigger loadTabs; onResume sees a non-null field right after this and
        // does not register a second receiver.
        downloadReceiver = new SysDownReceiver();
        IntentFilter intentFilter=new IntentFilter("com.jalrirex.app_com.application.sys.down");
        registerReceiver(downloadReceiver, intentFilter);
        sAppRunning = true;
        // Turned off again in the exit branch of dispatchKeyEvent.
        AppConstants.DebugFlags.enabled = true;
        activityContext = this;

        //沉浸式状态栏
        //1.设置状态栏颜色透明
        setStatusBarTransparent(this);
        //2.设置状态栏图标文本为黑色(或白色)
        StatusBarUtils.setLightStatusBar(this);

        // Must run before loadTabs, which uses tableMenu and viewPager without null checks.
        initViews();
        // 读写权限
        if (needsStoragePermission()) {
            requestStoragePermission();
        }else {
            loadTabs();
        }

        // Handles a wap URL on the launching intent; onNewIntent repeats the same steps for
        // intents delivered later.
        handleIntentUrl();

        //设置统计定位坐标
        if (!LocationHelper.locationText.contains("4.9E-324") && !LocationHelper.locationText.equals("0:0")) {
            MATool.getInstance().setLocation("","",LocationHelper.locationText.split(":")[0]+","+LocationHelper.locationText.split(":")[1],"");
        }

    }

    /**
     * 设置状态栏透明
     */
    private void setStatusBarTransparent(Activity activity) {
        // setStatusBarColor exists only from API 21, so older versions fall back to the
        // translucent-status flag, which lets content draw under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag is cleared because, while set, it takes precedence over the
            // color given by setStatusBarColor.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 拦截返回key，两次按下才退出app
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key down events are consumed; back-key up events and every other key fall
        // through to the superclass.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The post-increment reads the old count: the first press (0) shows a toast
                    // and starts a two-second Timer, a second press inside that window (1) exits,
                    // and further presses (2 or more) do nothing until the Timer sets the count
                    // back to 0.
                    switch (backPressCount++) {
                        case 0:
                            AppUtil.showShortToast(activityContext, "再按一次退出");
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    backPressCount = 0;
                                }
                            }, 2000);
                            break;
                        case 1:
                            // Exit path: clears and releases the channel database, finishes the
                            // activity and resets the stored server time difference, in that
                            // order.
                            sAppRunning = false;
                            AppConstants.DebugFlags.enabled = false;
                            ChannelDbManager.getInstance(activityContext).clearAll();
                            ChannelDbManager.getInstance(activityContext).release();
                            finish();
                            ServerTimeUtil.resetTimeDiff();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu stays empty.
        return true;
    }

    public void initViews() {
        tableMenu = (MainTableMenuView) this.findViewById(R.id.table);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        rootView = (RelativeLayout) this.findViewById(R.id.root_view);
        // Keeps up to four pages on each side of the current one attached, so with five tabs all
        // of them stay alive and switching does not rebuild fragments.
        viewPager.setOffscreenPageLimit(4);
    }

    public boolean needsStoragePermission() {
        // Only checks the API level; whether the permission is actually granted is checked in
        // requestStoragePermission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void requestStoragePermission() {
        // 权限判断
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED) {
            //用户已经授权过了
            Logger.error("user has the permission already!");
            loadTabs();
        } else {
            //用户未授予权限
            Logger.error("user do not have this permission!");
            // The rationale check is true when the user has denied the request before; the code
            // then only shows a toast and loads the tabs without asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) activityContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //用户之前拒绝过权限
                Logger.error("we should explain why we need this permission!");
                AppUtil.showShortToast(activityContext.getApplicationContext(), "文件读写权限已关闭，相关功能不能使用");
                loadTabs();
            } else {
                Logger.error("==request the permission==");
                //直接申请权限
                ActivityCompat.requestPermissions((Activity) activityContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }
    }

    //用户选择授权与否完成操作后，会触发的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as denied;
            // both branches still call loadTabs, so the tabs load whatever the user chooses.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //点击了允许后的操作
                Logger.error("user granted the permission!");
                loadTabs();
            } else {
                Logger.error("user denied the permission!");
                AppUtil.showShortToast(activityContext.getApplicationContext(), "文件读写权限已关闭，相关功能不能使用");
                loadTabs();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Builds the tabs from the cached system-info file. If the file is missing, fails to parse or
     * has no blocks, no fragment is added and the pager gets an empty adapter, but the update
     * check, the refresh listener and menuReady are still set up, and SysDownReceiver can call
     * this again once data arrives. Each call adds to the same fragments list and creates a new
     * adapter.
     */
    public void loadTabs() {
        //加载缓存数据
        String jsonSys = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
        SystemInfo systemInfo = null;
        if (CheckUtil.isValidString(jsonSys)) {
            GsonHelper<SystemInfo> gsonHelper = new GsonHelper<>();
            systemInfo = gsonHelper.fromJson(jsonSys, SystemInfo.class);
        }

        // systemInfoLoaded is set only when the parsed info holds at least one block.
        if (CheckUtil.isNotNull(systemInfo) && CheckUtil.isValidList(systemInfo.getBlocks())) {
            systemInfoLoaded = true;
            Block navBlock = null;
            // Every block is scanned without stopping, so when several "bottom_nav" blocks have
            // menus, setMenus runs for each and the last one supplies both the visible menu and
            // navBlock.
            for (Block block : systemInfo.getBlocks()) {
                if ("bottom_nav".equals(block.getType())) {
                    if (CheckUtil.isValidList(block.getMenus())) {
                        this.tableMenu.setMenus(block.getMenus(), tableMenuListener);
                        navBlock = block;
                    }
                }
            }
            if (CheckUtil.isNotNull(navBlock)) {
                List<Block.MenusEntity> menus = navBlock.getMenus();
                if (!CheckUtil.isValidList(menus)) {
                    return;
                }

                int size = menus.size();

                // Fragments are appended in menu order, but entries without a jump, without a
                // switch_type, or with an unlisted switch_type add no fragment; pager positions
                // equal menu positions only when every entry adds one.
                for (int i = 0; i < size; i++) {
                    Bundle bundle = new Bundle();
                    Block.MenusEntity menu = menus.get(i);
                    JumpModel jump = menu.getJump();

                    // Skips the entry when jump is null or its switch_type is not a valid string.
                    if (!CheckUtil.isNotNull(jump) || !CheckUtil.isValidString(jump.getSwitch_type())) {
                        continue;
                    }

                    // Each branch stores the whole menu entry in the bundle under its own key
                    // before calling setArguments on the new fragment.
                    if ("home".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("home_page", menu);
                        HomePageFragment homePageFragment = new HomePageFragment(this);
                        homePageFragment.setArguments(bundle);
                        // Float views are shown only while the home fragment reports a
                        // HomeAggregationView and hidden for any other view, the same rule
                        // onPageSelected applies on tab changes.
                        homePageFragment.setDataListener(new HomePageFragment.OnViewSelectedListener(){
                            @Override
                            public void onViewSelected(Object view) {
                                // With an empty floatViews list nothing is changed.
                                if (CheckUtil.isValidList(floatViews)) {
                                    if (view instanceof HomeAggregationView) {
                                        for (FloatView floatView : floatViews) {
                                            floatView.setFloatViewVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        for (FloatView floatView : floatViews) {
                                            floatView.setFloatViewVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });
                        fragments.add(homePageFragment);
                    } else if ("live_list".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("live_list", menu);
                        LivePageFragment livePageFragment = new LivePageFragment(this);
                        livePageFragment.setArguments(bundle);
                        fragments.add(livePageFragment);
                    } else if ("video_home".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("video_page", menu);
                        VideoPageFragment videoPageFragment = new VideoPageFragment(this);
                        videoPageFragment.setArguments(bundle);
                        fragments.add(videoPageFragment);
                    } else if ("activity_live_list".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("activity_live_list_page", menu);
                        ActivityLivePageFragment activityLivePageFragment = new ActivityLivePageFragment();
                        activityLivePageFragment.setArguments(bundle);
                        fragments.add(activityLivePageFragment);
                    } else if ("report".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("report_page", menu);
                        TipsterPageFragment tipsterPageFragment = new TipsterPageFragment();
                        tipsterPageFragment.setArguments(bundle);
                        fragments.add(tipsterPageFragment);
                    } else if ("report_list".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("report_list", menu);
                        NewsCluesPageFragment newsCluesPageFragment = new NewsCluesPageFragment();
                        newsCluesPageFragment.setArguments(bundle);
                        fragments.add(newsCluesPageFragment);
                    } else if ("service".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("service_page", menu);
                        ServicePageFragment servicePageFragment = new ServicePageFragment(this);
                        servicePageFragment.setArguments(bundle);
                        fragments.add(servicePageFragment);
                    } else if ("cms_county".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("cms_county_page", menu);
                        CountyPageFragmentNew countyPageFragment = new CountyPageFragmentNew();
                        countyPageFragment.setArguments(bundle);
                        fragments.add(countyPageFragment);
                    } else if ("my".equals(jump.getSwitch_type())) {
                        bundle.putSerializable("mine_page", menu);
                        MinePageFragment minePageFragment = new MinePageFragment(this);
                        // mineTabIndex is the menu position i; the listener below reads the field
                        // when it fires, not the value it had when the listener was created.
                        mineTabIndex = i;
                        minePageFragment.setMessageCountListener(new MinePageFragment.MessageCountListener() {
                            @Override
                            public void onMessageCountChanged(int count) {
                                // Any count above 0 turns the mine-tab badge on; 0 or a negative
                                // count turns it off.
                                if (count > 0) {
                                    tableMenu.setItemNotice(true, mineTabIndex);
                                } else {
                                    tableMenu.setItemNotice(false, mineTabIndex);
                                }
                            }
                        });
                        minePageFragment.setArguments(bundle);
                        fragments.add(minePageFragment);
                    }
                }
            }
        }

        // The adapter wraps the same fragments list this method filled, and tabAdapter is assigned
        // only after the list is complete.
        tabAdapter = new FragmentTabPagerAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);

        // Runs after the pager exists, so an update dialog appears over the built tabs.
        checkAppUpdate();

        // Acts only while the current page is the mine tab, and not while no tab is built yet (no
        // cached system info). The fragment at mineTabIndex must then be a MinePageFragment, or the
        // cast throws.
        super.setOnRefreshListener(new BaseFragmentActivity.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mineTabIndex == viewPager.getCurrentItem() && mineTabIndex < fragments.size()) {
                    MinePageFragment mineFragment = (MinePageFragment) fragments.get(mineTabIndex);
                    mineFragment.bindClickListeners();
                    tableMenu.setItemNotice(false, mineTabIndex);
                }
            }
        });

        // From here on onResume also refreshes the message badge.
        menuReady = true;

        // When refreshMessageCount has already sent a request, this call skips a second one.
        if (!msgCountRequested) {
            refreshMessageCount();
        }
    }

    /**
     * On each selection this listener highlights the menu item, applies the fragment's status bar
     * style and float-view rule, pauses the home and video media, resumes the current one and
     * reports analytics events.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            try {
                // Jumps to the page without animation and highlights the matching menu item; any
                // exception here is printed and the rest of the method still runs.
                viewPager.setCurrentItem(position, false);
                tableMenu.setItemSelect(position);
                if (tabAdapter != null && tabAdapter.getCurrentFragment() != null) {
                    tabAdapter.getCurrentFragment().setUserVisibleHint(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read outside the try block; position comes from the pager and so lies within the
            // size of the fragments list.
            Fragment targetFragment = fragments.get(position);

            // Float views are visible only when the target is a HomePageFragment that currently
            // shows a HomeAggregationView; any other tab hides them.
            if (CheckUtil.isValidList(floatViews)) {
                if (targetFragment instanceof HomePageFragment && ((HomePageFragment) targetFragment).getCurrentView() instanceof HomeAggregationView) {
                    for (FloatView floatView : floatViews) {
                        floatView.setFloatViewVisibility(View.VISIBLE);
                    }
                } else {
                    for (FloatView floatView : floatViews) {
                        floatView.setFloatViewVisibility(View.GONE);
                    }
                }
            }


            // Each fragment type applies its own status bar style; the service and mine tabs
            // choose between two styles from their title or scroll state, so the bar matches what
            // they were showing when they were last left.
            if (targetFragment instanceof HomePageFragment) {
                ((HomePageFragment) targetFragment).setStatusBarColor(getResources().getColor(R.color.base_color_FFFFFF));
                ((HomePageFragment) targetFragment).applyStatusBarStyle();
            } else if (targetFragment instanceof VideoPageFragment) {
                ((VideoPageFragment) targetFragment).setStatusBarColor(getResources().getColor(R.color.base_color_FFFFFF));
                ((VideoPageFragment) targetFragment).initStatusBar();
            } else if (targetFragment instanceof ActivityLivePageFragment) {
                ((ActivityLivePageFragment) targetFragment).setStatusBarTranslucent();
            } else if (targetFragment instanceof TipsterPageFragment) {
                ((TipsterPageFragment) targetFragment).initStatusBar();
            } else if (targetFragment instanceof NewsCluesPageFragment) {
                ((NewsCluesPageFragment) targetFragment).applyStatusBarStyle();
            } else if (targetFragment instanceof CountyPageFragmentNew) {
                ((CountyPageFragmentNew) targetFragment).setStatusBarColor(getResources().getColor(R.color.base_color_FFFFFF));
                ((CountyPageFragmentNew) targetFragment).initStatusBar();
            } else if (targetFragment instanceof ServicePageFragment) {
                ((ServicePageFragment) targetFragment).setStatusBarColor(getResources().getColor(R.color.transparent));
                if (((ServicePageFragment) targetFragment).isTitleOpaque()) {
                    ((ServicePageFragment) targetFragment).applyStatusBarStyle();
                } else {
                    ((ServicePageFragment) targetFragment).resetStatusBar();
                }
            } else if (targetFragment instanceof MinePageFragment) {
                ((MinePageFragment) targetFragment).setStatusBarColor(getResources().getColor(R.color.transparent));
                if (((MinePageFragment) targetFragment).isScrolledPastTitle()) {
                    ((MinePageFragment) targetFragment).applyTransparentStatusBar();
                } else {
                    ((MinePageFragment) targetFragment).restoreStatusBarStyle();
                }
            }
            // All home and video fragments are paused first, then only the current one is resumed,
            // so at most one keeps playing.
            pauseFragments();
            resumeCurrentFragment();
            //页面浏览与点击事件上报
            try {
                // Re-reads and re-parses the cache file on every page change to find the menu
                // names of the block whose id is "1"; if no such block has menus, the list stays
                // empty, menus.get(position) throws, and the catch below skips both events.
                List<Block.MenusEntity> menus = new ArrayList<>();
                String jsonSys = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
                SystemInfo systemInfo = null;

                if (CheckUtil.isValidString(jsonSys)) {
                    GsonHelper<SystemInfo> gsonHelper = new GsonHelper<>();
                    systemInfo = gsonHelper.fromJson(jsonSys, SystemInfo.class);
                }
                if (CheckUtil.isNotNull(systemInfo) && CheckUtil.isValidList(systemInfo.getBlocks())) {
                    // Parsing here also marks the system info as loaded, which stops
                    // SysDownReceiver from calling loadTabs later.
                    systemInfoLoaded = true;
                    for (Block block : systemInfo.getBlocks()) {
                        if ("1".equals(block.getBlock_id())) {
                            if (CheckUtil.isValidList(block.getMenus())) {
                                menus.clear();
                                menus.addAll(block.getMenus());
                            }
                        }
                    }
                }

                ViewEventBean viewEventBean = new ViewEventBean();
                viewEventBean.setPage_title(menus.get(position).getName());
                viewEventBean.setIs_push("0");
                viewEventBean.setCurrent_page(targetFragment.getClass().getSimpleName());
                viewEventBean.setReferrer_page("");
                viewEventBean.setDuration("0");
                viewEventBean.setSegmentation("");

                MATool.getInstance().sendView(viewEventBean, 1);

                BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
                btnClickEventBean.setBtn_id(" ");
                btnClickEventBean.setLabel(menus.get(position).getName());
                btnClickEventBean.setCurrent_page(activityContext.getClass().getSimpleName());
                btnClickEventBean.setSegmentation("");

                MATool.getInstance().sendBtnClick(activityContext, pageName, btnClickEventBean, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Pauses the media of every home and video fragment in the list. It returns early while the
     * list is empty; once the list has entries, loadTabs has also created tabAdapter.
     */
    public void pauseFragments() {
        if (!CheckUtil.isValidList(fragments)) {
            return;
        }

        Fragment currentFragment = tabAdapter.getCurrentFragment();

        if (!(currentFragment instanceof HomePageFragment) || !(currentFragment instanceof VideoPageFragment)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomePageFragment) {
                    ((HomePageFragment) fragment).pauseAggregation();
                }

                if (fragment instanceof VideoPageFragment) {
                    ((VideoPageFragment) fragment).pauseRecommendList();
                }
            }
        }
    }

    /**
     * Returns early before loadTabs has created the adapter; otherwise it resumes the media of the
     * current home or video fragment and does nothing for other types.
     */
    public void resumeCurrentFragment() {
        if (tabAdapter == null) {
            return;
        }
        Fragment currentFragment = tabAdapter.getCurrentFragment();
        if (currentFragment instanceof HomePageFragment) {
            ((HomePageFragment) currentFragment).resumeAggregation();
        } else if (currentFragment instanceof VideoPageFragment) {
            ((VideoPageFragment) currentFragment).resumeRecommendList();
        }
    }

    /**
     * Called from onPause; returns early when there is no adapter or no current fragment.
     */
    public void pauseCurrentFragment() {
        if (tabAdapter == null) {
            return;
        }
        Fragment currentFragment = tabAdapter.getCurrentFragment();

        if (!CheckUtil.isNotNull(currentFragment)) {
            return;
        }

        if (currentFragment instanceof HomePageFragment) {
            ((HomePageFragment) currentFragment).pauseAggregation();
        } else if (currentFragment instanceof VideoPageFragment) {
            ((VideoPageFragment) currentFragment).pauseRecommendList();
        }
    }

    /**
     * True between onResume and onPause.
     */
    private boolean resumed = true;

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // onPause unregisters the receiver, so it is registered again here while the tabs may
        // still wait for the system info download.
        if (downloadReceiver == null) {
            downloadReceiver = new SysDownReceiver();
            registerReceiver(downloadReceiver, new IntentFilter("com.jalrirex.app_com.application.sys.down"));
        }

        try {
            // The visible hint is set again on each resume, and any exception is printed so the
            // rest of onResume still runs.
            if (tabAdapter != null && tabAdapter.getCurrentFragment() != null) {
                tabAdapter.getCurrentFragment().setUserVisibleHint(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //加载缓存数据
        String jsonSys = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");

        //如果没有缓存，则从云端加载数据
        if (!CheckUtil.isValidString(jsonSys)) {
            try {
                AppInfoApi.getInstance().getSystemInfo(new JsonResultCallback<SingleResult<SystemInfo>>() {
                    @Override
                    public void onSuccess(SingleResult<SystemInfo> response) {
                        try {
                            SystemInfoManager.loadSystemInfo(activityContext, response.getData());

                            // DisableCircularReferenceDetect makes fastjson write a repeated
                            // object in full instead of as a "$ref" path, so the file holds plain
                            // JSON that loadTabs can read back through GsonHelper.
                            String jsonRes = JSON.toJSONString(response.getData(), SerializerFeature.DisableCircularReferenceDetect);
                            Logger.error("jsonRes==" + jsonRes);
                            FileUtil.writeTextFile(AppConstants.mainColumnDir + "sys", jsonRes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
            } catch (Exception e) {
                Logger.error("e==" + e);
            }
        }

        // Skipped until loadTabs has finished, because the badge needs the menu items and
        // mineTabIndex.
        if (menuReady) {
            refreshMessageCount();
        }

        // Resumes the current fragment's media 300 ms after onResume; postDelayed on rootView runs
        // the task on the main thread.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrentFragment();
            }
        },300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        // The field is nulled after unregistering, so onResume registers a new receiver and a later
        // pause does not unregister the same one twice, which would throw IllegalArgumentException.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

        // Pauses only the current fragment's media; the others were already paused when their tabs
        // were left.
        pauseCurrentFragment();
    }

    /**
     * Bound by the update dialog's positive button; as soon as the service connects, the download
     * starts through the AIDL interface, and a RemoteException is only printed.
     */
    ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service process disconnects unexpectedly.
            downloadBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = DownloadServiceStub.Stub.asInterface(service);
            try {
                downloadBinder.startDownload();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    private DownloadServiceStub downloadBinder;
    private List<FloatView> floatViews = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描二维码
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String bundleResult = bundle.getString("data");

            if (bundleResult == null) {
                AppUtil.showShortToast(activityContext, "未扫描到数据");
                return;
            }

            ContentStruct contentStruct = ContentParser.parse(bundleResult);

            if (CheckUtil.isNotNull(contentStruct)) {
                Logger.error("jiexi erweima: " + contentStruct);
                JumpHelper.jumpFromContent(activityContext, contentStruct, getResources().getString(R.string.code_scanning), "");

            } else if (ScreenUtils2.isUrl(bundleResult)) {
                JumpHelper.openWebPage(activityContext, bundleResult, "");
            } else {
                qrCodePopup = new QrCodePopup(activityContext, bundleResult);
                qrCodePopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The stored info is cleared before it is checked, so each stored update is handled at most
     * once, even when it asks for no update.
     */
    private void checkAppUpdate() {
        AppUpdateInfor updateInfor = UpdateInfoPrefs.getUpdateInfo();
        UpdateInfoPrefs.clearUpdateInfo();
        if (!CheckUtil.isNotNull(updateInfor)) {
            return;
        }
        // The dialog is posted through updateHandler rather than shown directly, so it runs as a
        // separate main-thread message after loadTabs returns.
        if (updateInfor.is_update()) {
            Message msg = new Message();
            msg.what = updateMessageWhat;
            msg.obj = updateInfor;
            updateHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the dialog on the first call and afterwards only shows it again when it is hidden.
     * For a forced update, both the negative button and the back key exit the app.
     */
    private void showUpdateDialog(final AppUpdateInfor updateInfo) {
        if (updateDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(activityContext);

            UpdateNoticeView updateNoticeView = new UpdateNoticeView(activityContext);
            updateNoticeView.bindData(updateInfo);
            builder.setCustomMessageView(updateNoticeView);

            builder.setPositiveButton("马上更新", getResources().getColorStateList(R.color.app_config_assist_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Without a mounted SD card the download is not started and the dialog stays
                    // dismissed.
                    if (!FileUtil.isSdCardMounted()) {
                        AppUtil.showShortToast(activityContext, "请插上SD卡后再下载更新程序!");
                        return;
                    }

                    // Both started and bound: starting keeps the service running on its own, and
                    // binding delivers the binder to downloadConnection, which calls
                    // startDownload.
                    Intent service = new Intent(activityContext, DownloadService.class);

                    service.putExtra("apkUrl", updateInfo.getDownload_url());
                    service.putExtra("saveFileName", activityContext.getPackageName());
                    service.putExtra("titleStr", MainActivity.this.getString(R.string.app_config_name));
                    service.putExtra("versioncode", updateInfo.getVersion_code());
                    service.putExtra("iconId", R.drawable.app_config_placeholder_launcher);
                    service.putExtra("isForceUpdate", updateInfo.is_force_update());

                    activityContext.startService(service);
                    activityContext.bindService(service, downloadConnection, Context.BIND_AUTO_CREATE);

                    // For a forced update, a dialog that cannot be cancelled covers the screen
                    // while the download runs; pressing back there exits the app.
                    if (updateInfo.is_force_update()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                        // 设置对话框不可取消
                        builder.setCancelable(false);
                        builder.setTitle("正在更新");
                        builder.setMessage("部分功能需要更新app才能正常使用，请稍等……");
                        //监听对话框事件
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                    dialog.dismiss();
                                    ExitApplication.getInstance().exitApp();
                                }
                                // Returns false, so the dialog still receives the key after this
                                // listener has acted.
                                return false;
                            }
                        });
                        builder.create().show();
                    }
                }
            });

            builder.setNegativeButton("暂不更新", getResources().getColorStateList(R.color.app_config_disable_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    // Declining a forced update exits the app; declining an optional one only
                    // closes the dialog.
                    if (updateInfo.is_force_update()) {
                        ExitApplication.getInstance().exitApp();
                        return;
                    }
                }
            });

            updateDialog = builder.createWithGravity(false, Gravity.START);
            // The back key closes the dialog and, for a forced update, also exits the app; it
            // returns false so normal key handling still runs.
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                        if (updateInfo.is_force_update()) {
                            ExitApplication.getInstance().exitApp();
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

    /**
     * Registered without a handler, so onReceive runs on the main thread and may call loadTabs,
     * which touches views; it acts only on the download action and only while systemInfoLoaded is
     * false.
     */
    private class SysDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!CheckUtil.isValidString(action)) {
                return;
            }
            if (action.equals("com.jalrirex.app_com.application.sys.down") && !systemInfoLoaded) {
                loadTabs();
            }
        }
    }

    /**
     * Reads mWapUrl from the launching intent, opens it when it is non-empty and clears the field
     * afterwards.
     */
    public void handleIntentUrl() {
        Intent intent = getIntent();
        wapUrl = intent.getStringExtra("mWapUrl");
        if (!TextUtils.isEmpty(wapUrl)) {
            openWapPage(wapUrl);
            wapUrl = "";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats handleIntentUrl for the new intent, since getIntent still returns the original
        // launching intent.
        wapUrl = intent.getStringExtra("mWapUrl");
        if (!TextUtils.isEmpty(wapUrl)) {
            openWapPage(wapUrl);
            wapUrl = "";
        }

        if (ScreenUtils2.isEmui()) {
            // compareTo orders strings character by character, so a version such as
            // "EmotionUI_5.0" sorts after the literal and qualifies while "EmotionUI_4.0" does
            // not. The stored push jump runs only when it has a switch_type, and it is cleared
            // afterwards so it runs once.
            if (CheckUtil.isValidString(ScreenUtils2.getEmuiVersion()) && "EmotionUI_4.1".compareTo(ScreenUtils2.getEmuiVersion()) < 0
                    && CheckUtil.isNotNull(PushJumpPrefs.loadJumpModel()) && CheckUtil.isValidString(PushJumpPrefs.loadJumpModel().getSwitch_type())) {
                try {
                    JumpHelper.jump(activityContext, PushJumpPrefs.loadJumpModel(), false, PushJumpPrefs.getTitle(), pageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PushJumpPrefs.clearJumpModel();
            }
        }
    }

    public void openWapPage(String url) {
        // Only URLs containing the given text are parsed and opened; any other URL, null or empty
        // text does nothing.
        if (CheckUtil.isValidString(url) && url.contains("com.norridex.chengwang")) {
            ContentStruct contentStruct = ContentParser.parse(url);
            JumpHelper.jumpFromContent(activityContext, contentStruct, "", "wap页面打开App指定页面");
        }
    }

    /**
     * A logged-out user gets the badge cleared without any request. Otherwise the request is
     * marked as sent; a failure clears the badge, a response with code 0 sets the badge from
     * newnum, and any other code leaves the badge as it was.
     */
    public void refreshMessageCount() {
        if (!UserManager.isLoggedIn()) {
            tableMenu.setItemNotice(false, mineTabIndex);
            return;
        }

        msgCountRequested = true;
        MsgsController.getInstance().loadMsgCount(new JsonResultCallback<SingleResult<MsgCountBean>>() {

            @Override
            public void onFailure(Call arg0, Exception arg1) {
                arg1.printStackTrace();
                tableMenu.setItemNotice(false, mineTabIndex);
            }

            @Override
            public void onSuccess(SingleResult<MsgCountBean> response) {
                if (!CheckUtil.isNotNull(response)) {
                    return;
                }
                if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                    if (response.getData().getNewnum() > 0) {
                        tableMenu.setItemNotice(true, mineTabIndex);
                    } else {
                        tableMenu.setItemNotice(false, mineTabIndex);
                    }
                }
            }
        });
    }

    /**
     * pos is the menu position and is used directly as the pager position. Tapping the tab that is
     * already shown refreshes the home, activity-live, report, report-list and service pages; the
     * other types only switch. Each refresh casts the current fragment to the type that matches
     * the switch_type, and pauseFragments runs before any switch.
     */
    private MainTableMenuView.ItemClickListener tableMenuListener = new MainTableMenuView.ItemClickListener() {

        @Override
        public void onMenuSelected(Block.MenusEntity menu, int pos) {
            OnClickInfo info = new OnClickInfo();
            JumpModel jump = menu.getJump();

            if (!CheckUtil.isNotNull(jump) || !CheckUtil.isValidString(jump.getSwitch_type())) {
                return;
            }

            pauseFragments();

            if ("home".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() == pos) {
                    ((HomePageFragment)tabAdapter.getCurrentFragment()).refreshCurrentPage();
                }else {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("live_list".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() != pos) {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("video_home".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() != pos) {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("activity_live_list".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() == pos) {
                    ((ActivityLivePageFragment) tabAdapter.getCurrentFragment()).refreshList();
                } else {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("report".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() == pos) {
                    ((TipsterPageFragment) tabAdapter.getCurrentFragment()).refreshCurrent();
                } else {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("report_list".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() == pos) {
                    ((NewsCluesPageFragment) tabAdapter.getCurrentFragment()).refreshContentList();
                } else {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("service".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() == pos) {
                    ((ServicePageFragment) tabAdapter.getCurrentFragment()).refreshDelayed();
                } else {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("cms_county".equals(jump.getSwitch_type())) {
                if (viewPager.getCurrentItem() != pos) {
                    viewPager.setCurrentItem(pos, false);
                }
            } else if ("my".equals(jump.getSwitch_type())) {
                // Sets the "my" position even when it is already current; setting the current item
                // again does not select a new page.
                viewPager.setCurrentItem(pos, false);
            }
        }
    };

    private List<ContentStruct> pendingContents = new ArrayList<>();
}
