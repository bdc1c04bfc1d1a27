/*
 * Horizontal row of four text-size choices whose index, 0 to 3, is stored through FontSizePrefs. A
 * tap saves its index, recolors the row through refresh, and then notifies
 * OnTextSizeChangeListener. refresh also runs once after the row is built, so the saved size is
 * highlighted from the start, and callers can run it again after changing the preference
 * elsewhere.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.util.FontSizePrefs;

/**
 * 字体大小设置：小、标准、大、特大，选中项存入 FontSizePrefs
 */
public class TextSizeSettingView extends LinearLayout {

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(int size);
    }

    private static final String[] NAMES = {"小", "标准", "大", "特大"};
    private final TextView[] items = new TextView[NAMES.length];
    private OnTextSizeChangeListener listener;

    public TextSizeSettingView(Context context) {
        super(context);
        init(context);
    }

    public TextSizeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NAMES.length; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int size = i;
            items[i] = new TextView(context);
            items[i].setText(NAMES[i]);
            items[i].setGravity(Gravity.CENTER);
            // Each label previews its size: 14, 16, 18 and 20 sp.
            items[i].setTextSize(14 + 2 * i);
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FontSizePrefs.saveFontSize(size);
                    refresh();
                    if (listener != null) {
                        listener.onTextSizeChange(size);
                    }
                }
            });
            // Zero width with weight 1 splits the row into four equal columns.
            addView(items[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void setTextSizeChangeListener(OnTextSizeChangeListener listener) {
        this.listener = listener;
    }

    /** Marks the saved size. */
    public void refresh() {
        int current = FontSizePrefs.getFontSize();
        for (int i = 0; i < items.length; i++) {
            // A saved value outside 0..3 leaves every item grey.
            items[i].setTextColor(i == current ? Color.parseColor("#F96D00") : Color.parseColor("#444444"));
        }
    }
}
