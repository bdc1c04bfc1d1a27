/*
 * Plays a streamed audio URL in a foreground service and reports its state to the rest of the app
 * through broadcasts. Start intents carry a flag (1 play, 2 pause, 3 seek, 4 stop), plus a url and
 * a title. A flag-1 intent with a new url goes through startPlayback, which resets the player,
 * sets the source and prepares it asynchronously. The prepared listener then starts playback and
 * takes audio focus. A receiver registered in onCreate takes the same commands from notification
 * buttons and other components. The playing and paused flags, shared by these handlers and the
 * audio focus listener, decide whether a focus regain may resume playback.
 */
package com.jalrirex.app.audioplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalrirex.app.audioplayer.R;
import com.jalrirex.app.audioplayer.urlsign.SignedUrlComparator;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.PlayApi;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.app.common.model.NewPlayUrl;
import com.jalrirex.app.common.receiver.ServiceBroadcastRecevier;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 音频播放服务
 */

public class AudioPlayService extends Service implements MediaPlayer.OnCompletionListener {


    protected String className = getClass().getName();

    /**
     * Id passed to cancel when playback stops, ends or the service is destroyed.
     */
    private final int notificationId = 987654320;

    /**
     * Uri last handed to the player as its data source, parsed from the url in
     * setDataSourceSafely.
     */
    private Uri currentUri;

    /**
     * mediaPlayer 是否正在播放
     */
    protected boolean playing = false;

    /**
     * mediaPlayer 是否已暂停
     */
    protected boolean paused = false;

    /**
     * mediaPlayer 是否初始化成功
     */
    protected boolean initialized = false;
    /**
     * Loaded from resources in onCreate and shown as the description line of the notification.
     */
    public String configName ="";

    /**
     * 当前url
     */
    private String currentUrl;

    /**
     * One intent reused for every state broadcast, and each send overwrites its extras. A send
     * that sets only data still carries the url put by the previous send. data is 1000 after a
     * start or resume, and 1001 after a pause, stop, completion or destroy.
     */
    private Intent stateIntent = new Intent("com.candu.audio.STATE");
    /**
     * Latest url received in a start intent; the error listener asks the API for a fresh play URL
     * using this value.
     */
    private String requestUrl = "";
    /**
     * 播放器
     */
    private MediaPlayer mediaPlayer;
    private String appName;
    /**
     * Read from the isLiving extra of a flag-1 intent; nonzero makes the error listener use the
     * live play URL request instead of the video one.
     */
    private int liveMode;

