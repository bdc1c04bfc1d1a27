/*
 * Lists the videos of one folder two per row. It queries MediaStore for every external video,
 * newest modified first, keeps those at least 3000 ms long whose parent directory equals the
 * "folder" extra ignoring case, and packs them two per VideoRow for VideoPairAdapter. The list and
 * adapter are built in code in onCreate, with each thumbnail half the screen width.
 */
package com.jalrirex.shot.readilyshoot.vrecorder;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.jalrirex.shot.model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one folder ("folder" extra), two per row, newest first; clips under 3 s are left
 * out. A tap returns the video's path as "data" (VideoPairAdapter).
 */
public class VideoItemSelectActivity extends Activity {

	/** One list row: up to two videos. */
	public static class VideoRow {
		/**
		 * rows() fills each row with at most two videos, so only the last row can hold just one.
		 */
		public List<Video> videos = new ArrayList<Video>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String folder = getIntent().getStringExtra("folder");
		setTitle(getIntent().getStringExtra("foldername"));
		ListView list = new ListView(this);
		setContentView(list);
		// Two equal columns, e.g. 540 px each on a 1080 px wide screen.
		int thumbSize = getResources().getDisplayMetrics().widthPixels / 2;
		VideoPairAdapter adapter = new VideoPairAdapter(this, thumbSize);
		list.setAdapter(adapter);
		// A missing "folder" extra gives an empty list, because rows() skips every video when
		// folder is null.
		adapter.setRows(rows(folder));
	}

	private ArrayList<VideoRow> rows(String folder) {
		ArrayList<VideoRow> rows = new ArrayList<VideoRow>();
		// Path, modified date and duration are read below by index 0, 1 and 2, so this column
		// order must stay.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION},
				null, null, "date_modified DESC");
		if (cursor == null) {
			return rows;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				long duration = cursor.getLong(2);
				// Only the exact directory matches, so videos in sub-folders are skipped; 3000 ms
				// is 3 s.
				if (path == null || duration < 3000 || folder == null
						|| !folder.equalsIgnoreCase(new File(path).getParent())) {
					continue;
				}
				// Starts a row when there is none yet or the last one is full, e.g. five videos
				// give rows of 2, 2 and 1.
				if (rows.isEmpty() || rows.get(rows.size() - 1).videos.size() == 2) {
					rows.add(new VideoRow());
				}
				rows.get(rows.size() - 1).videos.add(new Video(path, cursor.getLong(1), duration));
			}
		} finally {
			// Closed in finally so the cursor is released even if the loop throws.
			cursor.close();
		}
		return rows;
	}
}
