/*
 * Feeds a list of category beans into list rows, each showing its 1-based position and the
 * category name. Rows are recycled: a new row is inflated only when no convertView is given, and
 * its views are looked up once and kept in a CategoryViewHolder stored as the view's tag.
 */
package com.jalrirex.gov.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.gov.R;
import com.jalrirex.gov.model.GovAffairCategoryBean;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 政务公开专题
 */
public class GovAffairCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<GovAffairCategoryBean> categories;

    public GovAffairCategoryAdapter(Context context,List<GovAffairCategoryBean> categories){
        this.context = context;
        // The list is kept by reference, and getCount and getView read through that reference each
        // time they run.
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GovAffairCategoryBean data= categories.get(position);
        CategoryViewHolder viewHolder=null;
        if(!CheckUtil.isNotNull(convertView)){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_gov_affair_category,null);
            viewHolder=new CategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (CategoryViewHolder) convertView.getTag();
        }
        // The number shown is position + 1, so the first row reads 1.
        viewHolder.idText.setText((position+1)+"");
        viewHolder.titleText.setText(data.getCatname());
        return convertView;
    }

    public static class CategoryViewHolder{
        private TextView idText;
        private TextView titleText;
        public CategoryViewHolder(View view){
            idText=(TextView) view.findViewById(R.id.item_id_txt);
            titleText= (TextView) view.findViewById(R.id.item_category_title_txt);

        }
    }
}
