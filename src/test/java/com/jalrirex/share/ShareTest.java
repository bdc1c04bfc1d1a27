/*
 * Runs the share sheet of the in-app web page against the backend replacement. setUp applies the
 * remote config, clears any scripted Platform outcome, opens the web page by route with a link
 * that carries an auth query parameter, taps its share button and waits until the sheet's first
 * grid has cells. Each sheet test scripts an outcome for the WeChat platform with testComplete or
 * testError before tapping the first cell, so the script has to be set before the tap. tearDown
 * clears the script again and logs out, so every test starts signed out. The last test starts the
 * WeChat entry activity directly from intents.
 */
package com.jalrirex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.comment.Accounts;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.points.api.PointsApi;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.main.ui.act.WelcomeActivity;
import com.norridex.rmt.dujiangyan.wxapi.WXEntryActivity;
import com.jalrirex.wap.activity.WebInnerOpenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The page opened in setUp. The share sheet is a popup window of this activity, so tests reach
     * its grids through Hosts.windowView(page, id) and not through page.findViewById.
     */
    private WebInnerOpenActivity page;

    @Before
    public void setUp() throws Exception {
        // Hosts.apply starts the backend and blocks until the system info has been applied, so the
        // page opened below reads the server config.
        Hosts.apply();
        // Clears any outcome a previous test left scripted, before the page and its sheet exist.
        Platform.testReset();
        page = Hosts.open(ARouter.getInstance().build("/universal_wap/WebInnerOpenActivity")
                .withString("webUrl", ServerConfig.mainHost + "/show/10-1.html?auth=secret")
                .withString("shareTitle", "城区新增三座口袋公园"));
        // the page's share button opens the share sheet
        page.findViewById(R.id.bottom_share).performClick();
        // The sheet fills asynchronously. Waiting for at least one cell in grid_view_1 makes the
        // getChildAt(0) calls in the tests non-null.
        Backend.waitFor(() -> Hosts.windowView(page, R.id.grid_view_1) != null
                && ((GridView) Hosts.windowView(page, R.id.grid_view_1)).getChildCount() > 0);
    }

    @After
    public void tearDown() {
        // A scripted outcome or a login made by one test must not reach the next test.
        Platform.testReset();
        UserManager.logout();
    }

    @Test
    public void signedInShareEarnsCreditOncePerLink() throws Exception {
        // Signs in with the second account before the share, since the credit notice checked below
        // follows a signed-in share.
        Accounts.login(Accounts.USERS[1]);
        // Scripts a successful share with null details. It must come before the tap below, which
        // is what triggers the share.
        Platform.testComplete(Wechat.NAME, null, null, null);
        ((GridView) Hosts.windowView(page, R.id.grid_view_1)).getChildAt(0).performClick();
        // The credit notice is a toast with a custom view. Waiting until that view holds
        // notice_txt skips any plain-text toast shown first.
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && ShadowToast.getLatestToast().getView().findViewById(R.id.notice_txt) != null);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.notice_txt);
        assertEquals("分享内容，获得2个积分", tip.getText().toString());

        // the same link again the same day earns nothing more
        final AtomicReference<ObjResult> again = new AtomicReference<>();
        // Asks for credit directly with the exact link the page shared, outside the sheet. The
        // answer arrives through the callback into the AtomicReference, which the wait below
        // polls.
        PointsApi.getInstance().requestShareCredit(ServerConfig.mainHost + "/show/10-1.html?auth=secret",
                new JsonResultCallback<ObjResult>() {
                    @Override
                    public void onSuccess(ObjResult response) {
                        again.set(response);
                    }
                });
        Backend.waitFor(() -> again.get() != null);
        // A success code whose message lacks the #CREDIT# marker is taken as no further credit.
        // The message doubles as the assertion's failure text.
        assertEquals(0, again.get().getCode());
        assertTrue(again.get().getMessage(), !again.get().getMessage().contains("#CREDIT#"));
    }

    @Test
    public void sharedPageShowsRecommendationsFromTheShareCallback() throws Exception {
        // Not signed in here, so the latest toast is the share-success text rather than a credit
        // notice.
        Platform.testComplete(Wechat.NAME, null, null, null);
        ((GridView) Hosts.windowView(page, R.id.grid_view_1)).getChildAt(0).performClick();
        // The recommendation dialog appears once the share callback has run. Waiting for it also
        // orders the toast check after the callback.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.recommend_list_view);
        // The dialog's list holds exactly five items.
        assertEquals(5, list.getAdapter().getCount());
        ContentStruct first = (ContentStruct) list.getAdapter().getItem(0);
        // The expected ids 10 and 1 are the two numbers in the shared path /show/10-1.html.
        assertEquals("10", first.getCatid());          // the shared content's category first,
        assertNotEquals("1", first.getId());           // without the shared content itself
    }

    @Test
    public void missingWechatClientIsToldAndNothingIsRecommended() throws Exception {
        // Scripts a client-missing error for the WeChat platform, so the tap yields the
        // client-unavailable string resource instead of a success.
        Platform.testError(Wechat.NAME, new WechatClientNotExistException());
        ((GridView) Hosts.windowView(page, R.id.grid_view_1)).getChildAt(0).performClick();
        String expected = page.getString(R.string.share_ssdk_wechat_client_inavailable);
        Backend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // No dialog was ever shown, so no recommendations follow a failed share.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void copyLinkPutsTheLinkWithoutAuthOnTheClipboard() throws Exception {
        // Hosts.copyLink waits for grid_view_2, taps its second cell and returns the text of the
        // clipboard's first item.
        String copied = Hosts.copyLink(page);
        // Everything up to the query's '?' must survive. Only the auth parameter has to be gone.
        assertTrue(copied, copied.startsWith(ServerConfig.mainHost + "/show/10-1.html?"));
        assertTrue(copied, !copied.contains("auth"));
        assertEquals("内容已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatMessageOpensTheAppAtItsLauncher() throws Exception {
        // WeChat asks the app for a message (the request as the ShareSDK stand-in takes it)
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("request", "get");
        // Hosts.start resolves the activity class from the intent's component and runs it through
        // setup, so its handling of the extras has already happened here.
        Activity entry = Hosts.start(fromWeChat);
        assertTrue(entry.isFinishing());
        // A request of "get" makes the entry activity finish itself and start WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // a message this app shared, tapped in WeChat: its extra info is told, nothing is opened
        Activity shown = Hosts.start(fromWeChat.putExtra("request", "show").putExtra("ext_info", "news/10-1"));
        assertEquals("news/10-1", ShadowToast.getTextOfLatestToast());
        // Only a toast of the extra info is shown, and no activity is started.
        assertNull(shadowOf(shown).getNextStartedActivity());
    }
}
