/*
 * Drives the QR scanner screen. The camera opens either in surfaceCreated the first time or in
 * onResume when the surface has survived, and it is stopped and released in onPause. Preview
 * frames arrive one at a time through one-shot requests. Each frame is decoded on a new thread,
 * and the result is handled back on the main thread. A hit finishes the activity with the text; a
 * miss redraws the viewfinder and requests the next frame.
 */
package com.jalrirex.qrcode.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.jalrirex.qrcode.R;
import com.jalrirex.qrcode.camera.CameraManager;
import com.jalrirex.qrcode.decode.QrCodeScanner;
import com.jalrirex.qrcode.ui.view.PossiblePointCallback;
import com.jalrirex.qrcode.ui.view.ViewfinderView;

import java.io.IOException;

/**
 * The QR scanner: shows the camera preview under the viewfinder, decodes preview frames with ZXing
 * off the main thread and returns the text as the "data" extra (RESULT_OK).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any CameraManager.getInstance call here, because getInstance
        // returns null until init has run.
        CameraManager.init(getApplication());
        setContentView(R.layout.activity_capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // Without a live surface the camera cannot show a preview, so opening waits for
        // surfaceCreated.
        if (!hasSurface) {
            holder.addCallback(this);
        } else {
            openCamera(holder);
        }
    }

    @Override
    protected void onPause() {
        // The preview stops before the camera is released, and both happen before the activity
        // pauses.
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().closeDriver();
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openDriver(holder);
            CameraManager.getInstance().startPreview();
            // The callback is one-shot, so each further frame has to be requested again.
            CameraManager.getInstance().requestPreviewFrame(this);
        } catch (IOException | RuntimeException e) {
            // no camera: the viewfinder stays without a preview
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The decoding flag keeps to one decode at a time; it is set and cleared on the main
        // thread.
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        // The preview size is read before the handoff, so the worker thread never touches the
        // camera.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decodes the whole frame, uncropped and not mirrored; candidate points go to the
                // viewfinder's callback.
                final String text = QrCodeScanner.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false), new PossiblePointCallback(viewfinderView));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (text != null) {
                            setResult(RESULT_OK, new Intent().putExtra("data", text));
                            finish();
                        } else {
                            viewfinderView.postInvalidate();
                            // Asks for a fresh frame, which keeps the loop going until a code is
                            // found or the activity pauses.
                            CameraManager.getInstance().requestPreviewFrame(CaptureActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for a new surface instead of opening on a
        // destroyed one.
        hasSurface = false;
    }
}
