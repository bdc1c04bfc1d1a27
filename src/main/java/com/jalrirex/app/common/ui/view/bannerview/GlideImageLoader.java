/*
 * Banner image loader that loads path into the ImageView with Glide, with a cross-fade, showing
 * one placeholder drawable while loading and on error.
 */
package com.jalrirex.app.common.ui.view.bannerview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalrirex.app.common.R;
import com.evnoto.util.Logger;
import com.youth.banner.loader.ImageLoader;

/**
 * Glide加载图片
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
         try{
             // Any exception thrown while starting the load is printed and logged instead of
             // reaching the Banner.
             Glide.with(context).load(path).placeholder(R.drawable.app_config_placeholder_img_1125x540).error(R.drawable.app_config_placeholder_img_1125x540).crossFade().into(imageView);
         }catch (Exception e){
             e.printStackTrace();
             Logger.error("banner load img exception");
         }
    }

}
