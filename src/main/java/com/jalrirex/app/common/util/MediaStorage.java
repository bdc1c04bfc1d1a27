/*
 * Returns cache subfolders for thumbnails and GIFs through FileUtils.getCacheDir, and checks free
 * space against a fixed 200 MB limit, showing a long toast and returning false when less is free.
 */
package com.jalrirex.app.common.util;

import android.widget.Toast;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.ui.BaseApplication;
import com.yixia.weibo.sdk.util.FileUtils;

import java.io.File;

/**
 * 视频存储管理类
 * 
 */
public class MediaStorage {

	/**
	 * 缩略图路径
	 * 
	 * @return
	 */
	public static File getThumbsDir() {
		return FileUtils.getCacheDir(BaseApplication.getInstance(), "thumbs");
	}

	/**
	 * 是否有足够空间
	 * 
	 * @return
	 */
	public static boolean hasEnoughStorage() {
		double free = FileUtils.getFreeSpaceMb(BaseApplication.getInstance());
		// getFreeSpaceMb reports megabytes, and 200.0 + "" puts 200.0 into the message.
		if (free < 200.0) {
			Toast.makeText(BaseApplication.getInstance(),
					BaseApplication.getInstance().getResources().getString(R.string.record_check_available_faild, 200.0 + ""),
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

    /**
     * GIF 目录
     *
     * @return
     */
    public static File getGifDir() {
        return FileUtils.getCacheDir(BaseApplication.getInstance(), "gif");
    }

}
