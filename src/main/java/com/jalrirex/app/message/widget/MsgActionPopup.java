/*
 * A popup menu with two actions, read and delete, shown for a message item. The constructor
 * inflates the menu and wires both buttons; each click closes the popup and then reports an action
 * index to the callback given at construction. Callers can hide either button. They can also store
 * the item position on the popup and read it back when the callback fires.
 */
package com.jalrirex.app.message.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.message.R;
import com.evnoto.util.Logger;

public class MsgActionPopup extends PopupWindow {
    private Context context;
    private View actionView;
    private TextView readBtn, deleteBtn;

    /**
     * Must not be null: both click handlers call it without a check.
     */
    private ActionCallback listener = null;
    /**
     * Never read inside this class; it only holds a value for the caller through setPosition and
     * getPosition.
     */
    private int position;

    /**
     * These flags only record the last value set; each setter applies it to its button at once.
     */
    private boolean readVisible = true, deleteVisible = true;

    public MsgActionPopup(Context context, ActionCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, and setContentView below makes it the popup's
        // content.
        actionView = inflater.inflate(R.layout.message_popup_msg_action, null);

        readBtn = (TextView) actionView.findViewById(R.id.read_btn_txt);
        deleteBtn = (TextView) actionView.findViewById(R.id.delete_btn_txt);

        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so it is already closed
                // whatever the callback goes on to do.
                dismiss();
                // Index 0 means the read button and index 1 the delete button.
                listener.onActionSelected(0);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onActionSelected(1);
            }
        });

        // 设置弹出窗体的View
        this.setContentView(actionView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MessageAnimScale);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 按下时记录触屏位置
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Logs the raw screen coordinates of every press inside the popup.
                    Logger.error(event.getRawX() + ":" + event.getRawY());
                }

                // Returning false leaves the event unconsumed, so the popup's normal touch
                // handling, including the button clicks, still runs.
                return false;
            }
        });

    }

    public View getActionView() {
        return actionView;
    }

    /**
     * Safe to call any time after construction, because the buttons exist from the constructor on.
     */
    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
        updateDeleteVisibility();
    }

    private void updateDeleteVisibility() {
        if (this.deleteVisible)
            deleteBtn.setVisibility(View.VISIBLE);
        else
            deleteBtn.setVisibility(View.GONE);
    }

    public void setReadVisible(boolean readVisible) {
        this.readVisible = readVisible;
        updateReadVisibility();
    }

    private void updateReadVisibility() {
        if (this.readVisible)
            readBtn.setVisibility(View.VISIBLE);
        else
            readBtn.setVisibility(View.GONE);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface ActionCallback {
        void onActionSelected(int index);
    }
}
