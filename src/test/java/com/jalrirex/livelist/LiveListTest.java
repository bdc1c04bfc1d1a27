/*
 * Tests two live screens against the backend's data, with the app started before each test. The
 * first opens LiveHomeActivity with a live_list jump of value 30. It taps a TV row and a radio row
 * and checks the started activity and the jump value passed to it. The second opens the playbill
 * of one channel, checks each item's flag against the current wall-clock time, and taps the first
 * finished item to replay it. The row helper forces a large layout so the RecyclerView creates its
 * rows before they are searched.
 */
package com.jalrirex.livelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.livelist.ui.act.LiveHomeActivity;
import com.jalrirex.livelist.ui.act.LivePlayBillListActivity;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Live channel list and the programme bill, against the backend's live lists and playbills. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.startApp();
    }

    @Test
    public void channelTapOpensTvOrRadioScreen() throws Exception {
        // The jump's value 30 names the parent category, and it returns as the last segment of
        // each channel's jump value.
        JumpModel jump = new JumpModel();
        jump.setSwitch_type("live_list");
        jump.setSwitch_value("30");
        LiveHomeActivity home = Robolectric.buildActivity(LiveHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveHomeActivity.class).putExtra("jump", jump)).setup().get();
        RecyclerView channels = (RecyclerView) home.findViewById(R.id.channel_rv);
        // The radio row is the one waited for, as the sign that the channel list has loaded.
        StoreTestSupport.waitFor(() -> row(channels, "交通广播") != null);
        // row returns the list item itself, not the matching text view, because the item is what
        // takes the click.
        row(channels, "综合频道").performClick();
        // getNextStartedActivity removes the intent it returns, so the radio tap below is read
        // afresh.
        Intent tv = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrirex.app.video.ui.act.VideoZBActivity", tv.getComponent().getClassName());
        // The channel's own jump (live) wins, with the parent category appended to its value.
        assertEquals("31;;24;;30", ((JumpModel) tv.getSerializableExtra("jump")).getSwitch_value());

        Thread.sleep(750); // past the fast-click guard (700 ms of wall-clock time)
        row(channels, "FM95 音乐广播").performClick();
        Intent radio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrirex.audio.ui.act.AudioBroadcastActivity", radio.getComponent().getClassName());
        // Same pattern for radio: the channel's own value, then ";;30" for the parent category.
        assertEquals("32;;28;;30", ((JumpModel) radio.getSerializableExtra("jump")).getSwitch_value());
    }

    @Test
    public void programmeFlagsFollowTheTimeAndPastItemsReplay() throws Exception {
        // playBillID selects the programme bill; catID and conID are passed along with the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayBillListActivity.class)
                .putExtra("title", "综合频道").putExtra("playBillID", "101").putExtra("catID", "31").putExtra("conID", "24");
        LivePlayBillListActivity bill = Robolectric.buildActivity(LivePlayBillListActivity.class, intent).setup().get();
        ListView list = (ListView) bill.findViewById(R.id.bill_list_lv);
        // The adapter exists only after the bill loads, so both its presence and a non-zero count
        // are waited for.
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        long now = System.currentTimeMillis();
        int past = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PlayBillItemStruct item = (PlayBillItemStruct) list.getAdapter().getItem(i);
            // Ended items must have flag 0, running ones 1 and future ones 3; e.g. an item from
            // 10:00 to 11:00 checked at 10:30 expects 1.
            int expected = item.getEnd_time() <= now ? 0 : item.getStart_time() < now ? 1 : 3;
            // The item title is used as the assertion message, so a failure names the programme.
            assertEquals(item.getTitle(), expected, item.getFlag());
            // Only the first finished item is remembered for the replay tap.
            if (expected == 0 && past < 0) {
                past = i;
            }
        }
        // With no finished programme in the list, the replay tap is skipped.
        if (past >= 0) {
            Thread.sleep(750); // past the fast-click guard (700 ms of wall-clock time)
            // The click goes through the list's item-click path with no item view and id 0.
            list.performItemClick(null, past, 0);
            Intent replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.jalrirex.app.video.ui.act.VideoZBActivity", replay.getComponent().getClassName());
            // A replay opens the same video screen as a live channel, told apart only by the
            // isHuiFang extra.
            assertTrue(replay.getBooleanExtra("isHuiFang", false));
        }
    }

    private static View row(RecyclerView list, String text) {
        // An exact 1080×20000 measure and layout makes the RecyclerView create as many rows as fit
        // in that height; rows beyond it cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each direct child's subtree is searched for the text, and the child is returned, not
            // the text view.
            View found = com.jalrirex.action.ActionTest.find(list.getChildAt(i), text);
            if (found != null) {
                return list.getChildAt(i);
            }
        }
        // null means no row with this text is laid out yet, so callers can wait on it.
        return null;
    }
}
