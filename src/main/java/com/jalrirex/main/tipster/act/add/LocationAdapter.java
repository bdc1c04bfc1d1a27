/*
 * RecyclerView adapter that shows place names, one text row each, from a List<String> the caller
 * owns. The constructor keeps the caller's list reference, so the owner edits that list and then
 * calls notifyDataSetChanged to redraw; TipsterLocationActivity does this when search results
 * arrive. Row clicks go through the listener inherited from BaseRecyclerAdapter.
 */
package com.jalrirex.main.tipster.act.add;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class LocationAdapter extends BaseRecyclerAdapter{
    private Context context;
    private List<String> locations;

    public LocationAdapter(Context context, List<String> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_tipster_item_location_layout, parent, false);

        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String locationName = locations.get(position);

        LocationViewHolder locationViewHolder = (LocationViewHolder)holder;
        locationViewHolder.setLocation(locationName);

        // A click handler is attached only when a listener is already set at bind time, so rows
        // bound before setListener stay unclickable until they are bound again. The position
        // passed to onItemClick is the one captured at this bind.
        if(CheckUtil.isNotNull(listener)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder{
        private Context context;
        private TextView nameView;

        public LocationViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.nameView = (TextView)itemView.findViewById(R.id.item_location_tv);
        }

        public void setLocation(String location){
            nameView.setText(location);
        }
    }
}
