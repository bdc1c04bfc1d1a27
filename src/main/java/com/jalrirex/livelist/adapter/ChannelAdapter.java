/*
 * Turns a mixed list of beans into rows of one TextView each. The row's text comes from the bean's
 * concrete class, and its gravity and grid width come from the bean's layout type. When the
 * RecyclerView uses a GridLayoutManager, attaching the adapter installs a span lookup so box items
 * share a row and every other type fills it. Clicks and long presses go to one optional listener,
 * which gets the bean captured at bind time and the holder's position at the moment of the tap.
 */
package com.jalrirex.livelist.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.livelist.model.ChannelBlockBean;
import com.jalrirex.livelist.model.ChannelFooterBean;
import com.jalrirex.livelist.model.ChannelTitleBean;

import java.util.List;

/**
 * Rows of the live channel list by item layout type: 65281 channel as a full-width row, 65282
 * channel as a box (a third of a row), 65283 category title, 65284 expand/fold footer, 65285 blank
 * block. Clicks report the row's bean and adapter position.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {

    /**
     * These values must match what the beans return from getItemLayoutType, since getItemViewType
     * passes that value straight through.
     */
    public static final int TYPE_LIST = 65281;
    /**
     * Only this type gets a single grid span; every other type, list rows included, takes the full
     * span count.
     */
    public static final int TYPE_BOX = 65282;

    /**
     * The position passed in is read when the tap happens, so it can be RecyclerView.NO_POSITION
     * (-1) if the row left the adapter before the click was handled.
     */
    public interface ItemClickListener {
        void onItemClick(View view, BaseBean bean, int position);

        void onItemLongClick(View view, BaseBean bean, int position);
    }

    /**
     * Held as given, not copied, so edits to the caller's list show only after the usual notify
     * calls.
     */
    private final List<BaseBean> items;
    private final Context context;
    /**
     * May stay null; clicks and long presses are then ignored.
     */
    private ItemClickListener itemClickListener;

    public ChannelAdapter(List<BaseBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemLayoutType();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the other methods are never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With other layout managers no lookup is set, and every row already spans the full width.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, each box takes 1 span so three sit side by side,
                    // while a title or footer takes all 3.
                    return getItemViewType(position) == TYPE_BOX ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        // Converts 8 dp to pixels; at density 2.0 this is 16 px on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // Boxes and the expand/fold footer (65284) are centred; titles, list rows and blocks
        // start-align.
        text.setGravity(viewType == TYPE_BOX || viewType == 65284 ? Gravity.CENTER : Gravity.START);
        layout.addView(text);
        return new Holder(layout, text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final BaseBean bean = items.get(position);
        if (bean instanceof LiveItemStruct) {
            holder.text.setText(((LiveItemStruct) bean).getTitle());
        } else if (bean instanceof ChannelTitleBean) {
            ChannelTitleBean title = (ChannelTitleBean) bean;
            // Falls back to the category name only when the title is null; an empty title string
            // is still shown.
            holder.text.setText(title.getChannelTitle() != null ? title.getChannelTitle() : title.getChannelCatName());
        } else if (bean instanceof ChannelFooterBean) {
            // Status 2 shows the show-all label; any other status shows the fold label.
            holder.text.setText(((ChannelFooterBean) bean).getStatus() == 2 ? "查看全部" : "收起");
        } else if (bean instanceof ChannelBlockBean) {
            holder.text.setText("");
            holder.text.setHeight(((ChannelBlockBean) bean).getHeight());
        }
        // A new listener replaces the old one on every bind, so a recycled holder always reports
        // its current bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, bean, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, bean, holder.getAdapterPosition());
                }
                // Returns true even with no listener, which consumes the long press so no click
                // follows it.
                return true;
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView, TextView text) {
            super(itemView);
            this.text = text;
        }
    }
}
