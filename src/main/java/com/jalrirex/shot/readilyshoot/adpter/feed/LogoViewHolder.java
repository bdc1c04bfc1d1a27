/*
 * Shows a single screen-wide logo banner from a LogoBean. The banner is hidden when there is no
 * banner address.
 */
package com.jalrirex.shot.readilyshoot.adpter.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.adapter.holder.BaseViewHolder;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.LogoBean;
import com.evnoto.util.CheckUtil;

public class LogoViewHolder extends BaseViewHolder<LogoBean> {

    private ImageView banner;

    public LogoViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.ssp_home_logo, parent);
    }

    @Override
    public void initViews() {
        banner = (ImageView)itemView.findViewById(R.id.img_banner);
        int width = ScreenUtils2.getScreenWidth(context);
        // The banner height is width*220/750 in integer math, e.g. a 1080 px screen gives 316 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width*220/750);
        banner.setLayoutParams(params);
    }

    @Override
    public void bindData(final int position, final LogoBean data) {
        // Needs both a bean and a valid banner string; otherwise the banner is GONE.
        if(CheckUtil.isNotNull(data) && CheckUtil.isValidString(data.getBanner())){
            banner.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadWithDiskCache(context,banner,data.getBanner(),R.drawable.app_config_placeholder_img_1125x330);
        }else{
            banner.setVisibility(View.GONE);
        }
    }
}
