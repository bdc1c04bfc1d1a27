package com.jalrirex.shot.readilyshoot.listener;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells media files apart by their file extension.
 */
public class MediaTypes {

	/** True when the extension's MIME type is a video type, e.g. "/a/b.mp4". */
	public static boolean isVideoPath(String path) {
		if (path == null || path.lastIndexOf('.') < 0) {
			return false;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (mime == null) {
			return "mp4".equals(ext) || "3gp".equals(ext) || "mov".equals(ext) || "avi".equals(ext) || "mkv".equals(ext);
		}
		return mime.startsWith("video/");
	}
}
