/*
 * Shows a list of shooting categories, each row with a banner image, a title and an optional
 * timestamp. getView reuses recycled rows through a holder kept in the view tag, then bindCategory
 * fills that holder from the bean at the row's position.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * This initial empty list is replaced by the constructor's argument, so the list must be
     * non-null for getCount and getTypeAt to work.
     */
    private List<ReadilyShootTypeBean> items = new ArrayList<ReadilyShootTypeBean>();
    private Context context;
    private LayoutInflater inflater;


    public CategoryAdapter(Context context, List<ReadilyShootTypeBean> items) {
        this.context = context;
        this.inflater =LayoutInflater.from(context);
        // Keeps the caller's list object itself, not a copy, so changes the caller makes appear
        // once the adapter is notified.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTypeAt(position);
    }

    /**
     * Typed form of getItem; an out-of-range position throws from List.get.
     */
    public ReadilyShootTypeBean getTypeAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is cached in the tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ssp_category_list_item, parent, false);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder =(CategoryViewHolder)convertView.getTag();
        }
        bindCategory(getTypeAt(position), holder);
        return convertView;
    }

    private void bindCategory(ReadilyShootTypeBean bean, CategoryViewHolder holder) {
        // Loads the remote image center-cropped into the holder's ImageView, with a placeholder
        // shown while it loads or if it fails.
        ImageLoader2.getInstance().loadCenterCropImage(context,holder.imageView,bean.getImgurl(),R.drawable.app_config_placeholder_img_1125x330);
        // A null name is shown as an empty string, so text from a recycled row does not remain.
        holder.titleView.setText(bean.getName() == null ? "" : bean.getName());
        if (CheckUtil.isNotNull(bean.getDate())) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateUtil.formatTimestamp(bean.getDate()));
        } else {
            // The view is hidden here, not left unchanged, because a recycled row may still show
            // the time of an earlier item.
            holder.timeView.setVisibility(View.GONE);
        }
    }

    protected   class CategoryViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView timeView;

        public CategoryViewHolder(View itemView) {

            imageView   = (ImageView)itemView.findViewById(R.id.img);
            // full screen width at a 75:22 aspect ratio
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = ScreenUtils2.getScreenWidth(context);
            // Integer division truncates; for example, a 1080 px width gives 1080 * 22 / 75 = 316
            // px instead of 316.8.
            lp.height = lp.width *22 /75;
            titleView   = (TextView)itemView.findViewById(R.id.tv_title);
            timeView    = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }
}
