/*
 * Shows a title above a grid of service menus, where each cell shows an icon and a name and opens
 * that menu's target when tapped. setData replaces the contents of the view's own list and
 * notifies the inner adapter, which reads that list when it builds cells. The tap handler reads
 * the current title when the tap happens.
 */
package com.jalrirex.app.common.ui.view.recommendserviceview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.util.JumpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐服务：标题加服务菜单网格（图标与名称），点击按菜单跳转
 */
public class RecommendServiceView extends android.widget.FrameLayout {

	private TextView titleView;
	/**
	 * The adapter reads only this list. setData clears and refills it instead of swapping it, so
	 * the adapter always holds the same list reference.
	 */
	private final List<Block.MenusEntity> menus = new ArrayList<>();
	private final MenuAdapter adapter = new MenuAdapter();
	/**
	 * The title is read at tap time, so after a later setData, taps on existing cells pass the new
	 * title to JumpHelper.
	 */
	private String title = "";

	/**
	 * This is the only constructor and it takes a Context alone, so the view is built from code;
	 * inflating it from XML would need a (Context, AttributeSet) constructor.
	 */
	public RecommendServiceView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_view_recommend_service, this);
		titleView = (TextView) findViewById(R.id.recommend_service_title);
		GridView gridView = (GridView) findViewById(R.id.recommend_service_grid);
		gridView.setAdapter(adapter);
	}

	/**
	 * data must not be null, because ArrayList.addAll throws NullPointerException on a null
	 * collection.
	 */
	public void setData(List<Block.MenusEntity> data, String title) {
		this.title = title;
		titleView.setText(title);
		menus.clear();
		menus.addAll(data);
		adapter.notifyDataSetChanged();
	}

	private class MenuAdapter extends BaseAdapter {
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
			// Recycled cell views are reused. Each bind overwrites the name, the icon and the
			// click listener, so nothing from the menu the cell showed before remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_item_recommend_service, parent, false);
			}
			// Declared final so that this bind's click listener captures the menu at this
			// position.
			final Block.MenusEntity menu = menus.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.service_icon);
			TextView name = (TextView) convertView.findViewById(R.id.service_name);
			name.setText(menu.getName());
			ImageLoader2.getInstance().loadImage(getContext(), icon, menu.getIcon(), R.drawable.base_img_def);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpHelper.jumpFromMenu(getContext(), menu, title);
				}
			});
			return convertView;
		}
	}
}
