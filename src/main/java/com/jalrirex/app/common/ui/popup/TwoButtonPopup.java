/*
 * Full-screen two-button popup over a dimmed backdrop. The close icon, cancel button and confirm
 * button each dismiss it and then call onClose, onCancel or onConfirm on the PopupCallback,
 * passing the screen position of the latest press. Texts come either from the long constructor or
 * later from updateTexts; initView must run first, because both write into the views it looks up.
 * A touch interceptor stores raw press coordinates without consuming the event.
 */
package com.jalrirex.app.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.common.R;
import com.evnoto.util.Logger;

/**
 * 两按钮弹框
 *@ClassName: TwoButtonPopup
 */
public class TwoButtonPopup extends PopupWindow{
	
	private View contentView = null;

	private ImageView closeButton = null;
	private TextView titleView = null;
	private TextView messageView = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	private Activity activity = null;
	private PopupCallback callback = null;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, 0 until the first press, passed to every
	 * callback.
	 */
	private float touchX,touchY;

	public TwoButtonPopup(Activity activity,Spanned title,Spanned message,String confirmButtonText,String cancelButtonText,PopupCallback callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		// initView must come before the setText calls because it creates titleView, messageView
		// and both buttons.
		initView();
		
		/** 初始化参数 */
		titleView.setText(title);
		messageView.setText(message);
		confirmButton.setText(confirmButtonText);
		cancelButton.setText(cancelButtonText);
	}
	
	/**
	 * Keeps the texts from the layout itself; call updateTexts to replace them.
	 */
	public TwoButtonPopup(Activity activity,PopupCallback callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		initView();
	}
	
	/**
	 * 修改标题、内容和按钮文字
	 */
	public void updateTexts(Spanned title,Spanned message,String confirmButtonText,String cancelButtonText){
		/** 初始化参数 */
		titleView.setText(title);
		messageView.setText(message);
		confirmButton.setText(confirmButtonText);
		cancelButton.setText(cancelButtonText);
	}

	private void initView() {

		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.popup_two_button, null);
		closeButton = (ImageView) contentView.findViewById(R.id.fork);
		titleView = (TextView) contentView.findViewById(R.id.title);
		messageView = (TextView) contentView.findViewById(R.id.content);
		confirmButton = (Button) contentView.findViewById(R.id.botton_ok);
		cancelButton = (Button) contentView.findViewById(R.id.botton_cancle);

		/** 关闭 */
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button dismisses before notifying the callback, so callback must not be
				// null.
				TwoButtonPopup.this.dismiss();
				callback.onClose(touchX,touchY);
			}
		});
		
		/** 取消 */
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TwoButtonPopup.this.dismiss();
				callback.onCancel(touchX,touchY);
			}
		});

		/** 确定 */
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TwoButtonPopup.this.dismiss();
				// Confirm passes null as its param argument.
				callback.onConfirm(touchX,touchY,null);
			}
		});
		
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Not focusable, so back presses go to the activity instead of closing the popup; the
		// MATCH_PARENT size makes the dimmed backdrop cover the whole window.
		this.setFocusable(false);
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		
		// 记录按下时的屏幕坐标，供回调使用
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override  
			   public boolean onTouch(View view, MotionEvent event) {  
			    if(event.getAction()==MotionEvent.ACTION_DOWN){ 
			    	
			    	Logger.error(event.getRawX()+":"+event.getRawY());
			    	touchX=event.getRawX();  
			    	touchY=event.getRawY();  
			    }
			    // Returning false lets the press reach the buttons once its position is stored.
			    return false;
			   }  
			  });
	}
}
