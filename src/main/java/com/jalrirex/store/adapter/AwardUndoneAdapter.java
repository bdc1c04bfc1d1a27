/*
 * List adapter for prizes not yet claimed. Each row shows title, source and thumbnail, and its
 * state depends on award.isCanGet(). Rows that can be claimed show a claim button and deadline
 * text; all other rows show "已过期". Tapping claim puts the row's AwardStruct into a Bundle under
 * "awardStruct" and navigates through ARouter, so the target screen must read that key.
 */
package com.jalrirex.store.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.AwardStruct;
import com.jalrirex.store.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 未领取奖品adapter
 */
public class AwardUndoneAdapter extends BaseAdapter {
	
	private List<AwardStruct> awards;
	private Context context;

	public AwardUndoneAdapter(List<AwardStruct> awards, Context context) {
		this.awards = awards;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return awards.size();
	}

	@Override
	public Object getItem(int position) {
		return awards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AwardStruct award = awards.get(position);
		AwardUndoneHolder holder = null;
		// A view is inflated only when none is offered for reuse, and its holder is kept in the
		// view tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_award_undone_conlist, parent,false);
			holder = new AwardUndoneHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
			holder.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
			holder.getButton = (TextView) convertView.findViewById(R.id.get_tv);
			holder.deadlineView = (TextView) convertView.findViewById(R.id.deadline_tv);
			holder.leftDaysView = (TextView) convertView.findViewById(R.id.jzrq_left_tv);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_iv);
			convertView.setTag(holder);
		} else {
			holder = (AwardUndoneHolder)convertView.getTag();
		}
		
		holder.titleView.setText(award.getFa_title());
		holder.sourceView.setText(award.getFrig_way_info());
		// Rebound on every bind so it captures this row's award. It stays attached even while the
		// button is hidden.
		holder.getButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("awardStruct", award);
				// The award travels as a Serializable extra to the screen registered under this
				// route path.
				ARouter.getInstance().build("/universal_store/NXDHSW").with(bundle).navigation();
			}
		});
		
		// 设置缩略图
		ImageLoader2.getInstance().loadCenterCropImage(context, holder.thumbView, award.getFa_pic_small(), R.drawable.app_config_placeholder_img_320x320);
		
		// Each branch sets the button, leftDaysView and deadline text, so a recycled row never
		// shows another item's state. A claimable award with end info shows both; one without end
		// info hides leftDaysView and clears the deadline text.
		if (award.isCanGet()) {
			holder.getButton.setVisibility(View.VISIBLE);
			if (CheckUtil.isValidString(award.getFrig_end_info())) {
				holder.leftDaysView.setVisibility(View.VISIBLE);
				holder.deadlineView.setText(award.getFrig_end_info());
			} else {
				holder.leftDaysView.setVisibility(View.GONE);
				holder.deadlineView.setText("");
			}
		} else {
			holder.getButton.setVisibility(View.GONE);
			holder.leftDaysView.setVisibility(View.GONE);
			holder.deadlineView.setText("已过期");
		}
		return convertView;
	}

	/**
	 * ClassName:AwardUndoneHolder <br/>
	 * 未领取奖品ViewHolder
	 */
	class AwardUndoneHolder{
		/**奖品标题*/
		TextView titleView;
		/**奖品来源*/
		TextView sourceView;
		/**领取*/
		TextView getButton;
		/**领取截止日期*/
		TextView deadlineView;
		/**距离结束还剩多少天*/
		TextView leftDaysView;
		/**奖品缩略图*/
		ImageView thumbView;
	}

}
