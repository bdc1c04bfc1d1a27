/*
 * Adapts a list of CategoryStruct entries for a list widget, showing each category name in a text
 * row one fifth of the screen wide. The row count is fixed when the adapter is built, so later
 * changes to the list size are not seen by getCount.
 */
package com.jalrirex.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.category.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<CategoryStruct> categories;
    private Context context;
    /**
     * Stays 0 when CheckUtil.isValidList rejects the list, in which case no rows are requested.
     */
    private int count;

    public CategoryAdapter(List<CategoryStruct> list, Context context) {
        this.categories = list;
        this.context = context;
        if (CheckUtil.isValidList(list)) {
            count = list.size();
        }
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CategoryStruct, so callers must look the entry up
        // in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CategoryViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lanmu_text, parent, false);
            viewHolder = new CategoryViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.type_tv);
            // The width is set only when a row is first inflated; recycled rows keep it.
            viewHolder.text.setWidth(ScreenUtils2.getScreenWidth(context) / 5);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        CategoryStruct categoryStruct = categories.get(position);
        viewHolder.text.setText(categoryStruct.getCatname());
        return convertView;
    }

    class CategoryViewHolder {
        TextView text;
    }
}
