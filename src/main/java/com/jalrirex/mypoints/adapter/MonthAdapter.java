/*
 * Fills a calendar month grid: each MonthDayBean becomes one cell showing its day text, styled by
 * its type and by today's day of the month. getView reuses recycled cells through a ViewHolder
 * stored in the view's tag and bound by ButterKnife.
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
import com.jalrirex.mypoints.model.MonthDayBean;
import com.evnoto.util.CheckUtil;

import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends BaseAdapter {
    private Context context;
    private List<MonthDayBean> days;

    public MonthAdapter(Context context, List<MonthDayBean> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        // When CheckUtil.isValidList rejects the list, the grid is told it has zero cells and asks
        // for no views.
        if (CheckUtil.isValidList(days)) {
            return days.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            ViewHolder holder;
            // A null convertView means there is no recycled cell, so a new one is inflated and its
            // holder is stored as the tag for later reuse.
            if (!CheckUtil.isNotNull(convertView)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_calender, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        // Cells of type "1" get an oval background: the current-day one when the day text equals
        // today's number, otherwise the selected one. Only the day number is compared, as a
        // string, so on the 5th "5" matches but "05" would not, and month and year play no part.
        // Every branch sets both background and text color because a recycled cell would otherwise
        // keep the previous cell's style.
        if ("1".equals(days.get(position).getType())) {
            if (("" + day).equals(days.get(position).getDay())) {
                holder.monthDayTxt.setBackgroundResource(R.drawable.oval_calender_current_bg);
                holder.monthDayTxt.setTextColor(context.getResources().getColor(R.color.color_E64A46));
            } else {
                holder.monthDayTxt.setBackgroundResource(R.drawable.oval_calender_selected_bg);
                holder.monthDayTxt.setTextColor(context.getResources().getColor(R.color.color_E64A46));
            }


            } else {
                holder.monthDayTxt.setBackgroundResource(R.drawable.oval_calender_normal_bg);
                    holder.monthDayTxt.setTextColor(context.getResources().getColor(R.color.common_color_999999));
            }
            holder.monthDayTxt.setText(days.get(position).getDay());

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.item_month_day_txt)
        TextView monthDayTxt;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
