package com.jalrirex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.common.adapter.FragmentTabPagerAdapter;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.main.ui.act.MainActivity;
import com.jalrirex.main.ui.act.WelcomeActivity;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start as a user starts it: launcher → splash → Main with the served tabs, offline start, tab contents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainStartTest {

    private static final List<String> TABS = Arrays.asList("首页", "视频", "直播", "活动", "报料", "线索", "服务", "区县", "我的");

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the user allows storage when asked
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Hosts.apply();
        new File(AppConstants.mainColumnDir + "sys").delete();
    }

    @Test
    public void launcherStartsMainWithTheServedTabs() throws Exception {
        MainActivity main = startFromLauncher();
        assertEquals(TABS, tabNames(main));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(TABS.size(), pager.getAdapter().getCount());
        assertTrue(new File(AppConstants.mainColumnDir + "sys").length() > 0);
    }

    @Test
    public void offlineStartUsesTheStoredConfigAndAsksForNetworkWithoutOne() throws Exception {
        startFromLauncher();
        setOnline(false);
        assertEquals(TABS, tabNames(startFromLauncher()));

        new File(AppConstants.mainColumnDir + "sys").delete();
        WelcomeActivity welcome = launch();
        advance(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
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
        for (final String[] tab : expected) {
            final int index = TABS.indexOf(tab[0]);
            ((ViewGroup) main.findViewById(R.id.table).findViewById(R.id.container)).getChildAt(index).performClick();
            assertEquals(index, pager.getCurrentItem());
            final View page = ((FragmentTabPagerAdapter) pager.getAdapter()).getItem(index).getView();
            waitFor(() -> texts(page).contains(tab[1]), tab[0] + " shows " + tab[1]);
        }
    }

    @Test
    public void startUpAdShowsAndItsTapOpensTheAdAndThenMain() throws Exception {
        startFromLauncher(); // first start of this version: straight to Main
        startFromLauncher(); // fetches and stores the ad of the config's space; none stored yet
        final WelcomeActivity welcome = launch();
        waitFor(() -> welcome.findViewById(R.id.count_down_text_view).getVisibility() == View.VISIBLE, "ad countdown");
        welcome.findViewById(R.id.logo_gif_img).performClick();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalrirex.wap.activity.WebInnerOpenActivity", ad.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        Activity adPage = Hosts.start(ad);
        adPage.finish();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private WelcomeActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    /** Launcher → splash (3 s) → config and update check → MainActivity, which is started and shown. */
    private MainActivity startFromLauncher() throws Exception {
        launch();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            advance(0.1);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("Main started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        advance(1);
        return main;
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    private static List<String> tabNames(Activity main) {
        ViewGroup container = (ViewGroup) main.findViewById(R.id.table).findViewById(R.id.container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            List<String> t = texts(container.getChildAt(i));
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
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition, String what) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            advance(0.1);
        }
        throw new AssertionError("timed out: " + what);
    }
}
