/*
 * Shows a stack of quoted parent comments as vertical rows, each built by a CommentViewFactory.
 * Callers set the comments, the factory and an optional background, then call init. init rebuilds
 * every row from scratch. When there are more than FOLD_LIMIT floors it folds the middle ones into
 * one clickable bar, and a click on that bar sets the expanded flag and rebuilds.
 */
package com.jalrirex.app.comment.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrirex.app.comment.model.SubComments;
import com.jalrirex.app.comment.widget.CommentViewFactory;

/**
 * 盖楼：一条回复上面引用的父评论，一层一行；楼层多时中间折叠，点开显示全部。
 */
public class FloorView extends LinearLayout {

    /** 超过这么多层时折叠中间的楼层 */
    private static final int FOLD_LIMIT = 4;

    private SubComments comments;
    private CommentViewFactory factory;
    private Drawable boundDrawable;
    /**
     * Stays true only until setComments is called with new data, so a reused view starts folded
     * again.
     */
    private boolean expanded = false;

    public FloorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setComments(SubComments comments) {
        this.comments = comments;
        this.expanded = false;
    }

    public void setFactory(CommentViewFactory factory) {
        this.factory = factory;
    }

    public void setBoundDrawer(Drawable drawable) {
        this.boundDrawable = drawable;
    }

    /** 按当前数据重建楼层 */
    public void init() {
        removeAllViews();
        // Without data or a factory, the view is left empty.
        if (comments == null || factory == null) {
            return;
        }
        if (boundDrawable != null) {
            setBackgroundDrawable(boundDrawable);
        }
        int count = comments.getFloorCount();
        // Example with 7 floors: the rows are floor 0, floor 1, a fold bar built from floor 2, and
        // floor 6. Floors 3 to 5 appear only after the bar is clicked. With 4 or fewer floors, or
        // once expanded, every floor gets its own row.
        if (count <= FOLD_LIMIT || expanded) {
            for (int i = 0; i < count; i++) {
                addView(factory.createSubFloorView(comments.get(i), this));
            }
            return;
        }
        // 前两层 + 折叠条 + 最后一层
        addView(factory.createSubFloorView(comments.get(0), this));
        addView(factory.createSubFloorView(comments.get(1), this));
        View hide = factory.createHideFloorView(comments.get(2), this);
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding re-runs init, which removes the folded rows and adds all floors.
                expanded = true;
                init();
            }
        });
        addView(hide);
        addView(factory.createSubFloorView(comments.get(count - 1), this));
    }
}
