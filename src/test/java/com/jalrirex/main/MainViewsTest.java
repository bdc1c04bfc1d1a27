/*
 * Drives single app screens under Robolectric and checks what they render: the on-demand home, the
 * activities page opened by its route, a county page fragment with nothing to load, and the About
 * page. Each test resets through Hosts.apply and clears the signed-in user first. Screen content
 * arrives asynchronously, so the tests wait on text or state through Backend.waitFor and the
 * helpers in TipsterTest.
 */
package com.jalrirex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrirex.app.Backend;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.main.demand.DemandHomeActivity;
import com.jalrirex.main.ui.act.AboutActivity;
import com.jalrirex.main.ui.fragment.CountyPageFragmentNew;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** On-demand category tiles and the About page's version and invite code. */
@RunWith(RobolectricTestRunner.class)
public class MainViewsTest {

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        // Each test starts signed out; the About test signs users in itself.
        UserManager.clearUser();
    }

    @Test
    public void onDemandSectionsShowTheirTiles() throws Exception {
        Activity demand = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), DemandHomeActivity.class));
        // Waiting for one tile's text first lets the other three be checked in a single snapshot,
        // and that snapshot doubles as the failure message.
        TipsterTest.waitText(demand.getWindow().getDecorView(), "新闻栏目");
        String shown = TipsterTest.texts(demand.getWindow().getDecorView());
        assertTrue(shown, shown.contains("生活栏目") && shown.contains("今日聚焦") && shown.contains("民生直通车") && shown.contains("美食地图"));
    }

    @Test
    public void activitiesTabsFromTheirRoute() throws Exception {
        Activity action = Hosts.open(com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/universal_main/Action").withString("catid", "40"));
        TipsterTest.waitText(action.getWindow().getDecorView(), "已结束");
        assertTrue(TipsterTest.texts(action.getWindow().getDecorView()).contains("进行中"));
        // The view pager holds exactly two pages, matching the two tab labels checked above.
        assertEquals(2, ((android.support.v4.view.ViewPager) action.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void countyPageWithoutItsBlockShowsTheErrorAlsoOnRetry() throws Exception {
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be queried on the next
        // line; the fragment is given no arguments.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CountyPageFragmentNew()).commitNow();
        assertTrue(host.findViewById(R.id.error_layout).isShown());
        assertFalse(host.findViewById(R.id.loading_layout).isShown());
        // a tap on the error tries again and ends on it again
        host.findViewById(R.id.error_layout).performClick();
        assertTrue(host.findViewById(R.id.error_layout).isShown());
        assertFalse(host.findViewById(R.id.loading_layout).isShown());
    }

    @Test
    public void aboutShowsVersionAndBindsAnInviteCode() throws Exception {
        // There are two sign-ups: the first user's id is kept as a valid invite code, and the
        // second user, now current, is the one who binds it.
        TipsterTest.signUp();
        String inviter = UserManager.getCurrentUser().getUserid();
        TipsterTest.signUp();
        Activity about = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().startsWith("版本号V"));
        // The store has 2.1.0: the update check offers it.
        about.findViewById(R.id.jcgx_ll).performClick();
        Backend.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && TipsterTest.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2.1.0"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        about.findViewById(R.id.layout_invite_code).performClick();
        EditText code = Hosts.windowView(about, R.id.content);
        // An unknown code is tried first and must be refused with a toast before the real one is
        // entered.
        code.setText("no-such-user");
        Hosts.windowView(about, R.id.botton_ok).performClick();
        Backend.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        about.findViewById(R.id.layout_invite_code).performClick();
        ((EditText) Hosts.windowView(about, R.id.content)).setText(inviter);
        Hosts.windowView(about, R.id.botton_ok).performClick();
        // The bound code shows in the row only after the server replies, so the label is polled.
        Backend.waitFor(() -> inviter.equals(((TextView) about.findViewById(R.id.tv_invitecode)).getText().toString()));
        assertEquals(inviter, ((TextView) about.findViewById(R.id.tv_invitecode)).getText().toString());
    }
}
