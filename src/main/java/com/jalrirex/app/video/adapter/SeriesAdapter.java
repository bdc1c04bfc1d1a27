/*
 * Binds a list of SerialStruct entries to rows that show each entry's title, and marks the entry
 * whose isPlaying flag is set by selecting its title and showing a line view. Rows are reused
 * through a holder stored as the view's tag.
 */
package com.jalrirex.app.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.app.common.model.SerialStruct;
import com.jalrirex.app.video.R;

import java.util.List;

/**
 * 剧集对应的adapter
 */
public class SeriesAdapter extends BaseAdapter {

    private List<SerialStruct> series;

    private Context context;

    /**
     * The list is stored, not copied, so getCount and getView read its current contents.
     */
    public SeriesAdapter(List<SerialStruct> s, Context context) {
        this.series = s;
        this.context = context;
    }

    @Override
    public int getCount() {
        return series.size();
    }

    @Override
    public Object getItem(int position) {
        return series.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder holder = null;
        SerialStruct serial = series.get(position);
        if (convertView == null) {
            holder = new SeriesViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_series_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv);
            holder.lineView = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }

        // Both branches set selection and visibility, because a reused row still carries the state
        // of the position it showed before.
        if (serial.isPlaying) {
            holder.titleView.setSelected(true);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setSelected(false);
            holder.lineView.setVisibility(View.GONE);
        }

        // Appending "" turns the title into a String whatever its type, and gives "null" for a
        // null title.
        holder.titleView.setText(serial.title + "");
        return convertView;
    }

    class SeriesViewHolder {
        TextView titleView;
        TextView lineView;
    }
}
