/*
 * Robolectric tests for the audio article, live radio and radio replay pages, opened by ARouter
 * route after setUp reports a connected Wi-Fi network. The pages are expected to drive playback by
 * starting AudioPlayService with intents. nextPlayCommand drains the application's started-service
 * queue to the next such intent, so tests read its url, flag and isLiving extras in the order they
 * were sent. Progress is checked by broadcasting to the page, and seeking by catching the
 * broadcast the page sends back or the next service intent. One test swaps the network to mobile
 * data to check that play waits for a consent dialog.
 */
package com.jalrirex.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.audioplayer.service.AudioPlayService;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 5 to 7: the audio article, live radio and radio replay pages, from their routes. */
@RunWith(RobolectricTestRunner.class)
public class AudioPagesTest {

    /**
     * The test application, set in setUp; it is used to read started services and activities and
     * to send and receive broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        app = RuntimeEnvironment.getApplication();
        // Wi-Fi is the default, so play commands go out at once;
        // onMobileDataPlayWaitsForTheUsersConsent replaces it with mobile data to get the consent
        // dialog.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static String text(View v) {
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The next start of AudioPlayService, skipping other started services. */
    /** Opens the radio page on channel 26 and waits until it starts playing. */
    private Activity openPlayingRadio() throws Exception {
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_audio/AudioBroadcast")
                .withString("catID", "32").withString("conID", "26"));
        // Consumes the page's first AudioPlayService intent, so later nextPlayCommand calls see
        // only the commands that follow it.
        nextPlayCommand();
        return page;
    }

    private Intent nextPlayCommand() throws Exception {
        final Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            Intent i;
            // Every poll pops started services one at a time: services other than AudioPlayService
            // are dropped for good, and the first match ends the wait. Because intents are
            // consumed, two calls return successive commands.
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (AudioPlayService.class.getName().equals(i.getComponent().getClassName())) {
                    // A one-element array carries the match out of the lambda, which can only
                    // capture effectively final locals.
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void audioArticlePlaysThroughTheServiceAndFollowsItsProgress() throws Exception {
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_audio/Audio")
                .withString("catID", "20").withString("conID", "29"));
        Backend.waitFor(() -> "音频：古镇故事".equals(text(com.jalrirex.app.video.VideoPagesTest.header(page, R.id.list_view, R.id.title_tv))));
        ListView related = (ListView) com.jalrirex.app.video.VideoPagesTest.header(page, R.id.list_view, R.id.rel_lv);
        Backend.waitFor(() -> related.getAdapter() != null);
        // This article serves three related items, and the show-more row is expected visible.
        assertEquals(3, related.getAdapter().getCount());
        assertEquals(View.VISIBLE, com.jalrirex.app.video.VideoPagesTest.header(page, R.id.list_view, R.id.show_more_layout).getVisibility());

        page.findViewById(R.id.play).performClick();
        Intent play = nextPlayCommand();
        // Play must start the service with flag 1 and the article's audio address built from the
        // main host.
        assertEquals(1, play.getIntExtra("flag", 0));
        assertEquals(ServerConfig.mainHost + "/media/audio-29.mp3", play.getStringExtra("url"));

        // The service's progress broadcast moves the page's seek bar and times.
        app.sendBroadcast(new Intent("com.norridex.audio_play").putExtra("pos", 40L)
                .putExtra("currentPostion", 80000L).putExtra("duration", 200000L).putExtra("url", ServerConfig.mainHost + "/media/audio-29.mp3"));
        // The broadcast's pos of 40 must set the bar to 40; 80000 ms reads as 01:20 and 200000 ms
        // as 03:20.
        Backend.waitFor(() -> ((SeekBar) page.findViewById(R.id.seekbar1)).getProgress() == 40);
        assertEquals("01:20", text(page.findViewById(R.id.tv_timecurrent1)));
        assertEquals("03:20", text(page.findViewById(R.id.tv_time_total1)));

        // Seeking on the page asks the service for the new percentage.
        final Intent[] seek = new Intent[1];
        // Listens for the broadcast the page sends when the user seeks, to capture its extras.
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seek[0] = intent;
            }
        }, new android.content.IntentFilter("com.norridex.audio_play_one"));
        SeekBar bar = (SeekBar) page.findViewById(R.id.seekbar1);
        bar.setProgress(70);
        // setProgress alone does not count as a user release, so onStopTrackingTouch is called by
        // hand; the page must then broadcast pos 70.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Backend.waitFor(() -> seek[0] != null);
        assertEquals(70, seek[0].getIntExtra("pos", 0));
    }

    @Test
    public void radioPlaysTheChannelSwitchesToTheNextAndOpensItsComments() throws Exception {
        // Opened as a jump opens it: no parent category, so the page lists the channels under its default one.
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_audio/AudioBroadcast")
                .withString("catID", "32").withString("conID", "26"));
        // Opening the channel must start the live fm1 stream with isLiving set to 1.
        Intent first = nextPlayCommand();
        assertEquals(ServerConfig.mainHost + "/live/fm1.m3u8", first.getStringExtra("url"));
        assertEquals(1, first.getIntExtra("isLiving", 0));

        android.widget.ImageView nextImg = page.findViewById(R.id.broadcast_next_img); // shown in full once enabled
        // The next-channel button must be drawn fully opaque, with a drawable, once it is enabled.
        assertTrue(nextImg.getDrawable() != null && nextImg.getImageAlpha() == 255 && nextImg.getAlpha() == 1f);
        page.findViewById(R.id.broadcast_next_layout).performClick();
        Intent next;
        // Commands with other flags sent during the switch are skipped until one has flag 1, the
        // play value the other tests expect.
        do {
            next = nextPlayCommand();
        } while (next.getIntExtra("flag", 0) != 1);
        assertEquals(ServerConfig.mainHost + "/live/fm2.m3u8", next.getStringExtra("url"));
        // The channel can be commented on: the bottom bar opens its comment list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_comment_list).getVisibility());
        page.findViewById(R.id.bottom_comment_list).performClick();
        // The comment button must open VideoCommentActivity for the channel.
        assertEquals("com.jalrirex.app.comment.ui.act.VideoCommentActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The programme guide: yesterday, today and tomorrow of the channel now playing.
        page.findViewById(R.id.broadcast_replay_layout).performClick();
        // The guide opens in its own window, so the test waits until Hosts.windowView can find its
        // pager; it holds three days.
        Backend.waitFor(() -> Hosts.windowView(page, R.id.view_pager) != null);
        android.support.v4.view.ViewPager days = Hosts.windowView(page, R.id.view_pager);
        assertEquals(3, days.getAdapter().getCount());
        // Each day's tab lies on screen, and 关闭 keeps its height under the list.
        android.view.ViewGroup tabs = ((net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator)
                ((android.view.ViewGroup) Hosts.windowView(page, R.id.tabs_indicator)).getChildAt(0)).getTitleContainer();
        // Tab positions are checked only after layout has given the tab row a width; the third tab
        // must end within the pager, and the close button must keep a height.
        Backend.waitFor(() -> tabs.getWidth() > 0);
        assertTrue(tabs.getChildAt(2).getRight() <= days.getWidth());
        assertTrue(Hosts.windowView(page, R.id.close_btn).getHeight() > 0);
    }

    @Test
    public void aTapOnThePlayAreaPausesTheRadio() throws Exception {
        Activity page = openPlayingRadio();
        page.findViewById(R.id.broadcast_play_layout).performClick();
        Intent pause;
        do {
            pause = nextPlayCommand();
        } while (pause.getIntExtra("flag", 0) != 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStationNameShowsThroughTheMiddleOfTheBorder() throws Exception {
        // Native graphics mode gives real pixels, so the border image's centre pixel must be fully
        // transparent for the station name to show through it.
        Activity page = openPlayingRadio();
        assertEquals(0, Color.alpha(Hosts.centreColour(page.findViewById(R.id.broadcast_border_img))));
    }

    @Test
    public void aProgrammeOfTheGuideReplaysFromTheChannelsReplayAddress() throws Exception {
        Activity page = openPlayingRadio();
        page.findViewById(R.id.broadcast_replay_layout).performClick();
        Backend.waitFor(() -> Hosts.windowView(page, R.id.broadcast_list_view) != null);
        // Yesterday's first programme (the guide opens on yesterday).
        ListView programmes = Hosts.windowView(page, R.id.broadcast_list_view);
        programmes.performItemClick(null, 0, 0);
        // The item click only queues the next activity; starting it by hand lets that page send
        // its play command.
        Hosts.start(shadowOf(app).getNextStartedActivity());
        Intent replay;
        do {
            replay = nextPlayCommand();
        } while (!String.valueOf(replay.getStringExtra("url")).contains("wsStreamTimeABS="));
        assertTrue(replay.getStringExtra("url"), replay.getStringExtra("url").startsWith(ServerConfig.mainHost + "/live/fm1-hf.m3u8?channel=fm1&wsStreamTimeABS="));
    }

    @Test
    public void replaySeekRebuildsTheReplayUrlOverTheWindow() throws Exception {
        // The replay window is 10:00 to 11:00 local time on a fixed day, passed as millisecond
        // strings; the replay path is URL-encoded as the route expects.
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(2026, java.util.Calendar.DECEMBER, 14, 10, 0, 0);
        start.set(java.util.Calendar.MILLISECOND, 0);
        long from = start.getTimeInMillis();
        long to = from + 3600000L;
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_audio/AudioReplay")
                .withString("catID", "32").withString("conID", "26").withString("title", "早高峰路况")
                .withString("wsStreamTimeABS", String.valueOf(from)).withString("wsStreamTimeABSEnd", String.valueOf(to))
                .withString("android_url_hf", java.net.URLEncoder.encode("live/fm1-hf.m3u8?channel=fm1", "UTF-8")));
        String base = ServerConfig.mainHost + "/live/fm1-hf.m3u8?channel=fm1";
        Intent play = nextPlayCommand();
        // The page must turn both bounds into yyyyMMddHHmmss stamps appended to the decoded replay
        // path.
        assertEquals(base + "&wsStreamTimeABS=20261214100000&wsStreamTimeABSEnd=20261214110000", play.getStringExtra("url"));

        // A quarter of the bar is a quarter of the hour: the stream restarts at 10:15.
        SeekBar bar = (SeekBar) page.findViewById(R.id.seekbar1);
        // The expected URL reads 250 as a quarter of the bar: 3600000 / 4 = 900000 ms after 10:00
        // gives 10:15:00, while the end stays 11:00:00 and the command uses flag 1.
        bar.setProgress(250);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Intent seek = nextPlayCommand();
        assertEquals(base + "&wsStreamTimeABS=20261214101500&wsStreamTimeABSEnd=20261214110000", seek.getStringExtra("url"));
        assertEquals(1, seek.getIntExtra("flag", 0));
    }

    @Test
    public void onMobileDataPlayWaitsForTheUsersConsent() throws Exception {
        // Replaces setUp's Wi-Fi with a connected mobile network before the article opens.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity page = Hosts.open(ARouter.getInstance().build("/universal_audio/Audio")
                .withString("catID", "20").withString("conID", "29"));
        Backend.waitFor(() -> "音频：古镇故事".equals(text(com.jalrirex.app.video.VideoPagesTest.header(page, R.id.list_view, R.id.title_tv))));
        page.findViewById(R.id.play).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("是否在非WIFI情况下播放音频", text(ask.findViewById(R.id.dialog_message)));
        // peekNextStartedService leaves the queue untouched; nothing may have been started while
        // the dialog waits.
        assertEquals(null, shadowOf(app).peekNextStartedService());
        ask.findViewById(R.id.dialog_positive).performClick();
        // Only after the positive button is pressed must a play command with flag 1 reach the
        // service.
        assertEquals(1, nextPlayCommand().getIntExtra("flag", 0));
    }
}
