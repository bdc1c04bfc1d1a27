/*
 * Decodes a photo at a power-of-two subsample, scales it down to at most MAX_SIDE, and writes a
 * JPEG at quality 80 into the cache folder "compressed". It keeps the original path whenever
 * reading or writing fails.
 */
package com.jalrirex.shot.readilyshoot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a photo before upload: decodes it at most 1280 px on the long side and writes it as a
 * JPEG into the app's cache. Returns the new path, or the original path if it cannot be read.
 */
public class ImageCompressor {

	private static final int MAX_SIDE = 1280;
	private static ImageCompressor instance;
	private final Context context;

	private ImageCompressor(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageCompressor getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCompressor(context);
		}
		return instance;
	}

	public String compress(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// A bounds-only decode that yields no size means the file is not a readable image.
		if (opt.outWidth <= 0 || opt.outHeight <= 0) {
			return path;
		}
		int sample = 1;
		// For example, a 4000 px side gives 4000/2 = 2000 ≥ 1280, so sample becomes 2; then 4000/4
		// = 1000 stops the loop, and a 2000 px image is decoded.
		while (Math.max(opt.outWidth, opt.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
		if (bitmap == null) {
			return path;
		}
		// Continuing the example, 1280/2000 = 0.64 scales the 2000 px side to exactly 1280.
		float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		File dir = new File(context.getCacheDir(), "compressed");
		dir.mkdirs();
		// The name comes from a hash of the absolute path plus the base name, so compressing the
		// same source again overwrites the same cache file.
		File out = new File(dir, "c_" + Integer.toHexString(new File(path).getAbsolutePath().hashCode()) + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
			return out.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		}
	}
}
