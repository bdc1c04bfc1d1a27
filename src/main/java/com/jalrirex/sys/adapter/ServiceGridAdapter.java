/*
 * Fills a service grid with one cell per menu entry, showing a name and an icon and reusing
 * gridview_item_service cells through a holder kept in each cell's tag. The given list is read
 * directly on every call, so it must be non-null, and changes to it need notifyDataSetChanged
 * before they show.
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

import java.util.List;

/**
 * 移动办事的菜单适配器
 */

public class ServiceGridAdapter extends BaseAdapter {
	private Context context=null;
	private List<Block.MenusEntity> menus=null;
	
	public ServiceGridAdapter(Context context, List<Block.MenusEntity> menus)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Block.MenusEntity menu=menus.get(position);
		
		ServiceGridHolder holder=null;
		// Child views are looked up only on a fresh inflate; recycled cells reuse the holder
		// stored in their tag.
		if(convertView==null)
		{
			convertView= LayoutInflater.from(context).inflate(R.layout.gridview_item_service,parent,false);
			
			holder=new ServiceGridHolder();	
			holder.titleView=(TextView) convertView.findViewById(R.id.gridview_text);
			holder.iconView=(ImageView) convertView.findViewById(R.id.gridview_img);
			
			convertView.setTag(holder);
		}else{
			holder=(ServiceGridHolder)convertView.getTag();
		}

		holder.titleView.setText(menu.getName());
		// An entry whose menu id is the _MORE_ID marker gets the built-in more icon. Other entries
		// load their icon URL centre-cropped over a transparent placeholder, or show a blank local
		// icon when the URL is empty, which also replaces any icon left on a recycled cell.
		if("_MORE_ID".equals(menu.getMenu_id())){
			holder.iconView.setImageResource(R.drawable.sys_icon_service_more);
		}else{
			if(CheckUtil.isValidString(menu.getIcon()))
				ImageLoader2.getInstance().loadCenterCropImage(context,holder.iconView,menu.getIcon(),R.color.transparent);
			else
				holder.iconView.setImageResource(R.drawable.common_icon_white_emp);
		}
		
		return convertView;
	}
	
	private class ServiceGridHolder
	{
		TextView titleView=null;
		ImageView iconView=null;
	}

}
