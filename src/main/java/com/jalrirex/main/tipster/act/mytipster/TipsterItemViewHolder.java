/*
 * Binds one report to a list row: its title, its report time as "yyyy-MM-dd HH:mm", and a
 * thumbnail from its first attached file with a video badge when that file is a video. Views are
 * looked up once in the constructor and reused on every bindData call as the holder is recycled.
 */
package com.jalrirex.main.tipster.act.mytipster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

public class TipsterItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    //标题
    private TextView titleText;

    //描述文本
    private TextView summaryText;

    //缩略图
    private RelativeLayout thumbLayout;
    private ImageView thumbImg;
    private ImageView videoTypeImg;

    public TipsterItemViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        titleText = (TextView) itemView.findViewById(R.id.title_tv);

        summaryText = (TextView) itemView.findViewById(R.id.summary_tv);

        thumbLayout = (RelativeLayout) itemView.findViewById(R.id.thumb_layout);
        thumbImg = (ImageView) itemView.findViewById(R.id.thumb_iv);
        videoTypeImg = (ImageView) itemView.findViewById(R.id.video_type_img);
    }

    public void bindData(BaseBean bean) {
        // A null or non-TipsterDetail bean returns before any view is touched, so the row keeps
        // whatever it showed last.
        if(!CheckUtil.isNotNull(bean) || !(bean instanceof TipsterDetail)) return;

        TipsterDetail detail = (TipsterDetail) bean;

        titleText.setText(detail.getTitle());

        // Clearing first keeps a recycled row from showing an earlier item's time when this item's
        // time is missing or unparseable.
        summaryText.setText("");
        try {
            if (CheckUtil.isValidString(detail.getReport_time())) {
                // report_time is in seconds, and appending "000" makes milliseconds, so
                // "1500000000" becomes 1500000000000. A parse failure is caught and the summary
                // text stays empty.
                summaryText.setText(DateUtil.formatWithPattern(Long.parseLong(detail.getReport_time()+"000"),
                        "yyyy-MM-dd HH:mm"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //补充缩略图
        if(CheckUtil.isValidList(detail.getFileList())){
            thumbLayout.setVisibility(View.VISIBLE);

            ImageLoader2.getInstance().loadVideoThumbnail
                    (context, thumbImg, detail.getFileList().get(0).getFilePath(), R.drawable.app_config_placeholder_img_456x330);

            // Only fileType 1 shows the video badge; every other value hides it.
            if(1 == detail.getFileList().get(0).getFileType()){
                //视频
                videoTypeImg.setVisibility(View.VISIBLE);
            }else{
                //图片
                videoTypeImg.setVisibility(View.GONE);
            }
        }else{
            // Without files, the whole thumbnail area is hidden, not just left empty.
            thumbLayout.setVisibility(View.GONE);
        }
    }
}
