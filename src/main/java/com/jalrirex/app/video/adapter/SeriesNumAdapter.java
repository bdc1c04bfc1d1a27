/*
 * Binds a list of SerialStruct entries to rows holding just a title, selecting the title of any
 * entry whose isPlaying flag is set. Rows are reused through a holder kept as the view's tag, so
 * each call finds the text view without searching the layout again.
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
 * 剧集编号对应的adapter
 */
public class SeriesNumAdapter extends BaseAdapter {

    private List<SerialStruct> series;

    private Context context;

    public SeriesNumAdapter(List<SerialStruct> s, Context context) {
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
        SeriesNumViewHolder holder = null;
        if (convertView == null) {
            holder = new SeriesNumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_series_num_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (SeriesNumViewHolder) convertView.getTag();
        }
        SerialStruct serial = series.get(position);
        // The else branch clears selection so a reused row does not keep the highlight of its
        // previous position.
        if (serial.isPlaying) {
            holder.titleView.setSelected(true);
        } else {
            holder.titleView.setSelected(false);
        }

        // Appending "" converts the title to a String and yields "null" when the title is null.
        holder.titleView.setText(serial.title + "");
        return convertView;

    }

    class SeriesNumViewHolder {
        TextView titleView;
    }
}
