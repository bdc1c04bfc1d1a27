/*
 * Bottom popup offering pick photo, choose video and cancel. The caller's single click listener is
 * shared by the photo and video buttons, so it has to tell them apart by view id; cancel only
 * dismisses. The window spans the screen width, wraps its content height, takes focus, animates
 * with the AnimBottom style over a translucent black background, and closes when a touch is lifted
 * above the text_comment_layout panel.
 */
package com.jalrirex.main.tipster.act.add;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalrirex.main.R;

/**
 * 选择图片和视频底部弹窗
 */
public class PicturePopupWindow extends PopupWindow {
    private View contentView;
    private Button pickPhotoButton, chooseVideoButton, cancelButton;

    public PicturePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.main_tipster_pic_seleted_pop, null);

        pickPhotoButton = (Button) contentView.findViewById(R.id.btn_pick_photo);
        chooseVideoButton = (Button) contentView.findViewById(R.id.btn_chose_video);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        //取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        pickPhotoButton.setOnClickListener(itemsOnClick);
        chooseVideoButton.setOnClickListener(itemsOnClick);

        //设置弹出框内容区域
        this.setContentView(contentView);
        //窗口大小
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出框可获取焦点
        this.setFocusable(true);
        //实现渐变动画
        this.setAnimationStyle(R.style.AnimBottom);
        //设置背景颜色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        //contentView添加onTouchListener监听器，
        //判断是否点击了内容上方
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.text_comment_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
