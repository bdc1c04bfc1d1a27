/*
 * Full-screen popup over a dimmed backdrop with a close icon and one confirm button, each of which
 * dismisses it and then notifies the PopupCallback. A touch interceptor stores the screen position
 * of the latest press, and both callbacks receive that position so callers know where the tap
 * happened. The popup is not focusable and sizes to the whole window.
 */
package com.jalrirex.app.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
 * 一个按钮的弹框
 * 
 *@ClassName: OneButtonPopup
 */
public class OneButtonPopup extends PopupWindow{
	
	private View contentView = null;

	private ImageView closeButton = null;
	private TextView titleView = null;
	private TextView messageView = null;
	private Button confirmButton = null;
	private Activity activity = null;
	private PopupCallback callback = null;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; both are 0 until the first press.
	 */
	private float touchX,touchY;

	public OneButtonPopup(Activity activity,PopupCallback callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		initView();
	}

	private void initView() {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.common_popupwindow_one_button, null);
		closeButton = (ImageView) contentView.findViewById(R.id.fork);
		titleView = (TextView) contentView.findViewById(R.id.title);
		messageView = (TextView) contentView.findViewById(R.id.content);
		confirmButton = (Button) contentView.findViewById(R.id.botton_ok);

		/** 关闭 */
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is already dismissed when the callback runs; callback must not be
				// null.
				OneButtonPopup.this.dismiss();
				callback.onClose(touchX,touchY);
			}
		});

		/** 确定 */
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OneButtonPopup.this.dismiss();
				// Confirm always passes null as the extra parameter.
				callback.onConfirm(touchX,touchY,null);
			}
		});
		
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Not focusable, so key events such as back go to the activity and do not close the popup.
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
			    // Returning false lets the press continue to the buttons once its coordinates are
			    // stored.
			    return false;
			   }  
			  });
	}
}
