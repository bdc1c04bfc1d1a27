package com.jalrirex.qrcode.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a QR code from a picture (an http(s) URL or a file path) off the main thread with ZXing,
 * and reports the text on the main thread. Nothing is reported when the picture holds no code.
 */
public class QrCodeScanner {

    public interface ScanCallback {
        void onScanned(String text);
    }

    private ScanCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void start(Context context, final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(load(url));
                if (text != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onScanned(text);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap load(String url) {
        try {
            if (url.startsWith("http")) {
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                try {
                    return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                } finally {
                    response.close();
                }
            }
            InputStream in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the QR text of a bitmap, or null. */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    public static String decode(LuminanceSource source) {
        return decode(source, null);
    }

    /**
     * Decodes the QR text of a luminance source (a picture or a camera frame), or null; candidate
     * points found on the way go to pointCallback when one is given.
     */
    public static String decode(LuminanceSource source, ResultPointCallback pointCallback) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (pointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        }
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
