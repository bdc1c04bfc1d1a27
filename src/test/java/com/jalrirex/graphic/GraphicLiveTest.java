/*
 * Covers the picture-and-text live room under Robolectric. A room is opened by its catID, its feed
 * ListView is taken from the GraphicLiveLeftMoreFragment, and taps on feed rows are checked to
 * reach pictures and audio. The first test also posts a new item through GraphicLiveRoutes and
 * waits for the room's timed refresh to show it at the head of the feed. Feed checks go through
 * contents, which reads MoreLiveListItem entries from the adapter and skips other entries. row
 * builds a post's view from the adapter so its buttons can be clicked even when it is not on
 * screen.
 */
package com.jalrirex.graphic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.app.common.model.MoreLiveListItem;
import com.jalrirex.graphic.live.R;
import com.jalrirex.graphic.live.activity.GraphicVideoLiveCopyActivity;
import com.jalrirex.graphic.live.fragment.GraphicLiveLeftMoreFragment;
import com.jalrirex.images.activity.ShowPicActivity;
import com.jalrirex.store.StoreTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import local.backend.GraphicLiveRoutes;

/** The live room shows its status and feed, and its timed refresh puts new posts on top; a room with a video opens its pictures and plays its audio. */
@RunWith(RobolectricTestRunner.class)
public class GraphicLiveTest {

    /**
     * The qualifiers fix the screen at 411x891 dp, so the layout and the touch point worked out
     * from it are the same on every run.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void liveRoomRefreshesNewFeedItems() throws Exception {
        ActivityController<GraphicVideoLiveCopyActivity> screen = open("7001", "灯会开幕式图文直播");
        final ListView list = feed(screen.get());
        // The room starts with three posts, listed newest first.
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && contents(list).size() == 3);
        assertEquals(Arrays.asList("南桥灯影。", "主灯组点亮。", "观众已陆续入场。"), contents(list));
        // 直播's page lies over the comment page, hides it, and a finger on a feed row reaches the feed
        View page = ((ViewGroup) screen.get().findViewById(R.id.bottom_frame_layout)).getChildAt(1);
        assertEquals(list, page.findViewById(R.id.list_view));
        // An alpha of 255 means the feed page's background is fully opaque, so it hides the
        // comment page below it.
        assertEquals(255, ((ColorDrawable) page.getBackground()).getAlpha());
        // More than one laid-out child means row 0 has a real position and size to aim at.
        StoreTestSupport.waitFor(() -> list.getChildCount() > 1);
        View picture = list.getChildAt(0).findViewById(R.id.image_view);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // The touch point is the picture's centre in window coordinates. Sending it to the decor
        // view makes it pass through every layer above the feed, not straight to the picture.
        float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() / 2f;
        View window = screen.get().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        StoreTestSupport.next(ShowPicActivity.class);
        // 直播 and the short 评论 page both keep the room, its video first, at the top of the screen
        View room = screen.get().findViewById(R.id.content_layout);
        assertEquals(0, room.getTop());
        screen.get().findViewById(R.id.radio_button_right).performClick();
        // Idling lets the page switch lay out before the room's top is checked again.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, room.getTop());

        // The backend gets one new post for room 7001, with a nickname and content.
        GraphicLiveRoutes.post("7001", com.alibaba.fastjson.JSON.parseObject("{\"nickname\": \"现场记者\", \"content\": \"灯组巡游开始。\"}"));
        // The room's timer (every "timeing" = 1 s) asks for posts after the last one.
        StoreTestSupport.waitFor(() -> contents(list).size() == 4);
        // The new post comes first, ahead of the three earlier ones.
        assertEquals(Arrays.asList("灯组巡游开始。", "南桥灯影。", "主灯组点亮。", "观众已陆续入场。"), contents(list));
        screen.pause().stop().destroy(); // leaving the room stops its timed refresh
    }

    @Test
    public void roomWithVideoAndSlidesShowsItsFeedItsPictureAndPlaysItsAudio() throws Exception {
        ActivityController<GraphicVideoLiveCopyActivity> screen = open("7002", "龙舟赛视频直播");
        GraphicVideoLiveCopyActivity room = screen.get();
        final ListView list = feed(room);
        // This room's feed holds four posts.
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && contents(list).size() == 4);

        row(list, "龙舟列队。").findViewById(R.id.image_view).performClick();
        ShowPicActivity pictures = StoreTestSupport.next(ShowPicActivity.class);
        // The viewer shows page 1 of 1, since the post has a single picture.
        assertEquals("1", StoreTestSupport.text(pictures, com.jalrirex.images.R.id.pageNumTv));
        assertEquals("/1", StoreTestSupport.text(pictures, com.jalrirex.images.R.id.pageNumCount));
        // The shown URL is the entry of imageUrls at the "index" extra. The -1 default is used
        // only when that extra is missing.
        String url = ((List<?>) pictures.getIntent().getSerializableExtra("imageUrls")).get(pictures.getIntent().getIntExtra("index", -1)).toString();
        assertEquals(com.jalrirex.config.ServerConfig.mainHost + "/media/live-7002-boats.png", url);
        // Bytes 1 to 3 of a PNG file read "PNG", so the served file is checked as a PNG image.
        assertEquals("PNG", new String(com.jalrirex.app.Backend.fetch(url), 1, 3, java.nio.charset.StandardCharsets.US_ASCII));

        row(list, "现场解说。").findViewById(R.id.audio_layout).performClick();
        ImageView play = (ImageView) room.findViewById(R.id.voice_play_btn);
        play.performClick();
        // Drawable level 1 is the state the play button shows after this click.
        assertEquals(1, play.getDrawable().getLevel());
        screen.pause().stop().destroy();
    }

    /** Opens the room and waits for its title. */
    private static ActivityController<GraphicVideoLiveCopyActivity> open(String id, String title) throws Exception {
        StoreTestSupport.startApp();
        // The room id travels in the "catID" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicVideoLiveCopyActivity.class).putExtra("catID", id);
        ActivityController<GraphicVideoLiveCopyActivity> screen = Robolectric.buildActivity(GraphicVideoLiveCopyActivity.class, intent).setup();
        // The title arrives after the room loads, so open waits for it before it returns.
        StoreTestSupport.waitFor(() -> title.equals(((TextView) screen.get().findViewById(R.id.title_text_view)).getText().toString()));
        return screen;
    }

    private static ListView feed(GraphicVideoLiveCopyActivity room) {
        // The feed lives in the GraphicLiveLeftMoreFragment. The method returns null when that
        // fragment is not attached.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof GraphicLiveLeftMoreFragment) {
                return (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /** The feed row of the post with this text, as the list builds it. */
    private static View row(ListView list, String content) {
        // The scan has no end check, so the post must be in the adapter. A fresh view is built for
        // it, not the row on screen.
        ListAdapter adapter = list.getAdapter();
        int i = 0;
        while (!(adapter.getItem(i) instanceof MoreLiveListItem) || !content.equals(((MoreLiveListItem) adapter.getItem(i)).getContent())) {
            i++;
        }
        return adapter.getView(i, null, list);
    }

    private static List<String> contents(ListView list) {
        List<String> contents = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MoreLiveListItem) {
                contents.add(((MoreLiveListItem) adapter.getItem(i)).getContent());
            }
        }
        return contents;
    }
}
