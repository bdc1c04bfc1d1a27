/*
 * Drives the readily-shoot screens end to end under Robolectric against the backend replacement.
 * Two shadows registered in @Config replace the camera and the media recorder: a capture delivers
 * a real JPEG, and a stopped recording leaves an output file whose one video track is registered
 * with the media extractor. setUp applies the server config, logs out, reports an active Wi-Fi
 * network and grants the camera, audio and storage permissions, so tests that need an account sign
 * in themselves. Helpers write images to disk, start the editor with picked paths, force a 1080 by
 * 20000 layout so lists bind many rows, and join every text under a view so waits can poll for
 * content. Some assertions read static fields directly: ClipRecorder.orientationHint and
 * EditAct.mediaPath.
 */
package com.jalrirex.shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.Accounts;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.share.Hosts;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.EditAct;
import com.jalrirex.shot.readilyshoot.MyAdressSelectAct;
import com.jalrirex.shot.readilyshoot.detail.ImageGridAdapter;
import com.jalrirex.shot.readilyshoot.vrecorder.MediaRecorderActivity;
import com.jalrirex.shot.readilyshoot.vrecorder.VideoFolderSelectActivity;
import com.jalrirex.shot.readilyshoot.vrecorder.VideoItemSelectActivity;
import com.jalrirex.shot.readilyshoot.vrecorder.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Readily-shoot reports: compose and publish, my reports, channel list, like, detail pager, camera, a recorded video, rules,
 * picking a local video or a place for a report, playing a report's video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShotTest.PhotoCamera.class, ShotTest.ClipRecorder.class})
public class ShotTest {

    /** Robolectric's media recorder, leaving its recording (one video track) in the output file, readable by the extractor. */
    @Implements(MediaRecorder.class)
    public static class ClipRecorder extends ShadowMediaRecorder {
        /**
         * -1 means setOrientationHint has not been called. Once it is called, it holds the last
         * degrees passed, for the landscape test to read.
         */
        static int orientationHint = -1;

        @Implementation
        protected void setOrientationHint(int degrees) {
            // Keeps only the latest hint, since each call overwrites the static field.
            orientationHint = degrees;
        }

