/*
 * Records a clip as segments. startRecord hands the open camera to a new MediaRecorder writing one
 * MediaObject part, and stopRecord ends it and relocks the camera. startEncoding stops any running
 * segment, then on a background thread copies each part's samples in order into the MediaObject's
 * output path with MediaMuxer, posting the result to the main thread. createMediaObject and
 * startPreview must run before startRecord. The camera, mediaRecorder and mediaObject are shared
 * by every call, and at most one MediaRecorder exists at a time.
 */
package com.jalrirex.app.common.videorecode.base;

import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.yixia.weibo.sdk.model.MediaObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 分段录像：相机预览，按下录一段（MediaRecorder 写一个分段文件），松开停止；
 * 结束时把各段依次拼成 MediaObject 的输出视频。
 */
public abstract class VideoRecorder {

    /** 录制状态：合成开始、相机或录制出错 */
    public interface RecordStateListener {
        void onVideoError(int what, int extra);

        void onPrepareRecord();
    }

    /** 合成进度与结果 */
    public interface EncodeProgressListener {
        void onEncodeProgress(int progress);

        void onRecordComplete();

        void onEncodeFailed();
    }

    /** 横屏录制 */
    public static boolean landscapeMode = false;

    /** 预览尺寸（宽、高） */
    public Point previewSize;

