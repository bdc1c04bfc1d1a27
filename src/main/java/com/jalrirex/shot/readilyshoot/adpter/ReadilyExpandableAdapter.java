/*
 * Drives a RecyclerView feed of mixed BaseEntity items on top of ExpandableAdapter.
 * getItemViewType maps each item class to a number, createHolder turns that number into the
 * matching holder, and onBindViewHolder binds the item and attaches the action listener to article
 * holders. getItemViewType also records the position it was asked about in selectedPosition, which
 * createHolder reads to pick the article variant.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalrirex.app.common.adapter.holder.BaseViewHolder;
import com.jalrirex.app.common.videorecode.model.BaseEntity;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.model.GroupBean;
import com.jalrirex.shot.model.HeaderBean;
import com.jalrirex.shot.model.LogoBean;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.adpter.feed.ArticleViewHolder;
import com.jalrirex.shot.readilyshoot.adpter.feed.ChildViewHolder;
import com.jalrirex.shot.readilyshoot.adpter.feed.ConlistTopViewHolder;
import com.jalrirex.shot.readilyshoot.adpter.feed.GroupViewHolder;
import com.jalrirex.shot.readilyshoot.adpter.feed.HeaderViewHolder;
import com.jalrirex.shot.readilyshoot.adpter.feed.LogoViewHolder;
import com.evnoto.util.CheckUtil;
import com.qbw.recyclerview.expandable.ExpandableAdapter;

public class ReadilyExpandableAdapter extends ExpandableAdapter<BaseEntity> {
	private Context context;
	/**
	 * Last position passed to getItemViewType. RecyclerView asks for a view type just before
	 * creating a holder, so case 3 reads it as the position being created.
	 */
	private int selectedPosition = 0;
	private String keyword = "";
	private ArticleViewHolder.OnArticleActionListener callback;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public ReadilyExpandableAdapter(Context context) {
		this.context = context;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public BaseViewHolder<BaseEntity> createHolder(ViewGroup parent,
			int viewType) {
		BaseViewHolder holder = null;
		// Types 1 and 6 (the latter checked in isGroupAt) never come from this class's own
		// instanceof chain, only from super.getItemViewType.
		switch (viewType) {
		case 2:
			holder = new GroupViewHolder(context, parent);
			break;
		case 1:
			holder = new ChildViewHolder(context, parent);
			break;
		case 3:
			// an article followed by a group gets the variant flag set
			if (selectedPosition + 1 < getItemCount()) {
				if (isGroupAt(selectedPosition + 1)) {
					holder = new ArticleViewHolder(context, parent, true);
				} else {
					holder = new ArticleViewHolder(context, parent, false);
				}
			} else {
				holder = new ArticleViewHolder(context, parent, false);
			}
			break;
		case 5:
			holder = new HeaderViewHolder(context, parent);
			break;
		case 7:
			holder = new ConlistTopViewHolder(context, parent);
			break;
		case 8:
			holder = new LogoViewHolder(context, parent);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		BaseViewHolder holder = (BaseViewHolder)viewHolder;
		holder.bindData(position, getItem(position));
		// Set on each bind, after bindData, so recycled article holders pick up the current
		// callback. With no callback set, the listener is left as it was.
		if(holder instanceof ArticleViewHolder && CheckUtil.isNotNull(callback)){
			((ArticleViewHolder)holder).setListener(callback);
		}
	}

	@Override
	public int getItemViewType(int position) {
		BaseEntity baseEntity = getItem(position);
		selectedPosition = position;
		if (baseEntity instanceof LogoBean) {
			return 8;
		} else if (baseEntity instanceof HeaderBean) {
			return 5;
		} else if(baseEntity instanceof ReadilyShootTypeBean){
			return 7;
		} else if (baseEntity instanceof GroupBean) {
			return 2;
		} else if (baseEntity instanceof AticleBean) {
			return 3;
		}
		return super.getItemViewType(position);

	}

	/**
	 * Because it goes through getItemViewType, this call also moves selectedPosition to the
	 * checked position.
	 */
	public boolean isGroupAt(int position) {
		return (2 == getItemViewType(position) || 6 == getItemViewType(position));
	}
	
	public void setCallback(ArticleViewHolder.OnArticleActionListener callback) {
		this.callback = callback;
	}
}
