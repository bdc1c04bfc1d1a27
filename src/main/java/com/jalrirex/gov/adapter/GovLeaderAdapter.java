/*
 * Shows leader items, each with a photo, a name line and a description taken from the divide_job
 * field. getView recycles rows through LeaderViewHolder and loads the thumbnail through
 * ImageLoader2, or shows a placeholder when there is none. It splits the title at spaces so that
 * the first part is drawn larger than the rest.
 */
package com.jalrirex.gov.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.gov.R;
import com.jalrirex.gov.model.GovAffairContentBean;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 政务公开领导信息列表
 */
public class GovLeaderAdapter extends BaseAdapter {
    private Context context;
    private List<GovAffairContentBean> contents;

    public GovLeaderAdapter(Context context, List<GovAffairContentBean> categories){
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
        LeaderViewHolder viewHolder=null;
        if(!CheckUtil.isNotNull(convertView)){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_gov_leader,null);
            viewHolder=new LeaderViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (LeaderViewHolder) convertView.getTag();
        }
        if(CheckUtil.isValidString(data.getThumb())){
            ImageLoader2.getInstance().loadImage(context, viewHolder.picImage,
                    data.getThumb(),
                    R.drawable.app_config_placeholder_img_300x216);
        }else{
            viewHolder.picImage.setImageResource(R.drawable.app_config_placeholder_img_300x216);
        }
        // nameText is set only when the title is a valid string.
        if(CheckUtil.isValidString(data.getTitle())){
            // split(" ") keeps empty pieces between repeated spaces but drops trailing ones, so "X
            // " yields a single piece and takes the plain-text branch.
            String[] titles=data.getTitle().split(" ");
            if(titles.length==1){
                viewHolder.nameText.setText(titles[0]);
            }else if(titles.length>=2){
                // The remaining pieces are rejoined with single spaces and empty pieces are
                // skipped; "X Y  Z" splits into X, Y, "", Z and becomes "X Y Z".
                String c="";
                for(int i=1;i<titles.length;i++){
                    if(CheckUtil.isValidString(titles[i]))
                        c+=" "+titles[i];
                }
                // Inside this block, this local string hides the contents list field.
                String contents=titles[0]+c;
                SpannableString spannableString=new SpannableString(contents);
                // The first piece gets the dp20 size over [0, its length), and the rest gets the
                // dp18 size starting one character later, which skips the joining space; for "X Y
                // Z" the spans are [0,1) and [2,5).
                spannableString.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.dp20)),0,titles[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.dp18)),titles[0].length()+1,contents.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.nameText.setText(spannableString);
            }
        }
        viewHolder.descText.setText(data.getDivide_job());
        return convertView;
    }

    public static class LeaderViewHolder{
        private ImageView picImage;
        private TextView nameText;
        private TextView dutyText;
        private TextView descText;

        public LeaderViewHolder(View view){
            picImage=(ImageView) view.findViewById(R.id.item_gov_leader_pic_img);
            nameText= (TextView) view.findViewById(R.id.item_gov_leader_name_txt);
            dutyText=(TextView) view.findViewById(R.id.item_gov_leader_duty_txt);
            descText= (TextView) view.findViewById(R.id.item_gov_leader_desc_txt);
        }
    }
}
