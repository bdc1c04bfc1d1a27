/*
 * Shows VideoFolder entries as rows built in code, each a square ImageView holding a frame of the
 * folder's video beside a TextView with the name and count. setData replaces the whole list and
 * redraws. getView reuses a recycled row by the position of its children, so the icon must stay
 * child 0 and the text child 1. Frames are read with MediaMetadataRetriever while the row is
 * bound, and any failure leaves the icon empty.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.shot.model.VideoFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the local video folders: a frame of the folder's first video, the folder name and the
 * number of videos in it.
 */
public class VideoFolderAdapter extends BaseAdapter {

	private final Context context;
	private List<VideoFolder> folders = new ArrayList<VideoFolder>();

	public VideoFolderAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<VideoFolder> data) {
		// Null becomes an empty list so getCount and getView never see null; the list passed in is
		// kept as is, not copied.
		folders = data == null ? new ArrayList<VideoFolder>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 64 dp in pixels, e.g. 128 px at density 2, which also gives a left text padding of a
		// quarter of that (32 px).
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		// A recycled view is one this method returned earlier, so the cast holds; children are
		// created only for a new row, and only their contents are refreshed below.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			ImageView icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(icon, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setPadding(size / 4, 0, 0, 0);
			// Width 0 with weight 1 lets the name take all the row width left after the icon.
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		VideoFolder folder = folders.get(position);
		((TextView) row.getChildAt(1)).setText(folder.name + "(" + folder.count + ")");
		((ImageView) row.getChildAt(0)).setImageBitmap(folder.video == null ? null : frameOf(folder.video.url));
		return row;
	}

	/**
	 * Takes the frame getFrameAtTime() picks by default and returns null on any exception; release
	 * is attempted in every case and its own failure is ignored.
	 */
	private static Bitmap frameOf(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return retriever.getFrameAtTime();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}
}
