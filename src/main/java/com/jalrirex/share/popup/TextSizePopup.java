/*
 * Popup holding a text size control that forwards changes to the listener given at construction.
 * The constructor inflates the layout and sets the window to full width and wrapped height,
 * focusable and closable by an outside touch. It also dims the host activity's window to 0.6
 * alpha, and dismissing restores full alpha. A release above the text area dismisses the popup.
 * dimWindow applies the dimming again after a dismissal has undone it, and refreshTextSize asks
 * the control to refresh.
 */
package com.jalrirex.share.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalrirex.app.common.ui.view.TextSizeSettingView;
import com.jalrirex.share.R;

/**
 * 字体大小调节组件的popupWindow
 */
public class TextSizePopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    //字体调节组件
    private TextSizeSettingView textSizeView;
    //字体调节回调接口
    private TextSizeSettingView.OnTextSizeChangeListener sizeChangeListener;

    public TextSizePopup(Activity activity , TextSizeSettingView.OnTextSizeChangeListener listener){
        super(activity);
        this.activity = activity;
        this.sizeChangeListener = listener;
        initView();
    }

    private void initView(){
        contentView = ((LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.share_pop_windows_set_text_size, null);
        textSizeView = (TextSizeSettingView)contentView.findViewById(R.id.tssv);
        // A null listener is not set on the control.
        if(sizeChangeListener != null){
            textSizeView.setTextSizeChangeListener(sizeChangeListener);
        }

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);		//设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);		//设置弹出窗体的高
        this.setFocusable(true);                        // 设置弹出窗体可获取焦点
        this.setOutsideTouchable(true);                 //点击外部可关闭
        this.setBackgroundDrawable(new BitmapDrawable());
        //调暗背景
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);

        //点击内容区域上方时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                // The text_layout top and event.getY() are both relative to contentView, so only a
                // release above the text area dismisses. Every touch is consumed.
                final int top = contentView.findViewById(R.id.text_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                return true;// 消费触摸事件
            }
        });

        //弹出窗体消失时恢复背景亮度
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Setting alpha back to 1 undoes the dimming from the constructor and from
                // dimWindow alike.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void dimWindow(){
        //调暗背景
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);
    }

    public void refreshTextSize(){
        if(textSizeView != null)
            textSizeView.refresh();
    }
}
