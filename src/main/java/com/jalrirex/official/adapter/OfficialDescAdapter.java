/*
 * Lists description strings in a RecyclerView, one text row per string. The adapter creates
 * DescViewHolder rows from a single layout and writes each string into the row's desc_txt view. It
 * has no click handling.
 */
package com.jalrirex.official.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.official.R;

import java.util.List;

/**
 * 类说明： 详情简介
 */
public class OfficialDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<String > items;

    public OfficialDescAdapter(Context context, List<String> items) {
        this.context = context;
        // Held by reference, and getItemCount and binding read the same list, so the list must not
        // shrink without notifying the adapter, or binding may index past its end.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_official_desc_view,parent,false);
        return new DescViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DescViewHolder descViewHolder = (DescViewHolder)holder;
        String desc = items.get(position);
        descViewHolder.descText.setText(desc);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class DescViewHolder extends RecyclerView.ViewHolder{
        private TextView descText;

        public DescViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc_txt);
        }
    }
}
