/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (media decoder SDK with native FFmpeg, not
 * served). It decodes nothing. It keeps the data source, prepares (asynchronously for
 * prepareAsync), takes the duration and picture size from the framework's MediaMetadataRetriever
 * where that can read them (duration 0 otherwise, as for a live stream, and a 16:9 picture), runs
 * a clock as the playing position and reports completion when a known duration is reached. Once
 * prepared it reports buffering start and end (701/702), as a player does when its first data
 * is in. A local file that does not exist is reported as an error. Callbacks run on the main thread.
 */
package io.vov.vitamio;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int VIDEOQUALITY_HIGH = 16;
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    /** Picture size reported when the framework cannot read it: a 16:9 frame. */
    private static final int UNKNOWN_WIDTH = 640, UNKNOWN_HEIGHT = 360;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, RELEASED = 8;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int state = IDLE;
    private Uri source;
    private long duration;
    private int videoWidth, videoHeight;
    /** Position at the last start, pause or seek, and the clock time it was taken at. */
    private long basePosition, baseTime;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            basePosition = duration;
            state = COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context context) {
        this(context, false);
    }

    /**
     * The hardware-decoder choice is ignored here, while Vitamio uses it to prefer hardware
     * decoding.
     */
    public MediaPlayer(Context context, boolean preferHWDecoder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        Uri uri = Uri.parse(path);
        setDataSource(context, uri.getScheme() == null ? Uri.fromFile(new java.io.File(path)) : uri);
    }

    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        source = uri;
        state = INITIALIZED;
    }

    public void prepare() throws IOException, IllegalStateException {
        checkPreparable();
        if (isMissingFile()) {
            throw new IOException("no such file: " + source.getPath());
        }
        applyMetadata(readMetadata(source));
        state = PREPARED;
    }

    public void prepareAsync() throws IllegalStateException {
        checkPreparable();
        state = PREPARING;
        final Uri preparing = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] metadata = readMetadata(preparing);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state != PREPARING || source != preparing) {
                            return;
                        }
                        if (isMissingFile()) {
                            state = IDLE;
                            if (onErrorListener == null || !onErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                                if (onCompletionListener != null) {
                                    onCompletionListener.onCompletion(MediaPlayer.this);
                                }
                            }
                            return;
                        }
                        applyMetadata(metadata);
                        state = PREPARED;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(MediaPlayer.this);
                        }
                        reportInfo(preparing, MEDIA_INFO_BUFFERING_START);
                        reportInfo(preparing, MEDIA_INFO_BUFFERING_END);
                    }
                });
            }
        }, "vitamio-stand-in-prepare").start();
    }

    /** Reports the info while the source is still the one it is about. */
    private void reportInfo(Uri about, int what) {
        if (source == about && onInfoListener != null) {
            onInfoListener.onInfo(this, what, 0);
        }
    }

    private boolean isMissingFile() {
        return "file".equals(source.getScheme()) && !new java.io.File(source.getPath()).exists();
    }

    private void checkPreparable() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepare in state " + state);
        }
    }

    /**
     * Reads what the framework can tell about the source (duration, width, height; 0 where
     * unknown); nothing is decoded here.
     */
    private long[] readMetadata(Uri source) {
        long d = 0;
        int w = 0, h = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = source.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(source.toString(), new HashMap<String, String>());
            } else if ("file".equals(scheme)) {
                retriever.setDataSource(source.getPath());
            } else {
                retriever.setDataSource(context, source);
            }
            d = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            w = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            h = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // An unreadable source has no known duration or size, like a live stream.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return new long[] {d, w, h};
    }

    private void applyMetadata(long[] metadata) {
        duration = metadata[0];
        videoWidth = (int) metadata[1];
        videoHeight = (int) metadata[2];
        if (videoWidth <= 0 || videoHeight <= 0) {
            videoWidth = UNKNOWN_WIDTH;
            videoHeight = UNKNOWN_HEIGHT;
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void start() throws IllegalStateException {
        if (state == STARTED) {
            return;
        }
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == COMPLETED) {
            basePosition = 0;
        }
        baseTime = SystemClock.uptimeMillis();
        state = STARTED;
        scheduleCompletion();
    }

    public void pause() throws IllegalStateException {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = PAUSED;
        }
    }

    public void stop() throws IllegalStateException {
        if (state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED || state == PREPARING) {
            handler.removeCallbacks(completion);
            basePosition = 0;
            state = STOPPED;
        }
    }

    public void reset() {
        handler.removeCallbacks(completion);
        source = null;
        duration = 0;
        videoWidth = videoHeight = 0;
        basePosition = 0;
        state = IDLE;
    }

    public void release() {
        reset();
        state = RELEASED;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onSeekCompleteListener = null;
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public void seekTo(long msec) throws IllegalStateException {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        long target = Math.max(0, msec);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        basePosition = target;
        baseTime = SystemClock.uptimeMillis();
        if (state == COMPLETED) {
            state = PAUSED;
        }
        if (state == STARTED) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    public long getCurrentPosition() {
        if (state == STARTED) {
            long position = basePosition + SystemClock.uptimeMillis() - baseTime;
            return duration > 0 ? Math.min(position, duration) : position;
        }
        return basePosition;
    }

    public long getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Ignored here, while Vitamio's player uses it to set how much it buffers.
     */
    public void setBufferSize(long bufSize) {
    }

    /**
     * Ignored here, while Vitamio's player uses it to choose its decoding quality, of which
     * VIDEOQUALITY_HIGH is one level.
     */
    public void setVideoQuality(int quality) {
    }

    /**
     * Does nothing here, so the screen is not kept on during playback, unlike Vitamio's player.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** Audio output is set up by the native decoder in the real SDK; here no audio track is made. */
    public int audioTrackInit() {
        return 0;
    }

    public void audioInitedOk(long bufferSize) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Nothing is buffered, so no buffering progress is ever reported. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }
}
