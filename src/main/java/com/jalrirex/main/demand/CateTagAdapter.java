/*
 * Builds the tiles for one category section in a flow layout. Each CateEntity becomes an inflated
 * card showing its name, a background image and, when present, a time label. The card size is
 * derived from the screen width.
 */
package com.jalrirex.main.demand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.CateEntity;
import com.jalrirex.app.common.model.ItvOther;
import com.jalrirex.app.common.ui.view.flowlayout.FlowLayout;
import com.jalrirex.app.common.ui.view.flowlayout.TagAdapter;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.List;

public class CateTagAdapter extends TagAdapter<CateEntity> {

	private List<CateEntity> items = null;
	private Context context = null;

	public CateTagAdapter(List<CateEntity> items, Context act) {
		super(items);
		this.items = items;
		this.context = act;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Returns 0 whenever CheckUtil.isValidList rejects the list, so a null list yields no
		// tiles.
		if (CheckUtil.isValidList(items)) {
			count = items.size();
		}
		return count;
	}

	@Override
	public View getView(FlowLayout parent, int position, CateEntity t) {
		// A fresh view is inflated on every call, and the holder set as its tag is not read back
		// here. The item comes from getItem(position), not from the t argument.
		CateEntity item = getItem(position);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.list_item_dianbo, parent, false);

		CateViewHolder viewHolder = new CateViewHolder();
		viewHolder.layout=(RelativeLayout)view.findViewById(R.id.main_layout);
		RelativeLayout.LayoutParams   layoutParams = (RelativeLayout.LayoutParams )viewHolder.layout.getLayoutParams();
		// Width is half of the screen width less 50dp, and height keeps a 165:72 ratio. On a
		// 1080px screen where 50dp is 150px, width is 930/2 = 465 and height is 465*72/165 = 202
		// after integer division.
		int tempWidth = (int) (DeviceUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp50));
		layoutParams.width = tempWidth /2;
		layoutParams.height= layoutParams.width*72/165;
		// The same 8dp margin is applied on all four sides.
		layoutParams.topMargin= (int) context.getResources().getDimension(R.dimen.dp8);
		layoutParams.bottomMargin=layoutParams.topMargin;
		layoutParams.leftMargin=layoutParams.topMargin;
		layoutParams.rightMargin=layoutParams.topMargin;
		viewHolder.layout.setLayoutParams(layoutParams);
		viewHolder.titleView = (TextView) view.findViewById(R.id.title);
		viewHolder.timeView = (TextView) view.findViewById(R.id.time);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.item_bg_img);
		view.setTag(viewHolder);
		viewHolder.titleView.setText(item.getCatname());
		ImageLoader2.getInstance().loadImage(context, viewHolder.imageView, item.getApp_bg_img(), R.drawable.cs_lm_bg);

		if (CheckUtil.isNotNull(item) && CheckUtil.isValidList(item.getItv_other())) {
			// Only the first ItvOther of type live_time_str is used: its icon field, with every
			// ";;" removed, becomes the time text. If none matches, the time view keeps its layout
			// default.
			for (ItvOther other:item.getItv_other()){
				if("live_time_str".equals(other.getType())){
					viewHolder.timeView.setText(item.getCatname());
					viewHolder.timeView.setText( other.getIcon().replace(";;",""));
					break;
				}
			}
		}
		return view;
	}

	private class CateViewHolder  {
		RelativeLayout layout;
		TextView titleView;
		TextView  timeView;
		ImageView imageView;
	}

}
