/*
 * Shows a list of point records: each PointDetailBean becomes one row with its icon, action name,
 * creation time and number. Rows are inflated once and then recycled, and the ViewHolder kept in
 * the view's tag carries the bound views between calls.
 */
package com.jalrirex.mypoints.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.mypoints.R;
import com.jalrirex.mypoints.model.PointDetailBean;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class PointAdapter extends BaseAdapter {
    private Context context;
    private List<PointDetailBean> items;

    public PointAdapter(Context context, List<PointDetailBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (CheckUtil.isValidList(items)) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Guarded the same way as getCount, so an invalid list yields null rather than an index
        // lookup.
        if (CheckUtil.isValidList(items)) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PointDetailBean item = (PointDetailBean) getItem(i);
        ViewHolder holder = null;
        // A reused row already has its holder, and every view is set again below, so nothing from
        // the row's previous item remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_point_detail, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.itemPointDetailTitleTxt.setText(item.getAction_name());
        // The stored value is multiplied by 1000 before formatting; the long literal makes the
        // product long, so for example 2000000000 gives 2000000000000 instead of overflowing int.
        holder.itemPointDetailDateTxt.setText(DateUtil.formatFullDateTime(item.getCreatedat() * 1000L));
        holder.itemPointSizeTxt.setText(item.getNumber());
        // The icon is loaded through the shared ImageLoader2 instance, with
        // app_config_placeholder_img_320x320 passed as the placeholder resource.
        ImageLoader2.getInstance().loadImage(context, holder.itemPointDetailImg, item.getIcon(), R.drawable.app_config_placeholder_img_320x320);
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.item_point_detail_img)
        ImageView itemPointDetailImg;
        @BindView(R.id.item_point_detail_title_txt)
        TextView itemPointDetailTitleTxt;
        @BindView(R.id.item_point_detail_date_txt)
        TextView itemPointDetailDateTxt;
        @BindView(R.id.item_point_size_txt)
        TextView itemPointSizeTxt;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
