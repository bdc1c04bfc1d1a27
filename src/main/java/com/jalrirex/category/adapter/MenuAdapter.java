/*
 * Feeds a list of Block.MenusEntity into a list widget, filling a reused row with each menu's
 * name. The count is checked against the list on every call, so it follows the list as it changes.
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
import com.evnoto.util.CheckUtil;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private List<Block.MenusEntity> menus = null;
    private Context context = null;

    public MenuAdapter(Context context, List<Block.MenusEntity> list) {
        this.menus = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Any list that CheckUtil.isValidList rejects gives zero rows, so no entry is then read.
        if (CheckUtil.isValidList(menus)) {
            return menus.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Both the item and the id are just the position; the entry itself must be fetched from
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The entry is read before the view is prepared, so an out-of-range position fails before
        // any inflation.
        Block.MenusEntity menu = menus.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_children_menu_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(menu.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView text = null;
    }
}
