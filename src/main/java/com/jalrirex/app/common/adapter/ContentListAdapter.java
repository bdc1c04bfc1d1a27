/*
 * ListView adapter that shows each content item as a row with a thumbnail, a title and an info
 * line. Row views are reused through a holder stored in the view's tag. The info line shows either
 * the item's description or its source and formatted input time; which one is fixed at
 * construction.
 */
package com.jalrirex.app.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.DateUtil;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * ListView 内容列表适配器：缩略图、标题、来源与时间（或摘要）
 */
public class ContentListAdapter extends BaseAdapter {

	private final List<ContentStruct> contents;
	private final Context context;
	/** 为 true 时第二行显示摘要而非来源与时间 */
	private final boolean showSummary;

	public ContentListAdapter(List<ContentStruct> contents, Context context) {
		this(contents, context, false);
	}

	public ContentListAdapter(List<ContentStruct> contents, Context context, boolean showSummary) {
		this.contents = contents;
		this.context = context;
		this.showSummary = showSummary;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return contents == null ? 0 : contents.size();
	}

	@Override
	public ContentStruct getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position also serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three child views are looked up and cached only for new rows; recycled rows reuse
		// the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_list_item_content, parent, false);
			holder = new ViewHolder();
			holder.thumbView = (ImageView) convertView.findViewById(R.id.item_thumb);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			holder.infoView = (TextView) convertView.findViewById(R.id.item_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContentStruct content = getItem(position);
		holder.titleView.setText(content.getTitle());
		if (showSummary) {
			holder.infoView.setText(content.getDescription());
		} else {
			// Source and time are each left out when they are not valid strings. For example,
			// source "X" with no input time gives "X" followed by two spaces.
			String source = CheckUtil.isValidString(content.getCopyfrom()) ? content.getCopyfrom() + "  " : "";
			String time = CheckUtil.isValidString(content.getInputtime()) ? DateUtil.formatTimestamp(content.getInputtime()) : "";
			holder.infoView.setText(source + time);
		}
		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's thumbnail state.
		if (CheckUtil.isValidString(content.getThumb())) {
			holder.thumbView.setVisibility(View.VISIBLE);
			ImageLoader2.getInstance().loadImage(context, holder.thumbView, content.getThumb(), R.drawable.app_config_placeholder_img_330x240);
		} else {
			holder.thumbView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView thumbView;
		TextView titleView;
		TextView infoView;
	}
}