    @Override
    public void onCreate() {
        /** 事件通知 **/
        MATool.getInstance().sendActionLog(getApplicationContext(), "audio", "音频播放通知", "");
        /* audio注册 */
        Vitamio.isInitialized(this);
        configName = getString(R.string.app_config_name);
        this.initialized = true;
        // The player is created once here; prepareMediaPlayer only builds a new one if this
        // reference is null.
        this.mediaPlayer = new MediaPlayer(this, true);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        appName = getResources().getString(R.string.app_name);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Receives control actions from the notification buttons and other components; it stays
        // registered until onDestroy.
        controlReceiver = new ControlReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START");
        intentFilter.addAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP");
        intentFilter.addAction("com.norridex.audio_play_one");
        intentFilter.addAction("com.norridex.cando.UPDATA_STATUS");
        intentFilter.addAction("com.norridex.cando.AUDIO_SERVICE_PAUSE");
        registerReceiver(controlReceiver, intentFilter);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case 704:
                        // 初始化音频输出并设置缓冲区大小
                        mp.audioInitedOk(mp.audioTrackInit());
                        mp.setBufferSize(5 * 1024);
                        break;
                }
                // Returns false so the info event is reported as not handled.
                return false;
            }
        });
        // On any playback error the service requests a new play URL for requestUrl, choosing the
        // live or video request by liveMode. A successful response restarts playback through
        // startPlayback. Returning true marks the error as handled.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (liveMode != 0) {
                    fetchLivePlayUrl(requestUrl);
                }else {
                    fetchPlayUrl(requestUrl);
                }
                return true;
            }
        });
        // Held for the whole life of the service and released first thing in onDestroy.
        acquireWakeLock();
    }

    /**
     * Asynchronous request; only a non-null result with code 0 and non-null data restarts playback
     * with the returned url. The inner url variable shadows the parameter.
     */
    private void fetchLivePlayUrl(String url) {
        PlayApi.getInstance().getLivePlayUrl(new JsonResultCallback<SingleResult<NewPlayUrl>>() {

            @Override
            public void onSuccess(SingleResult<NewPlayUrl> playModel) {
                if (CheckUtil.isNotNull(playModel) && playModel.getCode() == 0 && CheckUtil.isNotNull(playModel.getData())) {
                    String url = playModel.getData().getUrl();
                    startPlayback(url);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        }, url);
    }

    /**
     * Same flow as fetchLivePlayUrl, but through the video play URL request.
     */
    private void fetchPlayUrl(String url) {
        PlayApi.getInstance().getVideoPlayUrl(new JsonResultCallback<SingleResult<NewPlayUrl>>() {
            @Override
            public void onSuccess(SingleResult<NewPlayUrl> playModel) {
                if (CheckUtil.isNotNull(playModel) && playModel.getCode() == 0 && CheckUtil.isNotNull(playModel.getData())) {
                    String url = playModel.getData().getUrl();
                    startPlayback(url);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        }, url);
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // Request audio focus for playback
        audioManager.requestAudioFocus(audioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }


    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Obtained in onCreate; used to request focus on every start or resume and to abandon it on
     * stop, loss and destroy.
     */
    private AudioManager audioManager;


    /**
     * 音频焦点变更监听
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            // Gain resumes playback, loss and transient loss pause it, and a duckable loss changes
            // nothing. The notification icon always reflects the new state: a pause button while
            // playing, a play button while paused.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only while paused is false. pausePlayback sets it to true, so a user
                    // pause blocks an automatic resume.
                    if (null != mediaPlayer && !paused) {
                        // start playback.
                        mediaPlayer.start();
                        requestAudioFocus();
                        playing = true;
                        showNotification(appName, notificationId,
                                R.drawable.app_config_placeholder_launcher_small,
                                R.drawable.audio_player_icon_audio_pause_in_notification,songTitle,configName);
                        stateIntent.putExtra("url", currentUrl);
                        stateIntent.putExtra("data", 1000);
                        AudioPlayService.this.sendBroadcast(stateIntent);

                    }
                    Logger.error("AudioFocus: received AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logger.error("AudioFocus: received AUDIOFOCUS_LOSS");
                    // Focus is given up for good here. The pause below still leaves paused false,
                    // so a later gain is allowed to resume playback.
                    abandonAudioFocus();
                    if (playing) {
                        pauseWithFocusFlag(true);
                        Logger.error("isLoseAudioFocus : " + true);
                        showNotification(appName, notificationId,
                                R.drawable.app_config_placeholder_launcher_small,
                                R.drawable.audio_player_icon_audio_play_in_notification,songTitle,configName);
                        playing = false;
                    }
                    break;
                // Focus is not abandoned in this case, so the matching AUDIOFOCUS_GAIN can resume
                // playback.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logger.error("AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    // Lost focus for a short time, but we have to stop
                    // playback. We don't release the media player because playback
                    // is likely to resume
                    if (playing) {
                        pauseWithFocusFlag(true);
                        showNotification(appName, notificationId,
                                R.drawable.app_config_placeholder_launcher_small,
                                R.drawable.audio_player_icon_audio_play_in_notification,songTitle,configName);
                        playing = false;
                    }
                    break;
                // Neither volume nor state is changed; playback continues at full level.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Logger.error("AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    break;
                default:
                    Logger.error("Unknown audio focus change code");
            }
        }
    };

    /**
     * 显示Notification
     */
    void showNotification(String appName, int notificationId, int id, int playbtn,String title,String desc) {
        PendingIntent pendingIntent;
        // The notification is built once on the first call and then reused; later calls only
        // replace its content view and intents.
        if (notification == null) {
            notification = new NotificationCompat.Builder(this, "audio")
                    .setSmallIcon(id)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }
        // A new RemoteViews is built on each call, so title, description and the play/pause icon
        // always come from the current arguments.
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.audio_player_notification_play);
        contentView.setTextViewText(R.id.tv_title, title);
        contentView.setTextViewText(R.id.tv_desc, desc);
        contentView.setImageViewResource(R.id.imageview_notification_play,playbtn);
        Intent intent = new Intent(this, ServiceBroadcastRecevier.class );
        intent.putExtra("type","from_audio_play_service");
        // Tapping the notification body sends a broadcast to ServiceBroadcastRecevier marked with
        // its type extra.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;

        Intent buttonIntent = new Intent();
        buttonIntent.setAction("com.norridex.cando.UPDATA_STATUS");
        if (null != currentUrl) {
            buttonIntent.putExtra("url", currentUrl);
        }
        // The play/pause button sends UPDATA_STATUS, which ControlReceiver treats as a toggle.
        // Both button PendingIntents use request code 0, but their different actions keep them
        // apart. FLAG_UPDATE_CURRENT refreshes the url extra.
        PendingIntent stopPIntent = PendingIntent.getBroadcast(
                getBaseContext(), 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.imageview_notification_play,
                stopPIntent);

        Intent buttonCloseIntent = new Intent();
        buttonCloseIntent.setAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP");
        if (null != currentUrl) {
            buttonCloseIntent.putExtra("url", currentUrl);
        }
        // The close button sends the stop action without a fromService extra, so ControlReceiver
        // answers it by stopping playback.
        PendingIntent stopPCloseIntent = PendingIntent.getBroadcast(
                getBaseContext(), 0, buttonCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.imageview_notification_close,
                stopPCloseIntent);
        notification.contentView = contentView;
        // Posts the notification and keeps the service in the foreground; each later call replaces
        // the notification shown.
        startForeground(100,notification);
    }

    /**
     * Tears down in order: wake lock, audio focus, foreground state, progress task, then the
     * player, then the receiver. It ends with a 1001 state broadcast.
     */
    @Override
    public void onDestroy() {
        releaseWakeLock();
        abandonAudioFocus();
        stopForeground(true);
        if (null != notificationManager) {
            notificationManager.cancel(notificationId);
        }
        if (null != progressTask) {
            progressTask.cancel();
        }
        if (null != mediaPlayer) {
            // stopPlayback calls stop and reset on the player, so it has to run before release.
            this.stopPlayback();
            mediaPlayer.release();
        }

        // The receiver is unregistered only after stopPlayback. Its own stop broadcast can still
        // arrive here, and the fromService check makes the receiver skip it.
        if (null != controlReceiver) {
            unregisterReceiver(controlReceiver);
        }
        stateIntent.putExtra("url", currentUrl);
        stateIntent.putExtra("data", 1001);
        AudioPlayService.this.sendBroadcast(stateIntent);
    }

    /**
     * Maps broadcast actions onto player commands: seek by percentage, toggle play/pause, stop,
     * and pause-only.
     */
    private class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.norridex.audio_play_one".equals(action)) {
                // pos is a percentage of the duration, so pos 25 with a duration of 200000 gives
                // 25 * 200000 / 100 = 50000.
                int progress = intent.getExtras().getInt("pos");
                Logger.error("progress_sercice==="
                        + progress);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(progress
                            * mediaPlayer.getDuration() / 100);
                }
            } else if ("com.norridex.cando.UPDATA_STATUS".equals(action)) {// 这个是本应用的
                if (mediaPlayer != null) {

                    // Toggle: a playing player is paused, and anything else is started and takes
                    // focus again.
                    if (playing) {
                        // 暂停
                        showNotification(appName, notificationId,
                                R.drawable.app_config_placeholder_launcher_small,
                                R.drawable.audio_player_icon_audio_play_in_notification,songTitle,configName);
                        pausePlayback();
                        playing = false;
                    } else {
                        showNotification(appName, notificationId,
                                R.drawable.app_config_placeholder_launcher_small,
                                R.drawable.audio_player_icon_audio_pause_in_notification,songTitle,configName);
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            requestAudioFocus();
                            playing = true;
                            paused = false;
                            stateIntent.putExtra("url", currentUrl);
                            stateIntent.putExtra("data", 1000);
                            AudioPlayService.this.sendBroadcast(stateIntent);
                        }
                        // This service also registers WIDGET_START, but no branch handles that
                        // action, so its own echo is ignored here.
                        Intent sIntent = new Intent();
                        sIntent.setAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_START");
                        if (null != currentUrl) {
                            sIntent.putExtra("url", currentUrl);
                        }
                        sendBroadcast(sIntent);
                    }
                }
            } else if ("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP"
                    .equals(action) && !intent.getBooleanExtra("fromService", false)) {
                // The stop notice this service sends itself (stopPlayback) is not a stop request;
                // answering it would stop and send it again, over and over.
                stopPlayback();
            } else if ("com.norridex.cando.AUDIO_SERVICE_PAUSE".equals(action)) {
                // Acts only while playing; a second pause request does nothing and sends nothing.
                if (playing) {
                    playing = false;
                    pausePlayback();
                    showNotification(appName, notificationId,
                            R.drawable.app_config_placeholder_launcher_small,
                            R.drawable.audio_player_icon_audio_play_in_notification,songTitle,configName);
                    Intent fromWidgetIntent = new Intent();
                    fromWidgetIntent.setAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE");
                    if (null != currentUrl) {
                        fromWidgetIntent.putExtra("url", currentUrl);
                    }
                    sendBroadcast(fromWidgetIntent);
                }
            }
        }
    }

    private ControlReceiver controlReceiver;
    public String songTitle = "";
    /**
     * Extras are read first, so the url and title update before the flag is dispatched.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent leaves the player untouched and returns 0.
            return 0;
        }
        int type = intent.getIntExtra("flag", -1);
        // url and title are overwritten only when present, so a plain pause or seek intent keeps
        // the current track's values.
        if (null!=intent.getStringExtra("url")) {
            requestUrl =intent.getStringExtra("url");
        }
        if (null!=intent.getStringExtra("title")) {
            songTitle =intent.getStringExtra("title");
        }
        // A flag-1 intent whose url differs from the current one starts a fresh track and returns
        // START_STICKY. A flag-1 intent for the same track falls through to the resume case below.
        if (type == 1)
        {
            liveMode = intent.getIntExtra("isLiving", 0);
            Logger.error(liveMode+":"+currentUrl+":"+requestUrl);
            if (liveMode == 0) {
                // Urls that differ only in their signature count as the same track, so a re-signed
                // link for the playing track does not restart it.
                if (null == currentUrl
                        || !(SignedUrlComparator.isSameUrlIgnoringSign(currentUrl, requestUrl))) {
                    currentUrl =  requestUrl;
                    playing = true;
                    startPlayback(currentUrl);
                    return START_STICKY;
                }
            }else {
                if (null == currentUrl
                        || !(SignedUrlComparator.isSameUrlIgnoringSign(currentUrl, requestUrl))) {
                    currentUrl =  requestUrl;
                    playing = true;
                    startPlayback(currentUrl);
                    return START_STICKY;
                }
            }
        }

        switch (type) {
            case 1:// 播放
                // The player is started only when not already playing, but the notification and
                // the 1000 state broadcast are sent in either case.
                if (null != mediaPlayer && !playing) {
                    mediaPlayer.start();
                    paused = false;
                    // Request audio focus for playback
                    requestAudioFocus();
                    playing = true;
                }
                showNotification(appName, notificationId,
                        R.drawable.app_config_placeholder_launcher_small,
                        R.drawable.audio_player_icon_audio_pause_in_notification,songTitle,configName);
                stateIntent.putExtra("data", 1000);
                AudioPlayService.this.sendBroadcast(stateIntent);
                break;
            case 2:// 暂停
                if (playing) {
                    pausePlayback();
                    showNotification(appName, notificationId,
                            R.drawable.app_config_placeholder_launcher_small,
                            R.drawable.audio_player_icon_audio_play_in_notification,songTitle,configName);
                    playing = false;
                }
                break;
            case 3:// 跳转进度
                // Seeks to the raw value of the progress extra, unlike ControlReceiver, which
                // converts a percentage.
                int progress = intent.getExtras().getInt("progress");
                mediaPlayer.seekTo(progress);
                break;
            case 4:// 结束
                // playing is cleared before stopPlayback, which also stops the service.
                playing = false;
                this.stopPlayback();
                break;
        }
        // Flags 1 to 4 all end here, returning whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    private Timer progressTimer;
    /**
     * Replaced on each startPlayback and cancelled in onDestroy.
     */
    private TimerTask progressTask;
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * Order matters: listeners are set first, then the source, then the timer. prepareAsync comes
     * last, so the prepared listener is in place when preparation finishes.
     */
    public void startPlayback(String url) {
        paused = false;
        this.prepareMediaPlayer();
        setDataSourceSafely(url);
        // The timer runs from here on, but its ticks send nothing until the player reports it is
        // playing.
        this.startProgressTimer();
        if (mediaPlayer != null)
            try {
                // Returns at once; playback begins in the prepared listener set by
                // prepareMediaPlayer.
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        showNotification("测试", notificationId,
                R.drawable.app_config_placeholder_launcher_small,
                R.drawable.audio_player_icon_audio_pause_in_notification,songTitle,configName);
    }

    /**
     * Does nothing for an invalid url string. Any exception while setting the source stops the
     * service.
     */
    private void setDataSourceSafely(String url) {
        if (CheckUtil.isValidString(url)) {
            try {
                // reset returns the player to its idle state, so a new source is accepted even
                // after an earlier track.
                mediaPlayer.reset();
                currentUri = Uri.parse(url);
                mediaPlayer.setDataSource(getBaseContext(), currentUri);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                stopSelf();
            } catch (SecurityException e) {
                e.printStackTrace();
                stopSelf();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stopSelf();
            } catch (IOException e) {
                e.printStackTrace();
                stopSelf();
            }
        }
    }

    /**
     * Sets paused to true, which stops a later audio focus gain from resuming what the user
     * paused.
     */
    public void pausePlayback() {
        paused = true;
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            Intent intent = new Intent();
            intent.setAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE");
            if (null != currentUrl) {
                intent.putExtra("url", currentUrl);
            }
            sendBroadcast(intent);
        }
        stateIntent.putExtra("url", currentUrl);
        stateIntent.putExtra("data", 1001);
        AudioPlayService.this.sendBroadcast(stateIntent);
    }

    /**
     * Same as pausePlayback, except the widget broadcast also carries isLoseAudioFocus, so
     * receivers can tell a focus-loss pause from a user pause, and a focus-loss pause leaves paused
     * false so that focus regain can resume playback.
     */
    public void pauseWithFocusFlag(boolean flag) {
        // paused = !flag: a focus-loss pause (flag true) leaves paused false, while flag false
        // would act like a user pause.
        paused = !flag;
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            Intent intent = new Intent();
            intent.setAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_PAUSE");
            if (null != currentUrl) {
                intent.putExtra("url", currentUrl);
            }
            Logger.error("isLoseAudioFocus : " + flag);
            intent.putExtra("isLoseAudioFocus", flag);
            sendBroadcast(intent);
        }
        stateIntent.putExtra("url", currentUrl);
        stateIntent.putExtra("data", 1001);
        AudioPlayService.this.sendBroadcast(stateIntent);
    }

    /**
     * Cancels the notification only when notificationManager is non-null.
     */
    private void cancelNotification() {
        if (null != notificationManager) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Gives up focus, stops and resets the player, and removes the notification. It announces the
     * stop and then asks the service to stop.
     */
    public void stopPlayback() {
        abandonAudioFocus();
        if (null != mediaPlayer) {
            try {
                // stop or reset can throw in some player states; the catch lets the rest of the
                // teardown still run.
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cancelNotification();
        Intent intent = new Intent();
        intent.setAction("com.norridex.cando.UPDATA_STATUS_FROM_WIDGET_STOP");
        // Marks the broadcast as the service's own, so ControlReceiver does not treat it as a new
        // stop request.
        intent.putExtra("fromService", true);
        if (null != currentUrl) {
            intent.putExtra("url", currentUrl);
        }
        sendBroadcast(intent);
        // stopSelf only asks for the service to be destroyed, so the state broadcast after it is
        // still sent.
        stopSelf();
        stateIntent.putExtra("url", currentUrl);
        stateIntent.putExtra("data", 1001);
        AudioPlayService.this.sendBroadcast(stateIntent);
    }

    /**
     * Sets up the prepared and completion listeners; it creates a player only if none exists.
     */
    public void prepareMediaPlayer() {
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer(this);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
            // Once preparation ends, the player starts, focus is requested and state 1000 is
            // broadcast with the current url.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // Request audio focus for playback
                    requestAudioFocus();

                    playing = true;
                    stateIntent.putExtra("url", currentUrl);
                    stateIntent.putExtra("data", 1000);
                    AudioPlayService.this.sendBroadcast(stateIntent);
                }
            });
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
            Toast.makeText(this, "不能播放", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("pos", -1L);
            if (null != currentUrl) {
                intent.putExtra("url", currentUrl);
            }
            intent.setAction("com.norridex.audio_play");
            sendBroadcast(intent);
            stopSelf();
        }
    }

    /**
     * Broadcasts the playback position once a second while the player is playing.
     */
    public void startProgressTimer() {
        // The previous timer is cancelled first, so only one timer sends progress at a time.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        progressTimer = new Timer();
        progressTask = new TimerTask() {

            @Override
            public void run() {

                try {
                    // Runs on the Timer's own thread; any exception from the player calls is
                    // caught and the tick is skipped.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        Intent intent = new Intent();
                        intent.setAction("com.norridex.audio_play");
                        // pos is a percentage, for example position 30000 with duration 120000
                        // gives 30000 * 100 / 120000 = 25. A duration of 0 sends 0 instead of
                        // dividing.
                        if (0 != mediaPlayer.getDuration()) {
                            intent.putExtra("pos",
                                    mediaPlayer.getCurrentPosition() * 100
                                            / mediaPlayer.getDuration());
                        } else {
                            intent.putExtra("pos", 0);
                        }
                        intent.putExtra("duration", mediaPlayer.getDuration());
                        intent.putExtra("currentPostion",
                                mediaPlayer.getCurrentPosition());
                        if (null != currentUrl) {
                            intent.putExtra("url", currentUrl);
                        }
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // First run with no delay, then every 1000 ms.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    /**
     * End of track resets the player and announces pos -1. It then cancels the notification, stops
     * the service and broadcasts state 1001.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // pos -1 tells listeners the track has ended and the position should reset. It is a long,
        // like the progress positions, since the listeners read it with getLongExtra.
        mp.reset();
        // 重置当前播放
        Intent intent = new Intent();
        intent.putExtra("pos", -1L);
        intent.setAction("com.norridex.audio_play");
        if (null != currentUrl) {
            intent.putExtra("url", currentUrl);
        }
        sendBroadcast(intent);
        if (null != notificationManager) {
            notificationManager.cancel(notificationId);
        }
        stopSelf();
        stateIntent.putExtra("url", currentUrl);
        stateIntent.putExtra("data", 1001);
        AudioPlayService.this.sendBroadcast(stateIntent);
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Partial wake lock created and acquired in onCreate, released and cleared in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * 唤醒锁
     */
    private void acquireWakeLock() {
        // A new lock is created only when none is held, so repeated calls never hold two.
        if (!CheckUtil.isNotNull(wakeLock)) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; ON_AFTER_RELEASE
            // affects how the screen timeout resets when the lock is released.
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (wakeLock != null) {
                // Acquired with no timeout, so it stays held until releaseWakeLock runs.
                wakeLock.acquire();
            }
        }
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        // Releases and clears the lock, so a second call does nothing.
        if (CheckUtil.isNotNull(wakeLock)) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
