/*
 * Drives two picture screens under Robolectric: PicsWatchGalleryActivity, opened on a category and
 * content id, and ShowPicActivity, opened through an ARouter path with a list of image URLs. Each
 * test starts the app through StoreTestSupport and moves the screen with touches, clicks and pager
 * moves. It then checks counters, visibility, toasts, the saved file and the activity result. The
 * private touch helper makes both taps and long presses by idling the main looper between the down
 * and up events. Each save is reached through the save button of the latest popup window after a
 * long press, with external storage marked mounted just before.
 */
package com.jalrirex.images;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.action.ActionTest;
import com.jalrirex.images.activity.PicsWatchGalleryActivity;
import com.jalrirex.images.activity.ShowPicActivity;
import com.jalrirex.images.view.LazyViewPager;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The photo gallery: pages with captions and counter, a like burst counted by the server, favourite on and off; the image carousel. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void galleryLikeAndFavourite() throws Exception {
        StoreTestSupport.startApp();
        // The number is "139" followed by eight zero-padded digits of nanoTime, so each run signs
        // up with a fresh 11-digit number; e.g. nanoTime % 100000000 = 12345 gives "00012345" and
        // "13900012345".
        ActionTest.signUp(String.format("139%08d", System.nanoTime() % 100000000));
        // The catID and conID extras pick the gallery content that the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsWatchGalleryActivity.class)
                .putExtra("catID", "50").putExtra("conID", "5001");
        PicsWatchGalleryActivity gallery = Robolectric.buildActivity(PicsWatchGalleryActivity.class, intent).setup().get();
        // all_count reaching "3" is the sign that the gallery content has arrived; only then is
        // now_count checked, which is one-based and reads "1" on the first page.
        StoreTestSupport.waitFor(() -> "3".equals(text(gallery, R.id.all_count)));
        assertEquals("1", text(gallery, R.id.now_count));
        ((ViewPager) gallery.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Page index 1 is shown as "2" because the counter is the index plus one.
        StoreTestSupport.waitFor(() -> "2".equals(text(gallery, R.id.now_count)));
        View captions = gallery.findViewById(R.id.atlas_content_layout);
        // The second page's caption must be found inside the caption layout, not elsewhere on
        // screen.
        assertEquals("西街人潮", ActionTest.find(captions, "西街人潮").getText().toString());
        // Holding the picture and saving it fetches it from the server.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // hold is true, so the finger stays down past the long-press timeout.
        touch(gallery.findViewById(R.id.viewPager), true);
        assertEquals(View.VISIBLE, captions.getVisibility()); // a long press is no tap
        // The long press leaves a popup; its save button starts the download, and success shows
        // only as a toast that begins with the download prefix.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_save).performClick();
        // String.valueOf turns a missing toast into "null", so the check simply stays false until
        // a toast is shown.
        StoreTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片成功下载到"));

        // A short tap on the like button: the burst is sent after 1 s and the served count shows.
        View like = gallery.findViewById(R.id.zan_layout);
        // Down and up share one timestamp, so the like button sees a short tap with no hold.
        long now = SystemClock.uptimeMillis();
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // zan_count turns "1" only once the burst has gone out and the count has come back.
        StoreTestSupport.waitFor(() -> "1".equals(text(gallery, R.id.zan_count)));

        // The first click marks the picture as a favourite and must toast the success text.
        gallery.findViewById(R.id.img_like).performClick();
        StoreTestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        gallery.findViewById(R.id.img_like).performClick();
        // The second click removes the favourite; only a toast text other than the success one is
        // required, so the exact removal message is not fixed here.
        StoreTestSupport.waitFor(() -> !"收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backHandsTheFirstCheckFlagToTheCaller() throws Exception {
        // No sign-up happens here; the back result does not depend on a user.
        StoreTestSupport.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsWatchGalleryActivity.class)
                .putExtra("catID", "50").putExtra("conID", "5001").putExtra("isFirstCheck", true);
        PicsWatchGalleryActivity gallery = Robolectric.buildActivity(PicsWatchGalleryActivity.class, intent).setup().get();
        // The gallery was opened with isFirstCheck set to true, and back must return it to the
        // caller.
        gallery.findViewById(R.id.back_btn).performClick();
        // The result code must be 25 and the result intent must carry isFirstCheck back as true.
        assertEquals(25, org.robolectric.Shadows.shadowOf(gallery).getResultCode());
        assertEquals(true, org.robolectric.Shadows.shadowOf(gallery).getResultIntent().getBooleanExtra("isFirstCheck", false));
    }

    @Test
    public void carouselCountsPagesAndSavesThePictureOnScreen() throws Exception {
        StoreTestSupport.startApp();
        // A 4×4 PNG in the cache directory stands in for every page, so the carousel can load its
        // images from a local file.
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // File.toURI gives a "file:" URI, and the same URI is used for all three pages.
        String url = png.toURI().toString();
        // The carousel opens on index 1 of a three-item list; StoreTestSupport.next yields the
        // ShowPicActivity that the navigation started.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/universal_images/ShowPicActivity")
                .withSerializable("imageUrls", new java.util.ArrayList<>(java.util.Arrays.asList(url, url, url)))
                .withInt("index", 1).navigation();
        ShowPicActivity pics = StoreTestSupport.next(ShowPicActivity.class);
        // pageNumTv shows index plus one and pageNumCount shows "/" plus the list size: index 1 of
        // 3 gives "2" and "/3".
        assertEquals("2", StoreTestSupport.text(pics, R.id.pageNumTv));
        assertEquals("/3", StoreTestSupport.text(pics, R.id.pageNumCount));
        LazyViewPager pager = (LazyViewPager) pics.findViewById(R.id.viewPager);
        // The assertion that follows runs without any wait, so the page label must change as soon
        // as setCurrentItem returns.
        pager.setCurrentItem(2, false);
        assertEquals("3", StoreTestSupport.text(pics, R.id.pageNumTv));

        touch(pager, false);   // a tap hides the page number
        assertEquals(View.INVISIBLE, pics.findViewById(R.id.pageNumTv).getVisibility());
        // Storage is reported as mounted only now, just before the save, so the earlier tap does
        // not depend on it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A long press on the hidden label state must not bring the label back.
        touch(pager, true);
        assertEquals(View.INVISIBLE, pics.findViewById(R.id.pageNumTv).getVisibility());
        // The save button of the popup left by the long press writes the current page's picture to
        // storage.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_save).performClick();
        StoreTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片成功下载到"));
        // the file is in the folder the toast names, where the media scanner is told it is
        String folder = ShadowToast.getTextOfLatestToast().substring("图片成功下载到".length());
        // The media scanner shadow records each path the app asks it to scan; the test waits for
        // the first one.
        StoreTestSupport.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // Only the first recorded path is read, so the saved picture must be the first file
        // scanned in this test.
        java.io.File saved = new java.io.File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // The folder is the toast text after the prefix, and it must equal the saved file's parent
        // path exactly.
        assertEquals(folder, saved.getParent());
        // Equal byte lengths show the saved file is a full copy of the source PNG.
        assertEquals(png.length(), saved.length());
    }

    /** A finger on the middle of the view, held past the long-press time when hold is true. */
    private static void touch(View view, boolean hold) {
        // One uptime value serves as the down time of both events, so the pair reads as a single
        // gesture.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for the long-press timeout plus 100 ms lets the view's pending
        // long-press callback run; 50 ms ends the press before it can.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(
                java.time.Duration.ofMillis(hold ? android.view.ViewConfiguration.getLongPressTimeout() + 100 : 50));
        // The up event keeps the original down time but uses the current uptime as its event time,
        // so the press duration equals the idled time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the press ends
    }

    /**
     * The id must belong to a TextView, since the view is cast before its text is read.
     */
    private static String text(PicsWatchGalleryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
