/*
 * Draws each LiveItemStruct as a channel row and reuses inflated rows through a ViewHolder kept in
 * the row's tag. A row shows the channel title and the current programme from the item's bill
 * content. It uses a playing or idle style chosen by the item's play status, which
 * AudioBroadcastListView sets before it calls notifyDataSetChanged.
 */
package com.jalrirex.audio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.LiveItemStruct;
import com.jalrirex.audio.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class BroadcastListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference: the owning view changes this list and then notifies the adapter.
     */
    private List<LiveItemStruct> items;

    private int selectedIndex = 0;

    public BroadcastListAdapter(Context context, List<LiveItemStruct> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A list that CheckUtil.isValidList rejects counts as zero rows.
        if(CheckUtil.isValidList(items)){
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(CheckUtil.isValidList(items)){
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        LiveItemStruct item = (LiveItemStruct) getItem(position);
        // With no recycled row, a new row is inflated and its child views are cached once in a
        // ViewHolder tag. A recycled row reuses the cached holder instead of calling findViewById
        // again.
        if (null == convertView) {
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_item_broadcast_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.playingLayout = (LinearLayout) convertView.findViewById(R.id.playing_layout);
            viewHolder.playBtnText = (TextView) convertView.findViewById(R.id.play_btn_tv);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.broadcast_name_tv);
            viewHolder.programText = (TextView) convertView.findViewById(R.id.current_play_program_name_tv);
            viewHolder.playImage = (ImageView) convertView.findViewById(R.id.play_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getCurPlayIndex selects the current programme within the bill content, so it must be a
        // valid index into that list. Empty or invalid bill content shows the no-programme
        // placeholder text instead.
        if(CheckUtil.isValidList(item.getBillcontent())){
            viewHolder.programText.setText(item.getBillcontent().get(item.getCurPlayIndex()).getTitle());
        }else{
            viewHolder.programText.setText("暂无节目单");
        }

        // Play status 1 gets the playing style; any other value gets the idle style. Both branches
        // set all four properties, so a recycled row never keeps the previous row's look.
        if(1 == item.getPlayStatus()){
            viewHolder.playingLayout.setVisibility(View.VISIBLE);
            viewHolder.playBtnText.setVisibility(View.GONE);
            viewHolder.programText.setTextColor(context.getResources().getColor(R.color.app_config_assist_color));
            viewHolder.playImage.setImageResource(R.drawable.audio_img_broadcast_play_selected);
        }else{
            viewHolder.playingLayout.setVisibility(View.GONE);
            viewHolder.playBtnText.setVisibility(View.VISIBLE);
            viewHolder.programText.setTextColor(context.getResources().getColor(R.color.app_config_disable_color));
            viewHolder.playImage.setImageResource(R.drawable.audio_img_broadcast_play_normal);
        }
        viewHolder.nameText.setText(item.getTitle());
        return convertView;
    }

    class ViewHolder{
        LinearLayout playingLayout;
        TextView playBtnText;
        TextView nameText;
        TextView programText;
        ImageView playImage;
    }
}
