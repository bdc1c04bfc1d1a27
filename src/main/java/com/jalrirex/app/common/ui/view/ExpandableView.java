/*
 * Header block for detail pages that inflates common_view_expandable into a vertical LinearLayout.
 * setData fills the title, source, time and description from a ContentStruct. The source and
 * description views are shown only when CheckUtil.isValidString accepts their text, and the
 * description is shown or hidden together with the icon_value image. eventLiveImg is public so the
 * page can manage it; setData never touches it.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.ContentStruct;
import com.evnoto.util.CheckUtil;

/**
 * 详情页头部的标题、来源时间与可展开简介
 */
public class ExpandableView extends LinearLayout {

    /** 活动直播/回放标记，由页面控制显示 */
    public ImageView eventLiveImg;
    private TextView titleText;
    private TextView fromText;
    private TextView timeText;
    private TextView contentText;
    private ImageView iconImage;

    public ExpandableView(Context context) {
        // Passes null attrs so both constructors share one inflation path.
        this(context, null);
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_view_expandable, this);
        eventLiveImg = (ImageView) findViewById(R.id.event_live_img);
        titleText = (TextView) findViewById(R.id.title_tv);
        fromText = (TextView) findViewById(R.id.fromstr);
        timeText = (TextView) findViewById(R.id.inputtime_tv);
        contentText = (TextView) findViewById(R.id.content_tv);
        iconImage = (ImageView) findViewById(R.id.icon_value);
    }

    public void setData(ContentStruct content) {
        // A null content leaves every view as it was, including text from an earlier call.
        if (!CheckUtil.isNotNull(content)) {
            return;
        }
        titleText.setText(content.getTitle());
        fromText.setText(content.getCopyfrom());
        // The source text is set even when it is not valid; only the visibility hides it.
        fromText.setVisibility(CheckUtil.isValidString(content.getCopyfrom()) ? View.VISIBLE : View.GONE);
        timeText.setText(content.getUpdateTime());
        // Without a description there is nothing to expand: the text and the toggle icon hide.
        boolean hasDescription = CheckUtil.isValidString(content.getDescription());
        contentText.setText(content.getDescription());
        contentText.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        iconImage.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
    }
}
