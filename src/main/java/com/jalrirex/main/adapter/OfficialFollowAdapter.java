/*
 * List adapter for official accounts with an optional checkbox on each row, used to pick several
 * accounts and read back their ids. Check states live in a HashMap keyed by OfficialDetailBean.
 * resetChecks fills it with false, callers change it through getCheckedMap and then refresh,
 * getView paints checkboxes from it, and getCheckedIds joins the official ids of checked entries.
 * Each row shows the name, a follower count label and a circular logo.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrirex.app.base.image.CircleCropTransformation;
import com.jalrirex.main.R;
import com.jalrirex.official.model.OfficialDetailBean;
import com.evnoto.util.CheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficialFollowAdapter extends BaseAdapter{
    private Context context ;
    private List<OfficialDetailBean> officials ;
    /**
     * Check state for each official, shared with callers through getCheckedMap.
     */
    private HashMap<OfficialDetailBean,Boolean> checkedMap ;
    private LayoutInflater inflater ;
    private boolean showCheckBox = false ;


    public OfficialFollowAdapter(List<OfficialDetailBean> officials, Context context, boolean showCheckBox) {
        this.context = context ;
        this.officials = officials ;
        checkedMap =  new HashMap<OfficialDetailBean,Boolean>();
        inflater = LayoutInflater.from(context);
        this.showCheckBox = showCheckBox ;
        resetChecks();
    }

    /**
     * Puts false for every current official, overwriting earlier states, and redraws. Entries for
     * officials that are no longer in the list stay in the map.
     */
    public void resetChecks(){
        for(OfficialDetailBean category : officials){
            getCheckedMap().put(category, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a comma and the official id for each checked entry, then drops the leading comma, so
     * ids 5 and 9 give "5,9". With nothing checked the result is an empty string. The order
     * follows HashMap iteration.
     */
    public String getCheckedIds(){
        String ids = "" ;
        for(Map.Entry<OfficialDetailBean, Boolean> entry : checkedMap.entrySet()){
            if(entry.getValue()){
                OfficialDetailBean official = entry.getKey() ;
                ids += ","+official.getOfficial_id() ;
            }
        }
        if(ids.startsWith(",")){
            ids = ids.substring(1);
        }
        return ids ;
    }

    public HashMap<OfficialDetailBean,Boolean> getCheckedMap(){
        return checkedMap ;
    }
    /**
     * Hiding keeps the stored states; the redraw only changes checkbox visibility.
     */
    public void setShowCheckBox(boolean show){
        showCheckBox = show ;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return officials.size();
    }

    @Override
    public Object getItem(int i) {
        return officials.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OfficialDetailBean official = (OfficialDetailBean)getItem(position) ;
        OfficialViewHolder holder = null ;
        // Only a new row is inflated and given a holder; recycled rows reuse the holder from their
        // tag, and every field below is rewritten.
        if(view == null){
            view = inflater.inflate(R.layout.act_official_follow_item,parent,false);
            holder = new OfficialViewHolder();
            holder.checkBox = (CheckBox)view.findViewById(R.id.check_box);
            holder.image = (ImageView)view.findViewById(R.id.image_view);
            holder.title = (TextView)view.findViewById(R.id.title_tv);
            holder.content = (TextView)view.findViewById(R.id.content_tv);
            view.setTag(holder);
        }else{
            holder =(OfficialViewHolder) view.getTag();
        }
        if(showCheckBox){
            holder.checkBox.setVisibility(View.VISIBLE);
            // Unboxes the map value, so each official shown needs an entry from resetChecks.
            holder.checkBox.setChecked(getCheckedMap().get(official));
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.title.setText(official.getName());
        if(CheckUtil.isValidString(official.getFollows())){
            holder.content.setText(official.getFollows()+"人关注");
        }else{
            holder.content.setText("");
        }

        // Loads the logo as a bitmap, center-cropped and then cut to a circle. The same round
        // placeholder is shown while loading and on error, and the source image is cached on disk.
        Glide.with(context).load(official.getLogo()).asBitmap().placeholder(R.drawable.app_config_placeholder_img_circle_270x270)
                .error(R.drawable.app_config_placeholder_img_circle_270x270)
                .centerCrop().transform(new CircleCropTransformation(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);
        return view;
    }

    public class OfficialViewHolder{
        public CheckBox checkBox ;
        ImageView image ;
        TextView title ;
        TextView content ;
    }
}
