/*
 * Checks the shared content list and its parts inside a bare activity that is rebuilt for each
 * test. showList puts a ContentListView in that activity, loads the items, drains the main looper
 * and lays the list out at 1080 pixels wide, so the RecyclerView binds rows that the test can
 * inspect. item builds each row's data from JSON with a chosen layout type and a login jump. The
 * tests then drive each part by hand, calling player callbacks directly, clicking the footer and
 * touching the like button, and assert what reaches the listeners and the screen.
 */
package com.jalrirex.app.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrirex.app.Backend;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.ui.simplevideoplayer.CustomJZVideoPlayer;
import com.jalrirex.app.common.ui.view.contentlistview.ContentItemViewHolder;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListView;
import com.jalrirex.app.common.ui.view.contentlistview.ContentMiddleImageHolder;
import com.jalrirex.app.common.ui.view.contentlistview.ContentViewHolder;
import com.jalrirex.app.common.ui.view.contentlistview.CustomVideoViewHolder;
import com.jalrirex.app.common.ui.view.contentlistview.NewsViewHolder;
import com.jalrirex.app.common.ui.view.contentlistview.SimpleVideoViewHolder;
import com.jalrirex.app.common.ui.view.likeview.LikeView;
import com.jalrirex.app.user.ui.act.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules of the common UI: the pull layout's load-more state, the row type of each item, the like limit. */
@RunWith(RobolectricTestRunner.class)
public class CommonUiRulesTest {

