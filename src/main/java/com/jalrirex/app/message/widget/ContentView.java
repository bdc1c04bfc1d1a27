/*
 * Shows an optional image and optional text inside one inflated layout, and hides each part that
 * has no data. Every constructor runs init, which inflates message_view_content_layout into this
 * view and caches the outer layout, the image view and the text view. setData then sets the
 * visibility of all three from its two strings. The context stored by findViews is later passed to
 * the image loader.
 */
package com.jalrirex.app.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.message.R;
import com.evnoto.util.CheckUtil;

public class ContentView extends BaseFrameLayout {

    private Context context;
    private View rootView;
    private LinearLayout contentLayout;

    private ImageView imageView;
    private TextView textView;


    public ContentView(Context context) {
        super(context);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        findViews(context);

    }

    private void findViews(Context context) {
        this.context = context;

        // With this view as the parent, inflate attaches the layout to it and returns this view,
        // so rootView is the view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.message_view_content_layout, this);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.item_content_layout);

        imageView = (ImageView) rootView.findViewById(R.id.content_img);
        textView = (TextView) rootView.findViewById(R.id.content_txt);

    }

    /**
     * Each call sets all three visibilities again, so a reused view shows nothing left over from
     * earlier data.
     */
    public void setData(String imgURL, String content) {

        // The outer layout is hidden only when both strings fail CheckUtil.isValidString; when
        // just one is present, only that part shows.
        if (!CheckUtil.isValidString(imgURL) && !CheckUtil.isValidString(content))
            contentLayout.setVisibility(GONE);
        else
            contentLayout.setVisibility(View.VISIBLE);

        if (CheckUtil.isValidString(imgURL)) {
            // The placeholder drawable is shown until the image at imgURL is loaded.
            ImageLoader2.getInstance().loadImage(context, imageView, imgURL, R.drawable.app_config_placeholder_img_320x320);
            imageView.setVisibility(View.VISIBLE);
        } else
            imageView.setVisibility(GONE);

        if (CheckUtil.isValidString(content)) {
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        } else
            textView.setVisibility(GONE);


    }

}
