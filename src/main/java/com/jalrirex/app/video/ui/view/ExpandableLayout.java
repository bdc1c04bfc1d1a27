/*
 * Shows or hides a content child when the header or the content itself is tapped, keeping an icon
 * selected while expanded. After XML inflation, onFinishInflate finds the three children by id,
 * wires both to one toggle and applies the starting state, which is expanded.
 */
package com.jalrirex.app.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrirex.app.video.R;

/**
 * 展开收缩布局控件
 */
public class ExpandableLayout extends LinearLayout {
    //展开收缩view
    private View collapseView;
    //扩展view
    private View contentView;
    //展开收缩按钮
    private ImageView iconView;
    //展开收缩状态
    private boolean expanded = true;
    private Context context;

    /**
     * Only this constructor exists, so the layout is built through XML inflation, which also
     * triggers onFinishInflate.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    private void initContext() {
        this.context = getContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All three ids must be present among the children; a missing one leaves a null field and
        // the calls below fail.
        collapseView = findViewById(R.id.collapse_value);
        contentView = findViewById(R.id.content_tv);

        iconView = (ImageView) findViewById(R.id.icon_value);

        collapseView.setOnClickListener(new ToggleClickListener());
        contentView.setOnClickListener(new ToggleClickListener());

        if (expanded) {
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }

        iconView.setSelected(expanded);
    }

    /**
     * 点击展开收缩事件
     */
    private class ToggleClickListener implements OnClickListener {
        @Override
        public final void onClick(View view) {
            clearAnimation();

            // While the icon is not visible, taps change nothing, so hiding the icon locks the
            // current state.
            if (iconView.getVisibility() != View.VISIBLE) {
                return;
            }

            if (!expanded) {
                contentView.setVisibility(VISIBLE);
                expanded = true;
            } else {
                expanded = false;
                contentView.setVisibility(View.GONE);
            }

            iconView.setSelected(expanded);
        }
    }
}
