/*
 * Shows a full-screen, non-focusable popup with a title, a message and one confirm button over a
 * dark translucent background. The touch interceptor records the screen position of each press. A
 * confirm click dismisses the popup and passes the last recorded position to the PopupCallback.
 * updateTexts replaces all three texts after construction.
 */
package com.jalrirex.app.comment.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.comment.R;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.evnoto.util.Logger;

/**
 * 单按钮提示弹窗
 * @ClassName: OneButtonPopup
 */
public class OneButtonPopup extends PopupWindow {

    private TextView titleView = null;

    private TextView contentView = null;

    private TextView okButton = null;

    private View popupView;

    private PopupCallback callback = null;

    private Activity activity;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, 0 until the first press.
     */
    private float touchX;
    private float touchY;

    public OneButtonPopup(Activity activity, String title,String content, String okButtonText, PopupCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        initViews();
        titleView.setText(title);
        contentView.setText(content);
        okButton.setText(okButtonText);
    }
    public void updateTexts(String title, String content, String okButtonText) {
        titleView.setText(title);
        contentView.setText(content);
        okButton.setText(okButtonText);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.comment_popup_one_button, null);
        titleView = (TextView) popupView.findViewById(R.id.title);
        contentView = ((TextView) popupView.findViewById(R.id.content));
        okButton = (TextView) popupView.findViewById(R.id.botton_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismisses before the callback runs, then passes the recorded point with null as
                // the third argument.
                callback.onConfirm(touchX, touchY, null);
            }
        });
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Not focusable, so key events, including back, stay with the activity.
        setFocusable(false);
        // ARGB color: black at alpha 0xb0, which is 176 of 255, or about 69% opaque.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 记录按下位置，确认时回传给回调
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                // Only the press position is kept. Returning false lets every touch continue to
                // the popup's views, including the button.
                if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.error(motionevent.getRawX() + ":" + motionevent.getRawY());
                    touchX = motionevent.getRawX();
                    touchY = motionevent.getRawY();
                }
                return false;
            }
        });

    }
}
