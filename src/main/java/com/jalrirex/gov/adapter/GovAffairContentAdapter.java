/*
 * Shows a list of content beans as rows that hold only each item's title. Rows are recycled the
 * same way as in the category list: a row is inflated when convertView is absent, its title view
 * is kept in an AffairViewHolder set as the tag, and later binds reuse it from the tag.
 */
package com.jalrirex.gov.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.gov.R;
import com.jalrirex.gov.model.GovAffairContentBean;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 政务公开内容列表
 */
public class GovAffairContentAdapter extends BaseAdapter {
    private Context context;
    private List<GovAffairContentBean> contents;

    /**
     * The parameter is named categories but holds the content items that getCount, getItem and
     * getView read.
     */
    public GovAffairContentAdapter(Context context, List<GovAffairContentBean> categories){
        this.context = context;
        this.contents = categories;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GovAffairContentBean data= contents.get(position);
        AffairViewHolder viewHolder=null;
        if(!CheckUtil.isNotNull(convertView)){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_gov_affair,null);
            viewHolder=new AffairViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (AffairViewHolder) convertView.getTag();
        }
        // Only the title is bound, so nothing else in a reused row is changed.
        viewHolder.titleText.setText(data.getTitle());
        return convertView;
    }

    public static class AffairViewHolder{
        private TextView titleText;

        public AffairViewHolder(View view){
            titleText= (TextView) view.findViewById(R.id.item_affair_title);
        }
    }
}
