/*
 * Binds a full-width live-stream card: a thumbnail sized to the screen width, an optional title, a
 * colored status line picked from the live status, and an optional view counter. bind accepts any
 * BaseBean but acts only on a ContentStruct, which it keeps in a field. Each element is set in
 * both its shown and its hidden branch, so a recycled holder carries nothing over from a previous
 * item.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DateUtil;
import com.evnoto.util.DeviceUtil;

public class ContentMiddleImageHolder extends RecyclerView.ViewHolder {
    private Context context;
    /**
     * The last ContentStruct passed to bind; null until a bind receives one.
     */
    private ContentStruct content;
    RelativeLayout middleImageLayout;
    ImageView middleImageView;
    TextView titleView;
    TextView sourceView;
    View shadowView;
    LinearLayout viewNumLayout;
    TextView viewNumView;

    public ContentMiddleImageHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        middleImageLayout = (RelativeLayout) itemView.findViewById(R.id.middle_image_layout);
        middleImageView = (ImageView) itemView.findViewById(R.id.middle_image_view);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        sourceView = (TextView) itemView.findViewById(R.id.common_source_tv);
        shadowView = itemView.findViewById(R.id.shadow_view);
        viewNumLayout = (LinearLayout) itemView.findViewById(R.id.view_num_layout);
        viewNumView = (TextView) itemView.findViewById(R.id.view_num_tv);
    }

    public void bind(BaseBean content) {
        // Any other BaseBean type returns at once and leaves every view as the previous bind set
        // it.
        if (!(content instanceof ContentStruct)) return;
        ContentStruct c = (ContentStruct) content;
        this.content = c;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) middleImageLayout.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(context);
        // Fixed 375:211 aspect ratio with integer division; for example a 1080 px screen gives
        // 1080 * 211 / 375 = 607 px, with the fraction dropped.
        params.height = params.width * 211 / 375;
        middleImageLayout.setLayoutParams(params);
        if(CheckUtil.isValidString(c.getThumb())){
            shadowView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadCenterCropImage(context, middleImageView, c.getThumb(), R.drawable.app_config_placeholder_img_1125x633);
        }else {
            // With no thumbnail, the placeholder is set directly and the shadow overlay is hidden.
            shadowView.setVisibility(View.GONE);
            middleImageView.setImageResource(R.drawable.app_config_placeholder_img_1125x633);
        }
        if(CheckUtil.isValidString(c.getTitle())){
           titleView.setText(c.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }else {
            titleView.setVisibility(View.GONE);
        }
        // 子标题(正在直播，直播预告，回放，直播结束等)
        String subtitle = "";
        // Every switch branch and the missing-status branch assign a color, so this 0 remains only
        // when an exception is caught.
        int resColor = 0;
        String time = "";
        String source = "";
        if(CheckUtil.isValidString(c.getCopyfrom())){
            source = c.getCopyfrom();
        }

        try {
            if(CheckUtil.isValidString(c.getLive_status())){
                switch (c.getLive_status()){
                    case "1": // 直播预告
                        subtitle = "直播预告";
                        resColor = R.color.app_config_text_main_body_color;
                        // Multiplying by the long literal 1000L keeps the product in long
                        // arithmetic before it is formatted with the given pattern.
                        time = "直播开始时间：" + DateUtil.formatDate(c.getStart_time() * 1000L, "yyyy-MM-dd HH:mm");
                        break;
                    case "2": // 直播中
                        // Only the subtitle text depends on this comparison of the end time with a
                        // fixed constant; the color and time text are the same either way.
                        if(c.getEnd_time() != 2145888000L) {
                            subtitle = "正在直播";
                        }else {
                            subtitle = "24小时直播";
                        }
                        resColor = R.color.app_config_theme_color;
                        time = "直播中...";
                        break;
                    case "3": // 直播结束
                        subtitle = "直播结束";
                        resColor = R.color.app_config_text_main_body_color;
                        time = "直播时间：" + DateUtil.formatDate(c.getStart_time() * 1000L, "yyyy-MM-dd HH:mm") + " 至 " + DateUtil.formatDate(c.getEnd_time() * 1000L, "yyyy-MM-dd HH:mm");
                        break;
                    case "4": // 回放
                        subtitle = "回放";
                        resColor = R.color.app_config_text_main_body_color;
                        time = "直播时间：" + DateUtil.formatDate(c.getStart_time() * 1000L, "yyyy-MM-dd HH:mm") + " 至 " + DateUtil.formatDate(c.getEnd_time() * 1000L, "yyyy-MM-dd HH:mm");
                        break;
                    // An unrecognized status gets the same subtitle, color and time text as the
                    // regular live case.
                    default:
                        subtitle = "正在直播";
                        resColor = R.color.app_config_theme_color;
                        time = "直播中...";
                        break;
                }
            }else {
                // A missing status is handled the same way as an unrecognized one.
                subtitle = "正在直播";
                resColor = R.color.app_config_theme_color;
                time = "直播中...";
            }
        }catch (Exception e){
            // Any exception thrown in the switch is printed and the color is reset; subtitle and
            // time keep whatever was assigned before the throw.
            e.printStackTrace();
            resColor = 0;
        }

        if (CheckUtil.isValidString(source)) {
            // The time is appended only when copyfrom was non-empty; otherwise source stays empty.
            source += " | " + time;
        }

        // Only the subtitle is written to sourceView, in the color chosen above.
        sourceView.setTextColor(context.getResources().getColor(resColor));
        sourceView.setText(subtitle);

        // 浏览量显示
        if("1".equals(c.getIs_show_views()) &&
                CheckUtil.isValidString(c.getView_num()) &&
                !"0".equals(c.getView_num())
                ){
            // Shown only when is_show_views is "1" and view_num is a non-empty string other than
            // "0"; ScreenUtils2.formatCount produces the displayed text.
            viewNumLayout.setVisibility(View.VISIBLE);
            String num = ScreenUtils2.formatCount(c.getView_num());
            viewNumView.setText(num);
        }else {
            viewNumLayout.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so nothing from the previous item remains in
            // the holder.
            viewNumView.setText("");
        }
    }
}
