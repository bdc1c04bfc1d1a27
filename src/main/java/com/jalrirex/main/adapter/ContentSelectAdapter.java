/*
 * List adapter for content items with an optional checkbox on each row, used to select several
 * items and read back their ids. Check states sit in a HashMap keyed by item. Callers edit them
 * through getCheckedMap, getView paints checkboxes from them, and getCheckedIds turns them into a
 * comma-separated id list. Each row also chooses which of three type icons to show, using the
 * item's switch type or, when that is missing, its content type, and shows a rounded thumbnail
 * when the item has one.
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
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ContentSelectAdapter extends BaseAdapter {
    private List<ContentStruct> contents ;
    /**
     * Check state for each item; resetChecks puts false for every item in the list at that time.
     */
    private HashMap<ContentStruct,Boolean> checkedMap ;
    private Context context ;
    private boolean showCheckBox = false ;


    public ContentSelectAdapter(List<ContentStruct> contents,Context context,boolean showCheckBox) {
        this.contents = contents ;
        this.context = context ;
        this.showCheckBox = showCheckBox ;
        checkedMap = new HashMap<ContentStruct,Boolean>();
        resetChecks();
    }

    /**
     * Mode values that getCheckedIds accepts; both of them produce item ids in the same way.
     */
    final public int modeFirst = 1000 ;
    final public int modeSecond = 1001 ;

    public void resetChecks(){
        for(ContentStruct category : contents){
            getCheckedMap().put(category, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a comma and getId for each checked item, then drops the leading comma, so items 12 and
     * 40 checked give "12,40". A mode other than modeFirst or modeSecond adds nothing, which gives
     * an empty string, as does having nothing checked. The order follows HashMap iteration.
     */
    public String getCheckedIds(int mode){
        String ids = "" ;
        for(Map.Entry<ContentStruct, Boolean> entry : checkedMap.entrySet()){
            if(entry.getValue()){
                ContentStruct content = entry.getKey();
                if(mode==modeSecond){
                    ids += ","+content.getId() ;
                }else if(mode==modeFirst){
                    ids += ","+content.getId() ;
                }
            }
        }
        if(ids.startsWith(",")){
            ids = ids.substring(1);
        }
        return ids ;
    }

    public HashMap<ContentStruct,Boolean> getCheckedMap(){
        return checkedMap ;
    }
    /**
     * Only changes visibility and redraws; stored check states are left as they are.
     */
    public void setShowCheckBox(boolean show){
        showCheckBox = show ;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ContentViewHolder holder;
        ContentStruct content = (ContentStruct)getItem(position) ;
        // A new row is inflated and its holder is stored in the tag; a recycled row reuses that
        // holder, so each field below is rewritten for the current item.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_delete_listview_item, parent,false);
            holder = new ContentViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title_tv);
            holder.summaryView = (TextView) view.findViewById(R.id.summary_tv);
            holder.updateTimeView = (TextView) view.findViewById(R.id.updatetime_tv);
            holder.typeImage1 = (ImageView) view.findViewById(R.id.type1) ;
            holder.typeImage2 = (ImageView) view.findViewById(R.id.type2) ;
            holder.typeImage3 = (ImageView) view.findViewById(R.id.type3) ;
            holder.thumbView = (ImageView) view.findViewById(R.id.thumb_iv) ;
            holder.sourceView = (TextView) view.findViewById(R.id.tv_source) ;
            holder.checkBox = (CheckBox)view.findViewById(R.id.item_check_box);
            view.setTag(holder);

        }else{
            holder = (ContentViewHolder)view.getTag();
        }

        holder.titleView.setText(content.getTitle());
        holder.summaryView.setText(ScreenUtils2.stripHtml(content.getDescription()));
        holder.updateTimeView.setText(content.getAdddate());
        // The empty source is set explicitly so that a recycled row does not show the previous
        // item's source.
        if(CheckUtil.isValidString(content.getCopyfrom())){
            holder.sourceView.setText(content.getCopyfrom());
        }else{
            holder.sourceView.setText("");
        }

        if(showCheckBox){
            holder.checkBox.setVisibility(View.VISIBLE);
            // Unboxes the map value, so each item shown needs an entry from resetChecks.
            holder.checkBox.setChecked(getCheckedMap().get(content));
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }

        // A valid switch type is used as it is. Otherwise contenttype "1" to "4" map to vod, new,
        // images and audio, and any other value leaves the type empty.
        String switchType = "" ;
        if(CheckUtil.isValidString(content.getSwitch_type())){
            switchType = content.getSwitchType();
        }else if(CheckUtil.isValidString(content.getContenttype())){
            switch (content.getContenttype()){
                case "1":
                    switchType = "vod";
                    break;
                case "2" :
                    switchType = "new";
                    break;
                case "3":
                    switchType = "images";
                    break;
                case "4":
                    switchType = "audio";
                    break;
            }

        }
        // Each branch sets all three icons because rows are recycled. vod and live show only the
        // third icon. new shows each icon according to what the item has, so a contenttype "2"
        // item with an audio url but no pictures or video shows only the second. audio shows only
        // the second. images and any other type hide all three.
        if("vod".equals(switchType) || "live".equals(switchType)){
            holder.typeImage1.setVisibility(View.GONE);
            holder.typeImage2.setVisibility(View.GONE);
            holder.typeImage3.setVisibility(View.VISIBLE);
        }else if("new".equals(switchType)){
            if(CheckUtil.isValidList(content.getPictureurls())){
                holder.typeImage1.setVisibility(View.VISIBLE);
            } else {
                holder.typeImage1.setVisibility(View.GONE);
            }

            if(CheckUtil.isValidString(content.getAudiourl())){
                holder.typeImage2.setVisibility(View.VISIBLE);
            }else{
                holder.typeImage2.setVisibility(View.GONE);
            }

            if(CheckUtil.isValidString(content.getVideourl())){
                holder.typeImage3.setVisibility(View.VISIBLE);
            }else{
                holder.typeImage3.setVisibility(View.GONE);
            }
        } else if("audio".equals(switchType)){
            holder.typeImage1.setVisibility(View.GONE);
            holder.typeImage2.setVisibility(View.VISIBLE);
            holder.typeImage3.setVisibility(View.GONE);
        }else {
            holder.typeImage1.setVisibility(View.GONE);
            holder.typeImage2.setVisibility(View.GONE);
            holder.typeImage3.setVisibility(View.GONE);
        }

        // The thumbnail is center-cropped with a corner radius of 12, and the image view is hidden
        // when the item has no thumb.
        if(CheckUtil.isValidString(content.getThumb())){
            holder.thumbView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadWithTransforms(context,holder.thumbView, content.getThumb(), R.drawable.app_config_placeholder_img_330x240,
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(context) ,new RoundedCornersTransformation(context, 12, 0, RoundedCornersTransformation.CornerType.ALL));
        }else{
            holder.thumbView.setVisibility(View.GONE);
        }

        return view;
    }

    public class ContentViewHolder {
        private TextView titleView;
        private TextView summaryView  ;
        private TextView updateTimeView ;
        private ImageView thumbView ;
        private TextView sourceView ;
        private ImageView typeImage1, typeImage2, typeImage3 ;
        public CheckBox checkBox ;

    }
}
