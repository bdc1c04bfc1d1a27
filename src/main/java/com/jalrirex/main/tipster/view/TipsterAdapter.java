/*
 * Creates and binds the rows of the tipster list, choosing a view holder for each row from the
 * layout type stored on its model. getItemViewType reads that type from each BaseBean, and
 * onCreateViewHolder maps the code to a layout and holder class. onBindViewHolder then hands the
 * bean to whichever holder came back. The items list is kept by reference, so an owner that
 * changes it and then notifies sees those changes here without any copying.
 */
package com.jalrirex.main.tipster.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.main.R;
import com.jalrirex.main.tipster.act.mytipster.TipsterItemViewHolder;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class TipsterAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Same list instance the caller passed in; this class never replaces it.
     */
    private List<BaseBean> items;
    /**
     * Passed to TipsterDetailViewHolder.bindWithType on each bind, so setCatId only affects rows
     * bound after it is called.
     */
    private String catId = "";

    public TipsterAdapter(Context context, List<BaseBean> items,String catId) {
        this.context = context;
        this.items = items;
        this.catId = catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 65281:
                return new TipsterDetailViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_tipster_item_layout, parent, false));
            case 65282:
                return new ClassifyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_tipster_item_top_layout, parent, false));
            case 65283:
                return new TipsterItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_tipster_item_my_tipster_layout, parent, false));
            case 65284:
                return new BannerHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_tipster_item_banner_layout, parent, false));
            case 65285:
                return new MsgTitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_tipster_item_notice_layout, parent, false));
            // Unknown codes fall back to the detail row layout. This includes the 0 that
            // getItemViewType returns for an out-of-range position.
            default:
                return new TipsterDetailViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_tipster_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BaseBean bean = items.get(position);

        // Dispatch goes by holder class rather than view type, so each holder is bound with
        // whatever bean sits at its position.
        if(holder instanceof TipsterDetailViewHolder){
            ((TipsterDetailViewHolder)holder).bindWithType(bean,catId);
        }else if(holder instanceof ClassifyViewHolder){
            ((ClassifyViewHolder)holder).bind(bean);
        }else if(holder instanceof TipsterItemViewHolder){
            ((TipsterItemViewHolder)holder).bindData(bean);
        }else if(holder instanceof BannerHolder){
            ((BannerHolder)holder).bind(bean);
        }else if(holder instanceof MsgTitleViewHolder){
            ((MsgTitleViewHolder)holder).bind(bean);
        }

        // listener is inherited from BaseRecyclerAdapter. Without it, rows get no click handler.
        // The position captured at bind time is the one reported on click.
        if(CheckUtil.isNotNull(listener)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside items yield 0 instead of throwing.
        if(position < 0 || position >= items.size()){return 0;}

        return items.get(position).getItemLayoutType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
