/*
 * Backs a list of image thumbnails that the user can tick on and off. getView takes each thumbnail
 * from ThumbnailLoader. It shows a returned bitmap at once, or pic_thumb until the asynchronous
 * callback finds the row again by its path tag. Ticks are kept in selectedPaths, which starts from
 * SelectedImagesStore and is handed out as the same list object by getSelectedPaths.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.img.loader.ThumbnailLoader;
import com.jalrirex.shot.readilyshoot.img.storage.SelectedImagesStore;
import com.jalrirex.shot.readilyshoot.img.view.MyImageView;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * View searched with findViewWithTag when a thumbnail arrives late, so it must contain the
	 * rows.
	 */
	private View container = null;

	@Override
	public Object getItem(int position) {
		return getImagePath(position);
	}

	public ImageListAdapter(Context context,
			ArrayList<String> imgaePaths, View container) {
		this.imagePaths = imgaePaths;
		this.context = context;
		// Starts from the stored selection so paths already in the store show as checked.
		selectedPaths = SelectedImagesStore.getSelectedImages(context);
		this.container = container;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	public String getImagePath(int position) {
		if (position >= 0 && position < imagePaths.size()) {
			return imagePaths.get(position);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_list_item, parent, false);
			holder.thumbnail = (MyImageView) convertView
					.findViewById(R.id.list_item_iv);
			holder.clickArea = convertView
					.findViewById(R.id.list_item_cb_click_area);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.list_item_cb);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		final String path = getImagePath(position);
		// Tagging the thumbnail with its path lets the callback find the row still showing that
		// path. Once the row is recycled for another path the lookup fails, and the late bitmap is
		// dropped instead of drawn on the wrong row.
		holder.thumbnail.setTag(path);
		Bitmap bm = ThumbnailLoader.getInstance().loadThumbnail(path,
				holder.thumbnail.getPoint(),
				new ThumbnailLoader.ThumbnailCallback() {
					@Override
					public void onThumbnailLoaded(Bitmap bm, String path) {
						ImageView iv = (ImageView) container
								.findViewWithTag(path);
						if (bm != null && iv != null) {
							iv.setImageBitmap(bm);
						}
					}
				});

		if (bm != null) {
			holder.thumbnail.setImageBitmap(bm);
		} else {
			holder.thumbnail.setImageResource(R.drawable.pic_thumb);
		}

		// Reset first because a recycled row may still show the previous item's tick.
		holder.checkBox.setChecked(false);
		for (String selectedPath : selectedPaths) {
			if (selectedPath.equals(path)) {
				holder.checkBox.setChecked(true);
			}
		}

		final ItemHolder finalHolder = holder;
		// The listener is replaced on every bind so it captures this row's path and holder.
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean originChecked = finalHolder.checkBox.isChecked();
				finalHolder.checkBox.setChecked(!originChecked);
				if (!originChecked) {
					addSelected(path);
				} else {
					removeSelected(path);
				}
			}
		});

		return convertView;
	}

	private void addSelected(String selectedPath) {
		// Ignores a path already present, so additions made here never create duplicates.
		if (selectedPaths.contains(selectedPath))
			return;

		selectedPaths.add(selectedPath);
	}

	private void removeSelected(String selectedPath) {
		selectedPaths.remove(selectedPath);
	}

	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	class ItemHolder {
		public MyImageView thumbnail;
		public View clickArea;
		public CheckBox checkBox;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
