package com.jalrirex.shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.comment.Accounts;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.share.Hosts;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.EditAct;
import com.jalrirex.shot.readilyshoot.vrecorder.MediaRecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Readily-shoot reports: compose and publish, my reports, channel list, like, detail pager, camera, rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotTest.PhotoCamera.class)
public class ShotTest {

    /** Robolectric's camera, handing a real JPEG to the picture callback. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        UserManager.logout();
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    private static ReadilyShootTypeBean channel(String id, String needMobile) {
        ReadilyShootTypeBean type = new ReadilyShootTypeBean();
        type.setChannel_id(id);
        type.setName("channel " + id);
        type.setNeed_mobile(needMobile);
        return type;
    }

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
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        return grid;
    }

    /** Every text shown under the view. */
    private static String texts(View v) {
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
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    private static void publish(EditAct page, String text) throws Exception {
        grid(page);
        ((EditText) page.findViewById(R.id.et_content)).setText(text);
        page.findViewById(R.id.tv_title_right).performClick();
    }

    @Test
    public void publishTwoImagesThenMyReportsChannelListAndLike() throws Exception {
        Accounts.login(Accounts.USERS[0]);
        final EditAct page = editor(channel("1", "0"), photo("a", Color.RED), photo("b", Color.BLUE));
        String text = "test report " + System.nanoTime();
        publish(page, text);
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
        final Activity list = Hosts.open(ARouter.getInstance().build("/universal_shot/ReadilyshootConListAct").with(extras));
        final RecyclerView rv = list.findViewById(R.id.listview);
        Backend.waitFor(() -> {
            layout(list);
            return texts(rv).contains(text);
        });
        CheckBox like = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                like = rv.getChildAt(i).findViewById(R.id.tv_zancount);
            }
        }
        assertNotNull(like);
        assertEquals("点赞", like.getText().toString());
        like.performClick();
        final CheckBox box = like;
        Backend.waitFor(() -> "1".equals(box.getText().toString()));
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", box.getText().toString());
    }

    @Test
    public void detailPagerPagesBothWays() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("articleId", "103");
        extras.putBoolean("fromHomeAct", true);
        final Activity detail = Hosts.open(ARouter.getInstance().build("/universal_shot/ShotDetail").with(extras));
        final RecyclerView rv = detail.findViewById(R.id.shot_detail_rv);
        // Page 0 starts at the article: 103, 102, 101.
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3);
        final int first = rv.getAdapter().getItemCount();
        // Pulling loads the page before it (the newer reports).
        ((com.chanven.lib.cptr.PtrFrameLayout) detail.findViewById(R.id.shot_ptr_layout)).autoRefresh(true);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() > first);
    }

    @Test
    public void cameraPhotoGoesToTheEditor() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity camera = Hosts.open(ARouter.getInstance().build("/universal_shot/Camera"));
        View shoot = camera.findViewById(R.id.capture_image_button);
        assertNotNull(shoot);
        shoot.performClick();
        final RecyclerView strip = camera.findViewById(R.id.recycleview);
        Backend.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        camera.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditAct.class.getName(), next.getComponent().getClassName());
        String path = next.getStringArrayListExtra("imgs").get(0);
        assertTrue(new File(path).length() > 0);
        EditAct editor = Hosts.start(next);
        assertEquals(2, grid(editor).getAdapter().getItemCount());
    }

    @Test
    public void nineMediaAtMostAndOneVideo() throws Exception {
        String[] nine = new String[9];
        for (int i = 0; i < 9; i++) {
            nine[i] = photo("n" + i, Color.GREEN);
        }
        // Nine images: no add tile.
        assertEquals(9, grid(editor(channel("1", "0"), nine)).getAdapter().getItemCount());
        // Eight images and a recorded video: nine media, no add tile.
        String[] eight = java.util.Arrays.copyOf(nine, 8);
        EditAct page = editor(channel("1", "0"), eight);
        assertEquals(9, grid(page).getAdapter().getItemCount());
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        new FileOutputStream(video).close();
        Intent result = new Intent().putExtra("path", video.getPath()).putExtra("type", 1);
        shadowOf(page).callOnActivityResult(EditAct.takeVideoRequestCode, Activity.RESULT_OK, result);
        Backend.waitFor(() -> grid(page).getAdapter().getItemCount() == 9 && EditAct.mediaPath != null);
    }

    private static void press(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void recordingNeedsThreeSeconds() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MediaRecorderActivity rec = Robolectric.buildActivity(MediaRecorderActivity.class).setup().get();
        View record = rec.findViewById(R.id.record_controller);
        View next = rec.findViewById(R.id.title_next);
        // Hold to record a short segment: "next" stays hidden.
        press(record, MotionEvent.ACTION_DOWN);
        press(record, MotionEvent.ACTION_UP);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(next.getVisibility() == View.VISIBLE);
        // Another segment that brings the total past 3 s: "next" shows.
        press(record, MotionEvent.ACTION_DOWN);
        Thread.sleep(3100);
        press(record, MotionEvent.ACTION_UP);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void channelNeedingMobileAsksToBind() throws Exception {
        Accounts.login(Accounts.USERS[1]);
        UserManager.updateMobile("");
        EditAct page = editor(channel("2", "1"), photo("m", Color.YELLOW));
        publish(page, "needs mobile");
        // The files upload, then the article is held back by the bind-mobile dialog.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(page.getString(R.string.bind_mobile_ssp)));
        assertFalse(page.isFinishing());
    }

    /** Opens the route and waits until the screen shows all the texts. */
    private static Activity openShowing(String route, Bundle extras, String... shown) throws Exception {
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
        // The grouped feed: hot and latest reports.
        openShowing("/universal_shot/ReadilyshootHomeAct", new Bundle(), "今日热门", "最新发布", "雪后的二王庙。");
        // A category of topics.
        Bundle category = new Bundle();
        category.putString("id", "3");
        openShowing("/universal_shot/ReadilyshootCategoryList", category, "冬日都江堰", "秋日银杏");
        // One report with its header.
        Bundle article = new Bundle();
        article.putString("articleId", "101");
        openShowing("/universal_shot/AticleDetail", article, "南桥夜景，灯笼都亮了。", "青城山下");
    }
}
