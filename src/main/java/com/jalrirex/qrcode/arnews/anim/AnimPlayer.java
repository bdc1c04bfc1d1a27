package com.jalrirex.qrcode.arnews.anim;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Frame animation on an ImageView: shows the given drawable frames one by one, frameMillis apart.
 * It starts on its own once built (the listener set right after construction is in place before
 * the first frame); a non-looping run ends after the last frame, a looping one repeats.
 */
public class AnimPlayer {

    public interface AnimListener {
        void onAnimStart();

        void onAnimEnd();

        void onAnimRepeat();
    }

    private final ImageView imageView;
    private final int[] frames;
    private final int frameMillis;
    private final boolean loop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimListener listener;
    private int index = 0;
    private boolean running = true;
    private boolean started = false;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!started) {
                started = true;
                if (listener != null) {
                    listener.onAnimStart();
                }
            }
            if (index < frames.length) {
                if (frames[index] != -1) {
                    imageView.setImageResource(frames[index]);
                }
                index++;
                handler.postDelayed(this, frameMillis);
            } else if (loop) {
                index = 0;
                if (listener != null) {
                    listener.onAnimRepeat();
                }
                handler.postDelayed(this, frameMillis);
            } else {
                running = false;
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        }
    };

    public AnimPlayer(ImageView imageView, int[] frames, int frameMillis, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameMillis = frameMillis;
        this.loop = loop;
        handler.post(nextFrame);
    }

    public void setAnimListener(AnimListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }
}
