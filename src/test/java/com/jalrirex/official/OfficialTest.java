/*
 * Tests the official-account screens with the app started fresh before each test. open(id)
 * navigates to the account page through ARouter and takes the next started activity. The helpers
 * follow, myFollows and status call the account API directly and wait on their callbacks, so each
 * UI action can be checked against server state. The follow button's state is read from its view
 * tag, which holds the drawable resource id of the icon it shows. The tests cover following as a
 * guest and signed in, batch unfollowing from the follows list, and ending a pull-to-refresh on an
 * account without services.
 */
package com.jalrirex.official;

import static com.jalrirex.action.ActionTest.find;
import static com.jalrirex.store.StoreTestSupport.next;
import static com.jalrirex.store.StoreTestSupport.signIn;
import static com.jalrirex.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.official.api.OfficialApi;
import com.jalrirex.official.model.OfficialDetailBean;
import com.jalrirex.official.model.OfficialStatusBean;
import com.jalrirex.main.ui.view.MyOfficialFollowView;
import com.jalrirex.official.ui.act.OfficialMainActivity;
import com.jalrirex.store.StoreTestSupport;
import com.chanven.lib.cptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OfficialTest {

    @Before
    public void setUp() throws Exception {
        // Starting the app before each test keeps follows and sign-in from one test out of the
        // next.
        StoreTestSupport.startApp();
    }

    @Test
    public void followAndUnfollowAnAccountAfterLogin() throws Exception {
        // Signing out first makes the follow tap route to login instead of following.
        UserManager.logout();
        OfficialMainActivity home = open();
        // The wait requires both the title and the follower count (12), so the page has fully
        // loaded before the tap.
        waitFor(() -> "区政务服务中心".equals(text(home, R.id.official_title_txt)) && "12".equals(text(home, R.id.follow_num_txt)));
        home.findViewById(R.id.follow_btn_txt).performClick();
        // The login screen may be started from the application context or from the activity, so
        // both shadows are checked.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (login == null) {
            login = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("com.jalrirex.app.user.ui.act.LoginActivity", login.getComponent().getClassName());

        signIn(null);
        // A fresh page is opened so it loads the follow state for the signed-in user.
        OfficialMainActivity signedIn = open();
        View follow = signedIn.findViewById(R.id.follow_btn_txt);
        // The tag holds the drawable id of the shown icon; waiting for the not-followed icon
        // ensures the status has loaded before the click.
        waitFor(() -> Integer.valueOf(R.drawable.common_config_img_icon_follow_no).equals(follow.getTag()));
        follow.performClick();
        waitFor(() -> Integer.valueOf(R.drawable.common_config_img_icon_follow_yes).equals(follow.getTag()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The server now reports the account as followed, its count moved from 12 to 13, and it
        // heads the user's follow list.
        OfficialStatusBean status = status();
        assertTrue(status.isFollow());
        assertEquals(13, status.getFollows());
        assertEquals("区政务服务中心", myFollows().get(0).getName());

        // Tapping again unfollows; the server count returns to 12 and the follow list is empty.
        follow.performClick();
        waitFor(() -> Integer.valueOf(R.drawable.common_config_img_icon_follow_no).equals(follow.getTag()));
        assertFalse(status().isFollow());
        assertEquals(12, status().getFollows());
        assertTrue(myFollows().isEmpty());
    }

    @Test
    public void homeTabListsContentsAndMyFollowsUnfollowInBatch() throws Exception {
        signIn(null);
        OfficialMainActivity home = open();
        // find searches the view tree for a view showing the given text, so this waits for the
        // home tab's content list.
        waitFor(() -> find(home.getWindow().getDecorView(), "政务服务中心延时服务公告") != null);
        // Accounts 1 and 2 are followed through the API so the follows list has two rows to
        // remove.
        follow("1");
        follow("2");
        // The follows view is hosted in a plain activity, and refresh starts its load.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyOfficialFollowView mine = new MyOfficialFollowView(host);
        host.setContentView(mine);
        mine.refresh();
        ListView list = (ListView) mine.findViewById(com.jalrirex.main.R.id.con_listview);
        // The wait covers both a second account's name and a follower-count label, so both rows
        // are filled.
        waitFor(() -> find(list, "区文化馆") != null && find(list, "6人关注") != null);
        // Edit mode turns item clicks into row selection.
        mine.setEditMode(true);
        for (String name : new String[]{"区政务服务中心", "区文化馆"}) {
            Thread.sleep(750);   // TouchHelper.isFastClick drops taps within 700 ms of wall-clock time
            // find returns the name text view; two parent steps reach the row view the list knows,
            // which relies on that nesting in the row layout.
            View row = (View) find(list, name).getParent().getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
        // The right-hand button applies the unfollow to every selected row at once.
        mine.findViewById(com.jalrirex.main.R.id.right_radio_button).performClick();
        // Success needs both the server list to be empty and the view's no-data state to show.
        waitFor(() -> myFollows().isEmpty() && mine.findViewById(com.jalrirex.main.R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshEndsForACategoryAccountWithoutServices() throws Exception {
        // Account 3 shows its title in a different text view, and the wait also requires the
        // loading view to be gone before refreshing.
        OfficialMainActivity home = open("3");
        waitFor(() -> "区图书馆".equals(text(home, R.id.official_title_txt_other))
                && home.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        PtrFrameLayout ptr = (PtrFrameLayout) home.findViewById(R.id.main_ptr_layout);
        // autoRefresh puts the layout into refreshing state at once; the test then waits for the
        // load without services to end it.
        ptr.autoRefresh();
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());
    }

    /**
     * Follows an account by id through the API, waits for the callback and requires result code 0.
     */
    private static void follow(String id) throws Exception {
        AtomicReference<ObjResult> done = new AtomicReference<>();
        OfficialApi.getInstance().followOfficial(id, new JsonResultCallback<ObjResult>() {
            @Override
            public void onSuccess(ObjResult response) {
                done.set(response);
            }
        });
        waitFor(() -> done.get() != null);
        assertEquals(0, done.get().getCode());
    }

    /**
     * Returns the data of page 1 of the signed-in user's follows, which both tests expect to be
     * empty or short.
     */
    private static List<OfficialDetailBean> myFollows() throws Exception {
        AtomicReference<ListResult<OfficialDetailBean>> result = new AtomicReference<>();
        OfficialApi.getInstance().getMyFollowList(1, new JsonResultCallback<ListResult<OfficialDetailBean>>() {
            @Override
            public void onSuccess(ListResult<OfficialDetailBean> response) {
                result.set(response);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get().getData();
    }

    private static OfficialMainActivity open() throws Exception {
        return open("1");
    }

    /**
     * The account id goes in the Official_id extra; next then returns the OfficialMainActivity
     * that this navigation started.
     */
    private static OfficialMainActivity open(String id) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Official_id", id);
        ARouter.getInstance().build("/universal_official_account/OfficialMain").with(extras).navigation();
        return next(OfficialMainActivity.class);
    }

    /**
     * Always asks about account "1", the one the follow test taps.
     */
    private static OfficialStatusBean status() throws Exception {
        AtomicReference<SingleResult<OfficialStatusBean>> result = new AtomicReference<>();
        OfficialApi.getInstance().getOfficialStatus("1", new JsonResultCallback<SingleResult<OfficialStatusBean>>() {
            @Override
            public void onSuccess(SingleResult<OfficialStatusBean> response) {
                result.set(response);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get().getData();
    }

    /**
     * Returns "" when the view is missing or not a TextView, so the wait conditions can compare
     * text without a null check or a cast failure.
     */
    private static String text(OfficialMainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
