/*
 * Lists Baidu map search results as rows of name and address. setPois replaces the content and
 * refreshes the list. getView inflates a row once, keeps its two TextViews in an AddressHolder tag
 * and rebinds them for each position.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.R;

import java.util.ArrayList;
import java.util.List;

public class PoiInfoAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: setPois copies entries into it rather than keeping the caller's list.
	 */
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getPoi(position);
	}
	
	public PoiInfoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pois.size();
	}

	/**
	 * Position must lie in 0..getCount()-1, because List.get throws otherwise.
	 */
	public PoiInfo getPoi(int position) {
		return pois.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.readliyshootadressitem,
					parent, false);
			convertView.setTag(new AddressHolder(convertView));
		}

		bindView(getPoi(position), (AddressHolder) convertView.getTag());

		return convertView;
	}

	private void bindView(PoiInfo poi, AddressHolder holder) {
		// A null field is passed to setText as an empty string.
		holder.nameView.setText(poi.name == null ? "" : poi.name);
		holder.addressView.setText(poi.address == null ? "" : poi.address);
	}

	public void setPois(final List<PoiInfo> pois) {
		// Clearing before the copy makes each call a full replacement, and a null argument leaves
		// the list empty.
		this.pois.clear();
		if (ObjTool.isNotNull(pois)) {
			this.pois.addAll(pois);
		}

		notifyDataSetChanged();
	}

	/**
	 * Built once per inflated row, so later binds skip findViewById.
	 */
	class AddressHolder {
		TextView nameView;
		TextView addressView;

		AddressHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_adress);
			addressView = (TextView) view.findViewById(R.id.tv_adress1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
