/*
 * List adapter for categories with an optional checkbox on each row, used to pick several
 * categories and read back their ids. Check states are kept in a map keyed by CategoryStruct, not
 * in the views. Callers change them through getCheckedMap and then refresh, getView paints
 * checkboxes from the map, and getCheckedIds reads it. resetChecks must have added an entry for
 * every category that getView draws while checkboxes are shown.
 */
package com.jalrirex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CategoryAdapter extends BaseAdapter{
    private Context context ;
    private List<CategoryStruct> categories ;
    /**
     * Check state for each category. resetChecks fills it with false for each list entry, and
     * getCheckedMap hands the same map to callers.
     */
    private HashMap<CategoryStruct,Boolean> checkedMap ;
    private LayoutInflater inflater ;
    private boolean showCheckBox = false ;


    public CategoryAdapter(List<CategoryStruct> categories, Context context,boolean showCheckBox) {
        this.context = context ;
        this.categories = categories ;
        checkedMap =  new HashMap<CategoryStruct,Boolean>();
        inflater = LayoutInflater.from(context);
        this.showCheckBox = showCheckBox ;
        resetChecks();
    }

    /**
     * Writes false for each current category, overwriting earlier states, then redraws the list.
     */
    public void resetChecks(){
        for(CategoryStruct category : categories){
            getCheckedMap().put(category, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a comma and the catid for each checked category, then drops the first comma. Checked
     * ids 3 and 7 give ",3,7" and then "3,7"; with nothing checked the result is an empty string.
     * The order follows HashMap iteration, not list order.
     */
    public String getCheckedIds(){
        String ids = "" ;
        for(Map.Entry<CategoryStruct, Boolean> entry : checkedMap.entrySet()){
            if(entry.getValue()){
                CategoryStruct category = entry.getKey() ;
                ids += ","+category.getCatid() ;
            }
        }
        if(ids.startsWith(",")){
            ids = ids.substring(1);
        }
        return ids ;
    }

    public HashMap<CategoryStruct,Boolean> getCheckedMap(){
        return checkedMap ;
    }
    /**
     * Hiding the checkboxes first clears every stored state, including entries for categories no
     * longer in the list. resetChecks then adds false again for each current category and redraws.
     */
    public void setShowCheckBox(boolean show){
        showCheckBox = show ;
        if(!showCheckBox){
            checkedMap.clear();
        }
        resetChecks();
    }
    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryStruct category = (CategoryStruct)getItem(position) ;
        CategoryViewHolder holder = null ;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder from its
        // tag. Every field below is set on each call so that nothing from the previous item
        // remains.
        if(view == null){
            view = inflater.inflate(R.layout.act_attention_item,parent,false);
            holder = new CategoryViewHolder();
            holder.checkBox = (CheckBox)view.findViewById(R.id.check_box);
            holder.image = (ImageView)view.findViewById(R.id.image_view);
            holder.title = (TextView)view.findViewById(R.id.title_tv);
            holder.content = (TextView)view.findViewById(R.id.content_tv);
            view.setTag(holder);
        }else{
            holder =(CategoryViewHolder) view.getTag();
        }
        if(showCheckBox){
            holder.checkBox.setVisibility(View.VISIBLE);
            // Unboxes the map value, so the category must already have an entry in the map.
            holder.checkBox.setChecked(getCheckedMap().get(category));
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.title.setText(category.getCatname());
        // The empty text is set explicitly so that a recycled row does not keep the previous
        // item's follower count.
        if(CheckUtil.isValidString(category.getFollower_count())){
            holder.content.setText(category.getFollower_count()+"人关注");
        }else{
            holder.content.setText("");
        }
        // Loads the image center-cropped with a corner radius of 60 on all corners and shows the
        // placeholder until the image arrives.
        ImageLoader2.getInstance().loadWithTransforms(context,holder.image, category.getImage(), R.drawable.app_config_placeholder_img_300x162,
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(context) ,new RoundedCornersTransformation(context, 60, 0, RoundedCornersTransformation.CornerType.ALL));
        return view;
    }

    public class CategoryViewHolder{
        public CheckBox checkBox ;
        ImageView image ;
        TextView title ;
        TextView content ;
    }
}
