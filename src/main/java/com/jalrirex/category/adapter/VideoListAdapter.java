/*
 * Lays out ContentStruct entries as two-column cards. Each row gets a thumbnail sized from the
 * screen width and a title, plus a source label and a type icon that appear only when the entry
 * carries them. Sizes and paddings are computed once in the constructor and shared by every row.
 * getView alternates the padding by position so that neighbouring cards form left and right
 * columns.
 */
package com.jalrirex.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.category.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private List<ContentStruct> contents = null;
    private Context context = null;
    private int paddingSmall = 0;
    private int paddingLarge = 0;
    /**
     * One LayoutParams instance is assigned to every thumbnail, so changing it would resize all of
     * them.
     */
    private RelativeLayout.LayoutParams thumbParams;

    public VideoListAdapter(Context context, List<ContentStruct> contents) {
        this.contents = contents;
        this.context = context;
        // The width is half of the screen width less the dp30 margin, and the height is three
        // eighths of it, giving a 4:3 ratio. For example, with a 1080 px screen and dp30 at 90 px,
        // the width is 990/2 = 495 px and the height is 990*3/8 = 371 px, since integer division
        // drops remainders.
        thumbParams = new RelativeLayout.LayoutParams((int) (ScreenUtils2.getScreenWidth(this.context) - this.context.getResources().getDimension(R.dimen.dp30)) / 2, (int) (ScreenUtils2.getScreenWidth(this.context) - this.context.getResources().getDimension(R.dimen.dp30)) * 3 / 8);
        // getDimension returns pixels as a float; the casts drop the fraction.
        paddingSmall = (int) this.context.getResources().getDimension(R.dimen.dp5);
        paddingLarge = (int) this.context.getResources().getDimension(R.dimen.dp10);
    }

    @Override
    public int getCount() {
        if (CheckUtil.isValidList(contents)) {
            return contents.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        VideoViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_conlist_video, parent, false);
            holder = new VideoViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb_iv);
            holder.flag = (ImageView) convertView.findViewById(R.id.video_flag_iv);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.video_type_img);
            holder.source = (TextView) convertView.findViewById(R.id.source_txt);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.main_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        // Positions 0, 2 and 4 (where position+1 is odd) are left cards with the small padding on
        // their right edge. Odd positions mirror this, so the two inner paddings add up to the gap
        // between the columns.
        if (isOdd(position+1)) {
            holder.itemLayout.setPadding(paddingLarge,paddingLarge,paddingSmall,paddingLarge);
        } else {
            holder.itemLayout.setPadding(paddingSmall,paddingLarge,paddingLarge,paddingLarge);
        }
        ContentStruct content = contents.get(position);
        if (holder != null) {
            if (null != holder.thumb && null != holder.title && null != holder.flag) {
                holder.thumb.setLayoutParams(thumbParams);
                ImageLoader2.getInstance().loadCenterCropImage(context, holder.thumb, content.getThumb(), R.drawable.app_config_placeholder_img_960x720);
                holder.title.setText(content.getTitle());
                // Without a copyfrom value, both the source label and the type icon are hidden.
                // With one, the label shows it, and the icon appears only if the entry also has a
                // video URL.
                if (!CheckUtil.isValidString(content.getCopyfrom())) {
                    holder.typeImage.setVisibility(View.GONE);
                    holder.source.setVisibility(View.GONE);
                } else {
                    if (CheckUtil.isValidString(content.getVideourl())){
                        holder.typeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.typeImage.setVisibility(View.GONE);
                    }
                    holder.source.setVisibility(View.VISIBLE);
                    holder.source.setText(content.getCopyfrom());
                }
            }
        }
        return convertView;
    }

    public boolean isOdd(int num) {
        // Tests the lowest bit, which also gives the right answer for negative numbers.
        return (num & 1) != 0;
    }

    private static class VideoViewHolder {
        LinearLayout itemLayout;
        ImageView flag = null;
        ImageView thumb = null;
        TextView title = null;
        ImageView typeImage;
        TextView source;
    }
}
