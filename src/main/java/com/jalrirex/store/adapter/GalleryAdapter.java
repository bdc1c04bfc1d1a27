/*
 * Supplies a Gallery with full-size images made from each content item's thumb, and makes a list
 * of two or more items seem endless. In that case getCount reports Integer.MAX_VALUE, and getItem,
 * getItemId and getView fold any position back into the real range with a modulo. count is taken
 * once in the constructor, so later changes to the list are not seen.
 */
package com.jalrirex.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.store.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private List<ContentStruct> contents;
    /**
     * Stays 0 when CheckUtil rejects the list, so getCount then returns 0.
     */
    private int count;
    private Context context;

    public GalleryAdapter(List<ContentStruct> contents, Context context) {
        this.contents=contents;
        this.context=context;
        if (CheckUtil.isValidList(contents)){
            count=contents.size();
        }
    }

    @Override
    public int getCount() {

        // a single item does not loop; otherwise the gallery scrolls endlessly
        if (count <= 1) {
		    return count;
    	}
        else{
            // For 3 items, position 7 becomes 7 % 3 = 1 in the methods below, so the images repeat
            // 0, 1, 2, 0, 1, 2.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns the folded index as an Integer, not the ContentStruct itself.
     */
    @Override
    public Object getItem(int position) {
        if (position >= count) {
			position = position % count;
		}
        return position;
    }

    @Override
    public long getItemId(int position) {
        if (position >= count) {
            position = position % count;
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position>=count){
            position=position%count;
        }

        int location=position;
        // convertView is ignored, so each call builds and loads a new ImageView.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Gallery.LayoutParams param = new Gallery.LayoutParams(
                Gallery.LayoutParams.MATCH_PARENT,
                Gallery.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(param);
        ImageLoader2.getInstance().loadWithPicasso(context,imageView,contents.get(location).getThumb(),R.drawable.app_config_placeholder_img_900x390);
        return imageView;
    }

}
