/*
 * Shows service entries, each with an icon and a name, and reports taps on them. Rows come from
 * one layout. Binding loads the icon through ImageLoader2 with a placeholder drawable and sets the
 * name. A click handler that passes the row's bound position to the listener is attached only if
 * setOnItemClickListener was called before that row was bound.
 */
package com.jalrirex.official.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.official.R;
import com.jalrirex.official.model.OfficialServiceBean;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 类说明： 公众号服务
 */
public class OfficialServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<OfficialServiceBean> services;
    private OnItemClickListener listener;

    public OfficialServiceAdapter(Context context, List<OfficialServiceBean> services) {
        this.context = context;
        this.services = services;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_official_service,parent,false);
        return new ServiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ServiceViewHolder serviceViewHolder = (ServiceViewHolder)holder;
        OfficialServiceBean service = services.get(position);
        ImageLoader2.getInstance().loadImage(context, serviceViewHolder.icon, service.getIcon(), R.drawable.app_config_placeholder_img_320x320);
        serviceViewHolder.name.setText(service.getName());

        if(CheckUtil.isNotNull(listener)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value at bind time, so if items move without a rebind the
                    // listener receives the old index.
                    listener.onItemClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * 设置内容项点击监听器
     *
     * @param listener 内容项点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Affects only rows bound after this call. Set it before the list is shown, or rebind the
        // rows, for every row to respond to taps.
        this.listener = listener;
    }

    /**
     * 内容项点击监听器接口
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param view     view
         * @param position 点击位置
         */
        void onItemClick(View view, int position);
    }
    /**
     * Holds the icon and name views, looked up once per inflated row, so binding does not search
     * the layout again.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView name;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_service_img);
            name = itemView.findViewById(R.id.item_service_txt);
        }
    }
}
