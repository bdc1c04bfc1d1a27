/*
 * Supplies one zoomable PhotoView per page of a URL list, loading each image through a disk-cached
 * loader with a placeholder. Each view passes its tap and long press on to an optional listener,
 * together with its page position. The listener is read when the event happens, so it may be set
 * after the adapter is created.
 */
package com.jalrirex.images.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.shot.readilyshoot.img.zoom.PhotoView;
import com.jalrirex.images.R;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Keeps the caller's list reference, so getCount and the lookups follow that list.
     */
    private List<String> urls;

    public PhotoPagerAdapter(Context context,List<String> urls) {
        this.context=context;
        this.urls=urls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh view is made for each page, and destroyItem drops it again.
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(params);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so views created before setListener still
                // report events.
                if(listener!=null)
                    listener.onPhotoClick(position);
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener!=null)
                    listener.onPhotoLongClick(position,v);
                // Returning false leaves the long press unconsumed, so the platform may still
                // deliver a click when the finger lifts.
                return false;
            }
        });
        // Shows the black placeholder until the image for this position has loaded.
        ImageLoader2.getInstance().loadWithDiskCache(context,photoView,urls.get(position), R.drawable.app_config_placeholder_img_black);
        // The view itself is returned as the page key, which is what isViewFromObject compares
        // against.
        container.addView(photoView, 0);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages.
        if (urls != null && urls.size() > 0) {
            return urls.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoEventListener {
        void onPhotoClick(int index);
        void onPhotoLongClick(int index,View view);
    }

    /**
     * Null until setListener is called, and every event checks it first.
     */
    protected PhotoEventListener listener;

    public void setListener(PhotoEventListener listener) {
        this.listener = listener;
    }
}
