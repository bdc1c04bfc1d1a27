/*
 * Robolectric tests of the action screens. Each test starts the app through StoreTestSupport with
 * no user logged in, then drives activities or fragments and polls with waitFor until the served
 * data appears. Helpers open an activity tab through ARouter, read row titles by building each
 * adapter view, search view trees for a text, and sign up a user. Tests that need a user build the
 * mobile number from System.nanoTime, so each run registers a new account.
 */
package com.jalrirex.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.action.api.RankApi;
import com.jalrirex.action.ui.act.NewUserBenefitsActivity;
import com.jalrirex.action.ui.act.WeekWinActivity;
import com.jalrirex.action.ui.view.RankListView;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


/** Activity lists, the weekly ranking and the new-user benefit, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    /**
     * Runs before every test so no login from one test leaks into the next.
     */
    @Before
    public void setUp() throws Exception {
        StoreTestSupport.startApp();
        UserManager.logout();
    }

    @Test
    public void activityTabsShowServedRowsByStatus() throws Exception {
        // "underway" and "2" are act_status values passed as fragment arguments; the counts and
        // titles match the served activity data for category 40.
        List<String> ongoing = titles(activityTab("underway"));
        assertEquals(3, ongoing.size());
        assertTrue(ongoing.contains("春季徒步大会") && ongoing.contains("城市摄影大赛") && ongoing.contains("非遗手工体验"));
        List<String> ended = titles(activityTab("2"));
        assertEquals(2, ended.size());
        assertTrue(ended.contains("秋季读书会") && ended.contains("夏日音乐节"));
    }

    @Test
    public void bigImageListShowsEveryActivityOfTheRoutedCategory() throws Exception {
        // navigation() starts the activity, and StoreTestSupport.next returns the started
        // instance.
        ARouter.getInstance().build("/universal_action/BigImageList").withString("catId", "40").withString("title", "活动").navigation();
        com.jalrirex.action.ui.act.BigImageListActivity page = StoreTestSupport.next(com.jalrirex.action.ui.act.BigImageListActivity.class);
        ListView list = (ListView) page.findViewById(R.id.list_view);
        // Waits until all five rows of the category are present.
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && titles(list).size() == 5);
        assertTrue(titles(list).contains("春季徒步大会") && titles(list).contains("夏日音乐节"));
    }

    @Test
    public void weeklyRankingTabsAndMyRank() throws Exception {
        // "137" plus the last eight digits of nanoTime, zero-padded, always makes an 11-digit
        // number, e.g. 13700012345 when those digits are 12345.
        signUp(String.format("137%08d", System.nanoTime() % 100000000));
        Intent intent = new Intent().putExtra("catId", "10").putExtra("conId", "1");
        WeekWinActivity page = Robolectric.buildActivity(WeekWinActivity.class,
                intent.setClassName("com.norridex.rmt.dujiangyan", WeekWinActivity.class.getName())).setup().get();
        View root = page.getWindow().getDecorView();
        StoreTestSupport.waitFor(() -> find(root, "锦江老王") != null && find(root, "宝瓶口") != null);
        assertNotNull(find(root, "电影票两张"));
        // 5 listed users ahead of the new user with 0 points: 6th.
        StoreTestSupport.waitFor(() -> "第6名".equals(((TextView) page.findViewById(R.id.my_rank_txt)).getText().toString()));
        // Prefix match: only the label before the newline is checked, not the time after it.
        assertNotNull(find(root, "统计时间：\n", true));
    }

    @Test
    public void weeklyRankingOpensFromATwoPartJump() throws Exception {
        com.jalrirex.app.common.model.JumpModel jump = new com.jalrirex.app.common.model.JumpModel();
        jump.setSwitch_type("week_win");
        // The two parts joined by ";;" carry the same catId "10" and conId "1" as the extras of
        // the test above, and the same ranking has to load.
        jump.setSwitch_value("10;;1");
        Intent intent = new Intent().putExtra("jump", jump);
        WeekWinActivity page = Robolectric.buildActivity(WeekWinActivity.class,
                intent.setClassName("com.norridex.rmt.dujiangyan", WeekWinActivity.class.getName())).setup().get();
        View root = page.getWindow().getDecorView();
        StoreTestSupport.waitFor(() -> find(root, "锦江老王") != null);
    }

    @Test
    public void rankLoadMoreAsksForTheNextPage() throws Exception {
        // Built directly on the application context, outside any activity.
        RankListView view = new RankListView(RuntimeEnvironment.getApplication());
        view.refreshWithStatus("points", "");
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
        StoreTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 5);
        int shown = list.getAdapter().getItemCount();
        // As after a first page of two: page 2 is next and more can be loaded. Page 2 of five users is empty.
        java.lang.reflect.Field page = RankListView.class.getDeclaredField("page");
        page.setAccessible(true);
        page.setInt(view, 2);
        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) view.findViewById(R.id.main_ptr_layout);
        ptr.loadMoreComplete(true);
        // Measuring and laying out at a fixed 1080 px width gives the footer a size before it is
        // clicked; 20000 px of height leaves room for every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        find(ptr, "点击加载更多").performClick();
        // isLoadingMore turning false marks the page request as answered.
        StoreTestSupport.waitFor(() -> !ptr.isLoadingMore());
        // The request asked for page 2, so no row of page 1 is appended again.
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    @Test
    public void newUserBenefitIsClaimedOnce() throws Exception {
        signUp(String.format("138%08d", System.nanoTime() % 100000000));
        // conId "2" selects the benefit content, where the weekly ranking used "1".
        Intent intent = new Intent().putExtra("catId", "10").putExtra("conId", "2")
                .setClassName("com.norridex.rmt.dujiangyan", NewUserBenefitsActivity.class.getName());
        ActivityController<NewUserBenefitsActivity> controller = Robolectric.buildActivity(NewUserBenefitsActivity.class, intent).setup();
        TextView button = (TextView) controller.get().findViewById(R.id.get_point_btn_txt);
        StoreTestSupport.waitFor(() -> "立即领取".equals(button.getText().toString()));
        button.performClick();
        // The reward dialog ("恭喜你！") comes up.
        StoreTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        // A second claim is refused (21609), and on the next resume the status says claimed.
        final AtomicReference<SingleResult<String>> again = new AtomicReference<>();
        // Claims a second time directly through the API, not through the button, so the server's
        // answer can be checked.
        RankApi.getInstance().requestWelfare(new JsonResultCallback<SingleResult<String>>() {
            @Override
            public void onResult(SingleResult<String> r) {
                again.set(r);
            }
        });
        StoreTestSupport.waitFor(() -> again.get() != null);
        assertEquals(21609, again.get().getCode());
        ShadowDialog.getLatestDialog().dismiss();
        controller.pause().resume();
        StoreTestSupport.waitFor(() -> "已领取".equals(button.getText().toString()));
    }

    @Test
    public void benefitAsksForLoginWhenLoggedOut() throws Exception {
        Intent intent = new Intent().putExtra("catId", "10").putExtra("conId", "2")
                .setClassName("com.norridex.rmt.dujiangyan", NewUserBenefitsActivity.class.getName());
        NewUserBenefitsActivity page = Robolectric.buildActivity(NewUserBenefitsActivity.class, intent).setup().get();
        // setUp logged the user out, so the click opens the login screen for a result instead of
        // claiming.
        page.findViewById(R.id.get_point_btn_txt).performClick();
        // Only an activity started for a result is recorded here; a plain startActivity would
        // leave this empty.
        Intent next = org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(next.getComponent().getClassName().contains("Login"));
    }

    /**
     * Adds the routed fragment to a bare FragmentActivity and waits until at least one row title
     * appears.
     */
    private ListView activityTab(String status) throws Exception {
        Bundle args = new Bundle();
        args.putString("catid", "40");
        args.putString("act_status", status);
        Fragment fragment = (Fragment) ARouter.getInstance().build("/universal_action/Activity").with(args).navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && !titles(list).isEmpty());
        return list;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView instead of read from on-screen
            // children, so rows outside the visible area count too; rows without title_tv are
            // skipped.
            View title = list.getAdapter().getView(i, null, list).findViewById(R.id.title_tv);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    public static TextView find(View root, String text) {
        return find(root, text, false);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or
     * starts with it when prefix is true; null when nothing matches.
     */
    static TextView find(View root, String text, boolean prefix) {
        if (root instanceof TextView) {
            String t = ((TextView) root).getText().toString();
            if (prefix ? t.startsWith(text) : t.equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Registers a new account through the user API (SMS code from the backend) and logs it in. */
    public static UserInfo signUp(String mobile) throws Exception {
        // The returned user is whichever account UserManager holds after this login.
        com.jalrirex.app.comment.Accounts.login(mobile);
        return UserManager.getCurrentUser();
    }
}
