package com.jalrirex.app.common.videorecode.base;

/**
 * 默认的分段录像器：相机预览与每段录制都由 VideoRecorder 完成。
 */
public class DefaultVideoRecorder extends VideoRecorder {
}
