/*
 * Feeds a ViewPager with one zoomable PhotoView page per FileItem. instantiateItem builds each
 * page through createPage, which loads the item's local image path as a file URL, or else its
 * remote image URL, through ImageLoader2 with pic_thumb as placeholder, and adds the page to the
 * container. destroyItem removes it again. The page view itself is the key object, so
 * isViewFromObject compares by identity.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.img.storage.UriHelper;
import com.jalrirex.shot.readilyshoot.img.zoom.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class FileItemPagerAdapter extends PagerAdapter {
	private List<FileItem> items = new ArrayList<>();
	private Context context;
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}
	
	/**
	 * The list is kept by reference, not copied, so changes to it need a notifyDataSetChanged call
	 * to show.
	 */
	public FileItemPagerAdapter(Context context,List<FileItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public View createPage(ViewGroup viewGroup, int position) {
		PhotoView pv = new PhotoView(viewGroup.getContext());
		pv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// getItemAt gives null for positions at or past the end, and the page then stays empty
		// with no image load.
		FileItem fItem = (FileItem) getItemAt(position);
		if(fItem!=null){
			// A local path wins over the remote URL when both are set.
			if(ObjTool.isNotNull(fItem.getImagePath())){
				ImageLoader2.getInstance().loadWithDiskCache(context, pv, UriHelper.toFileUrl(fItem.getImagePath()), R.drawable.pic_thumb);
			}else if(ObjTool.isNotNull(fItem.getImgurl())){
				ImageLoader2.getInstance().loadWithDiskCache(context, pv, fItem.getImgurl(), R.drawable.pic_thumb);
			}
		}
		viewGroup.addView(pv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return pv;
	}

	public Object getItemAt(int position) {
		if (position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewGroup) container).removeView(view);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page reports POSITION_NONE, so notifyDataSetChanged makes the ViewPager drop and
		// rebuild all pages.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
