/*
 * Supplies ListView rows for the recommended-reading dialog. Each row inflates one layout and
 * shows the title of a ContentStruct from the list handed in. The adapter keeps the caller's list
 * reference, so the caller can change that list and then call notifyDataSetChanged to refresh the
 * rows.
 */
package com.jalrirex.share.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.share.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 推荐阅读列表适配器
 */
public class RecommendAdapter extends BaseAdapter {
    private Context context;
    private List<ContentStruct> items;

    public RecommendAdapter(Context context, List<ContentStruct> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Any list that CheckUtil.isValidList rejects gives a count of zero instead of a size
        // call.
        if (CheckUtil.isValidList(items)) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list fails the check or the position is past
        // its end; for example, position 3 in a two-item list gives null.
        if (CheckUtil.isValidList(items) && (items.size() > position)) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemHolder holder = null;
        // A recycled row already carries its ItemHolder as a tag, so only a new row is inflated
        // and looked up. Inflating with attachToRoot false lets the ListView add the row itself.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_recommend, viewGroup, false);
            holder = new ItemHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        holder.bind(items.get(position));

        return view;
    }

    class ItemHolder extends View {
        private TextView titleView;

        ItemHolder(Context context, View view) {
            super(context);
            titleView = (TextView) view.findViewById(R.id.recommend_title_tv);
        }

        private void bind(ContentStruct contentStruct) {
            titleView.setText(contentStruct.getTitle());
        }
    }
}
