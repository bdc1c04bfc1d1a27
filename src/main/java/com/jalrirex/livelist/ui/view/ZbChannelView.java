/*
 * Compound view that inflates widget_zb_channel_view into itself and keeps references to its
 * channel list, category image, category name, style container and "more" label. Every constructor
 * calls initView, so these references are set however the view is created; nothing shown here
 * fills them with data.
 */
package com.jalrirex.livelist.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.ui.view.NoScrollListView;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.livelist.R;

public class ZbChannelView extends BaseFrameLayout {
    private NoScrollListView channelList ;
    private ImageView catImage ;
    private TextView catName ;
    private RelativeLayout styleLayout ;
    private TextView moreView ;

    public ZbChannelView(Context context) {
        super(context);
        initView(context);
    }
    public ZbChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZbChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Stores the context in the field inherited from BaseFrameLayout, then inflates the layout and
     * caches the child views by id.
     */
    private void initView(Context context){
        this.context = context ;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_zb_channel_view,this);
        channelList = (NoScrollListView) view.findViewById(R.id.channel_lv);
        catImage = (ImageView) view.findViewById(R.id.catImage);
        catName = (TextView) view.findViewById(R.id.catName);
        styleLayout = (RelativeLayout) view.findViewById(R.id.sty3);
        moreView = (TextView) view.findViewById(R.id.more);
    }
}
