/*
 * Robolectric tests that open the video pages through their ARouter routes and check what the
 * pages show once the served data has arrived. They cover the on-demand page's header, related
 * list, series and comment flow, the live page's countdown and time-shift dialog, and the player's
 * definition choice and playback. They also check favouriting against the thumbs-up state the
 * backend reports. Before each test, setUp applies Hosts and clears the saved user, so only tests
 * that call signIn run logged in. The static helpers header and text find views among the list's
 * header rows and read their text, and AudioPagesTest reuses header too.
 */
package com.jalrirex.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.action.ActionTest;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.video.ui.act.VideoZBActivity;
import com.jalrirex.category.activity.ProgramHomeActivity;
import com.jalrirex.app.videoplayer.ui.act.VideoPlayerActivity;
import com.jalrirex.app.videoplayer.ui.view.CustomVideoView;
import com.jalrirex.share.Hosts;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 1 and 2: the on-demand video page and the live page, from their routes. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {

    /**
     * Runs before every test; clearing the user keeps a login made through signIn in one test from
     * carrying into the next, which the logged-out favourite check depends on.
     */
    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        UserManager.clearUser();
    }

    /** A view of the list's header (the page's detail part), else of the screen. */
    public static View header(Activity a, int listId, int id) {
        // Header rows are searched by asking the adapter to build each header position, 0 up to
        // getHeaderViewsCount() minus one, and looking for the id inside it; if the adapter has no
        // headers or none holds the id, the whole activity is searched, and that can still give
        // null.
        ListView list = (ListView) a.findViewById(listId);
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            for (int i = 0; i < list.getHeaderViewsCount(); i++) {
                View v = list.getAdapter().getView(i, null, list).findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        return a.findViewById(id);
    }

    static String text(View v) {
        // A missing view gives null rather than throwing, so polled conditions such as
        // "title".equals(text(...)) just stay false while the page is loading; a view that is not
        // a TextView would fail the cast.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Reads the backend's current thumbs-up data for one content with the signed-in user's token,
     * without going through the page, so tests can compare the page's action with the server's
     * stored state.
     */
    private ThumbsUpData served(String catid, String id) throws Exception {
        // The reference is shared between the callback and the polling code; only onSuccess is
        // overridden, so a failed request leaves it null.
        final AtomicReference<SingleResult<ThumbsUpData>> r = new AtomicReference<>();
        InteractionApi.getInstance().getThumbsUpData(new JsonResultCallback<SingleResult<ThumbsUpData>>() {
            @Override
            public void onSuccess(SingleResult<ThumbsUpData> response) {
                r.set(response);
            }
        }, catid, id, UserManager.getAuthToken(), "test-device", "news");
        Backend.waitFor(() -> r.get() != null);
        return r.get().getData();
    }

    @Test
    public void onDemandPageShowsDetailSeriesAndRelatedAndFavouriteAsksForLogin() throws Exception {
        // The route extras select the content; the wait is on the header title because the detail
        // part fills in only after its response arrives.
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_video/VideoDB")
                .withString("catID", "21").withString("conID", "19"));
        Backend.waitFor(() -> "新闻视频：灯会筹备".equals(text(header(page, R.id.list_view, R.id.title_tv))));
        ListView related = (ListView) header(page, R.id.list_view, R.id.rel_lv);
        Backend.waitFor(() -> related.getAdapter() != null);
        assertEquals(2, related.getAdapter().getCount());
        // With the two related items served here, the show-more row is expected hidden; the audio
        // article, with three, expects it visible.
        assertEquals(View.GONE, header(page, R.id.list_view, R.id.show_more_layout).getVisibility());

        // Not logged in: favourite opens the login screen.
        page.findViewById(R.id.bottom_collect).performClick();
        // The logged-out click is expected to start the login activity, taken from the
        // application's queue of started activities, rather than favouriting.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrirex.app.user.ui.act.LoginActivity", login.getComponent().getClassName());

        // A second content, opened from another category, belongs to a series, so its header shows
        // the series block with three episodes.
        Activity series = Hosts.open(ARouter.getInstance().build("/universal_video/VideoDB")
                .withString("catID", "22").withString("conID", "22"));
        ListView episodes = (ListView) header(series, R.id.list_view, R.id.series_gv);
        Backend.waitFor(() -> episodes.getAdapter() != null);
        assertEquals(3, episodes.getAdapter().getCount());
        assertEquals(View.VISIBLE, header(series, R.id.list_view, R.id.series_layout).getVisibility());
    }

    @Test
    public void voiceChosenInTheRecorderReopensTheCommentOnVoice() throws Exception {
        // Registers one camera before the page opens, for the recorder activity that the comment
        // flow starts.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_video/VideoDB")
                .withString("catID", "21").withString("conID", "19"));
        Backend.waitFor(() -> "新闻视频：灯会筹备".equals(text(header(page, R.id.list_view, R.id.title_tv))));
        page.findViewById(R.id.bottom_comment).performClick();
        // The comment box sits in its own window, so its buttons are found with Hosts.windowView
        // instead of page.findViewById.
        Hosts.<View>windowView(page, R.id.video_comment_btn_img).performClick();
        Intent toRecorder = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity recorder = Hosts.start(toRecorder);
        recorder.findViewById(R.id.audio_comment_btn_img).performClick();
        // The recorder's result code and intent are passed back to the page by hand; choosing
        // voice there must reopen the page's comment box on its voice layout with the text layout
        // hidden.
        shadowOf(page).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertEquals(View.VISIBLE, Hosts.<View>windowView(page, R.id.audio_comment_layout).getVisibility());
        assertEquals(View.GONE, Hosts.<View>windowView(page, R.id.text_comment_layout).getVisibility());
    }

    @Test
    public void columnTitleOpensTheProgrammesOfTheColumn() throws Exception {
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_video/VideoDB")
                .withString("catID", "21").withString("conID", "19"));
        View column = header(page, R.id.list_view, R.id.tv_lanmu_title);
        Backend.waitFor(() -> "新闻视频".equals(text(column)));
        // Clicking the column title must open ProgramHomeActivity; the test waits for another
        // programme of the same column, then checks that the current one is listed too.
        column.performClick();
        Activity programmes = StoreTestSupport.next(ProgramHomeActivity.class);
        StoreTestSupport.waitFor(() -> ActionTest.find(programmes.getWindow().getDecorView(), "新闻视频：河道新貌") != null);
        assertNotNull(ActionTest.find(programmes.getWindow().getDecorView(), "新闻视频：灯会筹备"));
    }

    @Test
    public void eventLiveCountsDownFromTheServedTimes() throws Exception {
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_video/VideoZB")
                .withString("catID", "20").withString("conID", "27"));
        // This content's served start time lies in 2100, so the page must show the not-started
        // block with a countdown that carries a day count, and keep the finished block hidden.
        Backend.waitFor(() -> page.findViewById(R.id.not_start).getVisibility() == View.VISIBLE
                && text(page.findViewById(R.id.live_time_countdown)).startsWith("距开播还剩："));
        assertTrue(text(page.findViewById(R.id.live_time)).startsWith("直播时间：2100-01-01"));
        assertTrue(text(page.findViewById(R.id.live_time_countdown)).contains("天"));
        assertEquals(View.GONE, page.findViewById(R.id.live_over).getVisibility());
    }

    @Test
    public void countdownFormatting() {
        // (25 × 3600 + 61) × 1000 = 90061000 ms is one day, one hour, one minute and one second;
        // 59999 ms drops its fraction to 59 s; 37800000 ms is 10.5 hours, which shows no day part.
        assertEquals("1天01:01:01", VideoZBActivity.formatCountdown(((24 + 1) * 3600L + 61) * 1000));
        assertEquals("00:00:59", VideoZBActivity.formatCountdown(59999L));
        assertEquals("10:30:00", VideoZBActivity.formatCountdown(37800000L));
    }

    @Test
    public void playerFallsBackFromTheSavedDefinitionToTheServedOne() throws Exception {
        // Reports a connected Wi-Fi network before the player opens.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // The user chose SD once; this video has only one address, which the player gives as HD.
        com.jalrirex.app.videoplayer.util.prefs.DefinitionPrefs.saveDefinition(2);
        // With definition 2 saved but one address served, the player must fall back to the served
        // definition: the label shows its HD text, the SD button is hidden and the HD one shown.
        Activity player = Hosts.open(ARouter.getInstance().build("/universal_video_player/VideoPlayer")
                .withString("path", "media/news-19.mp4"));
        Backend.waitFor(() -> "高清".equals(text(player.findViewById(R.id.definition_txt))));
        assertEquals(View.GONE, player.findViewById(R.id.sd_btn_txt).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.hd_btn_txt).getVisibility());
    }

    @Test
    public void fullScreenPlayerPlaysPausesWhereItIsResumesAndClosesAtTheEnd() throws Exception {
        // Gives the shadow retriever a 3000 ms duration for the exact address the player uses, the
        // main host plus the path, so playback lasts three seconds in fake time.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(com.jalrirex.config.ServerConfig.mainHost + "/media/news-19.mp4",
                new HashMap<String, String>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The phone's task list has the shown player on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task list is set so that VideoPlayerActivity is reported as the top activity while
        // the video plays.
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Activity player = Hosts.open(ARouter.getInstance().build("/universal_video_player/VideoPlayer")
                .withString("path", "media/news-19.mp4"));
        Backend.waitFor(() -> {
            // Each poll moves the main looper on 100 ms of fake time so playback advances,
            // stopping once the current time reads one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "00:01".equals(text(player.findViewById(R.id.current_time_txt)));
        });
        CustomVideoView video = player.findViewById(R.id.m_video_view);
        player.findViewById(R.id.play_pause_btn_img).performClick();
        // After the pause, five seconds of looper time must leave the position unchanged and the
        // player open.
        long pausedAt = video.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(pausedAt, video.getCurrentPosition());
        assertFalse(player.isFinishing());
        // Played on from where it was paused, it ends (and the player closes) when the rest has played.
        player.findViewById(R.id.play_pause_btn_img).performClick();
        // Resumed, the rest of the 3000 ms is played in two steps. For example, paused at 1000 ms,
        // 1900 ms brings it to 2900, still open; 200 ms more passes the end, so the activity must
        // be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900 - pausedAt));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player.isFinishing());
    }

    @Test
    public void timeShiftOpenedJustAfterMidnightLabelsAndReportsAPointPastMidnightOnTheNewDay() throws Exception {
        // Server time 00:30, so the bar starts two hours back at 22:30 on the day before.
        ServerTimeUtil.saveTimeDiff(new java.text.SimpleDateFormat("yyyyMMddHH:mm").parse("2025010100:30").getTime() / 1000);
        // A plain activity hosts the dialog; the test expects the TimeSelectDialog constructor to
        // have shown it, as getLatestDialog is read without a show call.
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.jalrirex.app.video.ui.dialog.TimeSelectDialog timeSelect = new com.jalrirex.app.video.ui.dialog.TimeSelectDialog(activity);
        final String[] reported = new String[2];
        timeSelect.setOnTimeSelectedListener((dateString, timeSelected, timeFinished, progress) -> {
            reported[0] = dateString;
            reported[1] = timeSelected;
        });
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.SeekBar bar = (android.widget.SeekBar) dialog.findViewById(R.id.seek_view);
        // 1h40m on from 22:30 is 00:10.
        bar.setProgress(6000);
        // The decor view is drawn once onto a 600×400 bitmap before OK is pressed, so any work the
        // dialog's views do while drawing has already run.
        dialog.getWindow().getDecorView().draw(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)));
        dialog.findViewById(R.id.btn_ok).performClick();
        // 6000 s after 22:30 is 00:10, past midnight, so the reported date must be the new day and
        // not the day the bar starts on.
        assertEquals("20250101", reported[0]);
        assertEquals("00:10", reported[1]);
    }

    /** Registers a new account and signs in through the app's user API; the user is saved. */
    static void signIn() throws Exception {
        // Creates and logs in a fresh account, so favourite actions run under a new user.
        com.jalrirex.app.comment.Accounts.loginNew();
    }

    @Test
    public void favouriteAndUnfavouriteChangeTheServedState() throws Exception {
        signIn();
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_video/VideoDB")
                .withString("catID", "21").withString("conID", "20"));
        Backend.waitFor(() -> "新闻视频：地铁新线".equals(text(header(page, R.id.list_view, R.id.title_tv))));
        assertEquals("新闻视频", text(header(page, R.id.list_view, R.id.tv_lanmu_title)));
        // The page's favourite state (its thumbs-up answer, asked for with the title) must be in before the click.
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkHttp's dispatcher has no running or queued calls, so the page's thumbs-up
        // answer has already been applied when the checkbox is clicked.
        Backend.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        android.widget.CheckBox collect = (android.widget.CheckBox) page.findViewById(R.id.bottom_collect);
        collect.performClick();
        // Each poll sends a new request through served, so the wait ends only once the backend
        // reports the favourite; the checkbox must then also show checked.
        Backend.waitFor(() -> served("21", "20").isIffavorite());
        Backend.waitFor(collect::isChecked);
        collect.performClick();
        Backend.waitFor(() -> !served("21", "20").isIffavorite());
    }

    @Test
    public void timeShiftPicksAPointInTheLastTwoHoursAndAppendsItToTheReplayUrl() throws Exception {
        // Wi-Fi is reported before the live page opens.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_video/VideoZB")
                .withString("catID", "31").withString("conID", "24"));
        Backend.waitFor(() -> "综合频道".equals(text(header(page, R.id.list_view, R.id.keywords_tv))));
        android.widget.CheckBox timeShift = (android.widget.CheckBox) header(page, R.id.list_view, R.id.cb_time_shift);
        timeShift.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.SeekBar bar = (android.widget.SeekBar) dialog.findViewById(R.id.seek_view);
        // A maximum of 7200 means the bar covers two hours, one step per second, so 3600 is one
        // hour back.
        assertEquals(7200, bar.getMax());
        // Half way: one hour before now.
        bar.setProgress(3600);
        // The picked time is taken just before OK, to match what the page takes when the dialog is
        // confirmed.
        long picked = System.currentTimeMillis() - 3600 * 1000L;
        dialog.findViewById(R.id.btn_ok).performClick();
        // Once confirmed, the time-shift box must be checked and show its back-to-live text.
        Backend.waitFor(() -> timeShift.isChecked() && "回到直播".equals(timeShift.getText().toString()));
        String base = com.jalrirex.config.ServerConfig.mainHost + "/live/tv1-hf.m3u8?channel=tv1&wsStreamTimeABS=";
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyyMMddHHmm");
        // The player takes the time when the replay address arrives, a moment later.
        String expected = base + minute.format(new java.util.Date(picked));
        // The URL uses minute precision, and the player reads the time a little later, so that
        // time may already fall in the next minute; both minutes are accepted.
        String orNext = base + minute.format(new java.util.Date(picked + 60000));
        Backend.waitFor(() -> {
            // The replay address is observed in the log lines written under the "CustomVideo Tag"
            // tag; only the start of each line is compared, so anything after the timestamp is
            // ignored.
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("CustomVideo Tag")) {
                if (item.msg.startsWith(expected) || item.msg.startsWith(orNext)) {
                    return true;
                }
            }
            return false;
        });
    }
}
