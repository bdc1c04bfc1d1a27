/*
 * Adapter for a feed row's image grid: one cell per FileItem, each a square image with a video
 * marker for video files. The cell side comes from the screen width minus fixed side padding and
 * gaps, split by the item count (one, two, or three and more). The width is recomputed in the
 * constructor and on every notifyDataSetChanged, and getView applies it to every cell it returns.
 */
package com.jalrirex.shot.readilyshoot.adpter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.shot.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * @description：图片列表适配器
 **/
public class ImageGridAdapter extends BaseAdapter{

    private Context context;
    private List<FileItem> items;

    /**
     * Pixel values read once in the constructor from the screen and dimension resources; itemWidth
     * is derived from them.
     */
    private int screenWidth=0;
    private int itemWidth=0;
    private int sidePadding=0;//左右的边距
    private int gap=0;//item直接的距离

    public ImageGridAdapter(Context context, List<FileItem> items){
        this.context = context;
        this.items = items;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        sidePadding = (int)this.context.getResources().getDimension(R.dimen.dp32);
        gap = (int)this.context.getResources().getDimension(R.dimen.dp5);
        updateItemWidth();
    }

    /**
     * 更新用于显示的item宽度，一行显示3张，如果图片少于三张则宽度不一样
     */
    public void updateItemWidth() {
        // With screenWidth 1080, sidePadding 96 and gap 15: one image gives (1080-96)*2/3 = 656,
        // two give (1080-96-15)/2 = 484, three or more give (1080-96-30)/3 = 318.
        switch (items.size()){
            case 1:
                //图片只有一张的情况下横向占屏幕的2/3
                itemWidth = (screenWidth - sidePadding)*2/3;
                break;
            case 2:
                itemWidth = (screenWidth - sidePadding - gap) / 2;
                break;
            // Also used for an empty list, where no cells are drawn.
            default:
                itemWidth = (screenWidth - sidePadding - gap*2) / 3;
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The width is recomputed before super notifies, so the redraw uses the size for the new
        // count.
        updateItemWidth();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FileItem item = (FileItem) getItem(position);
        ImageGridViewHolder holder = null;

        // Recycles cell views: a new cell stores its view lookups in a holder tag, and a reused
        // one reads them back.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, parent, false);
            holder = new ImageGridViewHolder();
            holder.container = convertView.findViewById(R.id.layout);
            holder.image = (ImageView)convertView.findViewById(R.id.item_img);
            holder.videoIcon = (ImageView)convertView.findViewById(R.id.item_img_video);
            convertView.setTag(holder);
        }else{
            holder = (ImageGridViewHolder)convertView.getTag();
        }
        // Cells are square, itemWidth by itemWidth. The size is applied on every bind, so a
        // recycled cell also takes the width for the current count.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        holder.image.setLayoutParams(params);
        // 文件类型2为视频
        if (item.getFiletype()== FileItem.FILE_TYPE_VIDEO) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        // Images are center-cropped and then rounded by 12 px on all corners, with a placeholder
        // until loaded.
        ImageLoader2.getInstance().loadWithTransforms(context,holder.image,item.getImgurl(),R.drawable.app_config_placeholder_img_320x320,
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                new RoundedCornersTransformation(context, 12, 0, RoundedCornersTransformation.CornerType.ALL));
        return convertView;
    }

    class ImageGridViewHolder{
        View container;
        ImageView image;
        ImageView videoIcon;
    }
}
