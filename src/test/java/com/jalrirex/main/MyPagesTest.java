/*
 * Covers the signed-in user's own pages. Favourites and followed official accounts are seeded
 * through the app's API clients, then listed, edited and removed on screen. Settings screens are
 * checked for values that survive reopening. Seeding callbacks only count replies, and list checks
 * poll with idle() and rows() because rows arrive after network replies and posted main-thread
 * work.
 */
package com.jalrirex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.main.ui.act.SettingActivity;
import com.jalrirex.main.ui.act.UserFavActivity;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** The "my" pages: favourites (list, edit, select all, delete) and settings that persist. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        UserManager.clearUser();
    }

    /**
     * Each call starts a new instance, so opening the same screen a second time reads whatever
     * state the first left behind.
     */
    static Activity open(Class<? extends Activity> screen) throws Exception {
        return Hosts.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** List rows without the load-more footer. */
    static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot be met before the list
        // loads; for example, 4 items with no header and one footer give 3.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void idle() {
        // Runs main-looper work due within the next 50 ms, letting posted updates reach the
        // adapter between polls.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @Test
    public void favouritesDeleteOneThenSelectAll() throws Exception {
        TipsterTest.signUp();
        final AtomicInteger added = new AtomicInteger();
        for (String id : new String[]{"1", "2", "3"}) {
            // All three requests go out without waiting for each other; the counter only tells
            // that three replies came back, whether or not they succeeded.
            ContentApi.getInstance().addFavorite("10", id, UserManager.getAuthToken(), "", new JsonResultCallback<SingleResult<com.jalrirex.app.common.model.FavAddResult>>() {
                @Override
                public void onResult(SingleResult<com.jalrirex.app.common.model.FavAddResult> r) {
                    added.incrementAndGet();
                }
            });
        }
        Backend.waitFor(() -> added.get() == 3);
        Activity fav = open(UserFavActivity.class);
        ListView list = fav.findViewById(R.id.con_listview);
        Backend.waitFor(() -> {
            idle();
            return rows(list) == 3;
        });
        TipsterTest.layout(fav.getWindow().getDecorView());
        // The header's right area switches the list into edit mode, which shows the bottom bar
        // checked next.
        fav.findViewById(R.id.header_right_layout).performClick(); // edit
        assertEquals(View.VISIBLE, fav.findViewById(R.id.user_fav_bottom_layout).getVisibility());
        // The first data row sits after any header views, so every position is offset by
        // getHeaderViewsCount().
        String first = ((com.jalrirex.app.common.model.ContentStruct) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle();
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        fav.findViewById(R.id.right_radio_button).performClick();
        // Waiting on the toast ensures the delete request has returned before the row count is
        // polled.
        Backend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> {
            idle();
            return rows(list) == 2;
        });
        // Only the remaining rows are scanned: the removed title must be gone, not merely moved.
        for (int i = 0; i < rows(list); i++) {
            assertFalse(first.equals(((com.jalrirex.app.common.model.ContentStruct) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getTitle()));
        }

        // Without the reset, the earlier identical toast would satisfy the next wait at once.
        ShadowToast.reset();
        fav.findViewById(R.id.header_right_layout).performClick();
        ((CheckBox) fav.findViewById(R.id.left_check_box)).setChecked(true);
        fav.findViewById(R.id.right_radio_button).performClick();
        Backend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.no_data_view).getVisibility());
        // The server agrees: a fresh screen lists nothing.
        Activity again = open(UserFavActivity.class);
        Backend.waitFor(() -> {
            idle();
            return again.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void settingsChoicesPersist() throws Exception {
        Activity set = open(SettingActivity.class);
        ToggleButton autoPlay = set.findViewById(R.id.list_video_auto_play_toggle);
        // The starting state is read rather than assumed, so the check holds whatever an earlier
        // run stored.
        boolean was = autoPlay.isChecked();
        autoPlay.performClick();
        set.findViewById(R.id.no_wifi_notice_layout).performClick();
        View every = Hosts.windowView(set, R.id.every_time_btn);
        every.performClick();
        String everyTime = set.getString(R.string.no_wifi_notice_everytime);
        // The label takes the chosen option's string resource at once, before any reopen.
        assertEquals(everyTime, ((TextView) set.findViewById(R.id.no_wifi_notice_type_txt)).getText().toString());

        Activity reopened = open(SettingActivity.class);
        assertEquals(!was, ((ToggleButton) reopened.findViewById(R.id.list_video_auto_play_toggle)).isChecked());
        assertEquals(everyTime, ((TextView) reopened.findViewById(R.id.no_wifi_notice_type_txt)).getText().toString());
        // Only the unit of the cache size line is checked, since its number depends on what is
        // cached.
        assertTrue(((TextView) reopened.findViewById(R.id.size)).getText().toString().endsWith("MB"));

        // GPS settings: opened from its row; its switches keep their state.
        reopened.findViewById(R.id.gps_set_layout).performClick();
        // The row click only records an intent in Robolectric; Hosts.start is what brings the GPS
        // screen up from it.
        Activity gps = Hosts.start(shadowOf(reopened).getNextStartedActivity());
        ToggleButton area = gps.findViewById(R.id.gps_set_area_info_toggle);
        boolean areaWas = area.isChecked();
        area.performClick();
        Activity gpsAgain = open(com.jalrirex.main.ui.act.GPSSetActivity.class);
        assertEquals(!areaWas, ((ToggleButton) gpsAgain.findViewById(R.id.gps_set_area_info_toggle)).isChecked());
    }

    @Test
    public void hiddenTestRowOpensTheTestColumn() throws Exception {
        Activity set = open(SettingActivity.class);
        // performClick ignores visibility, so the handler of the hidden row can still be driven.
        assertEquals(View.GONE, set.findViewById(R.id.test_layout).getVisibility());
        // The row's click is still wired: the test page lists column 1063 under the title 测试.
        set.findViewById(R.id.test).performClick();
        Activity test = Hosts.start(shadowOf(set).getNextStartedActivity());
        TipsterTest.waitText(test.getWindow().getDecorView(), "测试：栏目列表样式预览");
        assertTrue(TipsterTest.texts(test.findViewById(R.id.header_view)).contains("测试"));
    }

    @Test
    public void followedOfficialAccountsListAndUnfollow() throws Exception {
        TipsterTest.signUp();
        final AtomicInteger followed = new AtomicInteger();
        for (String id : new String[]{"1", "2"}) {
            // Follow requests for ids 1 and 2 run concurrently; only the number of replies is
            // awaited.
            com.jalrirex.official.api.OfficialApi.getInstance().followOfficial(id, new JsonResultCallback<com.jalrirex.app.base.model.template.ObjResult>() {
                @Override
                public void onResult(com.jalrirex.app.base.model.template.ObjResult r) {
                    followed.incrementAndGet();
                }
            });
        }
        Backend.waitFor(() -> followed.get() == 2);
        Activity follow = open(com.jalrirex.main.ui.act.MyFollowActivity.class);
        ListView list = follow.findViewById(R.id.con_listview);
        Backend.waitFor(() -> {
            idle();
            return rows(list) == 2;
        });
        // A known account name must also be bound before edit mode starts.
        TipsterTest.waitText(list, "区文化馆");
        follow.findViewById(R.id.header_right_layout).performClick(); // edit
        ((CheckBox) follow.findViewById(R.id.left_check_box)).setChecked(true);
        follow.findViewById(R.id.right_radio_button).performClick();
        // Zero here means a real empty list, since rows() gives -1 only when no adapter exists.
        Backend.waitFor(() -> {
            idle();
            return rows(list) == 0;
        });
    }
}
