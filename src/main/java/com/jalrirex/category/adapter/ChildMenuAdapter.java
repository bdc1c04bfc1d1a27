/*
 * Shows each Block.MenusEntity's name in a reused row. Every method reads the list given to the
 * constructor directly, so its current size and contents are used.
 */
package com.jalrirex.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.category.R;

import java.util.List;

public class ChildMenuAdapter extends BaseAdapter {
    private List<Block.MenusEntity> menus;
    private Context context;

    public ChildMenuAdapter(List<Block.MenusEntity> list, Context context) {
        this.menus = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the size on each call; the list must not be null.
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildMenuViewHolder viewHolder;

        // A fresh row is inflated and its TextView cached in the tag; a recycled row reuses that
        // holder instead of searching the view again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_children_menu, parent, false);
            viewHolder = new ChildMenuViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildMenuViewHolder) convertView.getTag();
        }
        Block.MenusEntity menusEntity = menus.get(position);
        viewHolder.name.setText(menusEntity.getName());
        return convertView;
    }

    class ChildMenuViewHolder {
        TextView name;
    }
}
