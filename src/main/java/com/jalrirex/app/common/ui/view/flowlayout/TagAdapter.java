/*
 * Supplies one tag view per data item to a flow layout. The layout registers itself as the change
 * listener, so notifyDataChanged reaches it, and it then calls getCount, getItem and getView for
 * each position to rebuild every tag.
 */
package com.jalrirex.app.common.ui.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的适配器：每个数据项一个标签 View，数据变化后调用 notifyDataChanged 重建标签
 */
public abstract class TagAdapter<T> {
    /**
     * Kept by reference and not copied, so edits the caller makes to this list appear only after
     * notifyDataChanged. If it is null, getCount reports 0.
     */
    private final List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Package-private and set by TagFlowLayout.setAdapter. Only one listener is kept, and a later
     * call replaces the earlier one.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Does nothing until the adapter has been attached to a layout.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
