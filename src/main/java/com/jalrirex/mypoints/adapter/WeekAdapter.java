/*
 * Fills a week header grid: each string in weekDays becomes one cell, inflated from
 * gridview_item_week and shown in its text view. Cells are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.jalrirex.mypoints.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.mypoints.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class WeekAdapter extends BaseAdapter {
    private Context context;
    private List<String> weekDays;

    public WeekAdapter(Context context, List<String> weekDays) {
        this.context = context;
        this.weekDays = weekDays;
    }

    @Override
    public int getCount() {
        // If CheckUtil reports the list as invalid, the count is zero, so the grid requests no
        // cells.
        if (CheckUtil.isValidList(weekDays)) {
            return weekDays.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return weekDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            WeekAdapter.ViewHolder holder;
            // Without a recycled cell, one is inflated and its holder is stored as the tag;
            // otherwise the holder is read back from the tag.
            if (!CheckUtil.isNotNull(convertView)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_week, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.weekDayTxt.setText(weekDays.get(position));
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.item_week_day_txt)
        TextView weekDayTxt;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
