/*
 * Shows a short text message in a popup sized to its content, and lets the caller change that
 * message at any time.
 */
package com.jalrirex.news.view.wordsize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.news.R;

/**
 * 类说明： 设置字体loading
 */
public class WordSizePopup extends PopupWindow {
    private TextView textView;
    private String text;
    public WordSizePopup(Context context, String text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.word_size_dialog_layout,null);
        textView = view.findViewById(R.id.tv_text);
        this.text = text;
        textView.setText(text);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null background leaves only the inflated layout's own appearance visible.
        setBackgroundDrawable(null);
    }

    /**
     * Keeps the stored text and the TextView in step, so the shown label changes at once.
     */
    public void setText(String text){
        this.text = text;
        textView.setText(text);
    }
}
