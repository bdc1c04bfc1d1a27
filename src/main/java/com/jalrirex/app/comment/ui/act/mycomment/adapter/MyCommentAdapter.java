/*
 * Binds the user's own comments into RecyclerView rows. Each row shows the comment text (or a
 * fixed label for voice and video comments), the title of the commented item, and the time it was
 * posted. Row clicks go, with their position, to the listener held by BaseRecyclerAdapter.
 */
package com.jalrirex.app.comment.ui.act.mycomment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.model.MyCommentBean;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.util.DateUtil;

import java.util.List;

/**
 * 我的评论列表：评论内容、所评内容标题、时间
 */
public class MyCommentAdapter extends BaseRecyclerAdapter {

    /**
     * Held by reference, so the caller's later changes show up after a notify call. getItemCount
     * reads its size directly, so it must not be null.
     */
    private List<MyCommentBean> comments;
    private Context context;

    public MyCommentAdapter(List<MyCommentBean> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.comment_list_item_my_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyCommentBean bean = comments.get(position);
        Holder h = (Holder) holder;
        // Type "2" and type "3" rows show a fixed string resource instead of the comment text. Any
        // other type, including null, shows getContent().
        if ("2".equals(bean.getType())) {
            h.contentText.setText(R.string.comment_type_voice);
        } else if ("3".equals(bean.getType())) {
            h.contentText.setText(R.string.comment_type_video);
        } else {
            h.contentText.setText(bean.getContent());
        }
        // A missing content_info leaves the title blank instead of throwing.
        h.titleText.setText(bean.getContent_info() == null ? "" : bean.getContent_info().getTitle());
        // getCreat_at is in seconds. Multiplying by 1000L turns it into milliseconds using long
        // arithmetic, so even an int value such as 1,600,000,000 becomes 1,600,000,000,000 without
        // overflowing.
        h.dateText.setText(DateUtil.formatRelativeTime(bean.getCreat_at() * 1000L));
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when none is set, clicks do nothing.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView titleText;
        TextView dateText;

        Holder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.my_comment_content_txt);
            titleText = (TextView) itemView.findViewById(R.id.my_comment_title_txt);
            dateText = (TextView) itemView.findViewById(R.id.my_comment_date_txt);
        }
    }
}
