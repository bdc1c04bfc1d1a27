/*
 * Shows one text row per menu entry, reusing item_gov_area rows through a view holder kept in each
 * row's tag. The caller owns the list and changes it in place. The adapter reads that list live on
 * every getCount and getView call, so the caller must call notifyDataSetChanged after changing it
 * or after calling setSelectedPosition.
 */
package com.jalrirex.sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.sys.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 政务-下级行政区域列表的适配器
 */

public class GovAreaAdapter extends BaseAdapter
{
    private Context context;
    private List<Block.MenusEntity> menus;

    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition=-1;


    public GovAreaAdapter(Context context, List<Block.MenusEntity> menus)
    {
        this.context=context;
        this.menus=menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Block.MenusEntity menu=menus.get(position);
        AreaViewHolder holder;
        // A new row is inflated only when there is no recycled row; a recycled row already holds
        // its holder in the tag, so the view lookup is skipped.
        if (!CheckUtil.isNotNull(convertView))
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_gov_area,parent,false);
            holder=new AreaViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        holder.titleView.setText(menu.getName());
        // Both branches set a color because a recycled row may still have the selected color from
        // the position it showed before.
        if (selectedPosition==position)
        {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gov_selected));
        }else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.app_config_text_title_color));
        }

        return convertView;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class AreaViewHolder
    {
        private TextView titleView;

        public AreaViewHolder(View convertView)
        {
            titleView = (TextView) convertView.findViewById(R.id.item_gov_area_txt);
        }

    }
}
