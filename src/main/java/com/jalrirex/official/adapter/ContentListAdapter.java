/*
 * Feeds a RecyclerView with content items, all drawn from one news-item layout. Each row is bound
 * by handing its ContentStruct to NewsViewHolder. A click handler that reports the row position is
 * attached only when the listener inherited from BaseRecyclerAdapter is set at bind time.
 */
package com.jalrirex.official.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.view.contentlistview.NewsViewHolder;
import com.jalrirex.official.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class ContentListAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<ContentStruct> contents;

    public ContentListAdapter(Context context, List<ContentStruct> contents) {
        this.context = context;
        // The list is held by reference, so the caller's later changes show up once the adapter is
        // notified.
        this.contents = contents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.common_list_item_content_news,parent,false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ContentStruct content = contents.get(position);
        NewsViewHolder newsViewHolder = (NewsViewHolder)holder;
        newsViewHolder.bindContent(content);

        if(CheckUtil.isNotNull(listener)){
            // The position is captured when the row is bound. Rows bound before a listener exists
            // get no handler until they are rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }
}
