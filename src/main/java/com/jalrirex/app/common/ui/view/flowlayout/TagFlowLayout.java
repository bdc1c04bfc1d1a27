/*
 * Lays out tags built by a TagAdapter and reports taps on them together with the tag's position.
 * setAdapter subscribes to the adapter's change notice and builds the tags at once. Each later
 * notifyDataChanged drops all child views, asks the adapter for a fresh view per position and
 * wires a click listener onto each one.
 */
package com.jalrirex.app.common.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由 TagAdapter 提供标签的流式布局，点击标签回调 OnTagClickListener
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter must not be null, because it is dereferenced at once. Calling onChanged here
     * makes the tags appear without a separate notifyDataChanged.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /**
     * The listener is read when a tap happens, so it may be set before or after setAdapter and
     * still applies to tags that already exist.
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        // Clears every child, including any added outside the adapter. Views are never reused:
        // getView is asked again for every position.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // The index is copied into a final local so that each anonymous listener captures its
            // own position. For example, the third tag reports 2.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean that onTagClick returns is ignored here.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
