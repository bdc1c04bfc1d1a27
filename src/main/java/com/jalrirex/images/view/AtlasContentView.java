package com.jalrirex.images.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caption block under a gallery page: the gallery's title and the current picture's text.
 */
public class AtlasContentView extends LinearLayout {

    public AtlasContentView(Context context, String title, String alt) {
        super(context);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        addView(titleView);
        TextView altView = new TextView(context);
        altView.setTextColor(Color.WHITE);
        altView.setText(alt);
        addView(altView);
    }
}
