/*
 * Wraps a PopupWindow made once from a Builder. The Builder collects the content view, size,
 * outside-touch and focus settings, and build() hands them to the private constructor, which
 * creates the window. Size defaults to full width and content height, and both flags default to
 * false. Showing and dismissing go straight to the window, which getPopupWindow also exposes for
 * other settings.
 */
package com.jalrirex.app.common.ui.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 以 PopupWindow 承载任意内容视图的弹层，由 Builder 设置内容、尺寸、外部点击与焦点
 */
public class DialogPopup {

    private final PopupWindow popupWindow;

    private DialogPopup(Builder builder) {
        // Focus is fixed when the window is created; the outside-touch flag is applied right
        // after.
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        // A background is needed for touches outside the popup to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /** Also safe from the popup's own dismiss listener: a hidden popup is left alone. */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;
        /**
         * MATCH_PARENT width and WRAP_CONTENT height apply unless setSize is called.
         */
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable;
        private boolean focusable;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Takes pixel sizes or the LayoutParams constants; setSize(MATCH_PARENT, WRAP_CONTENT),
         * for example, equals the defaults.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * Each call makes a new DialogPopup with its own PopupWindow, so one Builder can produce
         * several popups with the same settings.
         */
        public DialogPopup build() {
            return new DialogPopup(this);
        }
    }
}
