/*
 * Drives the store's channel award screens under Robolectric for a signed-in account. An on-site
 * award must show its redemption code, pickup text and detail page. A mailed award can be claimed
 * once with an address, after which its list row changes and a repeat claim through the API is
 * refused. Tapping info before the award has loaded must start nothing. The StoreTestSupport
 * helpers start the app, sign in, route to screens and wait for asynchronous replies, and
 * StoreTest.find locates views by their exact visible text. Pages the app opens are taken from
 * Robolectric's record of started activities, through next or through the local controller.
 */
package com.jalrirex.store;

import static com.jalrirex.store.StoreTest.find;
import static com.jalrirex.store.StoreTestSupport.next;
import static com.jalrirex.store.StoreTestSupport.route;
import static com.jalrirex.store.StoreTestSupport.signIn;
import static com.jalrirex.store.StoreTestSupport.text;
import static com.jalrirex.store.StoreTestSupport.waitFor;
import static com.jalrirex.store.StoreTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AwardApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.store.ui.act.Cdtv5GetAwardToLocaleActivity;
import com.jalrirex.store.ui.act.Cdtv5GetAwardToMailActivity;
import com.jalrirex.store.ui.act.UserAwardActivity;
import com.jalrirex.store.ui.act.XAwardCdtv5DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Channel awards (records in stubs/backend-data/awards.json for the account of 13800000081). */
@RunWith(RobolectricTestRunner.class)
public class ChannelAwardTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from a freshly started app.
        StoreTestSupport.startApp();
    }

    @Test
    public void channelAwardShowsItsCodeOrIsMailedOnce() throws Exception {
        signIn("13800000081");
        UserAwardActivity prizes = route("/universal_store/UserAward", UserAwardActivity.class);
        View decor = prizes.getWindow().getDecorView();
        // The award list loads asynchronously; the channel tab is tapped only once it is shown.
        waitFor(() -> find(decor, "频道奖品") != null);
        find(decor, "频道奖品").performClick();
        waitFor(() -> find(decor, "文创帆布袋") != null && find(decor, "电影票两张") != null);
        // Three levels up from the title text is the ListView holding the rows; this depends on
        // how the row layout nests its views.
        ListView rows = (ListView) find(decor, "电影票两张").getParent().getParent().getParent();

        // performItemClick works from an adapter position, so a null view is enough; the position
        // comes from the row that holds the title.
        rows.performItemClick(null, rows.getPositionForView(find(decor, "文创帆布袋")), 0);
        Cdtv5GetAwardToLocaleActivity onSite = next(Cdtv5GetAwardToLocaleActivity.class);
        waitText(onSite, R.id.code, "奖品兑换码：CW2468");
        assertEquals("到电台前台领取", text(onSite, R.id.way_text));
        onSite.findViewById(R.id.info).performClick();
        XAwardCdtv5DetailActivity detail = next(XAwardCdtv5DetailActivity.class);
        waitText(detail, R.id.tv_info, "电台定制帆布袋一个");

        Thread.sleep(700); // the list ignores a second row click within 700 ms (TouchHelper)
        int mailPos = rows.getPositionForView(find(decor, "电影票两张"));
        // The row view is kept before the click, so its status text can be read on that same view
        // after the app's award broadcast updates it. The child index is the adapter position
        // minus the first visible position.
        View mailRow = rows.getChildAt(mailPos - rows.getFirstVisiblePosition());
        rows.performItemClick(null, mailPos, 0);
        // Uses controller rather than next because the mail page must be given a new intent
        // carrying the chosen address.
        ActivityController<Cdtv5GetAwardToMailActivity> mail = controller(Cdtv5GetAwardToMailActivity.class);
        waitFor(() -> mail.get().findViewById(R.id.getAward).getVisibility() == View.VISIBLE);
        UserAddress address = new UserAddress();
        address.setId("8");
        address.setName("李四");
        address.setMobile("13700000000");
        address.setAddress_base("四川省成都市");
        address.setAddress("锦江路2号");
        mail.newIntent(new Intent().putExtra("address", address)); // as AddAddress returns it
        mail.get().findViewById(R.id.getAward).performClick();
        // Confirms the dialog that the claim button opens.
        ShadowDialog.getLatestDialog().findViewById(com.jalrirex.app.common.R.id.button_ok).performClick();
        waitFor(() -> mail.get().findViewById(R.id.getSuccess).getVisibility() == View.VISIBLE);
        assertEquals("四川省成都市锦江路2号", text(mail.get(), R.id.address));
        waitFor(() -> "已领取".equals(text(mailRow, R.id.type_left))); // the award broadcast

        final AtomicReference<SingleResult<ObjResult>> twice = new AtomicReference<>();
        // Claims the same award again straight through the API; the reply must carry a refusal
        // message rather than a second success.
        AwardApi.getInstance().submitAwardAddress("1", "501", "李四", "13700000000", "锦江路2号",
                new JsonResultCallback<SingleResult<ObjResult>>() {
                    @Override
                    public void onSuccess(SingleResult<ObjResult> response) {
                        twice.set(response);
                    }
                });
        waitFor(() -> twice.get() != null);
        assertEquals("奖品已领取", twice.get().getMessage());
    }

    @Test
    public void infoTappedBeforeTheAwardHasLoadedOpensNothing() throws Exception {
        signIn("13800000081");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cdtv5GetAwardToLocaleActivity.class);
        intent.putExtra("record_id", "502");
        // The page is only created, so its request for record 502 is still pending when info is
        // tapped; the tap must not open the detail page.
        Cdtv5GetAwardToLocaleActivity onSite = Robolectric.buildActivity(Cdtv5GetAwardToLocaleActivity.class, intent).create().get();
        onSite.findViewById(R.id.info).performClick(); // the award is still being asked for
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Waiting for the code shows that the page went on to load normally after the early tap.
        waitText(onSite, R.id.code, "奖品兑换码：CW2468");
    }

    /**
     * Polls Robolectric's record of started activities until one appears, then builds it as type
     * and runs setup() with that intent. It takes whichever activity was started next, so it must
     * be called right after the action that opens type.
     */
    private static <T extends android.app.Activity> ActivityController<T> controller(Class<T> type) throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        return Robolectric.buildActivity(type, started.get()).setup();
    }
}
