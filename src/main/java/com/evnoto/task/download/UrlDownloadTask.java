package com.evnoto.task.download;

import com.evnoto.task.Task;
import com.evnoto.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @Description UrlDownloadTask
 */
public class UrlDownloadTask extends Task {
	private String url;
	private String folder;

	public UrlDownloadTask(String url, String folder) {
		super();
		this.url = url;
		this.folder = folder;
	}

	@Override
	public int doWork() {
		// A malformed URL or any I/O error leaves this false, so the task reports state 3 with the
		// failure args.
		boolean isSucess = false;
		try {
			URL url = new URL(this.url);
			InputStream is = url.openStream();
			// No separator is inserted, so folder must carry its own leading and trailing slashes.
			isSucess = FileUtil.saveStream(FileUtil.getSdCardPath() + folder + FileUtil.buildFileName(this.url), is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 2 succeeded, 3 failed
		int state = 3;
		if (isSucess) {
			state = 2;
			setSuccessArgs("成功");
		} else {
			setFailureArgs("失败");
		}
		return state;
	}

}
