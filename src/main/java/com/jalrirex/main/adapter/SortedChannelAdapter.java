/*
 * Adapter for a grid of channel tiles kept in descending order of their sort value, with an
 * in-place insert and a two-step removal. insertSorted places a channel and records where it went,
 * so getView can draw that tile blank while highlighting is off. setPendingRemovePosition blanks a
 * tile and removePending then deletes it. Each view is inflated fresh, and the channel name is its
 * only text.
 */
package com.jalrirex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.main.R;
import com.evnoto.util.Logger;

import java.util.List;

public class SortedChannelAdapter extends BaseAdapter {
    /** 上下文对象 */
    private Context context;
    /** 频道列表 */
    public List<ChannelEntity> channels ;
    private TextView titleView;

    boolean highlightEnabled = true;
    /**
     * Tile drawn blank and later deleted by removePending; -1 means none.
     */
    public int pendingRemovePosition = -1;
    /**
     * Index of the last insert; that tile is drawn blank while highlightEnabled is false.
     */
    public int lastInsertPosition = 0;

    public SortedChannelAdapter(Context context, List<ChannelEntity> channels) {
        this.context  = context;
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
     * 获取频道列表的View
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view                     = LayoutInflater.from(context).inflate(R.layout.channel_item_new, parent,false);
        titleView                     = (TextView) view.findViewById(R.id.text_item);
        ChannelEntity editChannelBean = getChannel(position);
        titleView.setText(""+editChannelBean.getName());
        Logger.error("name: "+editChannelBean.getName()+",sort: "+editChannelBean.sort);
        if (!highlightEnabled && position == lastInsertPosition) {
            titleView.setText("");
        }
        if (pendingRemovePosition == position) {
            titleView.setText("");
        }
        return view;

    }

    /**
     * 按sort值降序插入频道
     * @param channel
     * @return
     */
    public int insertSorted(ChannelEntity channel){
        // Starts at the end of the list and moves to the first channel with a smaller sort value,
        // so equal values go after the existing ones. With sorts [9,5,2], a new 5 gets index 2,
        // giving [9,5,5,2]. If a sort value fails to parse, the scan stops and the channel is
        // appended. A null list inserts nothing and returns 0.
        int position = 0 ;
       if( channels!=null ){
            position = channels.size();
            try{
                for(int i=0;i<channels.size();i++){
                    if(Integer.parseInt(channel.sort)>Integer.parseInt(channels.get(i).sort)){
                        position = i ;
                        break;
                    }
                }
            }catch (NumberFormatException e){
                Logger.error("sort is not numeric, appending channel at " + position);
            }
            try{
                lastInsertPosition = position ;
                channels.add(position,channel);
                notifyDataSetChanged();
            }catch (NumberFormatException e){
                return position ;
            }
        }
        lastInsertPosition = position ;
        return position ;
    }

    public void setPendingRemovePosition(int removePosition){
        pendingRemovePosition = removePosition;
        notifyDataSetChanged();
    }

    public void removePending(){
        // Does nothing when no removal is pending; otherwise it deletes that tile and clears the
        // mark.
        if(pendingRemovePosition>-1){
            channels.remove(pendingRemovePosition);
            pendingRemovePosition = -1 ;
            notifyDataSetChanged();
        }
    }

    public void setHighlightEnabled(boolean enabled){
        highlightEnabled = enabled;
    }
}
