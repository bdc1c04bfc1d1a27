/*
 * Exercises the points mall and prize flows end to end under Robolectric: listing goods, paging
 * and switching tabs, opening an item's detail, ordering with points, adding an address, and
 * claiming a won prize. Each step is checked against the backend's replies. Points are earned
 * through checkIn and read back through total, and some checks call PointApi or AwardApi directly
 * to see the server state behind the screens. Pages the app opens come from Robolectric's record
 * of started activities: next is used when a page only needs to be shown, and controller when the
 * test must feed it a new intent or an address handed back. find matches visible TextViews by
 * exact text and is shared with ChannelAwardTest.
 */
package com.jalrirex.store;

import static com.jalrirex.store.StoreTestSupport.next;
import static com.jalrirex.store.StoreTestSupport.route;
import static com.jalrirex.store.StoreTestSupport.signIn;
import static com.jalrirex.store.StoreTestSupport.text;
import static com.jalrirex.store.StoreTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.action.ActionTest;
import com.jalrirex.app.common.model.AwardStruct;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.user.UserProfileTest;
import com.jalrirex.app.user.ui.act.AddAddressActivity;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.mypoints.api.PointApi;
import com.jalrirex.mypoints.model.PointCheckInResultBean;
import com.jalrirex.mypoints.model.PointTotalBean;
import com.jalrirex.store.api.AwardApi;
import com.jalrirex.store.model.AwardList;
import com.jalrirex.store.ui.act.NXDHCGActivity;
import com.jalrirex.store.ui.act.NXDHLPActivity;
import com.jalrirex.store.ui.act.NXDHSWActivity;
import com.jalrirex.store.ui.act.NXLPXQActivity;
import com.jalrirex.store.ui.act.NXLQCGActivity;
import com.jalrirex.store.ui.act.OrangeMallActivity;
import com.jalrirex.store.ui.act.UserAwardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every test begins with a freshly started app.
        StoreTestSupport.startApp();
    }

    /**
     * A single check-in gives the new account enough points for one film ticket, and the order
     * spends all of them, so total() reads 0 afterwards.
     */
    @Test
    public void exchangeSpendsPointsAndStockAndThePrizeIsListed() throws Exception {
        UserInfo user = signIn(null);
        checkIn();
        OrangeMallActivity mall = route("/universal_store/OrangeMall", OrangeMallActivity.class);
        ListView rows = (ListView) mall.findViewById(R.id.list_view);
        StoreTestSupport.waitFor(() -> find(rows, "电影票两张") != null);
        // The adapter position is taken from the row holding the title, because the list also has
        // a header row at position 0.
        int position = rows.getPositionForView(find(rows, "电影票两张"));
        rows.performItemClick(null, position, 0);

        NXLPXQActivity detail = next(NXLPXQActivity.class);
        waitText(detail, R.id.now_exchange, "立即兑换");
        // This count is read before the exchange; a fresh detail page afterwards must show 4, with
        // exchange_num at 16.
        assertEquals("5", text(detail, R.id.last_time));
        detail.findViewById(R.id.now_exchange).performClick();

        NXDHLPActivity order = next(NXDHLPActivity.class);
        // The order page fills in the signed-in user's mobile number.
        assertEquals(user.getMobile(), text(order, R.id.reg_phone));
        order.findViewById(R.id.submit).performClick();
        confirm();
        NXDHCGActivity done = next(NXDHCGActivity.class);
        assertEquals("电影票两张", text(done, R.id.textview_commodity_name));

        assertEquals(0, total());
        // A newly built detail page for item 101 reloads from the server, so it shows the counts
        // as they are after the exchange.
        NXLPXQActivity again = detail(101);
        waitText(again, R.id.last_time, "4");
        assertEquals("16", text(again, R.id.exchange_num));

        done.findViewById(R.id.my_gift).performClick();
        UserAwardActivity prizes = next(UserAwardActivity.class);
        StoreTestSupport.waitFor(() -> find(prizes.getWindow().getDecorView(), "电影票两张") != null);
        View row = (View) find(prizes.getWindow().getDecorView(), "电影票两张").getParent();
        // The prize row's exchange code must be exactly eight digits.
        assertTrue(text(row, R.id.return_code_tv).matches("\\d{8}"));
    }

    @Test
    public void tappingTheMallsHeaderRowOpensNothing() throws Exception {
        OrangeMallActivity mall = route("/universal_store/OrangeMall", OrangeMallActivity.class);
        ListView rows = (ListView) mall.findViewById(R.id.list_view);
        StoreTestSupport.waitFor(() -> find(rows, "电影票两张") != null);
        // Position 0 with its real child view is the header; clicking it must start no activity.
        rows.performItemClick(rows.getChildAt(0), 0, 0); // the gallery and tabs row
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aGameTabReplyArrivingAfterSwitchingBackStaysOnTheGameTab() throws Exception {
        OrangeMallActivity mall = route("/universal_store/OrangeMall", OrangeMallActivity.class);
        ListView rows = (ListView) mall.findViewById(R.id.list_view);
        StoreTestSupport.waitFor(() -> find(rows, "电影票两张") != null);
        RadioGroup tabs = (RadioGroup) mall.findViewById(R.id.radio_group);
        // Switching away and back before the game tab's reply arrives; the late reply must not
        // replace the gold list.
        tabs.check(R.id.radio_button_right); // the game tab's first page is asked for
        tabs.check(R.id.radio_button_left); // back to gold before it comes
        // Waits for the loading dialog to close, which marks the end of the game tab's request.
        StoreTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(find(rows, "游戏礼包"));
        assertTrue(find(rows, "电影票两张") != null);
        // Choosing the game tab again must still load its items.
        tabs.check(R.id.radio_button_right);
        StoreTestSupport.waitFor(() -> find(rows, "游戏礼包") != null);
    }

    @Test
    public void theNextPageIsAddedWhereTheListWasScrolledTo() throws Exception {
        OrangeMallActivity mall = route("/universal_store/OrangeMall", OrangeMallActivity.class);
        ListView rows = (ListView) mall.findViewById(R.id.list_view);
        StoreTestSupport.waitFor(() -> find(rows, "电影票两张") != null);
        rows.setSelection(rows.getCount() - 2); // to the last row of the first page of 15
        StoreTestSupport.waitFor(() -> find(rows, "点击加载更多") != null);
        int first = rows.getFirstVisiblePosition();
        // Taps the footer that loads more items instead of scrolling, so the scroll position can
        // be compared afterwards.
        find(rows, "点击加载更多").performClick();
        PtrClassicFrameLayout refresh = (PtrClassicFrameLayout) mall.findViewById(R.id.pull_to_refresh);
        StoreTestSupport.waitFor(() -> !refresh.isLoadingMore());
        // The wrapped adapter leaves out the header and footer, so 16 counts items only: 15 from
        // the first page and 1 from the second.
        assertEquals(16, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        assertTrue(first > 0);
        // The list must stay where it was scrolled to rather than jump back after the new page is
        // appended.
        assertEquals(first, rows.getFirstVisiblePosition());
    }

    @Test
    public void anAddressAddedFromTheOrderComesBackToItAndToTheDonePage() throws Exception {
        // Signs up a new account, which has no saved address, under a number built from
        // System.nanoTime modulo 10^8 and padded to eight digits. For example, 1234567890123 gives
        // 13967890123.
        ActionTest.signUp(String.format("139%08d", System.nanoTime() % 100000000));
        checkIn();
        NXLPXQActivity detail = detail(102); // sent by express: the order needs an address
        waitText(detail, R.id.now_exchange, "立即兑换");
        detail.findViewById(R.id.now_exchange).performClick();
        // controller is used because the order page must later receive the address handed back
        // from the address page.
        ActivityController<NXDHLPActivity> order = controller(NXDHLPActivity.class);
        StoreTestSupport.waitFor(() -> order.get().findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
        addAddressFrom(order);
        assertEquals("王五", text(order.get(), R.id.user_name));
        // The area chosen in the picker comes first, followed by the street typed into the address
        // page.
        assertEquals("四川省自贡市自流井区人民南路1号", text(order.get(), R.id.user_address));
        order.get().findViewById(R.id.submit).performClick();
        confirm();
        assertEquals("人民南路1号", text(next(NXDHCGActivity.class), R.id.textview_address));
    }

    @Test
    public void claimAWonPrizeWithAnAddress() throws Exception {
        // The same token is reused below for the direct API calls, so they act for this account.
        String token = signIn("13800000082").getAuth();
        UserAwardActivity prizes = route("/universal_store/UserAward", UserAwardActivity.class);
        StoreTestSupport.waitFor(() -> find(prizes.getWindow().getDecorView(), "保温杯") != null);
        // Two levels up from the prize title is the row that holds the claim button.
        View row = (View) find(prizes.getWindow().getDecorView(), "保温杯").getParent().getParent();
        row.findViewById(R.id.get_tv).performClick();

        ActivityController<NXDHSWActivity> claim = controller(NXDHSWActivity.class);
        StoreTestSupport.waitFor(() -> claim.get().findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
        UserAddress address = new UserAddress();
        address.setId("7");
        address.setName("张三");
        address.setMobile("13900000000");
        address.setAddress_base("四川省成都市");
        address.setAddress("幸福路1号");
        // The claim page takes its address from a new intent with the extra "address", which the
        // test sends directly.
        claim.newIntent(new Intent().putExtra("address", address));
        claim.get().findViewById(R.id.submit).performClick();
        confirm();

        NXLQCGActivity claimed = next(NXLQCGActivity.class);
        assertEquals("保温杯", text(claimed, R.id.textview_commodity_name));
        assertEquals("幸福路1号", text(claimed, R.id.textview_address));

        final AtomicReference<SingleResult<AwardList>> records = new AtomicReference<>();
        // Page 1 of the account's award records; the first record must carry the draw source of
        // the prize just claimed.
        AwardApi.getInstance().getAwardRecords(new JsonResultCallback<SingleResult<AwardList>>() {
            @Override
            public void onSuccess(SingleResult<AwardList> response) {
                records.set(response);
            }
        }, token, 1);
        StoreTestSupport.waitFor(() -> records.get() != null);
        assertEquals("台庆抽奖", records.get().getData().getLists().get(0).getFrig_way_info());
        final AtomicReference<SingleResult<String>> twice = new AtomicReference<>();
        // Repeats the same claim through the API with the address id used above; the reply must be
        // a refusal rather than a second success.
        AwardApi.getInstance().exchangeItem(new JsonResultCallback<SingleResult<String>>() {
            @Override
            public void onSuccess(SingleResult<String> response) {
                twice.set(response);
            }
        }, token, "13900000000", "102", "9001", "7");
        StoreTestSupport.waitFor(() -> twice.get() != null);
        assertEquals("奖品已领取", twice.get().getMessage());
    }

    @Test
    public void anAddressAddedFromTheClaimComesBackToIt() throws Exception {
        signIn(null);
        // The prize is built by hand and passed under the bundle key "awardStruct", so the claim
        // page opens without a won prize in the list.
        AwardStruct prize = new AwardStruct();
        prize.fa_id = "102";
        prize.frig_id = "9001";
        prize.fa_title = "保温杯";
        prize.fa_way = "快递发货"; // sent by express: the claim needs an address
        Bundle bundle = new Bundle();
        bundle.putSerializable("awardStruct", prize);
        ARouter.getInstance().build("/universal_store/NXDHSW").with(bundle).navigation();
        ActivityController<NXDHSWActivity> claim = controller(NXDHSWActivity.class);
        StoreTestSupport.waitFor(() -> claim.get().findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
        addAddressFrom(claim);
        // Once the address is handed back, the filled address view replaces the empty one.
        assertEquals(View.VISIBLE, claim.get().findViewById(R.id.has_address).getVisibility());
        assertEquals(View.GONE, claim.get().findViewById(R.id.no_address).getVisibility());
        assertEquals("王五", text(claim.get(), R.id.user_name));
    }

    @Test
    public void statusButtonFollowsTimeStockAndShelf() throws Exception {
        signIn(null);
        // Each pair is a commodity id and the text its button must show. Pressing that button must
        // start no activity.
        String[][] cases = {{"103", "抢光了"}, {"104", "1月1日 10:00开抢"}, {"105", "已结束"}, {"106", "已下架"}};
        for (String[] c : cases) {
            NXLPXQActivity detail = detail(Integer.parseInt(c[0]));
            waitText(detail, R.id.now_exchange, c[1]);
            detail.findViewById(R.id.now_exchange).performClick();
            StoreTestSupport.waitFor(() -> true);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void shareTappedBeforeTheItemHasLoadedDoesNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NXLPXQActivity.class);
        intent.putExtra("commodityId", "101");
        // The page is only created, so the share tap arrives while the item request is still
        // pending.
        NXLPXQActivity detail = Robolectric.buildActivity(NXLPXQActivity.class, intent).create().get();
        detail.findViewById(R.id.top_share_img).performClick(); // the item is still being asked for
        // The page must still finish loading after the early tap.
        waitText(detail, R.id.now_exchange, "立即兑换");
    }

    @Test
    public void quantityStaysInBoundsAndShortOrdersAreRefused() throws Exception {
        signIn(null);
        checkIn();
        NXLPXQActivity detail = detail(101);
        waitText(detail, R.id.now_exchange, "立即兑换");
        detail.findViewById(R.id.now_exchange).performClick();
        NXDHLPActivity order = next(NXDHLPActivity.class);

        // Two minus taps leave the count at 0, not below it; the total follows, and an order for 0
        // is refused.
        order.findViewById(R.id.button_minus).performClick();
        order.findViewById(R.id.button_minus).performClick();
        assertEquals("0", text(order, R.id.editor_count));
        assertEquals("0", text(order, R.id.textView_total_price));
        assertEquals("兑换数量有误", submitAndReadRefusal(order));

        for (int i = 0; i < 2; i++) {
            order.findViewById(R.id.button_add).performClick();
        }
        // Two add taps make 2 units at 10 points each, so 20 points are needed, more than the
        // account holds.
        assertEquals("20", text(order, R.id.textView_total_price));
        assertEquals("积分不足，需要20积分", submitAndReadRefusal(order));
        // Eight more taps make 10 units, and this order is refused with a message about stock.
        for (int i = 0; i < 8; i++) {
            order.findViewById(R.id.button_add).performClick();
        }
        assertTrue(submitAndReadRefusal(order).startsWith("库存不足"));
        // None of the refused orders spent anything: the balance is still 10.
        assertEquals(10, total());
    }

    /**
     * Submits the order, confirms the summary dialog, and then waits for a shown AlertDialog that
     * is not the ProgressDialog, since ProgressDialog is itself an AlertDialog. It returns that
     * dialog's message and dismisses it, so the next call waits for a new one.
     */
    private static String submitAndReadRefusal(NXDHLPActivity order) throws Exception {
        order.findViewById(R.id.submit).performClick();
        confirm();
        StoreTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }

    /** Presses OK in the order summary dialog. */
    private static void confirm() {
        // Relies on the summary dialog being the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.jalrirex.app.common.R.id.button_ok).performClick();
    }

    /**
     * setup() runs the whole lifecycle, so the detail page has already asked for the item when it
     * is returned.
     */
    private static NXLPXQActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NXLPXQActivity.class);
        intent.putExtra("commodityId", String.valueOf(id));
        return Robolectric.buildActivity(NXLPXQActivity.class, intent).setup().get();
    }

    /** Taps the page's "no address" row, saves a new address and hands it back to the page. */
    private static void addAddressFrom(ActivityController<? extends android.app.Activity> page) throws Exception {
        page.get().findViewById(R.id.no_address).performClick();
        ActivityController<AddAddressActivity> add = controller(AddAddressActivity.class);
        ((TextView) add.get().findViewById(R.id.recipient_name)).setText("王五");
        ((TextView) add.get().findViewById(R.id.recipient_phone)).setText("13912345678");
        ((TextView) add.get().findViewById(R.id.recipient_address)).setText("人民南路1号");
        UserProfileTest.pickArea(add, 1, 0); // 四川省 / 自贡市 / 自流井区
        add.get().findViewById(R.id.submit_tv).performClick();
        // The address page finishes only after the save has come back.
        StoreTestSupport.waitFor(add.get()::isFinishing);
        add.destroy(); // it hands the saved address back to the page
        StoreTestSupport.handBack(page);
    }

    /**
     * Takes whichever activity was started next and builds it as type with setup(); it must be
     * called right after the action that opens type.
     */
    private static <T extends android.app.Activity> ActivityController<T> controller(Class<T> type) throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        StoreTestSupport.waitFor(() -> {
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        return Robolectric.buildActivity(type, started.get()).setup();
    }

    /** Earns points the way the app does: a daily check-in. */
    private static void checkIn() throws Exception {
        final AtomicReference<ListResult<PointCheckInResultBean>> result = new AtomicReference<>();
        PointApi.getInstance().checkIn(new JsonResultCallback<ListResult<PointCheckInResultBean>>() {
            @Override
            public void onSuccess(ListResult<PointCheckInResultBean> response) {
                result.set(response);
            }
        });
        StoreTestSupport.waitFor(() -> result.get() != null);
        // The test fails unless the reply code is 0.
        assertEquals(0, result.get().getCode());
    }

    /**
     * Returns the account's current point balance as the server reports it, read through the same
     * callback-and-wait pattern as checkIn.
     */
    private static int total() throws Exception {
        final AtomicReference<SingleResult<PointTotalBean>> result = new AtomicReference<>();
        PointApi.getInstance().loadPointTotal(new JsonResultCallback<SingleResult<PointTotalBean>>() {
            @Override
            public void onSuccess(SingleResult<PointTotalBean> response) {
                result.set(response);
            }
        });
        StoreTestSupport.waitFor(() -> result.get() != null);
        return result.get().getData().getTotal();
    }

    /** The visible TextView showing exactly this text, or null. */
    static TextView find(View view, String text) {
        // Invisible or gone views are skipped along with their whole subtree, so a match inside a
        // hidden parent is never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole displayed text, so a TextView whose text only contains
        // the string does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in order, and the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
