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
	private String filePath;

	public UrlDownloadTask(String url, String filePath) {
		super();
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	public int doWork() {
		// A malformed URL or any I/O error leaves this false, so the task reports state 3 with the
		// failure args.
		boolean isSucess = false;
		try {
			URL url = new URL(this.url);
			InputStream is = url.openStream();
			// The callers name the whole file path, which their toast and media scan use too.
			isSucess = FileUtil.saveStream(filePath, is);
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
