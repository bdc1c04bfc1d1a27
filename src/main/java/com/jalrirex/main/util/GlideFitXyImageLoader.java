/*
 * Banner image loader that loads any source Glide accepts into the banner's ImageView, scaled with
 * fitCenter and cross-faded in, with one placeholder shown both while loading and on error.
 */
package com.jalrirex.main.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalrirex.main.R;
import com.youth.banner.loader.ImageLoader;

public class GlideFitXyImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(o)   // 加载的图片资源
                    .fitCenter()
                    .placeholder(R.drawable.app_config_placeholder_img_1125x234)    //加载中图片
                    .error(R.drawable.app_config_placeholder_img_1125x234)    //错误图片
                    .crossFade()
                    .into(imageView);  // 设置图片显示的容器
        } catch(Exception e) {
            // Load failures are only printed, so the banner keeps running.
            e.printStackTrace();
        }
    }
    
}
