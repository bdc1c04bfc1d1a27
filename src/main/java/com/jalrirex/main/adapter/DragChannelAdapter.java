/*
 * Adapter for a draggable grid of channel tiles that supports reordering, adding and removing
 * channels and records whether the list was changed. moveChannel reorders the shared list and
 * marks the drop target, so the next draw shows that tile as an empty selected slot.
 * setSelectedPosition blanks one tile and removeSelected deletes it. Each change sets dataChanged,
 * which callers read through isDataChanged and clear with setDataChanged. In edit mode, tiles that
 * are not fixed show a delete icon.
 */
package com.jalrirex.main.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.main.R;
import com.evnoto.util.Logger;

import java.util.List;

/** 拖拽频道管理适配器
 *
 */
public class DragChannelAdapter extends BaseAdapter {
    private final String logTag = "DragAdapterNew";
    /** 上下文对象 */
    private Context context;
    /** 频道列表 */
    public List<ChannelEntity> channels;
    private boolean suppressText = false;
    /**
     * Set by moveChannel. It is cleared the first time getView draws the target position while
     * text is not suppressed.
     */
    private boolean pendingSelect = false;
    /** 数据是否已修改 */
    private boolean dataChanged = false;
    private TextView titleView;
    private boolean allowAddButton = true;

    public DragChannelAdapter(Context context, List<ChannelEntity> channels) {
        this.context = context;
        this.channels = channels;
    }

    public int getCount() {
        return (null == channels) ? 0 : channels.size();
    }

    public Object getItem(int position) {
        return getChannel(position);
    }

    public ChannelEntity getChannel(int position) {
        if(null != channels && channels.size() != 0){
            return channels.get(position);
        }else{
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * Tile drawn blank as the one being dragged or removed; -1 means none, and removeSelected
     * needs a real index here.
     */
    public int selectedPosition = -1;

    /**
     * 获取频道列表的View
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call without reusing convertView, so each tile starts
        // from the layout defaults and needs only the overrides below.
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item_new, parent,false);
        ImageView deleteDiv = (ImageView) view.findViewById(R.id.icon_delete);
        titleView = (TextView) view.findViewById(R.id.text_item);

        ChannelEntity channel = getChannel(position);

        titleView.setText(channel.getName());
        if (isEditing) {
            Logger.error("isEditing true");
            deleteDiv.setVisibility(View.VISIBLE);
        } else {
            Logger.error("isEditing false");
            deleteDiv.setVisibility(View.GONE);
        }
        // Fixed channels, those whose fixed value is "1", are drawn in the assist color, disabled
        // and without a delete icon, even in edit mode.
        if (channel.getFixed().equals("1")) {
            titleView.setTextColor(ContextCompat.getColor(context,R.color.app_config_assist_color));
            titleView.setBackgroundResource(R.color.transparent);
            titleView.setEnabled(false);
            deleteDiv.setVisibility(View.GONE);
        }
        // Later checks win. The drop target, the last tile when adding is not allowed, and the
        // selected tile are each drawn with empty text and no delete icon. The first two of these
        // also re-enable the tile, which undoes the fixed-channel disable.
        if (pendingSelect && (position == targetPosition) && !suppressText) {
            titleView.setText("");
            titleView.setSelected(true);
            titleView.setEnabled(true);
            pendingSelect = false;
            deleteDiv.setVisibility(View.GONE);
        }
        if (!allowAddButton && (position == (channels.size() - 1))) {
            titleView.setText("");
            titleView.setSelected(true);
            titleView.setEnabled(true);
            deleteDiv.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            titleView.setText("");
            deleteDiv.setVisibility(View.GONE);
        }
        return view;

    }

    /** 是否可编辑删除 */
    private boolean isEditing = false;

    // 设置频道列表为编辑状态
    public void setEditing(boolean isEditing) {
        // Redraws only when the mode actually changes.
        if (this.isEditing != isEditing) {
            this.isEditing = isEditing;
            notifyDataSetChanged();

        }
    }

    /** 获取是否可编辑 */
    public boolean isEditing() {
        return this.isEditing;
    }

    /** 添加频道列表 */
    public void addChannel(ChannelEntity item) {
        channels.add(item);
        dataChanged = true;
        notifyDataSetChanged();
    }

    private int targetPosition;

    /**
     * 拖动变更频道排序
     *
     * @param startPosition
     * @param endPosition
     */
    public void moveChannel(int startPosition, int endPosition) {
        // Adds the channel at its new slot before removing its old one, so the indices depend on
        // direction. Moving [A,B,C,D] from 1 to 3 adds B at 4, giving [A,B,C,D,B], then removes
        // index 1 to give [A,C,D,B]. Moving from 3 to 1 adds D at 1, giving [A,D,B,C,D], then
        // removes index 4, which is start + 1 because the insert shifted the old slot.
        targetPosition = endPosition;
        ChannelEntity channel = getChannel(startPosition);
        Log.d(logTag, "startPostion=" + startPosition + ";endPosition="
                + endPosition);
        if (startPosition < endPosition) {
            channels.add(endPosition + 1, channel);
            channels.remove(startPosition);
        } else {
            channels.add(endPosition, channel);
            channels.remove(startPosition + 1);
        }
        pendingSelect = true;
        dataChanged = true;
        notifyDataSetChanged();
    }

    public List<ChannelEntity> getChannels() {
        return channels;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 删除选中的频道
     */
    public void removeSelected() {
        // Needs setSelectedPosition to have set a valid index first; afterwards no tile is
        // selected.
        channels.remove(selectedPosition);
        selectedPosition = -1;
        dataChanged = true;
        notifyDataSetChanged();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged){
        this.dataChanged = dataChanged ;
    }

    /**
     * When false, getView draws the last tile as an empty selected slot.
     */
    public void setAllowAddButton(boolean allow){
        allowAddButton = allow;
    }

    /**
     * While true, a pending drop target is not blanked and pendingSelect stays set.
     */
    public void setSuppressText(boolean suppress){
        this.suppressText = suppress;
    }
}
