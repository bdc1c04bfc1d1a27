/*
 * Relays screen-on, screen-off and user-present broadcasts to one listener. setListener registers
 * the receiver and stop unregisters it, so stop must come after setListener, since
 * unregisterReceiver throws IllegalArgumentException for an unregistered receiver.
 */
package com.jalrirex.app.comment.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evnoto.util.Logger;

/**
 * 监听屏幕亮灭的变化
 */
public class ScreenStateMonitor {
	
	private Context context;
	private ScreenReceiver receiver;
	private ScreenStateListener listener;
	
	public ScreenStateMonitor(Context c) {
		context = c;
		receiver = new ScreenReceiver();
	}
	
	/**
	 * Registers again on every call, so the listener must be set before any broadcast arrives.
	 */
	public void setListener(ScreenStateListener listener) {
		this.listener = listener;
		register();
	}

	public void stop() {
		Logger.error("======停止======");
		context.unregisterReceiver(receiver);
	}

	private void register() {
		Logger.error("======注册======");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(receiver, filter);
	}
	
	public interface ScreenStateListener {
		void onScreenOn();
		void onScreenOff();
		void onUserPresent();
	}
	
	private class ScreenReceiver extends BroadcastReceiver {
		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			lastAction = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
				listener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
				listener.onUserPresent();
			}
		}
	}
}
