/*
 * Fills a grid with one cell per menu entry, showing a name and an icon and reusing
 * gridview_item_zhengwu cells through a holder kept in each cell's tag. A list that fails
 * CheckUtil.isValidList is swapped for a new empty list owned by the adapter, so getCount starts
 * at zero.
 */
package com.jalrirex.sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.sys.R;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务的菜单适配器
 */

public class ZhengwuGridAdapter extends BaseAdapter
{
	private Context context=null;
	private List<Block.MenusEntity> menus=null;
	public ZhengwuGridAdapter(Context context, List<Block.MenusEntity> menus)
	{
		this.context=context;
        // A list that passes the check is kept and shared with the caller, who must call
        // notifyDataSetChanged after changing it; a list that was swapped out is not shared, so
        // later changes to it never reach the grid.
        if(CheckUtil.isValidList(menus)){
            this.menus=menus;
        }else{
            this.menus=new ArrayList<>() ;
        }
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Block.MenusEntity menu=menus.get(position);
		
		ZhengwuGridHolder holder=null;
		if(convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_zhengwu, parent, false);

			holder = new ZhengwuGridHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.gridview_text);
			holder.iconView = (ImageView) convertView.findViewById(R.id.gridview_img);

			convertView.setTag(holder);
		}else{
			holder=(ZhengwuGridHolder)convertView.getTag();
		}

		holder.titleView.setText(menu.getName());

		// Remote icons load centre-cropped over a placeholder image; an empty icon URL shows a
		// blank local icon, which also clears any image left on a recycled cell.
		if(CheckUtil.isValidString(menu.getIcon()))
			ImageLoader2.getInstance().loadCenterCropImage(context,holder.iconView,menu.getIcon(), R.drawable.app_config_placeholder_img_320x320);
		else
			holder.iconView.setImageResource(R.drawable.common_icon_white_emp);

		return convertView;
	}
	
	private class ZhengwuGridHolder
	{
		TextView titleView=null;
		ImageView iconView=null;
	}

}
