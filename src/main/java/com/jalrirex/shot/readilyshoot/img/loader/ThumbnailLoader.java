/*
 * Process-wide singleton that loads photo thumbnails. loadThumbnail answers from an LRU cache
 * keyed by path, or queues a decode on a two-thread pool and posts the result to the callback on
 * the main thread. decode reads the image bounds first and picks the largest power-of-two sample
 * that keeps both sides at least the requested size.
 */
package com.jalrirex.shot.readilyshoot.img.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local photos as thumbnails in the background, sampled down to the requested size, and
 * keeps them in a memory cache.
 */
public class ThumbnailLoader {

	public interface ThumbnailCallback {
		void onThumbnailLoaded(Bitmap bm, String path);
	}

	private static ThumbnailLoader instance;
	/**
	 * Capacity is an eighth of the maximum heap in bytes and sizeOf counts each bitmap's bytes,
	 * e.g. a 256 MB heap allows 32 MB of thumbnails.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * At most two images decode at once; further requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so two threads cannot each create a loader.
	 */
	public static synchronized ThumbnailLoader getInstance() {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		return instance;
	}

	/** Returns the cached thumbnail, or null and delivers it later through the callback. */
	public Bitmap loadThumbnail(final String path, final Point size, final ThumbnailCallback callback) {
		// The key is the path alone, so a later request for the same file at another size gets the
		// bitmap cached first.
		Bitmap cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		// Each call for a path not yet cached queues its own decode, even when one for that path
		// is already pending.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decode(path, size);
				if (bm != null) {
					cache.put(path, bm);
				}
				// The callback always runs on the main thread and receives null when decoding
				// failed.
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onThumbnailLoaded(bm, path);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decode(String path, Point size) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// A null or non-positive size, such as an unmeasured view at 0,0, falls back to 200 px.
		int w = size == null || size.x <= 0 ? 200 : size.x;
		int h = size == null || size.y <= 0 ? 200 : size.y;
		int sample = 1;
		// Doubles the sample while halving once more still keeps both sides at or above the
		// target: 4000x3000 for 200x200 stops at 8 (500x375), because 16 would give 250x187.
		while (opt.outWidth / (sample * 2) >= w && opt.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off again; an unreadable file never enters the
		// loop, keeps sample 1 and decodes to null.
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}
}
