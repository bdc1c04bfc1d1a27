/*
 * Drives AudioPlayService under Robolectric, with the backend replacement serving the audio file.
 * The metadata retriever shadow reports a 200000 ms duration for that exact URL. Each test starts
 * the service with an intent whose "flag" extra selects a command, and sends later commands
 * through the same controller with rising start ids. The results are observed only through
 * broadcasts, which one receiver registered in setUp collects in arrival order. Playback moves
 * with the paused main looper's clock, so idling for a span of clock time lets the player reach a
 * position or the end, as the completion test relies on.
 */
package com.jalrirex.app.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.jalrirex.app.Backend;
import com.jalrirex.app.audioplayer.service.AudioPlayService;
import com.jalrirex.app.common.receiver.ServiceBroadcastRecevier;
import com.jalrirex.config.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Job 8: background audio through AudioPlayService, driven by its flags and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayServiceTest {

    /**
     * Filled by the receiver in arrival order, and read newest first by last(). It is recreated
     * with each test instance, so broadcasts never carry over between tests.
     */
    private final List<Intent> received = new ArrayList<>();
    private Application app;
    private String url;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        url = ServerConfig.mainHost + "/media/audio-29.mp3";
        // The metadata is keyed by this URL with empty headers. The duration is only reported as
        // 200000 ms when the service asks for exactly this data source.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        IntentFilter filter = new IntentFilter();
        // Only these actions are captured: the play state, the progress, and the pause and stop
        // notices that the assertions read.
        for (String action : new String[]{"com.candu.audio.STATE", "com.norridex.audio_play",
                "com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE", "com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP"}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    /**
     * The flag values are used as the tests drive them: 1 plays, 2 pauses and 4 stops. Every
     * command carries the same URL and title.
     */
    private Intent command(int flag) {
        return new Intent(app, AudioPlayService.class).putExtra("flag", flag).putExtra("url", url)
                .putExtra("title", "音频：古镇故事").putExtra("isLiving", 0);
    }

    /**
     * Scans from the end, so the latest broadcast of an action wins. It returns null when that
     * action never arrived.
     */
    private Intent last(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (action.equals(received.get(i).getAction())) {
                return received.get(i);
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by millis and runs what is due. The 50 ms of real time then
     * lets worker threads post their results back.
     */
    private void idle(long millis) throws Exception {
        Backend.waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(50);
        Backend.waitFor(() -> true);
    }

    @Test
    public void playSeekPauseAndStopThroughTheServiceBroadcasts() throws Exception {
        ServiceController<AudioPlayService> controller = Robolectric.buildService(AudioPlayService.class, command(1));
        // startCommand(0, 1) passes no flags and start id 1, and the later commands use start ids
        // 2 and 3.
        AudioPlayService service = controller.create().startCommand(0, 1).get();

        Backend.waitFor(() -> last("com.candu.audio.STATE") != null);
        // The STATE "data" value is 1000 while playing and 1001 once paused, as the later
        // assertions show.
        assertEquals(1000, last("com.candu.audio.STATE").getIntExtra("data", 0));
        assertEquals(url, last("com.candu.audio.STATE").getStringExtra("url"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The foreground notification's tap intent must be addressed to ServiceBroadcastRecevier.
        assertEquals(ServiceBroadcastRecevier.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Seek to 25 % the way the audio page does, then the progress broadcast reports it.
        app.sendBroadcast(new Intent("com.norridex.audio_play_one").putExtra("pos", 25));
        // At a duration of 200000 ms, 25 % is 50000 ms. The wait holds until a progress broadcast
        // reports at least that position.
        Backend.waitFor(() -> last("com.norridex.audio_play") != null
                && last("com.norridex.audio_play").getLongExtra("currentPostion", 0) >= 50000);
        Intent progress = last("com.norridex.audio_play");
        assertEquals(200000L, progress.getLongExtra("duration", 0));
        // Together with the wait, this bounds the position to between 50000 and 60000 ms. That
        // shows it came from the seek and not from playing from the start.
        assertTrue(progress.getLongExtra("currentPostion", 0) < 60000);
        // The "pos" extra carries the position in percent, here at least the 25 that was sought.
        assertTrue(progress.getLongExtra("pos", 0) >= 25);

        // withIntent replaces the intent that the next startCommand delivers to the same running
        // service.
        controller.withIntent(command(2)).startCommand(0, 2);
        idle(10);
        assertEquals(1001, last("com.candu.audio.STATE").getIntExtra("data", 0));
        assertNotNull(last("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE"));

        controller.withIntent(command(4)).startCommand(0, 3);
        idle(10);
        assertNotNull(last("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP"));
        // The stop command makes the service stop itself. The controller is still destroyed so
        // that onDestroy runs.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void notificationPlayAfterPauseReportsPlayingAgain() throws Exception {
        ServiceController<AudioPlayService> controller = Robolectric.buildService(AudioPlayService.class, command(1));
        controller.create().startCommand(0, 1);
        Backend.waitFor(() -> last("com.candu.audio.STATE") != null);
        // Each UPDATA_STATUS broadcast toggles the player: the first pauses it (1001) and the
        // second resumes it (1000).
        app.sendBroadcast(new Intent("com.norridex.cando.UPDATA_STATUS"));
        idle(10);
        assertEquals(1001, last("com.candu.audio.STATE").getIntExtra("data", 0));
        app.sendBroadcast(new Intent("com.norridex.cando.UPDATA_STATUS"));
        idle(10);
        assertEquals(1000, last("com.candu.audio.STATE").getIntExtra("data", 0));
        controller.destroy();
    }

    @Test
    public void completionSendsTheEndMarkerAsTheLongTheListenersRead() throws Exception {
        ServiceController<AudioPlayService> controller = Robolectric.buildService(AudioPlayService.class, command(1));
        controller.create().startCommand(0, 1);
        Backend.waitFor(() -> last("com.candu.audio.STATE") != null);
        // Cleared so that the end marker found below can only come from completion, not from the
        // start-up progress broadcasts.
        received.clear();
        // 200000 ms of clock covers the whole reported duration, so playback reaches its end.
        idle(200000);
        Intent end = last("com.norridex.audio_play");
        assertNotNull(end);
        // The end marker must be -1 sent as a long. getLongExtra returns the default 0 for a value
        // stored with another type, and this assertion would then fail.
        assertEquals(-1L, end.getLongExtra("pos", 0));
        assertEquals(1001, last("com.candu.audio.STATE").getIntExtra("data", 0));
        controller.destroy();
    }
}
