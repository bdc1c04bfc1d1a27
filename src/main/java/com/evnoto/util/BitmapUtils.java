package com.evnoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description 图片工具类
 */
public class BitmapUtils {

	/**
	 * Decodes encoded image bytes (PNG, JPEG ...). Null or empty bytes, or bytes that are not an
	 * image, give null.
	 */
	public static Bitmap toBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Writes the bitmap as a JPEG (quality 100) to path, creating the parent folders and
	 * replacing any file there.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("cannot encode " + path);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	public static Drawable loadDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}
}
