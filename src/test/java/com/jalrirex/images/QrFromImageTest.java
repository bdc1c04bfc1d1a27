/*
 * Checks the reading of QR codes with ZXing in two places: a picture in the gallery and a frame
 * from the camera preview. The first test encodes text into a 300-pixel black-and-white PNG and
 * opens PicsWatchGalleryDowloadActivity on that file's path. It long-presses the page and follows
 * the popup's read button to a QrCodePopup that shows the decoded text. The second test writes a
 * QR code into a hand-built NV21 frame, feeds it to the camera that CaptureActivity opened, and
 * expects the activity to finish with RESULT_OK and the text in the "data" extra. Native graphics
 * mode lets the Bitmap pixels be set and compressed with real rendering.
 */
package com.jalrirex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrirex.images.activity.PicsWatchGalleryDowloadActivity;
import com.jalrirex.qrcode.camera.CameraManager;
import com.jalrirex.qrcode.ui.act.CaptureActivity;
import com.jalrirex.qrcode.ui.view.QrCodePopup;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** A long press on a gallery picture reads the QR code in it with ZXing and shows its text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrFromImageTest {

    @Test
    public void qrInAnImageDecodesToItsText() throws Exception {
        StoreTestSupport.startApp();
        // The text mixes Chinese and ASCII, so it only survives the round trip through the UTF-8
        // character-set hint that qrPng passes to the encoder.
        String text = "都江堰 QR 测试";
        File png = qrPng(text);
        // The imageUrls list holds a plain absolute file path, not a URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsWatchGalleryDowloadActivity.class)
                .putExtra("imageUrls", new ArrayList<>(Arrays.asList(png.getAbsolutePath())));
        PicsWatchGalleryDowloadActivity gallery = Robolectric.buildActivity(PicsWatchGalleryDowloadActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
        // The pager adds its page views after setup, so the long click waits until at least one
        // child exists.
        StoreTestSupport.waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performLongClick();

        // The popup may not exist yet, hence the null check; the read button must also be visible
        // before it is clicked.
        StoreTestSupport.waitFor(() -> {
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return menu != null && menu.getContentView().findViewById(R.id.btn_qr_code_read).getVisibility() == View.VISIBLE;
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_qr_code_read).performClick();
        // Clicking read replaces the latest popup, and its exact class must be QrCodePopup; a
        // subclass would fail the comparison.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(QrCodePopup.class, shown.getClass());
        // The popup's content field must equal the encoded text exactly, Chinese characters
        // included.
        assertEquals(text, ((TextView) shown.getContentView().findViewById(R.id.content)).getText().toString());
        // 取消 closes it
        shown.getContentView().findViewById(R.id.button_cancle).performClick();
        // The cancel button must dismiss the popup, not just hide its contents.
        assertFalse(shown.isShowing());
    }

    @Test
    public void scannerDecodesACameraFrame() throws Exception {
        // This test does not start the app; CaptureActivity is built on its own.
        String text = "https-less 扫码文本";
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // the preview surface is made: the camera opens on the holder's callback, as on a device
        android.view.SurfaceView preview = (android.view.SurfaceView) scanner.findViewById(com.jalrirex.qrcode.R.id.preview_view);
        // Robolectric's fake surface holder keeps the callbacks that were registered on it;
        // calling surfaceCreated on each one plays the part of the real surface appearing, which
        // is what opens the camera.
        for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // Reflection reads the private "camera" field of the CameraManager singleton, so the test
        // depends on that field name staying as it is.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.getInstance());
        // The preview size comes from the shadow camera's parameters and sets the frame's
        // dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square of the shorter side: for a 640×480 preview the side is
        // 480, and the code fills the left 480 columns.
        int side = Math.min(size.width, size.height);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, utf8());
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // so it needs width×height×3/2 bytes; 640×480 gives 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value; the luma bytes are overwritten below, so the frame
        // stays greyscale.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: dark modules become 0, and light modules plus
                // everything outside the square become 255, so the code sits on a white field.
                nv21[y * size.width + x] = (byte) (x < side && y < side && matrix.get(x, y) ? 0 : 255);
            }
        }
        // The frame is delivered as if the camera produced it.
        shadowOf(camera).invokePreviewCallback(nv21);
        // The scanner finishing is the sign that it decoded the frame and set its result.
        StoreTestSupport.waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("data"));
    }

    /**
     * The same UTF-8 hint as in qrPng, so the camera frame decodes to the same non-ASCII text.
     */
    private static java.util.Map<com.google.zxing.EncodeHintType, Object> utf8() {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    /**
     * The PNG is always written to qr.png in the cache directory, so each call overwrites the
     * previous file.
     */
    private static File qrPng(String text) throws Exception {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Every one of the 300×300 pixels is set from the matrix: black for a set module and white
        // otherwise.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
