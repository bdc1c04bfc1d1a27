/*
 * Refuses to switch cameras once the MediaObject holds a part, so all parts share one camera.
 */
package com.jalrirex.app.common.videorecode.base;

/**
 * 单镜头录像器：一次录制只用一个摄像头，录了第一段之后不再切换摄像头。
 */
public class SimpleVideoRecorder extends VideoRecorder {

    @Override
    public void switchCamera() {
        if (mediaObject != null && !mediaObject.mediaList.isEmpty()) {
            return;
        }
        super.switchCamera();
    }
}
