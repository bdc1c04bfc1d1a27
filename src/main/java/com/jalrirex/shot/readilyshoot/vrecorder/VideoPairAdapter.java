/*
 * Shows videos two per row in a picker list and returns the tapped one to the calling Activity.
 * setRows swaps in the data and triggers a redraw; getView inflates or recycles a row, sizes both
 * thumbnail slots once, fills them from the row's Video list and hides the unused slots. A tap on
 * a file larger than EditAct.maxFileSize only shows a toast; otherwise the video's url is sent
 * back and the Activity finishes.
 */
package com.jalrirex.shot.readilyshoot.vrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.shot.R;
import com.jalrirex.shot.model.Video;
import com.jalrirex.shot.readilyshoot.EditAct;
import com.evnoto.util.AppUtil;
import com.yixia.weibo.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPairAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<VideoItemSelectActivity.VideoRow> rows;
	private int thumbSize;

	public VideoPairAdapter(Context context, int thumbSize) {
		// The cast requires an Activity context, because the click handler later sets its result
		// and finishes it.
		this.activity = (Activity) context;
		this.thumbSize = thumbSize;
		this.rows = new ArrayList<VideoItemSelectActivity.VideoRow>();
	}

	public void setRows(ArrayList<VideoItemSelectActivity.VideoRow> data) {
		// The caller's list reference is held directly, so later edits to it need another notify
		// before they are drawn.
		this.rows = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_item_import_video, parent, false);
			holder = new ViewHolder(convertView);
			// One listener serves both slots; it reads the Video from the tapped view's tag, which
			// getView rewrites on every bind, so a recycled row acts on the video it currently
			// shows.
			View.OnClickListener ll = new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					Video v = (Video) clicked.getTag();
					if(v!=null){
						if(v.size>EditAct.maxFileSize){
							// The limit is shown in whole megabytes by integer division, so a
							// limit of 20971520 bytes reads as 20M.
							AppUtil.showLongToast(activity,"视频大小不能超过"+ EditAct.maxFileSize/1024L/1024L+"M");
						}else{
							Intent intent = new Intent();
							intent.putExtra("data", v.url);
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						}
					}

				}
			};
			// Sizing happens only at inflation; recycled views keep the square thumbSize set here.
			for (int i = 0; i < 2; i++) {
				ViewGroup.LayoutParams lp = holder.layouts[i]
						.getLayoutParams();
				lp.width = thumbSize;
				lp.height = thumbSize;
				holder.icons[i].setOnClickListener(ll);

			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoItemSelectActivity.VideoRow row = (VideoItemSelectActivity.VideoRow) getItem(position);
		List<Video> c = row.videos;
		int len = c.size();
		for (int i = 0; i < 2; i++) {
			ImageView icon1 = holder.icons[i];
			TextView time1 = holder.times[i];
			TextView size1 = holder.sizes[i];
			TextView name1 = holder.names[i];
			RelativeLayout rl1 = holder.layouts[i];
			// INVISIBLE keeps an empty slot's space in the layout instead of collapsing it.
			if (i < len) {
				rl1.setVisibility(View.VISIBLE);
				Video v = c.get(i);
				if (v.faild) {
					icon1.setImageResource(R.drawable.pic_thumb);	
				} else {
					icon1.setImageBitmap(loadThumbnail(v.url));
				}

				icon1.setTag(v);
				

				size1.setText(v.sizeStr + "");
				// Duration is in milliseconds and is truncated to whole seconds, e.g. 61500
				// becomes 61.
				time1.setText(StringUtils.getSecondsText((int) (v.duration / 1000L)));

				String path = v.url.trim();
				// Shows the text after the last slash, so "/sdcard/a.mp4" gives "a.mp4"; a path
				// with no slash is shown whole, since -1 + 1 is 0.
				name1.setText(path.substring(path.lastIndexOf("/") + 1) + "");

			} else {
				rl1.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;

	}

	/**
	 * Runs synchronously on each bind and returns the retriever's representative frame, or null
	 * when opening or extracting fails, which leaves the icon blank; the retriever is released on
	 * both paths.
	 */
	public Bitmap loadThumbnail(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap b = null;
		try {
			retriever.setDataSource(videoPath);
			b = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	
	/**
	 * Caches the two slots' views by index, 0 for the ids ending in 1 and 1 for those ending in 2,
	 * so getView can loop over both.
	 */
	public static class ViewHolder {
		public ImageView[] icons = new ImageView[2];
		public TextView[] names = new TextView[2];
		public TextView[] sizes = new TextView[2];
		public TextView[] times = new TextView[2];
		public RelativeLayout[] layouts = new RelativeLayout[2];
		public ViewHolder(View v) {
			layouts[0] = (RelativeLayout) v.findViewById(R.id.layout1);
			icons[0] = (ImageView) v.findViewById(R.id.icon1);
			names[0] = (TextView) v.findViewById(R.id.name1);
			sizes[0] = (TextView) v.findViewById(R.id.size1);
			times[0] = (TextView) v.findViewById(R.id.time1);

			layouts[1] = (RelativeLayout) v.findViewById(R.id.layout2);
			icons[1] = (ImageView) v.findViewById(R.id.icon2);
			names[1] = (TextView) v.findViewById(R.id.name2);
			sizes[1] = (TextView) v.findViewById(R.id.size2);
			times[1] = (TextView) v.findViewById(R.id.time2);
		}

	}
}
