/*
 * List adapter showing saved search keywords, each row with a delete button. The adapter holds the
 * caller's list. Deleting a row removes the keyword from stored history via SearchHistoryUtil,
 * tells the optional OnDeleteListener, drops the keyword from the list and refreshes the view.
 */
package com.jalrirex.app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.search.R;
import com.jalrirex.app.search.data.history.SearchHistoryUtil;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Public and shared with the caller, so changes made outside show up on the next
     * notifyDataSetChanged.
     */
    public List<String> items;

    private LayoutInflater inflater;

    private OnDeleteListener listener;

    public SearchHistoryAdapter(List<String> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        // Every row returns the same ID, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final String keyword = (String) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_search_hot_his, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(keyword);
        // The click listener is set on every bind, not only on inflate, so a recycled row deletes
        // the keyword it now shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryUtil.removeKeyword(keyword);
                if (listener != null) {
                    listener.onItemDelete(keyword);
                }
                // Stored history is matched ignoring case, but this removes only the first list
                // entry exactly equal to the keyword.
                items.remove(keyword);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onItemDelete(String keyword);
    }

    class ViewHolder {
        TextView textView;
        ImageView deleteButton;
    }
}
