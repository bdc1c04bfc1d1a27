package com.jalrirex.main.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.i;
import com.jalrirex.main.R;
import com.youth.banner.loader.ImageLoader;

public class GlideFitXyImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        // Any exception thrown while building or starting the load is only printed, so a bad image
        // source never reaches the banner caller.
        try {
            i.b(context)
                    .a(o)   // 加载的图片资源
                    .b()
                    .a(R.drawable.app_config_placeholder_img_1125x234)    //加载中图片
                    .b(R.drawable.app_config_placeholder_img_1125x234)    //错误图片
                    .c()
                    .a(imageView);  // 设置图片显示的容器
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
}