    protected Camera camera;
    /**
     * The facing constant doubles as the index passed to Camera.open; switchCamera flips between
     * the two values.
     */
    protected int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected SurfaceHolder surfaceHolder;
    protected MediaObject mediaObject;
    protected MediaRecorder mediaRecorder;
    /**
     * Given in kbps; startRecord multiplies it by 1000, so 768 becomes 768000 bps.
     */
    protected int videoBitrate = 768;
    protected boolean flashOn = false;
    protected RecordStateListener recordStateListener;
    protected EncodeProgressListener encodeProgressListener;
    /**
     * Background encoding posts through this so that listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 是否有前后两个摄像头可切换 */
    public static boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** 视频码率（kbps） */
    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.recordStateListener = listener;
    }

    public void setEncodeProgressListener(EncodeProgressListener listener) {
        this.encodeProgressListener = listener;
    }

    public MediaObject createMediaObject(String key, String outputDirectory) {
        mediaObject = new MediaObject(key, outputDirectory);
        return mediaObject;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    /**
     * Does nothing while a camera is open. A previewSize the camera does not support makes
     * setParameters throw. Any failure releases the camera and reports what = 1.
     */
    public void startPreview() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.x, previewSize.y);
            }
            camera.setParameters(parameters);
            // landscapeMode is static, so this choice applies to every recorder.
            camera.setDisplayOrientation(landscapeMode ? 0 : 90);
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            onError(1, 0);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            try {
                camera.autoFocus(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 开始录新的一段 */
    public void startRecord() {
        // Needs a MediaObject and an open camera. A running segment blocks a second one.
        if (mediaObject == null || camera == null || mediaRecorder != null) {
            return;
        }
        // The part is built first so that its mediaPath can serve as the output file; it is
        // removed again on failure.
        MediaObject.MediaPart part = mediaObject.buildMediaPart(cameraId, ".mp4");
        try {
            // MediaRecorder can only take the camera once it is unlocked; releaseMediaRecorder
            // locks it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder requires this order: sources, output format, encoders, then prepare
            // and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncodingBitRate(videoBitrate * 1000);
            // In portrait, the hint is 90 for the back camera and 270 for the front.
            mediaRecorder.setOrientationHint(landscapeMode ? 0 : (isFrontCamera() ? 270 : 90));
            mediaRecorder.setOutputFile(part.mediaPath);
            if (surfaceHolder != null) {
                mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // Releases the recorder and relocks the camera, drops the part, and reports what = 2.
            releaseMediaRecorder();
            mediaObject.removePart(part, true);
            onError(2, 0);
        }
    }

    /** 停止当前这一段 */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        // Fetched before releaseMediaRecorder, which may remove the current part when stop fails.
        MediaObject.MediaPart part = mediaObject.getCurrentPart();
        releaseMediaRecorder();
        if (part != null) {
            part.stop();
        }
    }

    public void release() {
        // The segment ends first, since its recorder still holds the camera.
        stopRecord();
        releaseCamera();
    }

    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Reopens the other camera with the same previewSize and holder, with the flash state reset to
     * off.
     */
    public void switchCamera() {
        releaseCamera();
        cameraId = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        flashOn = false;
        startPreview();
    }

    /** 开关闪光灯（前置摄像头没有闪光灯） */
    public void toggleFlashMode() {
        if (camera == null || isFrontCamera()) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            flashOn = !flashOn;
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 把各段依次拼成 MediaObject 的输出视频，结果经 EncodeProgressListener 回到主线程 */
    public void startEncoding() {
        // Ends the running segment first so that its file is complete before it is read.
        stopRecord();
        if (recordStateListener != null) {
            recordStateListener.onPrepareRecord();
        }
        // Paths and output are copied on the calling thread; the worker only reads these copies.
        final List<String> parts = new ArrayList<>();
        for (MediaObject.MediaPart part : mediaObject.mediaList) {
            parts.add(part.mediaPath);
        }
        final String output = mediaObject.getOutputTempVideoPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = concat(parts, output);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (encodeProgressListener == null) {
                            return;
                        }
                        if (ok) {
                            // Progress is only reported as 100, at the end.
                            encodeProgressListener.onEncodeProgress(100);
                            encodeProgressListener.onRecordComplete();
                        } else {
                            encodeProgressListener.onEncodeFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /** 按顺序复制各段的音视频轨到一个 MP4，时间戳接续 */
    private static boolean concat(List<String> parts, String output) {
        // No parts means failure rather than an empty file.
        if (parts.isEmpty()) {
            return false;
        }
        MediaMuxer muxer = null;
        MediaExtractor extractor = null;
        try {
            // Removes any old output before the muxer writes a new one.
            new File(output).delete();
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            long offset = 0;
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int p = 0; p < parts.size(); p++) {
                extractor = new MediaExtractor();
                extractor.setDataSource(parts.get(p));
                int[] map = new int[extractor.getTrackCount()];
                for (int t = 0; t < extractor.getTrackCount(); t++) {
                    MediaFormat format = extractor.getTrackFormat(t);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    boolean video = mime != null && mime.startsWith("video/");
                    // Output tracks come only from the first part: its first video track and first
                    // non-video track. Later parts map theirs by kind, and a kind the first part
                    // lacked maps to -1, so its samples are skipped.
                    if (p == 0) {
                        if (video && videoTrack < 0) {
                            videoTrack = muxer.addTrack(format);
                        } else if (!video && audioTrack < 0) {
                            audioTrack = muxer.addTrack(format);
                        }
                    }
                    map[t] = video ? videoTrack : audioTrack;
                    extractor.selectTrack(t);
                }
                if (p == 0) {
                    // MediaMuxer needs every track added before start, so it starts once the first
                    // part's tracks are in.
                    muxer.start();
                }
                long last = 0;
                // Samples of all selected tracks arrive interleaved; a negative size marks the end
                // of the part.
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    int target = map[extractor.getSampleTrackIndex()];
                    info.set(0, size, offset + extractor.getSampleTime(), extractor.getSampleFlags());
                    last = Math.max(last, extractor.getSampleTime());
                    if (target >= 0) {
                        muxer.writeSampleData(target, buffer, info);
                    }
                    extractor.advance();
                }
                // The next part starts 33000 µs after this part's latest sample. If part 0 ends at
                // 2000000, part 1's samples start at 2033000.
                offset += last + 33000;
                extractor.release();
                // Set to null so that finally does not release it twice.
                extractor = null;
            }
            muxer.stop();
            // Success also requires a non-empty output file.
            return new File(output).length() > 0;
        } catch (Exception e) {
            // Any failure returns false; finally frees whatever is still open.
            return false;
        } finally {
            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Exception ignored) {
                }
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * what is 1 for a failed preview and 2 for a failed segment start.
     */
    private void onError(int what, int extra) {
        if (recordStateListener != null) {
            recordStateListener.onVideoError(what, extra);
        }
    }

    /**
     * MediaRecorder.stop throws when no valid data was recorded, as with a very short segment, and
     * the current part is then dropped. Either way, the recorder is released and the camera
     * relocked for preview and the next segment.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                MediaObject.MediaPart part = mediaObject != null ? mediaObject.getCurrentPart() : null;
                if (part != null) {
                    mediaObject.removePart(part, true);
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                try {
                    camera.lock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * stopPreview errors are ignored so that release always runs and the camera becomes null,
     * letting startPreview open again.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }
}
