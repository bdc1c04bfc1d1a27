/*
 * Binds the rows of a commodity list. Each row shows a thumbnail, the title, the fa_gold price
 * with a points unit label, the stock level and the delivery way with a matching icon. Stock of
 * 100 or more shows a fixed "奖品充足" text, and lower stock shows the exact count. The delivery icon
 * comes from a switch over four fixed way strings.
 */
package com.jalrirex.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.Commodity;
import com.jalrirex.store.R;

import java.util.List;

public class CommodityAdapter extends BaseAdapter {

	private List<Commodity> commodities;
	private Context context;

	public CommodityAdapter(List<Commodity> commodities, Context context) {
		this.commodities = commodities;
		this.context = context;
	}

	@Override
	public int getCount() {
		return commodities.size();
	}

	@Override
	public Object getItem(int position) {
		return commodities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Commodity commodity = commodities.get(position);
		CommodityHolder holder = null;
		if (convertView == null) {
			// Inflated with the parent but without attaching, so the XML layout params apply and
			// the ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.commodity_item, parent, false);
			holder = new CommodityHolder();
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.commodity_image);
			holder.countImageView = (ImageView) convertView
					.findViewById(R.id.commodity_count_image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.commodity_title);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.commodity_orange);
			holder.countView = (TextView) convertView
					.findViewById(R.id.commodity_count);
			holder.wayView = (TextView) convertView
					.findViewById(R.id.commodity_way);
			holder.wayImageView = (ImageView) convertView
					.findViewById(R.id.commodity_way_image);
			holder.storePointView = (TextView) convertView.findViewById(R.id.store_point_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (CommodityHolder) convertView.getTag();
		}
		// The points unit name is read from the app_config_point_name resource on each bind.
		holder.storePointView.setText(context.getString(R.string.app_config_point_name));
		// 设置缩略图
		ImageLoader2.getInstance().loadCenterCropImage(context,
				holder.thumbView, commodity.fa_pic_small,
				R.drawable.app_config_placeholder_img_320x320);
		holder.titleView.setText(commodity.fa_title);
		// Appending "" turns fa_gold into a String for setText.
		holder.priceView.setText(commodity.fa_gold + "");
		// Example: fa_store 150 shows "奖品充足" with the duo icon, while 42 shows "42件" with the shao
		// icon.
		if (commodity.fa_store >= 100) {
			holder.countView.setText("奖品充足");
			holder.countImageView.setImageResource(R.drawable.duo);
		} else {
			holder.countView.setText(commodity.fa_store + "件");
			holder.countImageView.setImageResource(R.drawable.shao);
		}
		// A switch on a String needs fa_way to be non-null. A value outside the four cases leaves
		// the icon unchanged.
		switch (commodity.fa_way) {
		case "快递发货":
			holder.wayImageView.setImageResource(R.drawable.kuaidi);
			break;
		case "到店自提":
			holder.wayImageView.setImageResource(R.drawable.tiqufangshi_2);
			break;
		case "定点兑换":
			holder.wayImageView.setImageResource(R.drawable.dingdian);
			break;
		case "自动发货":
			holder.wayImageView.setImageResource(R.drawable.duihuan);
			break;
		default:
			break;
		}
		// The way text is shown for every value, including ones without an icon.
		holder.wayView.setText(commodity.fa_way);
		return convertView;
	}

	class CommodityHolder {
		/** 奖品缩略图 */
		ImageView thumbView;
		/**
		 * Icon for the stock level.
		 */
		ImageView countImageView;
		/**
		 * Icon for the delivery way.
		 */
		ImageView wayImageView;
		/** 标题 */
		TextView titleView;
		/** 价格 */
		TextView priceView;
		/** 数量 */
		TextView countView;
		/** 兑换方式 */
		TextView wayView;
		/** 积分单位 */
		TextView storePointView;
	}

}
