/*
 * Saves an image from a URL into AppConstants.imageDir and tells the user the result.
 * downloadImage builds the target path, creates a download task and posts it to the application
 * handler. The task listener reports success with the path (what 1) or failure (what 2) through
 * messageHandler. On success, messageHandler scans the saved file into the media store and shows a
 * toast.
 */
package com.jalrirex.news.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.WeakHandler;
import com.jalrirex.app.common.ui.BaseApplication;
import com.evnoto.codec.CodecUtils;
import com.evnoto.task.ImageItem;
import com.evnoto.task.Listener;
import com.evnoto.task.Task;
import com.evnoto.util.AppUtil;
import com.evnoto.util.MiscUtil;
import com.evnoto.util.TaskFactory;
import com.evnoto.util.FileUtil;

/**
 * 图片下载类
 */
public class ImageDownloader {
	
	private Context context;
	
	public ImageDownloader() {}
	
	public ImageDownloader(Context context) {
		this.context=context;
	}
	

	public void downloadImage(String url){
		// The file name is the encoded URL followed by the suffix that MiscUtil derives from it.
		final String path=AppConstants.imageDir+CodecUtils.encode(url)+ MiscUtil.getImageSuffix(url);
        Task task = TaskFactory.getInstance().createUrlTask(context, url, path);
        // When the factory returns no task, nothing is posted and no toast appears.
        if (task != null) {
        	task.addListener(new Listener<ImageItem>() {

				@Override
				public void onStart(ImageItem item, Object result) {
				}

				@Override
				public void onEnd(ImageItem item, Object result) {
				}

				@Override
				public void onFailure(ImageItem item, Object[] results) {
					messageHandler.sendEmptyMessage(2);
				}

				@Override
				public void onSuccess(ImageItem item, Object[] results) {
					// The path travels in msg.obj to the success branch of onResult.
					Message msg=new Message();
					msg.what=1;
					msg.obj=path;
					messageHandler.sendMessage(msg);
				}
        		
        	});
        	BaseApplication.getHandler().post(task);
        }
	}
	
	/**
	 * Receives messages from the task listener: 1 carries the saved path, 2 means failure, and
	 * other codes are ignored.
	 */
	private WeakHandler messageHandler=new WeakHandler(this) {
		
		@Override
		protected void onResult(Message msg) {
			switch (msg.what) {
			case 1:
				String path=(String) msg.obj;
				// With the card mounted, only this file is scanned, and new-picture
				// broadcasts are sent with its URI. Otherwise only this file is scanned.
				if (FileUtil.isSdCardMounted()) {
                    MediaScannerConnection.scanFile(context, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                            context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                        }
                    });
                    // On the mounted path, ScreenUtils2.notifyMediaStore also tells the media
                    // store about the file.
                    ScreenUtils2.notifyMediaStore(path,context);
                } else {
                    MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
                }
				// The toast names the directory, not the file.
				AppUtil.showLongToast(context, "图片成功下载到"+AppConstants.imageDir);
				break;
			case 2:
				AppUtil.showShortToast(context, "下载失败");
				break;
			default:
				break;
			}
		}
	};
	
}
