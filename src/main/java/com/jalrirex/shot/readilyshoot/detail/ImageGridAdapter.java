/*
 * Builds square image cells for a grid from a list of string maps, one cell per map. The cell side
 * depends only on how many items there are: one item gets a large cell, two share the width, and
 * three or more split it into thirds. The size is recomputed on construction and on every
 * notifyDataSetChanged, and it is applied each time a cell is bound. A badge over the image is
 * shown or hidden from each item's type value.
 */
package com.jalrirex.shot.readilyshoot.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GridView适配器
 *
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context                           context;
    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> items;
    private int screenWidth = 0;
    private int itemSize    = 0;

    public ImageGridAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.items = list;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        updateItemSize();
    }

    /**
     * Example with screenWidth 1080: one item gives 1080*2/3 = 720, two give (1080-9)/2 = 535, and
     * three or more give (1080-18)/3 = 354. An empty list also takes the default case.
     */
    public void updateItemSize(){
        switch (items.size()){
            case 1:
                itemSize = screenWidth*2/3;
                break;
            case 2:
                itemSize = (screenWidth - 9)/2;
                break;
            default:
                itemSize = (screenWidth - 18)/3;
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputed before notifying so views bound on this refresh use the size for the new
        // count.
        updateItemSize();
        super.notifyDataSetChanged();
    }

    /**
     * Logs the count on every call, and the framework calls this often during layout.
     */
    public int getCount() {
        int count = items.size();
        Logger.error("count="+count);
        return count;
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the ImageGridHolder stored in the view's tag, so the lookups run only when a cell is
     * first inflated. Each item must have both the item_type and item_img_url keys, because
     * toString is called on each value without a null check.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageGridHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gridview, viewGroup,false);
            holder = new ImageGridHolder();
            holder.container = view.findViewById(R.id.layout);
            holder.image = (ImageView) view.findViewById(R.id.item_img);
            holder.videoIcon = (ImageView) view.findViewById(R.id.item_img_video);
            view.setTag(holder);
        } else {
            holder = (ImageGridHolder) view.getTag();
        }

        // The size is applied on every bind, so a recycled view also takes the size for the
        // current count.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        holder.image.setLayoutParams(layoutParams);

        HashMap<String, String> item = items.get(i);
        // A type of "2" shows the badge and "1" hides it.
        if ("2".equals(item.get("item_type").toString())) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else if ("1".equals(item.get("item_type").toString())) {
            holder.videoIcon.setVisibility(View.GONE);
        }

        ImageLoader2.getInstance().loadCenterCropImage(context,holder.image,item.get("item_img_url").toString(),R.drawable.app_config_placeholder_img_320x320);
        return view;
    }

    /**
     * Caches the cell's child views so a recycled cell needs no further findViewById calls.
     */
    class ImageGridHolder {
        View container;
        ImageView image;
        ImageView videoIcon;
    }
}
