/*
 * Lazily created singleton that builds download tasks. It returns null instead of a task when
 * buildFileName finds no extension in the URL, or when the URL list is null or empty.
 */
package com.evnoto.util;

import android.content.Context;

import com.evnoto.task.Task;
import com.evnoto.task.download.ListDownloadTask;
import com.evnoto.task.download.UrlDownloadTask;

import java.util.List;

public class TaskFactory {

	private static TaskFactory instance;

	public static TaskFactory getInstance() {
		if (instance == null) {
			instance = new TaskFactory();
		}

		return instance;
	}

	public Task createUrlTask(Context context, String url, String filePath) {
		// For example, a URL without any "." gives a null file name and so no task.
		if (FileUtil.buildFileName(url) != null) {
			return new UrlDownloadTask(url, filePath);
		} else {
			return null;
		}
	}

	public Task createListTask(Context context, List<String> urls, String folder) {
		if (urls != null && urls.size() > 0) {
			return new ListDownloadTask(urls, folder);
		} else {
			return null;
		}
	}
}
