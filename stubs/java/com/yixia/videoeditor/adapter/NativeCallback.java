/*
 * Stand-in for the Yixia recorder SDK's com.yixia.videoeditor.adapter.NativeCallback: the type that
 * registers for calls from the native library (not present here, so no calls arrive).
 */
package com.yixia.videoeditor.adapter;

public interface NativeCallback {
}
