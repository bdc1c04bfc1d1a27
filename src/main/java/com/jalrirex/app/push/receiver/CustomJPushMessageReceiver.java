/*
 * Empty JPushMessageReceiver subclass; all callback behaviour comes from the parent class.
 */
package com.jalrirex.app.push.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class CustomJPushMessageReceiver extends JPushMessageReceiver {
}
