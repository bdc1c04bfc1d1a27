package com.evnoto.task.download;

import com.evnoto.task.Task;
import com.evnoto.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * @Description ListDownloadTask
 */
public class ListDownloadTask extends Task {
	private List<String> urls;
	private String folder;

	public ListDownloadTask(List<String> urls, String folder) {
		super();
		this.urls = urls;
		this.folder = folder;
	}

	@Override
	public int doWork() {
		boolean isSucess = false;
		boolean anyFailed = false;
		try {
			// Success needs every save to succeed, and an empty list ends as failure. An
			// exception stops the loop and counts as failure.
			for (String url : urls) {
				// A file already on disk counts as success and is not downloaded again.
				if (!FileUtil.isFileExists(FileUtil.buildFilePath(url, folder))) {
					URL url2 = new URL(url);
					InputStream is = url2.openStream();
					isSucess = FileUtil.saveStream(FileUtil.getSdCardPath() + folder + FileUtil.buildFileName(url), is);
					anyFailed |= !isSucess;
				} else {
					isSucess = true;
				}

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			anyFailed = true;
		} catch (IOException e) {
			e.printStackTrace();
			anyFailed = true;
		}

		// 2 succeeded, 3 failed
		int state = 3;
		if (isSucess && !anyFailed) {
			state = 2;
			setSuccessArgs("成功");
		} else {
			setFailureArgs("失败");
		}
		return state;
	}

}
