/*
 * Binds a list of ContentStruct items to rows of a BaseAdapter-backed list, inflating each row
 * once and caching its child views in a ViewHolder stored as the row's tag, so recycled rows skip
 * the lookups. Each row shows a thumbnail as wide as the screen at a 310:640 height ratio, a
 * title, a status label chosen from the item's status code, and a date range built from its begin
 * and end Unix times. The list is kept as passed, not copied, so getCount, getItem and getView all
 * read whatever it holds at the time.
 */
package com.jalrirex.action.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.action.R;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class ActionListAdapter extends BaseAdapter{
    private List<ContentStruct> items; 								//数据
    private Context context;										//上下文
    private ForegroundColorSpan titleColorSpan;
    /**
     * Built once in the constructor and shared by every row's thumbnail, so all thumbnails get the
     * same size.
     */
    private LinearLayout.LayoutParams itemLayoutParams=null;		//条目布局参数

    /**
     * 作用：构造方法
     */
    public ActionListAdapter(List<ContentStruct> items,Context context){
        this.items = items;
        this.context = context;
        titleColorSpan = new ForegroundColorSpan(Color.parseColor("#E64A46"));
        // Multiplying before dividing keeps the integer result close: on a 1080-pixel-wide screen
        // the height is 1080*310/640 = 523 (523.125 truncated).
        itemLayoutParams = new LinearLayout.LayoutParams(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenWidth(context)*310/640);
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw NullPointerException.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        ContentStruct entity = (ContentStruct)getItem(position);
        // A null view means no row is available for reuse, so one is inflated against the parent
        // without attaching it, leaving attachment to the list.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.list_item_clhonlist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbImage = (ImageView) view.findViewById(R.id.thumb_iv);
            viewHolder.titleText = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.timeText = (TextView) view.findViewById(R.id.updatetime_tv);
            viewHolder.statusText = (TextView) view.findViewById(R.id.action_status_tv);
            // Applied only at creation, because a recycled row's thumbnail already carries these
            // parameters.
            viewHolder.thumbImage.setLayoutParams(itemLayoutParams);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        String thumbUrl = entity.getThumb();
        // Runs on every bind, so a reused row gets the new item's image, with the placeholder
        // shown until it loads.
        ImageLoader2.getInstance().loadCenterCropImage(context, viewHolder.thumbImage, thumbUrl, R.drawable.app_config_placeholder_img_960x465);
        // 标题
        String title = entity.getTitle();
        viewHolder.titleText.setText(title);
        //状态
        String status = "";
        // Codes "0" and "1" use the assist color and "2" the text assist color; any other code
        // leaves status empty, sets empty text and keeps the current color.
        if(CheckUtil.isValidString(entity.getAct_status())){
            switch (entity.getAct_status()){
                case "0":
                    status = "\u6d3b\u52a8\u9884\u544a";
                    viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.app_config_assist_color));
                    break;
                case "1":
                    status = "\u8fdb\u884c\u4e2d";
                    viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.app_config_assist_color));
                    break;
                case "2":
                    status = "\u5df2\u7ed3\u675f";
                    viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.app_config_text_assist_color));
                    break;
            }
            viewHolder.statusText.setText(status);
        }
        // 时间
        String time = "";
        // Both times are formatted as year-month-day before the checks below decide which ones are
        // shown.
        String start_time = DateUtil.formatUnixTime("yyyy-MM-dd", entity.getAct_begin_time());
        String end_time = DateUtil.formatUnixTime("yyyy-MM-dd", entity.getAct_end_time());
        // Both dates give "start, separator, end"; with only one valid, that one alone is shown;
        // with neither, time stays empty.
        if(CheckUtil.isValidString(start_time) && CheckUtil.isValidString(end_time)){
            time = start_time +" \u81f3 "+end_time;
        }else if(!CheckUtil.isValidString(start_time) && CheckUtil.isValidString(end_time)){
            time = end_time;
        }else if(CheckUtil.isValidString(start_time) && !CheckUtil.isValidString(end_time)){
            time = start_time;
        }
        // The " | " prefix is added only when a status label was also set, e.g. status present and
        // time "2020-01-01" gives " | 2020-01-01".
        if(CheckUtil.isValidString(status) && CheckUtil.isValidString(time)){
            time =" | "+ time;
        }
        viewHolder.timeText.setText(time);
        return view;
    }

    class ViewHolder{
        ImageView thumbImage;
        TextView titleText;
        TextView timeText;
        TextView statusText;
    }
}
