/*
 * Drives the app from its launcher intent through WelcomeActivity into MainActivity under
 * Robolectric, against the backend at ServerConfig.mainHost. It checks what the user then sees:
 * the served tab bar, offline and permission-denied starts, each tab's content, the start-up ad,
 * forced update, the guide, channel order and the rows of the my tab. Most tests begin with
 * startFromLauncher, which runs the splash in 100 ms looper steps until an activity is started and
 * then builds that MainActivity from the started intent. advance and waitFor share the clock:
 * waitFor retries a condition up to 100 times, advancing 0.1 s between tries. setUp deletes the
 * stored system info file, so no test begins with one; tab, texts and row read what the screens
 * show.
 */
package com.jalrirex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.action.ActionTest;
import com.jalrirex.app.common.adapter.FragmentTabPagerAdapter;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.upgrade.service.DownloadService;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.main.ui.act.ActionActivity;
import com.jalrirex.main.ui.act.MainActivity;
import com.jalrirex.main.ui.act.WelcomeActivity;
import com.jalrirex.main.ui.view.ChannelOtherViewNew;
import com.jalrirex.main.util.ChannelRepository;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start as a user starts it: launcher → splash → Main with the served tabs, offline start, tab contents;
 * forced update, first-run guide, channel manager, the "my" tab's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainStartTest {

    /**
     * The order must match the tab bar's children, since tab uses indexOf on this list as the
     * child index.
     */
    private static final List<String> TABS = Arrays.asList("首页", "视频", "直播", "活动", "报料", "线索", "服务", "区县", "我的");

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application is shared by the instance helpers setOnline and the tests.
        app = RuntimeEnvironment.getApplication();
        // the user allows storage when asked
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Hosts.apply();
        // The stored system info is removed so that each test's first start fetches it again.
        new File(AppConstants.mainColumnDir + "sys").delete();
    }

    @Test
    public void launcherStartsMainWithTheServedTabs() throws Exception {
        MainActivity main = startFromLauncher();
        // tabNames reads the first visible text of each tab button, in bar order.
        assertEquals(TABS, tabNames(main));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(TABS.size(), pager.getAdapter().getCount());
        // A non-empty system info file shows the start stored the served config.
        assertTrue(new File(AppConstants.mainColumnDir + "sys").length() > 0);
        // the home search bar shows the served hint
        TextView search = tab(main, "首页").findViewById(R.id.search_et);
        waitFor(() -> "灯会|地铁|供暖".equals(search.getText().toString()), "search hint");
        // The field's inner height, its height minus the total top and bottom padding, must hold
        // at least one line of text; e.g. 120 px with 30 px padding on each side leaves 60 px for
        // 40 px text.
        assertTrue("the words fit", search.getHeight() - search.getTotalPaddingTop() - search.getTotalPaddingBottom() >= search.getTextSize());
    }

    @Test
    public void deniedStorageStillShowsTheServedTabs() throws Exception {
        // The first start, with storage granted, stores the config that the later opens rely on.
        startFromLauncher();
        // storage is then turned off and Main opened again: the user denies it when asked, and the
        // next time the app only explains
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, building Main must request the permission.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // The denial is delivered straight to the activity with request code 1.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(TABS, tabNames(main));
        // The rationale flag is set before the second build, after which no permission request
        // must be made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No permission is requested on this open, and the tabs are still the served ones.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(TABS, tabNames(main));
    }

    @Test
    public void tabsComeWithTheSystemInfoDownloadAfterAPause() throws Exception {
        startFromLauncher();
        // Main opens before the system info is stored, and is paused once (another screen on top)
        File sys = new File(AppConstants.mainColumnDir + "sys");
        // Deleting the file after a good start makes Main open with no system info at all.
        sys.delete();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Without system info the tab bar is empty.
        assertEquals(Arrays.asList(), tabNames(controller.get()));
        // A pause and resume must start the download of the system info.
        controller.pause().resume();
        waitFor(() -> sys.length() > 0, "system info stored");
        // The broadcast announces the finished download, and after half a second of looper time
        // the tab bar is built from it.
        app.sendBroadcast(new Intent("com.jalrirex.app_com.application.sys.down"));
        advance(0.5);
        assertEquals(TABS, tabNames(controller.get()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTabShowsItsServedPictureAndTheSelectedTabItsSelectedPicture() throws Exception {
        // Clicking child 1 selects the second tab, so all the other tabs stay unselected.
        ViewGroup tabs = startFromLauncher().findViewById(R.id.table).findViewById(R.id.container);
        tabs.getChildAt(1).performClick();
        ImageView[] pictures = new ImageView[TABS.size()];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = tabs.getChildAt(i).findViewById(R.id.gridview_img);
        }
        // Every tab picture must have a decoded drawable with a positive intrinsic height before
        // the colours are compared.
        waitFor(() -> Arrays.stream(pictures).allMatch(p -> p.getDrawable().getIntrinsicHeight() > 0), "tab pictures");
        // The centre colour of an unselected tab is the reference; it must not be fully
        // transparent.
        int unselected = Hosts.centreColour(pictures[0]);
        assertTrue(Color.alpha(unselected) > 0);
        // The selected tab's picture must also be opaque to some degree, and must differ from the
        // unselected colour.
        assertTrue(Color.alpha(Hosts.centreColour(pictures[1])) > 0 && Hosts.centreColour(pictures[1]) != unselected);
        for (ImageView picture : pictures) {
            // Each picture must be at least 20 dp high in pixels; at density 2 that is 40 px.
            assertTrue(picture.getHeight() >= 20 * picture.getResources().getDisplayMetrics().density);
            assertTrue(picture == pictures[1] || Hosts.centreColour(picture) == unselected);
        }
    }

    @Test
    public void offlineStartUsesTheStoredConfigAndAsksForNetworkWithoutOne() throws Exception {
        // The first start runs online and stores the config.
        startFromLauncher();
        // Offline here means no active network info; setOnline(true) changes nothing.
        setOnline(false);
        // Offline, the second start still builds all tabs, from the stored config alone.
        assertEquals(TABS, tabNames(startFromLauncher()));

        // With the stored config removed as well, an offline start has nothing to build Main from.
        new File(AppConstants.mainColumnDir + "sys").delete();
        WelcomeActivity welcome = launch();
        // Four seconds takes the splash past its 3 s wait.
        advance(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog must offer the network-settings text, and no screen may be started behind it.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.common_http_error_setting)));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachTabShowsItsServedContent() throws Exception {
        MainActivity main = startFromLauncher();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        String[][] expected = {
                {"首页", "博物馆推出新展览"},
                {"视频", "新闻视频：河道新貌"},
                {"直播", "综合频道"},
                {"活动", "春季徒步大会"},
                {"报料", "城市管理"},
                {"线索", "街口路灯不亮"},
                {"服务", "多云 | 空气: 良 | PM2.5: 46"},
                {"区县", "办事指南"},
                {"我的", app.getString(R.string.please_login)},
        };
        // Each entry is a tab name and a text its page must come to show; the pager's current item
        // must follow the tap at once.
        for (final String[] tab : expected) {
            final int index = TABS.indexOf(tab[0]);
            ((ViewGroup) main.findViewById(R.id.table).findViewById(R.id.container)).getChildAt(index).performClick();
            assertEquals(index, pager.getCurrentItem());
            // The adapter's item for the index is the tab's fragment, and its view is searched for
            // the text.
            final View page = ((FragmentTabPagerAdapter) pager.getAdapter()).getItem(index).getView();
            waitFor(() -> texts(page).contains(tab[1]), tab[0] + " shows " + tab[1]);
        }
        // 服务's title bar comes in only on a scroll: the weather line above is not under it
        assertFalse(((FragmentTabPagerAdapter) pager.getAdapter()).getItem(TABS.indexOf("服务")).getView().findViewById(R.id.title_layout).isShown());
    }

    @Test
    public void startUpAdShowsAndItsTapOpensTheAdAndThenMain() throws Exception {
        startFromLauncher(); // first start of this version: straight to Main
        startFromLauncher(); // fetches and stores the ad of the config's space; none stored yet
        final WelcomeActivity welcome = launch();
        // The countdown becomes visible once the stored ad is shown.
        waitFor(() -> welcome.findViewById(R.id.count_down_text_view).getVisibility() == View.VISIBLE, "ad countdown");
        // shown is true only once Glide's request on the ad picture has completed.
        waitFor(() -> shown(welcome.findViewById(R.id.logo_gif_img)), "ad picture shown");
        // A tap on the ad picture must open the ad page in the in-app browser and finish the
        // splash.
        welcome.findViewById(R.id.logo_gif_img).performClick();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalrirex.wap.activity.WebInnerOpenActivity", ad.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Main starts only when the ad page is finished.
        Activity adPage = Hosts.start(ad);
        adPage.finish();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateBlocksAndDownloadsThePackage() throws Exception {
        // Storage must be mounted for the package to be downloaded.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the service the app binds to for the download
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Any bind to DownloadService receives this service's binder, so the app talks to the
        // service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        // The previous minimum version is kept and restored in finally, so a failed assertion does
        // not leave later tests facing a forced update.
        String before = setMinVersion("99.0.0"); // the store now requires a newer version than this app's
        try {
            launch();
            // Four seconds of looper time takes the splash through its wait to the update check.
            advance(4);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertTrue(texts(update.getWindow().getDecorView()).contains("新版本：V2.1.0"));
            assertNull("Main waits", shadowOf(app).getNextStartedActivity());

            // click walks the dialog's whole view tree and clicks each TextView with this exact
            // text.
            click(update.getWindow().getDecorView(), "马上更新");
            // The update button must start DownloadService with isForceUpdate set.
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertTrue(download.getBooleanExtra("isForceUpdate", false));
            // Robolectric only records started services, so onStartCommand is called by hand with
            // the recorded intent.
            service.onStartCommand(download, 0, 1);
            // The forced update then shows a dialog that cannot be cancelled.
            Dialog blocking = ShadowDialog.getLatestDialog();
            assertTrue(blocking.isShowing());
            assertFalse(shadowOf(blocking).isCancelable());
            assertTrue(texts(blocking.getWindow().getDecorView()).contains("正在更新"));

            // the binding starts the download; the finished package is handed to the installer
            final Intent[] install = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
            // array for the checks below.
            waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, "installer");
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The downloaded file must be as long as the backend's package file under
            // stubs/backend-data, a path relative to the working directory.
            assertEquals(new File("stubs/backend-data/app.apk").length(), new File(install[0].getData().getPath()).length());
            // The blocking dialog stays up even after the installer is started.
            assertTrue(blocking.isShowing());
        } finally {
            setMinVersion(before);
        }
    }

    @Test
    public void guideShowsFivePagesAndItsButtonEntersMain() throws Exception {
        Activity guide = Hosts.open(ARouter.getInstance().build("/universal_main/Guide"));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        View enter = guide.findViewById(R.id.to_main);
        // The guide has five pages; page 0 is not checked below.
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i);
            // The enter button is visible only on the last page, index 4, and gone on pages 1 to
            // 3.
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, enter.getVisibility());
        }
        // Entering must start Main and finish the guide.
        enter.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // the guide counts as the first start of this version
        assertFalse(app.getSharedPreferences("Pref_File", Context.MODE_PRIVATE)
                .getBoolean("firstTime" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, true));
    }

    @Test
    public void channelManagerSavesTheNewOrder() throws Exception {
        MainActivity main = startFromLauncher();
        final View home = tab(main, "首页");
        // The strip showing this channel's name means the home page's channel strip has loaded.
        waitFor(() -> texts(home).contains("本地"), "channel strip");
        // The channel about to be added must not be in the strip yet.
        assertFalse(texts(home).contains("视频"));
        home.findViewById(R.id.add_channel).performClick();
        advance(0.3);
        // Hosts.windowView finds the view in the activity's windows; the manager's first child is
        // the group of channels not yet chosen, whose adapter and gridView fields are read
        // directly.
        ChannelOtherViewNew group = (ChannelOtherViewNew) ((ViewGroup) Hosts.windowView(main, R.id.otherChannel)).getChildAt(0);
        // The channel to add is the first one offered in the group.
        assertEquals("视频", group.adapter.getChannel(0).getName());
        // Clicking the first offered item moves it into the user's own grid.
        group.gridView.performItemClick(group.gridView.getChildAt(0), 0, 0);
        advance(1);
        // drag the new channel in front of 本地: press, hold, move, release
        GridView mine = Hosts.windowView(main, R.id.userGridView);
        // In the user's grid the new channel is child 2 and the channel it must precede is child
        // 1.
        View from = mine.getChildAt(2);
        View to = mine.getChildAt(1);
        // Press on the new channel, hold a second so a drag can begin, move over the target, hold,
        // then release.
        touch(mine, MotionEvent.ACTION_DOWN, from);
        advance(1);
        touch(mine, MotionEvent.ACTION_MOVE, to);
        advance(1);
        touch(mine, MotionEvent.ACTION_UP, to);
        advance(0.5);
        // Closing the manager must save the new order.
        Hosts.windowView(main, R.id.close_layout).performClick();
        advance(0.5);

        List<String> saved = new ArrayList<>();
        // The saved order is read back from the repository, not from the screen.
        for (ChannelEntity c : ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).getSelectedChannel().getLists()) {
            saved.add(c.getName());
        }
        assertEquals(Arrays.asList("推荐", "视频", "本地"), saved);
        // The strip must show the channels in the saved order; indexOf takes each name's first
        // occurrence in the strip's texts.
        waitFor(() -> texts(home).contains("视频") && texts(home).indexOf("视频") < texts(home).indexOf("本地"), "new order in the strip");
    }

    @Test
    public void myTabRowsOpenTheirPagesAndLoggedOutRowsGoToLogin() throws Exception {
        MainActivity main = startFromLauncher();
        View mine = tab(main, "我的");
        String login = "com.jalrirex.app.user.ui.act.LoginActivity";
        // Each pair is a row id and the activity class its click must start; logged out, the
        // personal rows lead to LoginActivity and the others to their own pages.
        Object[][] loggedOut = {
                {R.id.unlogin_layout, login}, {R.id.my_favorite, login}, {R.id.my_concern, login}, {R.id.my_comment, login},
                {R.id.prize, login}, {R.id.take_picture, login}, {R.id.my_take_picture, login},
                {R.id.my_message, "com.jalrirex.app.message.msgs.MsgsActivity"},
                {R.id.setting, "com.jalrirex.main.ui.act.SettingActivity"},
                {R.id.about_cando, "com.jalrirex.main.ui.act.AboutActivity"},
                {R.id.mall, "com.jalrirex.main.ui.act.ActionActivity"},
                {R.id.feedback, "com.jalrirex.news.activity.TxtImgNewActivity"},
                {R.id.ll_orglayout, "com.jalrirex.mypoints.ui.act.MyPointActivity"},
        };
        assertOpens(mine, loggedOut);
        // After sign-up the same personal rows must open their own pages instead of the login
        // screen.
        TipsterTest.signUp();
        Object[][] loggedIn = {
                {R.id.logined_layout, "com.jalrirex.app.user.ui.act.UserInfoActivity"},
                {R.id.my_favorite, "com.jalrirex.main.ui.act.UserFavActivity"},
                {R.id.my_concern, "com.jalrirex.main.ui.act.MyFollowActivity"},
                {R.id.my_comment, "com.jalrirex.app.comment.ui.act.mycomment.MyCommentActivity"},
                {R.id.prize, "com.jalrirex.store.ui.act.UserAwardActivity"},
                {R.id.my_take_picture, "com.jalrirex.shot.readilyshoot.MyReadliyshootAct"},
        };
        assertOpens(mine, loggedIn);
    }

    @Test
    public void phoneRowReadsOnTwoLinesAndAnUnverifiedUserGoesToPhoneAuthentication() throws Exception {
        View mine = tab(startFromLauncher(), "我的");
        // Logged out, the phone row starts with two lines split by a newline.
        assertTrue(((TextView) mine.findViewById(R.id.org_validate)).getText().toString().startsWith("认证手机号\n领取"));
        TipsterTest.signUp();
        // The current user is marked unverified, so the row must lead to phone authentication.
        com.jalrirex.app.common.util.UserManager.getCurrentUser().setMobile_checked(false);
        assertOpens(mine, new Object[][] {{R.id.org_validate, "com.jalrirex.app.user.ui.act.AuthenticationPhoneActivity"}});
    }

    @Test
    public void searchIconOfTheHomePageOpensSearch() throws Exception {
        View home = tab(startFromLauncher(), "首页");
        // The service grid is created only after the home page loads, so its presence is waited
        // for before the search icon is looked up.
        waitFor(() -> home.findViewById(R.id.recommend_service_grid) != null
                && ActionTest.find(home.findViewById(R.id.recommend_service_grid), "搜索") != null, "service icons");
        // The matched text view may not take clicks itself, so the tap goes to the nearest
        // ancestor that has a listener.
        clickable(ActionTest.find(home.findViewById(R.id.recommend_service_grid), "搜索")).performClick();
        Activity search = Hosts.start(nextScreen("search"));
        ((android.widget.EditText) search.findViewById(R.id.seach_edit_text)).setText("公园");
        ((TextView) search.findViewById(R.id.seach_edit_text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ActionTest.find(search.findViewById(R.id.listview), "城区新增三座口袋公园") != null, "search result");
    }

    @Test
    public void activityEntryRowOpensTheActivitiesOfItsColumn() throws Exception {
        Activity actions = openFromLocalChannel("福利活动入口");
        // The entry row must open the activity list screen itself.
        assertEquals(ActionActivity.class, actions.getClass());
        waitFor(() -> ActionTest.find(actions.getWindow().getDecorView(), "春季徒步大会") != null, "ongoing activities");
    }

    @Test
    public void myTabActivityRowShowsTheColumnOfTheActivityTab() throws Exception {
        // The my tab's activity row must open a screen that lists the activity tab's column.
        tab(startFromLauncher(), "我的").findViewById(R.id.mall).performClick();
        Activity actions = Hosts.start(nextScreen("activities"));
        waitFor(() -> ActionTest.find(actions.getWindow().getDecorView(), "春季徒步大会") != null, "ongoing activities");
    }

    @Test
    public void newUserBenefitsRowShowsTheServedTitleAndRules() throws Exception {
        Activity benefits = openFromLocalChannel("新用户福利");
        // The rules text must match exactly, and the title must be the row's name.
        waitFor(() -> ((TextView) benefits.findViewById(R.id.active_rule_txt)).getText().toString().equals("新注册的用户可领取一次积分福利。"), "rules");
        assertEquals("新用户福利", ((TextView) benefits.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void bigImageRowListsTheActivitiesOfItsColumn() throws Exception {
        Activity list = openFromLocalChannel("活动大图");
        waitFor(() -> ActionTest.find(list.findViewById(R.id.list_view), "春季徒步大会") != null, "activities");
    }

    @Test
    public void galleryRowShowsItsImages() throws Exception {
        Activity gallery = openFromLocalChannel("夜景大图");
        // The gallery row's content has two images, and the count label must show "/2".
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("/2", ((TextView) gallery.findViewById(R.id.pageNumCount)).getText().toString());
    }

    @Test
    public void messageRowOpensTheServedMessage() throws Exception {
        openFromLocalChannel("系统消息");
        Activity detail = Hosts.start(nextScreen("message detail"));
        // The detail screen must show the full text of the served message.
        assertEquals("欢迎使用都江堰融媒，评论、点赞和回复的消息都会在这里提醒你。",
                ((TextView) detail.findViewById(R.id.msg_content_txt)).getText().toString());
    }

    @Test
    public void activityTabRowsShowTheirStateAndOpenTheirPage() throws Exception {
        MainActivity main = startFromLauncher();
        View page = tab(main, "活动");
        android.support.v7.widget.RecyclerView list = page.findViewById(R.id.common_recycler_view);
        waitFor(() -> row(list, "春季徒步大会") != null, "activity rows");
        // Each row's source label shows the activity's state, which differs from row to row.
        assertEquals("直播预告", ((TextView) row(list, "城市摄影大赛").findViewById(R.id.common_source_tv)).getText().toString());
        assertEquals("直播结束", ((TextView) row(list, "秋季读书会").findViewById(R.id.common_source_tv)).getText().toString());

        row(list, "春季徒步大会").performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalrirex.wap.activity.WebInnerOpenActivity", opened.getComponent().getClassName());
        // The jump's second value is the address opened in the in-app browser.
        String url = ((com.jalrirex.app.common.model.JumpModel) opened.getSerializableExtra("jump")).getSecondValue();
        assertEquals(ServerConfig.mainHost + "/h5/40-4001.html", url);
        // Fetching the address from the backend must yield a page whose heading is the activity's
        // title.
        assertTrue(new String(com.jalrirex.app.Backend.fetch(url), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>春季徒步大会</h1>"));
    }

    @Test
    public void videoTabOffersTheOnDemandBrowser() throws Exception {
        MainActivity main = startFromLauncher();
        ViewPager pages = tab(main, "视频").findViewById(R.id.view_pager);
        // The video tab must come to three pages; the third holds the on-demand browser.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3, "video pages");
        pages.setCurrentItem(2);
        waitFor(() -> texts(pages).contains("新闻栏目"), "on-demand sections");
    }

    @Test
    public void myTabShowsTheAvatarUploadedOnTheProfile() throws Exception {
        MainActivity main = startFromLauncher();
        TipsterTest.signUp();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity info = Hosts.open(ARouter.getInstance().build("/universal_user/UserInfo"));
        waitFor(() -> ((TextView) info.findViewById(R.id.account_tv)).getText().length() > 0, "profile");
        // The avatar is picked through the profile row, and the test waits until the current
        // user's avatar points to the upload path.
        com.jalrirex.app.user.UserProfileTest.pickAvatar(info, R.id.xgtx_ll);
        // String.valueOf turns a missing avatar into "null", so the check stays false until the
        // upload is done.
        waitFor(() -> String.valueOf(com.jalrirex.app.common.util.UserManager.getCurrentUser().getAvatar()).contains("/api/2/avatar/files/"), "uploaded");
        info.finish();
        android.widget.ImageView avatar = tab(main, "我的").findViewById(R.id.user_image);
        // The my tab must then load and show the new avatar.
        waitFor(() -> shown(avatar), "avatar shown");
    }

    // ------------------------------------------------------------------ helpers

    /** From the launcher: the home tab's 本地 channel, then its row with this title; answers the screen the row opens. */
    public static <T extends Activity> T openFromLocalChannel(String title) throws Exception {
        // Storage is granted here too, so callers that did not grant it still reach the rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View home = tab(startFromLauncher(), "首页");
        waitFor(() -> ActionTest.find(home, "本地") != null, "channel strip");
        clickable(ActionTest.find(home, "本地")).performClick();
        // The || makes scrollDown run only while the title is missing; it answers false, so
        // waitFor keeps trying and each try scrolls 300 px further.
        waitFor(() -> ActionTest.find(home, title) != null || scrollDown(home), title);
        clickable(ActionTest.find(home, title)).performClick();
        // The row's screen is taken from the next started activity and then started.
        return Hosts.start(nextScreen(title));
    }

    /** Scrolls the lists under the view down; answers false. */
    private static boolean scrollDown(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            // Only RecyclerViews are scrolled, 300 px each time.
            view.scrollBy(0, 300);
        }
        // The recursion visits every descendant, so nested lists are all scrolled.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollDown(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }

    /** The view that takes the tap on this view (itself or a parent). */
    private static View clickable(View view) {
        // The climb assumes some ancestor has a click listener; without one it reaches a parent
        // that is not a View and fails.
        return view.hasOnClickListeners() ? view : clickable((View) view.getParent());
    }

    static Intent nextScreen(String what) throws Exception {
        final Intent[] next = new Intent[1];
        // The intent is taken off the started-activity queue, and waitFor names the wait after
        // what so a timeout says which screen was missing.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, what);
        return next[0];
    }

    /** Glide keeps its request on the view: complete once the served picture is decoded and shown. */
    private static boolean shown(View image) {
        // A tag that is not a Glide request, or no tag at all, counts as not shown.
        return image.getTag() instanceof com.bumptech.glide.request.Request && ((com.bumptech.glide.request.Request) image.getTag()).isComplete();
    }

    /** The bound row of a list whose title is the given one (null when there is none yet). */
    private static View row(android.support.v7.widget.RecyclerView list, String title) {
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter ends the loop at once, so the caller gets null and can wait.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows outside the laid-out
            // area are found too; the returned view is not attached to the list.
            android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View titleView = holder.itemView.findViewById(R.id.title_tv);
            // Only the title_tv text is compared, and it must match exactly.
            if (titleView instanceof TextView && title.contentEquals(((TextView) titleView).getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private void assertOpens(View page, Object[][] rows) throws Exception {
        for (Object[] row : rows) {
            // Each row's click is followed by a wait for the started activity, so launches that
            // happen later are caught too.
            page.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], nextScreen(String.valueOf(row[1])).getComponent().getClassName());
        }
    }

    /** Shows the tab and answers its page. */
    private static View tab(MainActivity main, String name) {
        // An unknown name gives index -1, and getChildAt(-1) returns null, so the click then
        // fails.
        int index = TABS.indexOf(name);
        ((ViewGroup) main.findViewById(R.id.table).findViewById(R.id.container)).getChildAt(index).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The page is the view of the adapter's fragment for that index.
        return ((FragmentTabPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static void touch(View grid, int action, View at) {
        // The event's position is the target child's centre in grid coordinates, taken from its
        // left, right, top and bottom; e.g. a child from 100 to 300 across is hit at x 200.
        MotionEvent e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action,
                (at.getLeft() + at.getRight()) / 2f, (at.getTop() + at.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(e);
        // The event is recycled once the grid has handled it.
        e.recycle();
    }

    private static void click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Every matching TextView in the tree is clicked, not just the first.
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Sets the backend store's min_version; answers the one before. */
    private static String setMinVersion(String version) throws Exception {
        // The request sets the backend's min_version through its query string, and
        // try-with-resources closes the response.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(ServerConfig.mainHost + "/api/checkupdate/min_version?min_version=" + version).build()).execute()) {
            // The data field of the JSON reply holds the previous minimum version, which the
            // caller restores later.
            return com.alibaba.fastjson.JSON.parseObject(r.body().string()).getString("data");
        }
    }

    private static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must point at WelcomeActivity, or the start path under test is not
        // the app's own.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    /** Launcher → splash (3 s) → config and update check → MainActivity, which is started and shown. */
    static MainActivity startFromLauncher() throws Exception {
        launch();
        Intent next = null;
        // Up to 100 steps of 0.1 s give the splash, config and update check about ten seconds of
        // looper time to start Main.
        for (int i = 0; i < 100 && next == null; i++) {
            advance(0.1);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("Main started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Main is built from the intent the splash started, so its extras reach the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One more second lets Main's first requests come back before the caller looks at it.
        advance(1);
        return main;
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            // Clearing the active network info makes the app see no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    private static List<String> tabNames(Activity main) {
        ViewGroup container = (ViewGroup) main.findViewById(R.id.table).findViewById(R.id.container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            List<String> t = texts(container.getChildAt(i));
            // A tab with no visible text gives an empty name, so the list still has one entry per
            // tab.
            names.add(t.isEmpty() ? "" : t.get(0));
        }
        return names;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are invisible or gone are skipped together with their children, so hidden
        // text never counts.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are added depth-first in child order, which the indexOf order checks rely on.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the app's clock run (timers, splash) while the backend answers. */
    private static void advance(double seconds) throws Exception {
        // The step count is seconds × 10: 0.5 gives 5 steps and 4 gives 40.
        for (int i = 0; i < seconds * 10; i++) {
            // Each step runs 100 ms of main-looper time, so timers and posted work fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The 20 ms of real sleep gives work off the main looper, such as backend calls, time
            // to post its results.
            Thread.sleep(20);
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition, String what) throws Exception {
        // At most 100 tries with 0.1 s between them, about ten seconds of app time, before the
        // wait fails.
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            advance(0.1);
        }
        // The message names what was waited for.
        throw new AssertionError("timed out: " + what);
    }
}
