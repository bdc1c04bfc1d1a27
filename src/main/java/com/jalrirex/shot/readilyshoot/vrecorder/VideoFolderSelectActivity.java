/*
 * Lists local folders that hold videos of at least three seconds and lets the user pick one.
 * loadFolders runs queryVideoFolders on a background AsyncTask, which reads the MediaStore video
 * table, groups rows by parent directory and builds a cover Video for each folder with buildVideo.
 * The result comes back on the main thread, is kept in folders and is given to the adapter.
 * Tapping a folder opens VideoItemSelectActivity with that folder's path and name, and an OK
 * result from it is passed straight back to this activity's caller.
 */
package com.jalrirex.shot.readilyshoot.vrecorder;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.Video;
import com.jalrirex.shot.model.VideoFolder;
import com.jalrirex.shot.readilyshoot.adpter.VideoFolderAdapter;
import com.evnoto.util.Logger;
import com.yixia.weibo.sdk.util.DeviceUtils;
import com.yixia.weibo.sdk.util.FileUtils;
import com.yixia.weibo.sdk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 视频的选择
 */
public class VideoFolderSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public final static String[] DATA_ID_PROJECTION = new String[] { MediaStore.Images.ImageColumns.DATA, "_id" };

	private ListView folderList;

	protected TextView titleView;
	protected TextView backButton;
	protected TextView rightTitleView;
	protected View loadingView;
	protected TextView noDataView;

	private boolean fromMulti;
	private ArrayList<VideoFolder> folders;
	private VideoFolderAdapter adapter;

	/**
	 * The adapter is created before initViews, because initViews attaches it to the list;
	 * fromMulti only chooses the request code used in onItemClick.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_import_image_folder);

		fromMulti = getIntent().getBooleanExtra("fromMulti", false);
		adapter = new VideoFolderAdapter(this);
		pageName="本地视频列表";
		initViews();

		loadFolders();
	}

	/**
	 * Shows a progress message, then queries off the main thread; applyFolders runs from
	 * onPostExecute on the main thread, hides the progress, stores the list in folders and gives
	 * it to the adapter, so folders stays null until the query finishes.
	 */
	private void loadFolders() {
		showProgressMessage("视频搜寻中..");
		new AsyncTask<Void, Void, ArrayList<VideoFolder>>() {
			@Override
			protected ArrayList<VideoFolder> doInBackground(Void... params) {
				// Any exception in the query is printed and logged, and an empty list reaches
				// applyFolders and adapter.setData.
				try {
					return loadInBackground(params);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error("queryVideoFolders failed: " + e);
				}
				return new ArrayList<VideoFolder>();
			}
			
			protected void onPostExecute(ArrayList<VideoFolder> result) {
				applyFolders(result);
			};
			
			protected ArrayList<VideoFolder> loadInBackground(Void... params) {
				return (ArrayList<VideoFolder>) queryVideoFolders();
			}
			
			protected void applyFolders(ArrayList<VideoFolder> folderList) {
				super.onPostExecute(folderList);
				hideProgress2();
				folders = folderList;
				adapter.setData(folders);
			}
		}.execute();
	}

	public void initViews() {
		folderList = (ListView) findViewById(R.id.folder_list);
		folderList.setAdapter(adapter);
		
		loadingView = findViewById(R.id.loading);
		noDataView = (TextView) findViewById(R.id.nodata);

		View rightView = findViewById(R.id.tv_title_right);
		rightView.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.title_tv);

		View backView = findViewById(R.id.title_left_img);
		if (backView instanceof TextView) {
			backButton = (TextView) backView;
		}

		View rightSendView = findViewById(R.id.tv_title_right);
		if (rightSendView instanceof TextView) {
			rightTitleView = (TextView) rightSendView;
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		folderList.setOnItemClickListener(this);

		titleView.setText("视频文件夹");
	}

	protected List<VideoFolder> queryVideoFolders() {
		ContentResolver resolver = this.getContentResolver();
		// Rows arrive newest first by modification date, so the first row seen for a folder is its
		// most recently modified video.
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, "date_modified DESC");

		HashMap<String, VideoFolder> folderMap = new HashMap<String, VideoFolder>();
		if (cursor != null) {
			int index_id = cursor.getColumnIndex(VIDEO_PROJECTION[0]);
			int index_date = cursor.getColumnIndex(VIDEO_PROJECTION[1]);
			int index_duration = cursor.getColumnIndex(VIDEO_PROJECTION[2]);
			int index_data = cursor.getColumnIndex(VIDEO_PROJECTION[3]);

			while (cursor.moveToNext()) {
				long id = cursor.getLong(index_id);
				long modified = cursor.getLong(index_date);
				int duration = cursor.getInt(index_duration);
				String path = cursor.getString(index_data);

				if (!StringUtils.isNotEmpty(path)) {
					continue;
				}

				File pathFile = new File(path);
				if (pathFile == null || !pathFile.canRead()) {
					continue;
				}

				String parent = pathFile.getParent();
				String pathName = pathFile.getParent() + File.separator;
				// The lowercase parent path is the grouping key, so paths that differ only in
				// letter case share one entry, e.g. /sdcard/DCIM and /sdcard/dcim; the stored path
				// and name come from whichever row was seen first.
				String key = parent.toLowerCase(Locale.CHINESE);

				if (!StringUtils.isNotEmpty(parent)) {
					continue;
				}
				// Parent paths that begin with "t" are skipped.
				if (parent.startsWith("t") && !StringUtils.equals("t", parent)) {
					continue;
				}
				if (!StringUtils.isNotEmpty(parent)) {
					continue;
				}
				if (parent.startsWith("t")) {
					continue;
				}
				if (StringUtils.equals("t", pathName)) {
					continue;
				}
				// 判断视频时长
				boolean isvideo = duration >= 3000 ? true : false;
				// Only videos of 3000 ms or more count: a 2999 ms clip can still create the folder
				// entry and set its _id and url, but it adds nothing to count and never becomes
				// the cover video.
				VideoFolder folder = null;
				// A new folder takes _id and url from its first row; its cover video comes from
				// the first row that meets the duration limit, which by the query order is the
				// newest such video.
				if (!folderMap.containsKey(key)) {
					folder = new VideoFolder();
					folder._id = id;
					folder.path = parent;
					folder.name = FileUtils.getFileName(parent);
					folder.url = path;
					if(isvideo){
						folder.video = buildVideo(id, path, modified, duration);
					}
					folderMap.put(key, folder);
				} else {
					folder = folderMap.get(key);
					if (folder.video == null && isvideo) {
						folder.video = buildVideo(id, path, modified, duration);
					}
				}

				// count includes only qualifying videos, so a folder whose videos are all shorter
				// than three seconds ends with count 0.
				if (folder != null && isvideo) {
					folder.count++;
				}

			}
			cursor.close();
		}

		Collection<VideoFolder> values = folderMap.values();
		// The map values are copied into a mutable list so that folders with count 0 can be
		// dropped through the iterator.
		HashSet<VideoFolder> set = new HashSet<VideoFolder>(values);
		List<VideoFolder> result = new ArrayList<VideoFolder>(set);
		Iterator<VideoFolder> iterator = result.iterator();
		while (iterator.hasNext()) {
			VideoFolder folder = iterator.next();
			// 视频时长小于3秒的过滤
			if (folder.count == 0) {
				iterator.remove();
			}
		}

		// The final order is by name with String.compareTo, which replaces the date order and is
		// case-sensitive: "Movies" sorts before "camera" because uppercase letters come first.
		Collections.sort(result, new Comparator<VideoFolder>() {
			public int compare(VideoFolder lhs, VideoFolder rhs) {
				return compareFolders(lhs, rhs);
			}

			public int compareFolders(VideoFolder lhs, VideoFolder rhs) {
				return lhs.name.compareTo(rhs.name);
			}
		});

		return result;
	}

	/**
	 * Builds the cover Video with its rotation read from the file's metadata; rotation stays 0
	 * when the device check fails or reading the file throws, and the retriever is released either
	 * way.
	 */
	private Video buildVideo(long id, String path, long modified, long duration) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		int videoRotation = 0;
		if (DeviceUtils.hasJellyBeanMr1()) {
			try {
				mmr.setDataSource(path);
				String videoRotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				videoRotation = com.jalrirex.shot.readilyshoot.vrecorder.utils.NumberParser.parseInt(videoRotate, 0);
			} catch (Exception e) {
				Logger.error("path = " + path);
			}
		}
		try {
			mmr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Video video = new Video(path, modified, duration);
		video._id = id;
		video.orientation = videoRotation;
		return video;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_left_img) {
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.error("onItemClick");
		// position indexes folders, the same list given to the adapter in applyFolders; a folder
		// with an empty path is ignored.
		VideoFolder folder = folders.get(position);
		if (folder != null && StringUtils.isNotEmpty(folder.path)) {
			Intent intent = new Intent(this, VideoItemSelectActivity.class);

			// The extras this activity was started with are copied forward, so whatever the caller
			// passed reaches VideoItemSelectActivity along with the folder path and name.
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				extras = new Bundle();
			}

			extras.putString("folder", folder.path);
			extras.putString("foldername", folder.name);
			intent.putExtras(extras);

			// fromMulti picks request code 200, otherwise 82; onActivityResult handles both the
			// same way.
			if (fromMulti) {
				startActivityForResult(intent, 200);
			} else {
				startActivityForResult(intent, 82);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded: the picked data goes back to this activity's caller and
		// this screen closes, while any other result leaves the folder list open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				setResult(RESULT_OK, data);
				finish();
			} else if (requestCode == 82) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 视频查询列表
	 */
	private static final String[] VIDEO_PROJECTION = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATA };

}
