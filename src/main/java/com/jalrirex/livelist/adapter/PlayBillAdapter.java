/*
 * Shows a programme bill as rows of three TextViews: start time, title and a state label picked by
 * the item's flag. Each row is built once in code, and its three views are kept in the row's tag
 * so recycled rows are only refilled.
 */
package com.jalrirex.livelist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.PlayBillItemStruct;

import java.util.ArrayList;

/**
 * Rows of a day's programme bill: time, title and the state by flag (0 played → replay, 1 live,
 * 2 reserved, 3 upcoming).
 */
public class PlayBillAdapter extends BaseAdapter {

    /**
     * Indexed by flag, so the order must stay 0, 1, 2, 3.
     */
    private static final String[] FLAG_TEXTS = {"回看", "直播中", "已预约", "预约"};

    /**
     * Held as given, not copied; the list view shows edits only after notifyDataSetChanged.
     */
    private final ArrayList<PlayBillItemStruct> items;
    private final Context context;

    public PlayBillAdapter(ArrayList<PlayBillItemStruct> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty bill.
        return items == null ? 0 : items.size();
    }

    @Override
    public PlayBillItemStruct getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView[] texts;
        // A fresh row is built only when there is no view to recycle; the tag set here is what the
        // else branch reads back.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // 10 dp in pixels; at density 3.0 this is 30 px.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            texts = new TextView[3];
            for (int i = 0; i < 3; i++) {
                texts[i] = new TextView(context);
                // Weights 1, 3 and 1 split the width 1:3:1, so with 500 px free the time, title
                // and state get 100, 300 and 100 px.
                row.addView(texts[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 1 ? 3 : 1));
            }
            row.setTag(texts);
            convertView = row;
        } else {
            texts = (TextView[]) convertView.getTag();
        }
        PlayBillItemStruct item = items.get(position);
        texts[0].setText(item.getStart_time_str());
        texts[1].setText(item.getTitle());
        int flag = item.getFlag();
        // Flags outside 0 to 3, such as -1 or 4, leave the state column empty.
        texts[2].setText(flag >= 0 && flag < FLAG_TEXTS.length ? FLAG_TEXTS[flag] : "");
        return convertView;
    }
}
