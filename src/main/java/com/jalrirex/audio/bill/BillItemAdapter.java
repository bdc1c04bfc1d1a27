/*
 * Binds PlayBillItemStruct rows from a list shared with its owner to a recycled row layout. A
 * ViewHolder is cached in each row's tag. Every bind first resets title and time to the cwzx_black
 * color. The item's flag then picks the badge and colors: 0 shows a replay badge, 1 shows a LIVE
 * label, and 2 or 3 hide the badge and mute the text.
 */
package com.jalrirex.audio.bill;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.PlayBillItemStruct;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class BillItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, not a copy, so the owner's changes appear after
     * notifyDataSetChanged.
     */
    private List<PlayBillItemStruct> items;

    public BillItemAdapter(List<PlayBillItemStruct> items, Context context) {
        this.items = items;
        this.context = context;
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
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when the ListView has no recycled view to offer; a recycled
        // row reuses the holder found in its tag.
        if (!CheckUtil.isNotNull(view)) {
            view = LayoutInflater.from(context).inflate(R.layout.audioj_item_play_bill_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title_tv);
            holder.timeView = (TextView) view.findViewById(R.id.time_tv);
            holder.liveView = (TextView) view.findViewById(R.id.huifang_tv);
            holder.liveLayout = (RelativeLayout) view.findViewById(R.id.huifang);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PlayBillItemStruct item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.timeView.setText(item.getStart_time_str());
        // Recycled rows keep the colors of their previous item, so both texts are reset before the
        // flag-specific colors are applied.
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.cwzx_black));
        holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.cwzx_black));
        switch (item.getFlag()) {
            case 0:
                holder.liveLayout.setVisibility(View.VISIBLE);
                holder.liveView.setText("回放"); // 已经播出，可供回放
                holder.liveView.setBackgroundResource(R.drawable.drawable_bg_oval_stroke);
                holder.liveView.setTextColor(ContextCompat.getColor(context, R.color.app_config_text_title_color));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_config_text_title_color));
                break;
            case 1:
                holder.liveLayout.setVisibility(View.VISIBLE);
                holder.liveView.setText("LIVE");// 正在播出
                holder.liveView.setBackgroundResource(R.color.transparent);
                holder.liveView.setTextColor(ContextCompat.getColor(context, R.color.app_config_assist_color));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_config_assist_color));
                break;
            // Flags 2 and 3 look the same. buildItems sets 3 for today's items that end after the
            // current server time and are not live.
            case 2:
                holder.liveLayout.setVisibility(View.GONE);
                holder.liveView.setBackgroundResource(R.color.transparent);
                holder.liveView.setTextColor(Color.parseColor("#3f5ca0"));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_config_text_assist_color));
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.app_config_text_assist_color));
                break;
            case 3:
                holder.liveLayout.setVisibility(View.GONE);
                holder.liveView.setBackgroundResource(R.color.transparent);
                holder.liveView.setTextColor(Color.parseColor("#3f5ca0"));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.app_config_text_assist_color));
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.app_config_text_assist_color));
                break;
            // Any other flag keeps the badge visibility the recycled row already had, with title
            // and time left in the reset color.
            default:
                break;
        }
        return view;
    }

    class ViewHolder {
        TextView titleView;
        TextView timeView;
        RelativeLayout liveLayout;
        TextView liveView;
    }
}
