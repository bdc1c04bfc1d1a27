/*
 * Base for RecyclerView adapters that hold one optional item click listener, which subclasses call
 * from their own bind code. The listener may be null.
 */
package com.jalrirex.app.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 适配器基类，持有条目点击回调
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 条目点击与长按回调 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	protected OnItemClickListener listener;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