    /**
     * The activity that every view in these tests is attached to.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idling the looper after setListData runs the work the list posts; the exact measure and
     * layout then make RecyclerView create holders only for rows that fit in the height, so too
     * small a height leaves later positions without a holder.
     */
    private ContentListView showList(List<BaseBean> items, int height) {
        ContentListView list = new ContentListView(host, true);
        host.setContentView(list);
        list.setListData(items, true);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    /**
     * The id becomes the item id, the title suffix and the jump value; the jump type is always
     * "login", which is why a row click opens LoginActivity.
     */
    private static ContentStruct item(int type, String id) {
        ContentStruct c = JSON.parseObject("{\"catid\":\"10\",\"id\":\"" + id + "\",\"title\":\"标题" + id
                + "\",\"description\":\"摘要\",\"thumb\":\"\",\"inputtime\":\"1765003600\",\"copyfrom\":\"本地融媒\","
                + "\"views\":\"12\",\"jump\":{\"switch_type\":\"login\",\"switch_value\":\"" + id + "\"}}", ContentStruct.class);
        c.setItemLayoutType(type);
        return c;
    }

    /**
     * Depth-first search from v: returns the first TextView whose text equals text exactly, or
     * null when nothing under v matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachItemTypeGetsItsRowAndARowClickJumps() throws Exception {
        // The last type matches none of the others and is expected to fall back to NewsViewHolder.
        int[] types = {65281, 65282, 65283, 65284, 65285, 65286, 12345};
        Class<?>[] holders = {NewsViewHolder.class, SimpleVideoViewHolder.class, ContentItemViewHolder.class,
                ContentViewHolder.class, CustomVideoViewHolder.class, ContentMiddleImageHolder.class, NewsViewHolder.class};
        List<BaseBean> items = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            items.add(item(types[i], String.valueOf(i + 1)));
        }
        // A height of 20000 leaves room for all seven rows, so every position has a holder.
        ContentListView list = showList(items, 20000);
        RecyclerView rv = list.getRecyclerView();
        for (int i = 0; i < types.length; i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + i, holder);
            assertEquals("row " + i, holders[i], holder.getClass());
        }
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0's jump has type login, so the screen it starts must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), CommonUiTest.nextScreen().getComponent().getClassName());
    }

    @Test
    public void playerEventsReachTheListWithTheirRow() {
        ChannelDbManager db = ChannelDbManager.getInstance(host);
        // Seeds a saved position of 1500 for catid "10" and id "1", the ids that item(65285, "1")
        // uses, so that the reset to 0 at the end is observable.
        db.insertRecord("10", "1", 1500L);
        List<BaseBean> items = new ArrayList<>();
        items.add(item(65285, "1"));
        ContentListView list = showList(items, 3000);
        final List<String> events = new ArrayList<>();
        list.setOnVideoStatusChangeListener(new ContentListView.VideoStatusListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onAutoCompletion(RecyclerView.ViewHolder holder) {
                events.add("ended " + holder.getAdapterPosition());
            }

            @Override
            public void onError(RecyclerView.ViewHolder holder, int what, int extra) {
                events.add("error " + holder.getAdapterPosition());
            }

            @Override
            public void onCompletion(RecyclerView.ViewHolder holder) {
                events.add("released " + holder.getAdapterPosition());
            }
        });
        // The player is taken from row 0's view, and its state methods are called directly instead
        // of playing media.
        CustomJZVideoPlayer player = (CustomJZVideoPlayer) list.getRecyclerView().findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.common_custom_jz_video_player);
        player.onStateError();
        player.onStateAutoComplete();
        player.onCompletion();
        // Each player event reaches the listener with row 0's holder, in call order: the error,
        // the auto-completion as ended, and the completion as released.
        assertEquals("[error 0, ended 0, released 0]", events.toString());
        // A video played to its end starts from the beginning next time.
        assertEquals(0L, db.getRecord("catID=? and conID=?", new String[]{"10", "1"}));
    }

    @Test
    public void playerSpeedMonitorStopsWhenThePlayerIsRemoved() throws Exception {
        FrameLayout box = new FrameLayout(host);
        host.setContentView(box);
        CustomJZVideoPlayer player = new CustomJZVideoPlayer(host);
        box.addView(player);
        // Calling it twice checks that repeated starts still stop once the player is removed.
        player.setNetSpeed();
        player.setNetSpeed();
        box.removeView(player);
        // The monitor samples once a second: no speed may reach the removed player.
        Thread.sleep(1500);
        // Idling after the sleep runs anything the monitor posted to the main thread, so the text
        // stays empty only if nothing was posted for the removed player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) player.findViewById(R.id.loading_text)).getText().toString());
    }

    @Test
    public void pullLayoutLoadsMoreOnceAtATimeUntilNothingIsLeft() {
        List<BaseBean> items = new ArrayList<>();
        items.add(item(65281, "1"));
        items.add(item(65281, "2"));
        ContentListView list = showList(items, 1920);
        // calls[0] counts refresh requests and calls[1] counts load-more requests.
        final int[] calls = {0, 0};
        list.setRefreshListener(frame -> calls[0]++);
        list.setLoadMoreListener(() -> calls[1]++);
        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) list.findViewById(R.id.common_ptr_layout);

        // Auto refresh calls the refresh listener once and keeps the layout refreshing until
        // refreshComplete is called.
        list.setAutoRefresh(true);
        assertEquals(1, calls[0]);
        assertTrue(ptr.isRefreshing());
        list.refreshComplete();
        assertFalse(ptr.isRefreshing());

        // The footer is found by its idle text.
        TextView footer = findText(list, "点击加载更多");
        assertNotNull(footer);
        // The second click comes while the first load is still running and must be ignored,
        // leaving one request and the loading text.
        footer.performClick();
        footer.performClick();
        assertEquals(1, calls[1]);
        assertEquals("正在加载...", footer.getText().toString());

        // After a failure the footer shows the retry text, and a click asks for more again,
        // raising the count to 2.
        list.setLoadMoreFail();
        assertEquals("加载失败，点击重试", footer.getText().toString());
        footer.performClick();
        assertEquals(2, calls[1]);

        // As asserted here, setRefreshEnabled(true) ends the load-more state and restores the idle
        // text, while false shows the end-of-data text, after which clicks request nothing.
        list.setRefreshEnabled(true);
        assertFalse(ptr.isLoadingMore());
        assertEquals("点击加载更多", footer.getText().toString());
        list.setRefreshEnabled(false);
        assertEquals("没有更多数据了", footer.getText().toString());
        footer.performClick();
        assertEquals(2, calls[1]);
    }

    /**
     * Sends one event at (10, 10) with equal down and event times, then recycles it because
     * MotionEvent.obtain takes events from a pool.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 10, 10, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** How the like count's colour stands out from its strip's picture, as 1 (none) to 21. */
    private static double countContrast(View strip, TextView count) {
        // Reads the top-left pixel of the strip's background, so that background must be a
        // BitmapDrawable whose corner holds the colour behind the count.
        int back = ((android.graphics.drawable.BitmapDrawable) strip.getBackground()).getBitmap().getPixel(0, 0);
        return android.support.v4.graphics.ColorUtils.calculateContrast(count.getCurrentTextColor(), back);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void holdingLikeAddsTenPerMinuteThenShowsTheNotice() throws Exception {
        LikeView like = new LikeView(host);
        host.setContentView(like);
        like.setData(false, "5");
        final List<Integer> reported = new ArrayList<>();
        like.setOnLikeListener(reported::add);
        View button = like.findViewById(R.id.like_layout);
        final TextView count = (TextView) like.findViewById(R.id.like_txt);
        final String notice = host.getString(R.string.common_stop_like_notice);
        android.widget.CheckBox heart = like.findViewById(R.id.like_checkbox);
        // The heart's drawable state before the like, kept so the test can later see that liking
        // changed it.
        Object grey = heart.getButtonDrawable().getCurrent().getConstantState();
        // The count must keep a contrast of at least 4.5 against the strip both before and after
        // the like.
        assertTrue(countContrast(button, count) >= 4.5);

        touch(button, MotionEvent.ACTION_DOWN);
        // Holding the button keeps adding likes until the limit, which the notice toast marks; the
        // 500 ms more of holding that follows must add nothing.
        Backend.waitFor(() -> notice.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(button, MotionEvent.ACTION_UP);
        // One report of 10, and 5 + 10 = 15 on screen, so the whole hold is reported once as a
        // total rather than step by step.
        assertEquals("[10]", reported.toString());
        assertEquals("15", count.getText().toString());
        assertTrue(heart.getButtonDrawable().getCurrent().getConstantState() != grey);
        assertTrue(countContrast(button, count) >= 4.5);

        ShadowToast.reset();
        // A tap inside the same minute only shows the notice again and leaves the count at 15.
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertEquals("15", count.getText().toString());

        // The 60 s window ends: liking works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        touch(button, MotionEvent.ACTION_DOWN);
        // A count that moves off 15 shows that a hold after the window adds likes again.
        Backend.waitFor(() -> !"15".equals(count.getText().toString()));
        touch(button, MotionEvent.ACTION_UP);
        like.cancelAll();
    }
}