        @Override
        @Implementation
        protected void stop() {
            // super.stop runs first so Robolectric's own recorder state is kept. Only then is the
            // output file written.
            super.stop();
            // The bytes name the output path, so segments written to different paths get different
            // contents.
            byte[] frames = ("frames of " + getOutputPath()).getBytes();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(frames);
            } catch (java.io.IOException e) {
                // stop() declares no checked exception, so a write failure is rethrown unchecked
                // and fails the test at once.
                throw new IllegalStateException(e);
            }
            // Registers the same bytes as one 640x360 H.264 track for the file's data source. A
            // MediaExtractor opened on that path then finds one video track.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(getOutputPath()), MediaFormat.createVideoFormat("video/avc", 640, 360), frames);
        }
    }

    /** Robolectric's camera, handing a real JPEG to the picture callback. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            // A blank 64x64 bitmap compressed as a JPEG at quality 90 gives the bytes of a real,
            // decodable picture.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the jpeg callback is invoked, and it gets a null camera. The shutter, raw and
            // postview callbacks are never called.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        UserManager.logout();
        // A connected Wi-Fi network info, installed below as the active network, so connectivity
        // checks in the screens see Wi-Fi.
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName returns the mTypeName field, so setting it by reflection makes that call
        // answer "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        // Granted up front so capture, recording and file picks go on without a prompt. Location
        // is not granted here, because placePickedNearbyShowsInTheEditor asks for it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // Writes a 40x30 JPEG filled with one colour into the cache dir and returns its path. The same
    // name overwrites the earlier file.
    private static String photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    // needMobile "1" is used only by channelNeedingMobileAsksToBind, where publishing is held back
    // until a mobile number is bound. Every other test passes "0".
    private static ReadilyShootTypeBean channel(String id, String needMobile) {
        ReadilyShootTypeBean type = new ReadilyShootTypeBean();
        type.setChannel_id(id);
        type.setName("channel " + id);
        type.setNeed_mobile(needMobile);
        return type;
    }

    // Starts EditAct directly, without a route: type 0, the image paths under "imgs" and the
    // channel under "typeBean". With no paths, "imgs" is an empty list.
    private static EditAct editor(ReadilyShootTypeBean type, String... paths) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAct.class);
        intent.putExtra("type", 0);
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) {
            list.add(p);
        }
        intent.putStringArrayListExtra("imgs", list);
        intent.putExtra("typeBean", type);
        return Hosts.start(intent);
    }

    private static RecyclerView grid(EditAct page) throws Exception {
        final RecyclerView grid = page.findViewById(R.id.noScrollgridview);
        // Waits for more than one item. One image gives 2 items, the image plus the add tile,
        // while nine images give 9 with no add tile, as nineMediaAtMostAndOneVideo checks.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        return grid;
    }

    /** Every text shown under the view. */
    private static String texts(View v) {
        // Walks the tree depth first, appending each TextView's text followed by '|'. That
        // includes subclasses such as CheckBox and EditText. A folder row, for example, gives
        // "Camera(1)|".
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void layout(Activity a) {
        // Measures the decor view at exactly 1080 wide and 20000 tall, then lays it out. A
        // RecyclerView then binds far more rows than a real screen would, so texts() can see them.
        // The waits call this again on each poll, since data arrives after the first layout.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    private static void publish(EditAct page, String text) throws Exception {
        // Waiting for the grid first makes sure the picked media are loaded before the text is
        // entered and publish is tapped.
        grid(page);
        ((EditText) page.findViewById(R.id.et_content)).setText(text);
        // The editor drops a tap within 500 ms of the last one, which may be an earlier test's.
        Thread.sleep(500);
        // The title's right-hand button publishes the report.
        page.findViewById(R.id.tv_title_right).performClick();
    }

    @Test
    public void publishTwoImagesThenMyReportsChannelListAndLike() throws Exception {
        // Publishes as the first account, so the report later appears under My reports.
        Accounts.login(Accounts.USERS[0]);
        final EditAct page = editor(channel("1", "0"), photo("a", Color.RED), photo("b", Color.BLUE));
        // Each picked photo gets its thumbnail in the grid, not the add tile.
        RecyclerView picked = grid(page);
        layout(page);
        for (int i = 0; i < 2; i++) {
            // Positions 0 and 1 are the two photos. Each must have a drawable that was not created
            // from the add tile's resource.
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) picked.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img)).getDrawable();
            assertTrue(d != null && shadowOf(d).getCreatedFromResId() != R.drawable.ssp_btn_tianjia_normal);
        }
        // nanoTime makes the text unique, so the lists below find this report and not one
        // published in an earlier run.
        String text = "test report " + System.nanoTime();
        publish(page, text);
        // The editor finishes only once publishing is done, so the lists below can already hold
        // the report.
        Backend.waitFor(page::isFinishing);

        // My reports, "published" tab.
        Activity mine = Hosts.open(ARouter.getInstance().build("/universal_shot/MyReadliyshootAct"));
        Backend.waitFor(() -> {
            layout(mine);
            return texts(mine.getWindow().getDecorView()).contains(text);
        });

        // The channel's list; like the new report once.
        Bundle extras = new Bundle();
        extras.putString("id", "1");
        // Channel "1" is the channel the report was published to.
        final Activity list = Hosts.open(ARouter.getInstance().build("/universal_shot/ReadilyshootConListAct").with(extras));
        final RecyclerView rv = list.findViewById(R.id.listview);
        Backend.waitFor(() -> {
            layout(list);
            return texts(rv).contains(text);
        });
        // Scans the bound rows. If several rows held the text, the last match wins.
        CheckBox like = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                like = rv.getChildAt(i).findViewById(R.id.tv_zancount);
            }
        }
        assertNotNull(like);
        // Before the tap the box shows the label 点赞 rather than a count.
        assertEquals("点赞", like.getText().toString());
        like.performClick();
        final CheckBox box = like;
        // Waits for the count to read "1" after the tap.
        Backend.waitFor(() -> "1".equals(box.getText().toString()));
        assertTrue(box.isChecked());
        // A second tap is refused with a toast, and the count stays at 1.
        box.performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", box.getText().toString());
    }

    @Test
    public void detailPagerPagesBothWaysAndOpensTheComments() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("articleId", "103");
        extras.putBoolean("fromHomeAct", true);
        final Activity detail = Hosts.open(ARouter.getInstance().build("/universal_shot/ShotDetail").with(extras));
        final RecyclerView rv = detail.findViewById(R.id.shot_detail_rv);
        // Page 0 starts at the article: 103, 102, 101.
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3);
        // The count after the first page, for comparison after the pull below.
        final int first = rv.getAdapter().getItemCount();
        // The report can be commented on: its comment row opens the comment list.
        layout(detail);
        // Position 0 is article 103, as the comment above notes.
        View comment = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shot_item_comment_layout);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.performClick();
        // The comment list opens as a popup window, so the application's latest popup is checked.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Pulling loads the page before it (the newer reports).
        ((com.chanven.lib.cptr.PtrFrameLayout) detail.findViewById(R.id.shot_ptr_layout)).autoRefresh(true);
        // The earlier page adds items, so the count grows past the first page's count.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() > first);
    }

    @Test
    public void cameraPhotoGoesToTheEditor() throws Exception {
        // Robolectric's camera has no devices until one is registered. Id 0 gets a default
        // CameraInfo.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity camera = Hosts.open(ARouter.getInstance().build("/universal_shot/Camera"));
        View shoot = camera.findViewById(R.id.capture_image_button);
        assertNotNull(shoot);
        // Through PhotoCamera the tap delivers one JPEG, so the strip ends with one item.
        shoot.performClick();
        final RecyclerView strip = camera.findViewById(R.id.recycleview);
        Backend.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        camera.findViewById(R.id.tv_next).performClick();
        // tv_next starts EditAct with startActivity and the photo's path under "imgs".
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditAct.class.getName(), next.getComponent().getClassName());
        String path = next.getStringArrayListExtra("imgs").get(0);
        assertTrue(new File(path).length() > 0);
        EditAct editor = Hosts.start(next);
        // The one photo plus the add tile gives 2 items.
        assertEquals(2, grid(editor).getAdapter().getItemCount());
    }

    @Test
    public void flashIconShowsEachFlashMode() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity camera = Hosts.open(ARouter.getInstance().build("/universal_shot/Camera"));
        android.widget.ImageView flash = camera.findViewById(R.id.flash_icon);
        // Taps cycle auto, on, off and back to auto.
        for (int icon : new int[]{R.drawable.ssp_icon_flash_auto, R.drawable.ssp_icon_flash_on, R.drawable.ssp_icon_flash_off}) {
            // Each icon is checked before the tap that moves to the next mode. After three taps
            // the icon is back to auto.
            assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
            flash.performClick();
        }
        assertEquals(R.drawable.ssp_icon_flash_auto, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickerResultWithoutAListEmptiesTheStripAndHidesNext() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity camera = Hosts.open(ARouter.getInstance().build("/universal_shot/Camera"));
        camera.findViewById(R.id.capture_image_button).performClick();
        final RecyclerView strip = camera.findViewById(R.id.recycleview);
        Backend.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_next).getVisibility());
        // The picker answers with no list: the photo is dropped, so there is nothing to go on with.
        shadowOf(camera).callOnActivityResult(90, Activity.RESULT_OK, new Intent());
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals(View.GONE, camera.findViewById(R.id.tv_next).getVisibility());
        // With the strip empty, the pick button shows again in place of tv_next.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.pick_image).getVisibility());
    }

    @Test
    public void nineMediaAtMostAndOneVideo() throws Exception {
        // Nine photos n0 to n8, all the same colour, which the media limit does not care about.
        String[] nine = new String[9];
        for (int i = 0; i < 9; i++) {
            nine[i] = photo("n" + i, Color.GREEN);
        }
        // Nine images: no add tile.
        assertEquals(9, grid(editor(channel("1", "0"), nine)).getAdapter().getItemCount());
        // Eight images and a recorded video: nine media, no add tile.
        String[] eight = java.util.Arrays.copyOf(nine, 8);
        EditAct page = editor(channel("1", "0"), eight);
        // Eight images plus the add tile give 9 items.
        assertEquals(9, grid(page).getAdapter().getItemCount());
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        // An empty file is enough: the path only has to exist.
        new FileOutputStream(video).close();
        Intent result = new Intent().putExtra("path", video.getPath()).putExtra("type", 1);
        // Delivers a result the way the recorder does, with a path and type 1, under EditAct's
        // takeVideoRequestCode.
        shadowOf(page).callOnActivityResult(EditAct.takeVideoRequestCode, Activity.RESULT_OK, result);
        // The video takes the add tile's place, so 8 images plus 1 video give 9 items, and
        // EditAct.mediaPath holds the clip.
        Backend.waitFor(() -> grid(page).getAdapter().getItemCount() == 9 && EditAct.mediaPath != null);
    }

    private static void press(View v, int action) {
        // A touch at (0, 0) with zero down and event times. Only the action is varied between
        // calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void recordingOfThreeSecondsIsPublishedAsTheReportsVideo() throws Exception {
        Accounts.login(Accounts.USERS[0]);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The recorder is started directly and needs the channel under "typeBean", which it passes
        // on to the editor.
        MediaRecorderActivity rec = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)
                .putExtra("typeBean", channel("1", "0")));
        View record = rec.findViewById(R.id.record_controller);
        View next = rec.findViewById(R.id.title_next);
        // Hold to record a short segment: "next" stays hidden.
        press(record, MotionEvent.ACTION_DOWN);
        press(record, MotionEvent.ACTION_UP);
        // Idling the main looper runs the UI updates the release posted, before visibility is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(next.getVisibility() == View.VISIBLE);
        // Another segment that brings the total past 3 s: "next" shows.
        press(record, MotionEvent.ACTION_DOWN);
        // A real 3100 ms sleep makes this segment alone longer than 3 s, so the total passes the
        // limit.
        Thread.sleep(3100);
        press(record, MotionEvent.ACTION_UP);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, next.getVisibility());

        // "Next" joins the segments into one clip, which the report editor gets and publishes.
        next.performClick();
        // "Next" finishes the recorder once it has started the editor.
        Backend.waitFor(rec::isFinishing);
        // The editor is built from the intent the recorder started, so it gets the joined clip the
        // same way it would in the app.
        EditAct page = Hosts.start(shadowOf(rec).getNextStartedActivity());
        String text = "recorded report " + System.nanoTime();
        publish(page, text);
        Backend.waitFor(page::isFinishing);
        Bundle extras = new Bundle();
        extras.putString("id", "1");
        Activity list = Hosts.open(ARouter.getInstance().build("/universal_shot/ReadilyshootConListAct").with(extras));
        RecyclerView rv = list.findViewById(R.id.listview);
        Backend.waitFor(() -> {
            layout(list);
            return texts(rv).contains(text);
        });
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                // The report's row shows the video flag, which means the clip was published as its
                // video.
                assertEquals(View.VISIBLE, rv.getChildAt(i).findViewById(R.id.item_img_video).getVisibility());
            }
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void frontCameraClipInLandscapeIsNotRotated() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A front-facing camera registered at id 1. The switcher tap below selects it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        MediaRecorderActivity rec = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)
                .putExtra("typeBean", channel("1", "0")));
        rec.findViewById(R.id.record_camera_switcher).performClick();
        View record = rec.findViewById(R.id.record_controller);
        press(record, MotionEvent.ACTION_DOWN);
        // No idle and no sleep are needed: the hint has to be set by the time the release returns.
        press(record, MotionEvent.ACTION_UP);
        // The landscape preview is shown unrotated for either camera, and so must the clip be.
        assertEquals(0, ClipRecorder.orientationHint);
    }

    @Test
    public void backAfterRecordingAsksBeforeLeaving() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MediaRecorderActivity rec = Hosts.start(new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)
                .putExtra("typeBean", channel("1", "0")));
        View record = rec.findViewById(R.id.record_controller);
        press(record, MotionEvent.ACTION_DOWN);
        // 200 ms gives a short segment, enough to have something to drop.
        Thread.sleep(200);
        press(record, MotionEvent.ACTION_UP);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The title's back asks whether to drop the recorded segment.
        rec.findViewById(R.id.title_back).performClick();
        // The dialog must be showing and contain the record_camera_exit_dialog_message string, not
        // just be any dialog.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(rec.getString(R.string.record_camera_exit_dialog_message)));
    }

    @Test
    public void channelNeedingMobileAsksToBind() throws Exception {
        Accounts.login(Accounts.USERS[1]);
        // Clears the second account's mobile, so the channel's mobile requirement is not met.
        UserManager.updateMobile("");
        EditAct page = editor(channel("2", "1"), photo("m", Color.YELLOW));
        publish(page, "needs mobile");
        // The files upload, then the article is held back by the bind-mobile dialog.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(page.getString(R.string.bind_mobile_ssp)));
        // The editor stays open because the article was not submitted.
        assertFalse(page.isFinishing());
    }

    @Test
    public void publishWithAnExpiredLoginEndsTheUploadWaitAndSaysSo() throws Exception {
        // Signs in a freshly made account, whose password is then changed below.
        Accounts.loginNew();
        // The password is changed elsewhere, which revokes the token that the app still holds.
        final AtomicReference<SingleResult<String>> changed = new AtomicReference<>();
        // Sends the encrypted array of the current password, the new one twice and "0". The wait
        // below accepts only code 0.
        UserApi.getInstance().changePassword(UserManager.getAuthToken(), "app", CryptoUtil.encrypt(
                new String[]{Accounts.PASSWORD, "changed-1", "changed-1", "0"}), new JsonResultCallback<SingleResult<String>>() {
                    @Override
                    public void onSuccess(SingleResult<String> response) {
                        changed.set(response);
                    }
                });
        Backend.waitFor(() -> changed.get() != null && changed.get().getCode() == 0);
        EditAct page = editor(channel("1", "0"), photo("x", Color.CYAN));
        publish(page, "expired login");
        // The upload token is refused: the upload wait ends and the user is told.
        Backend.waitFor(() -> "附件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Every shown dialog is checked, so no progress dialog may still be showing once the
        // failure toast is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    @Test
    public void videoCommentResultAfterMyReportsIsRecreatedDoesNotCrash() throws Exception {
        // Opened signed out, with nothing selected on the page before the results arrive.
        Activity mine = Hosts.open(ARouter.getInstance().build("/universal_shot/MyReadliyshootAct"));
        // The recorder's results come back to a recreated page, which remembers no article.
        shadowOf(mine).callOnActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("video_path",
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "comment.mp4").getPath()));
        // Request code 32 comes after the 102 result, and the page must survive both without
        // finishing.
        shadowOf(mine).callOnActivityResult(32, Activity.RESULT_OK, new Intent());
        assertFalse(mine.isFinishing());
    }

    /** Opens the route and waits until the screen shows all the texts. */
    private static Activity openShowing(String route, Bundle extras, String... shown) throws Exception {
        // Polls until every given text appears. It lays the window out again on each poll, since
        // rows bind only after their data arrives.
        final Activity page = Hosts.open(ARouter.getInstance().build(route).with(extras));
        Backend.waitFor(() -> {
            layout(page);
            String all = texts(page.getWindow().getDecorView());
            for (String s : shown) {
                if (!all.contains(s)) {
                    return false;
                }
            }
            return true;
        });
        return page;
    }

    @Test
    public void feedCategoryAndArticlePages() throws Exception {
        // The grouped feed: its row of channels side by side, hot and latest reports.
        openShowing("/universal_shot/ReadilyshootHomeAct", new Bundle(), "随手拍", "城市爆料", "拍拍活动", "今日热门", "最新发布", "雪后的二王庙。");
        // A category of topics, under its header.
        Bundle category = new Bundle();
        category.putString("id", "3");
        Activity topics = openShowing("/universal_shot/ReadilyshootCategoryList", category, "冬日都江堰", "秋日银杏");
        // The header's bottom must not be below the list's top, so the list starts under the
        // header rather than behind it.
        assertTrue(topics.findViewById(R.id.header_layout).getBottom() <= topics.findViewById(R.id.pullview).getTop());
        // One report with its header.
        Bundle article = new Bundle();
        article.putString("articleId", "101");
        openShowing("/universal_shot/AticleDetail", article, "南桥夜景，灯笼都亮了。", "青城山下");
    }

    /** The media store's videos: rows inserted through the content resolver, read back by projection. */
    public static class LocalVideos extends ContentProvider {
        /**
         * Rows live only in this provider instance. Insert keeps the ContentValues as given and
         * returns the request URI, not a row URI.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds the cursor with just the requested columns. A column a row lacks gives a null
            // cell, and the selection and order arguments are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedLocalVideoComesBackToTheEditor() throws Exception {
        // The clip lives in a folder named Camera, which the folder list later shows as
        // "Camera(1)".
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/clip.mp4");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        // Registering under the MediaStore authority routes the resolver's insert below, and the
        // pickers' video queries, to LocalVideos.
        Robolectric.setupContentProvider(LocalVideos.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media._ID, 7);
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.DATE_MODIFIED, 1765820000L);
        // DATE_MODIFIED is in seconds. A duration of 65000 ms is 65 s.
        row.put(MediaStore.Video.Media.DURATION, 65000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        // The editor's add tile, then "choose video" in the picker popup.
        EditAct page = editor(channel("1", "0"));
        RecyclerView grid = page.findViewById(R.id.noScrollgridview);
        layout(page);
        // With no paths, position 0 is the add tile.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        // The picker popup is a window of the page, so its choose-video button is found through
        // Hosts.windowView.
        Hosts.windowView(page, R.id.btn_chose_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoFolderSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The folder list, then the folder's videos.
        Activity folders = Hosts.start(pick.intent);
        ListView folderList = folders.findViewById(R.id.folder_list);
        Backend.waitFor(() -> folderList.getAdapter().getCount() == 1);
        // Builds the row straight from the adapter, without depending on the list's layout.
        View folderRow = folderList.getAdapter().getView(0, null, folderList);
        assertEquals("Camera(1)|", texts(folderRow));
        folderList.performItemClick(folderRow, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(VideoItemSelectActivity.class.getName(), open.intent.getComponent().getClassName());
        Activity videos = Hosts.start(open.intent);
        // The video list is the first child of the content view, since it has no id to look up.
        ListView videoList = (ListView) ((ViewGroup) videos.findViewById(android.R.id.content)).getChildAt(0);
        View videoRow = videoList.getAdapter().getView(0, null, videoList);
        assertEquals("clip.mp4", ((TextView) videoRow.findViewById(R.id.name1)).getText().toString());
        // Tapping the icon picks the clip and finishes the video list.
        videoRow.findViewById(R.id.icon1).performClick();
        assertTrue(videos.isFinishing());

        // The pick goes back through the folder list to the editor, which shows it as its video.
        shadowOf(folders).receiveResult(open.intent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        assertTrue(folders.isFinishing());
        shadowOf(page).receiveResult(pick.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        assertEquals(clip.getPath(), EditAct.mediaPath);
        // The video plus the add tile give 2 items.
        Backend.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(page);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_video_flag).getVisibility());
    }

    @Test
    public void reportVideoPlaysInThePlayer() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("articleId", "103");
        Activity detail = Hosts.open(ARouter.getInstance().build("/universal_shot/AticleDetail").with(extras));
        Backend.waitFor(() -> {
            layout(detail);
            GridView grid = detail.findViewById(R.id.publish_content_img_grid);
            // Article 103 has one media item, its video, in the grid.
            return grid != null && grid.getAdapter().getCount() == 1;
        });
        GridView media = detail.findViewById(R.id.publish_content_img_grid);
        media.performItemClick(media.getChildAt(0), 0, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("path");
        // The path extra is a full http address ending in the uploaded file's path.
        assertTrue(url, url.startsWith("http") && url.endsWith("/upload/shot/seed103.mp4"));
        // The player opens that address: its length shows once the player has it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        Activity player = Hosts.start(play);
        TextView length = player.findViewById(R.id.duration_time_txt);
        Backend.waitFor(() -> "01:05".equals(length.getText().toString()));
    }

    @Test
    public void placePickedNearbyShowsInTheEditor() throws Exception {
        EditAct page = editor(channel("1", "0"));
        // The user has denied the location permission once: a new tap asks for it again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        page.findViewById(R.id.shot_address_layout).performClick();
        // The location permission is asked for; the user allows it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is recorded before the callback, so the page's own permission check also
        // passes. Request code 1 is passed straight through.
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult place = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MyAdressSelectAct.class.getName(), place.intent.getComponent().getClassName());

        // The picker searches office buildings around the first fix, nearest first.
        Activity picker = Hosts.start(place.intent);
        BDLocation fix = new BDLocation();
        fix.setLatitude(30.9990);
        fix.setLongitude(103.6285);
        // testDeliverLocation hands the fix to the location client's listeners as the first
        // location.
        LocationClient.testDeliverLocation(fix);
        ListView places = picker.findViewById(R.id.listview);
        Backend.waitFor(() -> places.getAdapter().getCount() > 0);
        View row = places.getAdapter().getView(0, null, places);
        // The first row is the nearest place found around the fix.
        assertTrue(texts(row).contains("青城大厦"));
        places.performItemClick(row, 0, 0);
        assertTrue(picker.isFinishing());

        // The picked place shows in the editor.
        shadowOf(page).receiveResult(place.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("青城大厦", ((TextView) page.findViewById(R.id.shot_address_select_tv)).getText().toString());
    }

    @Test
    public void articleImageGridSizesAReusedCellForTheNewCount() throws Exception {
        // A bare Activity is enough as the host: only the adapter's sizing is tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        HashMap<String, String> image = new HashMap<>();
        // Item type "1" with an empty image URL. The same map is added three times below.
        image.put("item_type", "1");
        image.put("item_img_url", "");
        items.add(image);
        ImageGridAdapter adapter = new ImageGridAdapter(host, items);
        GridView grid = new GridView(host);
        View cell = adapter.getView(0, null, grid);
        // The article now has three images, and the grid hands back the cell it made for one.
        items.add(image);
        items.add(image);
        adapter.notifyDataSetChanged();
        cell = adapter.getView(0, cell, grid);
        // Expects a third of the screen width less 18, with integer division. On a 320 px screen,
        // (320 − 18) / 3 = 100.
        assertEquals((ScreenUtils2.getScreenWidth(host) - 18) / 3,
                cell.findViewById(R.id.item_img).getLayoutParams().width);
    }

    @Test
    public void feedImageGridSizesAReusedCellForTheNewCount() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FileItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new FileItem());
        }
        com.jalrirex.shot.readilyshoot.adpter.feed.ImageGridAdapter adapter =
                new com.jalrirex.shot.readilyshoot.adpter.feed.ImageGridAdapter(host, items);
        GridView grid = new GridView(host);
        View cell = adapter.getView(0, null, grid);
        // The report now has one image, and the grid hands back the cell it made for three.
        items.subList(1, 3).clear();
        adapter.notifyDataSetChanged();
        cell = adapter.getView(0, cell, grid);
        int padding = (int) host.getResources().getDimension(R.dimen.dp32);
        // Expects two thirds of the screen width less the dp32 padding. With a 320 px screen and
        // 32 px of padding, (320 − 32) × 2 / 3 = 192.
        assertEquals((ScreenUtils2.getScreenWidth(host) - padding) * 2 / 3,
                cell.findViewById(R.id.item_img).getLayoutParams().width);
    }
}
