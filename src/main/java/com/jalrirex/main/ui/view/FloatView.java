/*
 * Floating view that closes when one of its close images is tapped and opens its content through
 * JumpHelper when one of its main images is tapped. Dismissal removes floatParent from parentView
 * on the parent's message queue, and the dismissing flag blocks repeat requests until that removal
 * has run and the listener has been told.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.main.R;

public class FloatView extends FrameLayout implements View.OnClickListener {

    private ViewGroup parentView;
    private boolean dismissing;
    private boolean visible;

    public String postion;
    private ContentStruct content;
    private ViewGroup floatParent;
    private Context context;

    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismissed(Object obj);
    }

    protected FloatView() {
        super(null);
    }

    // 关闭悬浮视图，正在关闭时不重复处理
    public void dismiss() {
        // A second dismiss before the posted removal runs is ignored.
        if (dismissing) {
            return;
        }
        removeFromParent();
        dismissing = true;
    }

    public void removeFromParent() {
        // Posted so the removal runs after the current event; it resets visible and dismissing,
        // then tells the listener, passing this view.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                parentView.removeView(floatParent);
                visible = false;
                dismissing = false;
                if (dismissListener != null) {
                    dismissListener.onDismissed(FloatView.this);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.small_float_close_btn_img || id == R.id.center_float_close_btn_img) {
            dismiss();
        } else if (id == R.id.small_float_img || id == R.id.center_float_img) {
            // Opens the content first, then closes the float.
            JumpHelper.jumpFromContent(context, content, "", "悬浮广告");
            dismiss();
        }
    }

    public void setFloatViewVisibility(int viewVisibility) {
        // Only GONE and VISIBLE are applied; any other value, INVISIBLE included, leaves
        // floatParent unchanged.
        switch (viewVisibility) {
            case View.GONE:
                floatParent.setVisibility(GONE);
                break;
            case View.VISIBLE:
                floatParent.setVisibility(VISIBLE);
                break;
        }
    }

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }

    public ContentStruct getStruct() {
        return content;
    }
}
