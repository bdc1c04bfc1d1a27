/*
 * ListView adapter for Cdtv5MyAwardStruct prizes. Each row shows thumbnail, title, source, end
 * info and a status pair. Cdtv5AwardHolder.bind caches the row's views in the view tag, so getView
 * only inflates when no row is offered for reuse. Status is chosen from two string fields, checked
 * in a fixed order.
 */
package com.jalrirex.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.Cdtv5MyAwardStruct;
import com.jalrirex.store.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 处理cdtv5 我的奖品 ListView适配器
 *
 */
public class Cdtv5AwardAdapter extends BaseAdapter {
    public Cdtv5AwardAdapter(List<Cdtv5MyAwardStruct> awards) {
        this.awards = awards;
    }

    @Override
    public int getCount() {
        // A list that CheckUtil.isValidList rejects reports zero rows, so the ListView asks
        // getView for nothing.
        return CheckUtil.isValidList(awards)?awards.size():0;
    }

    @Override
    public Object getItem(int position) {
        return awards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Cdtv5AwardHolder holder;
        Cdtv5MyAwardStruct award = awards.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout params are not applied.
            convertView = View.inflate(parent.getContext(), R.layout.list_item_cdtv5_award, null);
        }
        holder = Cdtv5AwardHolder.bind(convertView);
        holder.titleView.setText(award.getTitle());
        holder.sourceView.setText(award.getFrom());
        holder.timeView.setText(award.getEnd_info());

        // Status "1" means claimed and is checked before the end mark. Otherwise an end_mark of
        // "0" means claimable and shows the "领取" action, and anything else, null included, counts
        // as expired. For example, status "0" with end_mark "1" shows "已过期".
        if ("1".equals(award.getStatus())) {
            holder.typeLeftView.setText("已领取");
            holder.typeRightView.setVisibility(View.GONE);
        } else if ("0".equals(award.getEnd_mark())) {
            holder.typeLeftView.setText("未领取");
            holder.typeRightView.setVisibility(View.VISIBLE);
            holder.typeRightView.setText("领取");
        } else {
            holder.typeLeftView.setText("已过期");
            holder.typeRightView.setVisibility(View.GONE);
        }
        // The context comes from the parent view, since this adapter holds none.
        ImageLoader2.getInstance().loadWithDiskCache(parent.getContext()
                , holder.thumbView
                , award.getPic_small()
                , R.drawable.app_config_placeholder_img_320x320);

        return convertView;
    }

    public static class Cdtv5AwardHolder {
        /**缩略图**/
        public ImageView thumbView;
        /**名称**/
        public TextView titleView;
        /**来源**/
        public TextView sourceView;
        /**结束信息**/
        public TextView timeView;
        /**类型显示**/
        public TextView typeLeftView;
        /**类型右边显示**/
        public TextView typeRightView;
        /**
         * Returns the holder stored in the tag, building and storing one on first use. The tag
         * must hold nothing else, or the cast fails.
         */
        public static Cdtv5AwardHolder bind(View v){
            Cdtv5AwardHolder mHolder = (Cdtv5AwardHolder) v.getTag();
            if(null == mHolder){
                mHolder = new Cdtv5AwardHolder();
                mHolder.thumbView = (ImageView)v.findViewById(R.id.thumb);
                mHolder.titleView = (TextView)v.findViewById(R.id.title);
                mHolder.sourceView = (TextView)v.findViewById(R.id.source);
                mHolder.timeView = (TextView)v.findViewById(R.id.time);
                mHolder.typeLeftView = (TextView)v.findViewById(R.id.type_left);
                mHolder.typeRightView = (TextView)v.findViewById(R.id.type_right);
                v.setTag(mHolder);
            }
            return mHolder;
        }
    }

    /**
     * This is the caller's list reference, not a copy. getCount guards it, but getItem and getView
     * index it directly.
     */
    private List<Cdtv5MyAwardStruct> awards;
}
