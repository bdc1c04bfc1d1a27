/*
 * Base for RecyclerView row holders that inflate their own layout. The constructor inflates
 * layoutId into parent's layout params without attaching it, stores the context, and then calls
 * initViews. Subclasses fill the row in bindData for each position.
 */
package com.jalrirex.app.common.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 由布局创建的 RecyclerView 条目基类：构造时查找控件，bindData 绑定数据
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

	protected Context context;

	public BaseViewHolder(Context context, int layoutId, ViewGroup parent) {
		super(LayoutInflater.from(context).inflate(layoutId, parent, false));
		this.context = context;
		// initViews runs inside this constructor. Subclass field initialisers have not run yet at
		// that point, so any view fields it assigns must not also be given initial values in their
		// declarations.
		initViews();
	}

	public abstract void initViews();

	public abstract void bindData(int position, T data);
}
