/*
 * Shows each category bean as a cover image sized to the screen width. getView recycles rows
 * through a DocViewHolder kept in the view's tag and resizes the image to a fixed aspect ratio. It
 * then loads the bean's mobile image URL through ImageLoader2, or shows a placeholder drawable
 * when there is no URL.
 */
package com.jalrirex.gov.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.gov.R;
import com.jalrirex.gov.model.GovAffairCategoryBean;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.List;

/**
 * 政务公开文档展示
 */
public class GovDocAdapter extends BaseAdapter {
    private Context context;
    private List<GovAffairCategoryBean> categories;

    public GovDocAdapter(Context context,List<GovAffairCategoryBean> categories){
        this.context = context;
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
        DocViewHolder viewHolder=null;
        if(!CheckUtil.isNotNull(convertView)){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_gov_doc,null);
            viewHolder=new DocViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (DocViewHolder) convertView.getTag();
        }
        // The cast requires the image's parent in item_gov_doc to be a RelativeLayout.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) viewHolder.coverImage.getLayoutParams();
        // The width is the screen width minus the dp30 dimension, and the height keeps a 353:112
        // ratio using integer division; a width of 1050 px gives 1050*112/353 = 333 px.
        params.width= DeviceUtil.getScreenWidth(context)-(int)context.getResources().getDimension(R.dimen.dp30);
        params.height=params.width*112/353;
        viewHolder.coverImage.setLayoutParams(params);
        // Without a valid URL the placeholder is set directly, which also replaces any image left
        // from a recycled row.
        if(CheckUtil.isValidString(data.getMob_image())){
            ImageLoader2.getInstance().loadImage(context, viewHolder.coverImage, data.getMob_image(), R.drawable.app_config_placeholder_img_1059x336);
        }else{
            viewHolder.coverImage.setImageResource(R.drawable.app_config_placeholder_img_1059x336);
        }
        return convertView;
    }

    public static class DocViewHolder{
        private ImageView coverImage;

        public DocViewHolder(View view){
            coverImage=(ImageView) view.findViewById(R.id.item_gov_doc_category_img);
        }
    }
}
