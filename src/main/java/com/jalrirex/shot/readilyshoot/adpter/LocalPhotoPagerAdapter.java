package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.img.zoom.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoPagerAdapter extends PagerAdapter {
	private List<String> paths = new ArrayList<>();
	private Context context;
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}
	
	public LocalPhotoPagerAdapter(Context context,List<String> paths){
		this.context = context;
		this.paths = paths;
	}
	
	@Override
	public int getCount() {
		return paths.size();
	}

	public View createPage(ViewGroup viewGroup, int position) {
		PhotoView pv = new PhotoView(viewGroup.getContext());
		pv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String path = (String) getPathAt(position);
		ImageLoader2.getInstance().loadWithDiskCache(context, pv, "file://"+path, R.drawable.pic_thumb);
		viewGroup.addView(pv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return pv;
	}

	public Object getPathAt(int position) {
		if (position < paths.size()) {
			return paths.get(position);
		}
		return null;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The page object is the view that createPage added, so removing it undoes
		// instantiateItem.
		View view = (View) object;
		((ViewGroup) container).removeView(view);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE on every page makes notifyDataSetChanged rebuild all pages.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
