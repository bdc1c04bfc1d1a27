/*
 * Loads images into Android views through Glide, with one Picasso variant, choosing between GIF,
 * video-frame and still-image paths and applying placeholder, error image, scaling, corner, circle
 * or blur treatments. Callers reach one shared object through getInstance. It holds no other
 * state, so each call depends only on its arguments. isVideoUrl decides whether loadVideoThumbnail
 * pulls a frame on a background task or hands the path to Glide. Except for
 * loadViewBackgroundRounded, each loader catches exceptions thrown while building its request and
 * only prints the stack trace.
 */
package com.jalrirex.app.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.jalrirex.app.base.R;
import com.evnoto.util.CheckUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader2 {
    /**
     * Filled by getInstance. ImageLoader2 has no other fields, so every instance behaves the same.
     */
    public static ImageLoader2 instance;

    public static ImageLoader2 getInstance() {
        // Creates the object on the first call and returns that same object on later calls.
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /**
     * 按给出的默认图显示图片
     *
     * @param context
     * @param view
     * @param path
     * @param defRes
     */
    public void loadImage(Context context, ImageView view, String path, int defRes) {
        // When CheckUtil.isValidString rejects the path, defRes is shown at once and no Glide
        // request starts. loadWithDiskCache and loadVideoThumbnail instead return and leave the
        // view untouched.
        if (!CheckUtil.isValidString(path)) {
            view.setImageResource(defRes);
            return;
        }
        // The GIF test is a case-sensitive suffix check on the whole path. 'a.gif' and 'a.GIF'
        // take the asGif branch, while 'a.Gif' and 'a.gif?x=1' go through the plain load branch.
        if (path.endsWith("gif") || path.endsWith("GIF")) {
            try {
                // asGif makes Glide decode the file as an animated GIF. RESULT disk caching stores
                // the decoded, sized result rather than the source bytes.
                Glide.with(context).load(path)
                        .asGif()
                        .placeholder(defRes)
                        .error(defRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // This branch sets no disk cache strategy, so Glide's default applies.
                Glide.with(context).load(path)
                        .placeholder(defRes)
                        .error(defRes)
                        .dontAnimate()
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips any query string, then checks whether the path ends with one of the listed
     * extensions. The match has no dot and is case-sensitive. 'clip.mp4?t=1' becomes 'clip.mp4'
     * and returns true, 'clip.MP4' returns false, and any path that merely ends in letters such as
     * 'ts' or 'rm' returns true.
     */
    public static boolean isVideoUrl(String url) {
        if (!CheckUtil.isValidString(url)) {
            return false;
        }
        String[] strs = {"avi", "mov", "rmvb", "rm", "flv", "mp4", "3gp", "mkv", "ts","m3u8"};
        if (url.contains("?")) {
            // split takes a regular expression, hence the escaped '?'. Element 0 is the text
            // before the first '?'.
            url = url.split("\\?")[0];
        }
        for (String str : strs) {
            if (url.endsWith(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载缩略图,不区分视频图片
     *
     * @param context
     * @param view    加载到指定的视图
     * @param path    地址
     * @param defRes  加载缩略图时的默认缩略图
     */
    public void loadVideoThumbnail(Context context, final ImageView view, final String path, final int defRes) {
        // Unlike loadImage, an invalid path returns without setting anything, so the view keeps
        // whatever it showed before.
        if (!CheckUtil.isValidString(path)) {
            return;
        }
        if (isVideoUrl(path)) {
            // Video paths show the module's base_img_def drawable while the frame is extracted,
            // not the caller's defRes.
            view.setImageResource(R.drawable.base_img_def);
            try {
                // The task runs loadFrame on a background thread and hands its result to
                // showBitmap on the main thread. execute passes path, which arrives as arg0[0].
                new AsyncTask<String, Integer, Bitmap>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    /**
                     * 在子线程中运行的方法，不能操作界面组件，否则会报错
                     */
                    @Override
                    protected Bitmap doInBackground(String... arg0) {
                        return loadFrame(arg0);
                    }

                    /**
                     * 在主线程中运行的方法，可以操作界面组件，不能在这执行耗时操作
                     */
                    @Override
                    protected void onPostExecute(Bitmap bm) {
                        showBitmap(bm);
                    }

                    // 获取第一帧数据
                    protected Bitmap loadFrame(String... arg0) {
                        String thumbPath = arg0[0];
                        Bitmap bm = null;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            HashMap<String, String> headers = new HashMap<>();
                            // The header-map form of setDataSource accepts a network URI. The map
                            // is empty, so no extra request headers are sent.
                            retriever.setDataSource(thumbPath, headers);
                            // With no time argument the retriever picks a representative frame. It
                            // returns null when no frame can be retrieved.
                            bm = retriever.getFrameAtTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // release sits in finally so the retriever is freed whether
                                // extraction succeeded or threw.
                                retriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The result is null when the retriever fails. showBitmap then keeps
                        // the placeholder set before the task started.
                        return bm;
                    }

                    // 为view设置数据
                    protected void showBitmap(Bitmap thumb) {
                        super.onPostExecute(thumb);
                        try {
                            if (thumb != null) {
                                view.setImageBitmap(thumb);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute(path);


            } catch (Exception e) {
                // This only catches exceptions from creating or starting the task. Failures inside
                // loadFrame are caught there.
                e.printStackTrace();
            }
        } else {
            // Non-video paths use the same case-sensitive GIF suffix test as loadImage.
            if (path.endsWith("gif") || path.endsWith("GIF")) {
                try {
                    Glide.with(context).load(path)
                            .asGif()
                            .placeholder(defRes)
                            .error(defRes)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .dontAnimate()
                            .into(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Still images go to an explicit GlideDrawableImageViewTarget rather than
                    // into(view), and their sized result is cached on disk.
                    Glide.with(context)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .crossFade()
                            .placeholder(defRes)
                            .error(defRes)
                            .dontAnimate()
                            .into(new GlideDrawableImageViewTarget((view)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * path is a drawable resource id, not a string. Ids of zero or below return at once and leave
     * the view as it is.
     */
    public void loadResourceImage(Context context, ImageView view, int path, boolean isGif, int defRes) {
        if (path <= 0) {
            return;
        }
        if (isGif) {
            try {
                // The GIF branch sets no placeholder or error image, so defRes is only used by the
                // other branch. GlideDrawableImageViewTarget(view, 1) limits the animation to a
                // single loop.
                Glide.with(context).load(path)
                        .listener(new RequestListener<Integer, GlideDrawable>() {
                            // Casts the ready drawable to GifDrawable and starts it, so the
                            // resource has to decode as a GIF. Returning false lets Glide still
                            // put it into the target.
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                ((GifDrawable) resource).start();
                                return false;
                            }

                            // Returning false keeps Glide's default failure handling. No error
                            // drawable is set in this branch.
                            @Override
                            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(new GlideDrawableImageViewTarget(view, 1));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Glide.with(context).load(path)
                        .placeholder(defRes)
                        .error(defRes)
                        .into(view);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets only an error drawable: no placeholder and no check on the id, so Glide receives even
     * zero or negative ids.
     */
    public void loadResourceImageSimple(Context context, ImageView view, int path, int defRes) {
        try {
            Glide.with(context).load(path)
                    .error(defRes)
                    .into(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same role as loadImage but through Picasso. It has no path check and no GIF branch, so
     * Picasso's own defaults decide caching and animation.
     */
    public void loadWithPicasso(Context context, ImageView view, String path, int defRes) {
        try {
            Picasso.with(context)
                    .load(path)
                    .placeholder(defRes)
                    .error(defRes)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载指定地时的图片，为加载时会首先从缓存中加载，没有时才从网络中取缩略图
     *
     * @param context
     * @param view
     * @param path
     * @param defRes
     */
    public void loadWithDiskCache(Context context, ImageView view, String path, int defRes) {
        // Invalid paths return without touching the view. fitCenter scales the image to fit inside
        // the view while keeping its aspect ratio, and both branches cache the sized result on
        // disk.
        if (!CheckUtil.isValidString(path)) {
            return;
        }
        if (path.endsWith("gif") || path.endsWith("GIF")) {
            try {
                Glide.with(context).load(path)
                        .asGif()
                        .fitCenter()
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Glide.with(context).load(path)
                        .fitCenter()
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 居中显示图片
     * @param context
     * @param view
     * @param path
     * @param defRes
     */
    public void loadCenterCropImage(Context context, ImageView view, String path, int defRes) {
        if (!CheckUtil.isValidString(path)) {
            view.setImageResource(defRes);
            return;
        }
        // This suffix test includes the dot, so only '.gif' or '.GIF' take the GIF branch. A path
        // ending in 'gif' without a dot, which loadImage treats as GIF, loads through the plain
        // branch here.
        if (path.endsWith(".gif") || path.endsWith(".GIF")) {
            try {
                Glide.with(context).load(path)
                        .asGif()
                        .centerCrop()
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // centerCrop fills the whole view and cuts off whatever overflows, keeping the
                // aspect ratio.
                Glide.with(context).load(path)
                        .centerCrop()
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载圆角图片
     * @param context
     * @param view
     * @param path
     * @param defRes
     */
    public void loadRounded(Context context, ImageView view, String path, int defRes) {
        // There is no path check, so an empty or null path is passed to Glide as it is. The result
        // is cached on disk after CircleCropTransformation is applied.
        try {
            Glide.with(context).load(path)
                    .centerCrop()
                    .placeholder(defRes)
                    .error(defRes)
                    .crossFade()
                    .transform(new CircleCropTransformation(context))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载圆角图片
     * @param context
     * @param view
     * @param path
     * @param defRes
     */
    public void loadWithPlaceholderDrawable(Context context, ImageView view, String path, Drawable defRes) {

        // Same request as loadRounded, except that the placeholder and error image are a Drawable
        // object instead of a resource id.
        try {
            Glide.with(context).load(path)
                    .centerCrop()
                    .placeholder(defRes)
                    .error(defRes)
                    .crossFade()
                    .transform(new CircleCropTransformation(context))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadWithTransform(Context context, ImageView view, String path, int defRes, BitmapTransformation transformation) {
        try {
            // LoadSettings.skipTransform, asked with the application context, picks the branch.
            // When it returns true, the caller's transformation is ignored and the image is only
            // center-cropped. Otherwise only the given transformation is applied, with no
            // centerCrop.
            if (LoadSettings.skipTransform(context.getApplicationContext())) {
                Glide.with(context).load(path)
                        .centerCrop()
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(view);
            } else {
                Glide.with(context).load(path)
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .transform(transformation)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWithRoundedCorners(Context context, ImageView view, String path, int defRes, RoundedCornersTransformation transformation) {
        try {
            // Same switch as loadWithTransform. Here the corners are applied to the decoded bitmap
            // through bitmapTransform.
            if (LoadSettings.skipTransform(context.getApplicationContext())) {
                Glide.with(context).load(path)
                        .centerCrop()
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(view);
            } else {
                Glide.with(context).load(path)
                        .placeholder(defRes)
                        .error(defRes)
                        .bitmapTransform(transformation)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWithTransforms(Context context, ImageView view, String path, int defRes, BitmapTransformation transformation,
                                   RoundedCornersTransformation transformation2) {
        try {
            // Same switch again. When the switch does not skip, bitmapTransform applies
            // transformation first and transformation2 second. Neither branch here calls
            // dontAnimate, unlike the two methods above.
            if (LoadSettings.skipTransform(context.getApplicationContext())) {
                Glide.with(context).load(path)
                        .centerCrop()
                        .placeholder(defRes)
                        .error(defRes)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(view);
            } else {
                Glide.with(context).load(path)
                        .placeholder(defRes)
                        .error(defRes)
                        .bitmapTransform(transformation, transformation2)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 模糊图片
     */
    public void loadBlurred(final Context context,ImageView view, final String path, int defRes){

        try {

            // 25 is passed to BlurTransformation as the blur radius. The blurred, center-cropped
            // bitmap is what RESULT caching stores.
            Glide.with(context).load(path)
                    .centerCrop()
                    .placeholder(defRes)
                    .error(defRes)
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(context,25))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadIntoTarget(final Context context, GlideDrawableImageViewTarget target, final String path, final int defRes){
        try {
            // Same blurred request as loadBlurred, but delivered to a target the caller supplies,
            // so the caller decides how the drawable is shown.
            Glide.with(context).load(path)
                    .centerCrop()
                    .placeholder(defRes)
                    .error(defRes)
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(context,25))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(target);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控件背景模糊显示
     * @param context
     * @param path
     * @param view
     */
    public void loadBackground(Context context,String path,final View view){
        try {
            // asBitmap yields a single Bitmap with no GIF animation. The SimpleTarget asks for a
            // 180 by 180 result, so the background is a small blurred image stretched over the
            // view's bounds.
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .transform(new BlurTransformation(context, 25))
                    .into(new SimpleTarget<Bitmap>(180, 180) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            // setBackground exists from API 16 (JELLY_BEAN). Older devices fall
                            // back to the deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                                view.setBackground(drawable);
                            }else {
                                view.setBackgroundDrawable(drawable);
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 控件背景显示方法
     * @param context
     * @param view
     * @param path
     */
    public void loadViewBackground(Context context,final View view,String path){
        try {
            // ViewTarget waits until the view has a size before loading. In Glide 3 it also keeps
            // the request in the view's tag, so that tag is taken while the load runs.
            Glide.with(context)
                    .load(path)
                    .into(new ViewTarget<View, GlideDrawable>(view) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {

                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                                // getCurrent returns the drawable's current state, and that
                                // becomes the background.
                                view.setBackground(drawable.getCurrent());
                            }else {
                                view.setBackgroundDrawable(drawable.getCurrent());
                            }

                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 控件背景显示方法支持圆角
     * @param context
     * @param view
     * @param path
     */
    public void loadViewBackgroundRounded(Context context,final View view,String path,RoundedCornersTransformation transformation){

            // There is no try/catch here, so an exception from Glide while building this request
            // reaches the caller.
            Glide.with(context)
                    .load(path)
                    .bitmapTransform(transformation)
                    .into(new ViewTarget<View, GlideDrawable>(view) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {

                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                                view.setBackground(drawable.getCurrent());
                            }else {
                                view.setBackgroundDrawable(drawable.getCurrent());
                            }

                        }
                    });
    }

}
