package com.jalrirex.graphic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.app.common.model.MoreLiveListItem;
import com.jalrirex.graphic.live.R;
import com.jalrirex.graphic.live.activity.GraphicVideoLiveCopyActivity;
import com.jalrirex.graphic.live.fragment.GraphicLiveLeftMoreFragment;
import com.jalrirex.store.StoreTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.backend.GraphicLiveRoutes;

/** The live room shows its status and feed, and its timed refresh puts new posts on top. */
@RunWith(RobolectricTestRunner.class)
public class GraphicLiveTest {

    @Test
    public void liveRoomRefreshesNewFeedItems() throws Exception {
        org.robolectric.android.controller.ActivityController<GraphicVideoLiveCopyActivity> screen = openRoom();
        final ListView list = feed(screen.get());
        assertEquals(Arrays.asList("南桥灯影。", "主灯组点亮。", "观众已陆续入场。"), contents(list));

        GraphicLiveRoutes.post("7001", com.alibaba.fastjson.JSON.parseObject("{\"nickname\": \"现场记者\", \"content\": \"灯组巡游开始。\"}"));
        // The room's timer (every "timeing" = 1 s) asks for posts after the last one.
        StoreTestSupport.waitFor(() -> contents(list).size() == 4);
        assertEquals(Arrays.asList("灯组巡游开始。", "南桥灯影。", "主灯组点亮。", "观众已陆续入场。"), contents(list));
        screen.pause().stop().destroy(); // leaving the room stops its timed refresh
    }

    @Test
    public void aPicturePostOpensItsServedPicture() throws Exception {
        org.robolectric.android.controller.ActivityController<GraphicVideoLiveCopyActivity> screen = openRoom();
        ListView list = feed(screen.get());
        int picture = 0;
        while (!(list.getAdapter().getItem(picture) instanceof MoreLiveListItem)
                || !"南桥灯影。".equals(((MoreLiveListItem) list.getAdapter().getItem(picture)).getContent())) {
            picture++;
        }
        android.view.View row = list.getAdapter().getView(picture, null, list);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.image_view).getVisibility());
        row.findViewById(R.id.image_view).performClick();
        Intent viewer = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrirex.images.activity.ShowPicActivity", viewer.getComponent().getClassName());
        String url = ((List<?>) viewer.getSerializableExtra("imageUrls")).get(viewer.getIntExtra("index", -1)).toString();
        assertEquals(com.jalrirex.config.ServerConfig.mainHost + "/media/night-1.png", url);
        byte[] png = com.jalrirex.app.Backend.fetch(url);
        assertEquals("PNG", new String(png, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));
        screen.pause().stop().destroy();
    }

    /** Opens room 7001 and waits for its title and its feed (newest first). */
    private static org.robolectric.android.controller.ActivityController<GraphicVideoLiveCopyActivity> openRoom() throws Exception {
        StoreTestSupport.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicVideoLiveCopyActivity.class).putExtra("catID", "7001");
        org.robolectric.android.controller.ActivityController<GraphicVideoLiveCopyActivity> screen =
                Robolectric.buildActivity(GraphicVideoLiveCopyActivity.class, intent).setup();
        GraphicVideoLiveCopyActivity room = screen.get();
        StoreTestSupport.waitFor(() -> "灯会开幕式图文直播".equals(((TextView) room.findViewById(R.id.title_text_view)).getText().toString()));
        ListView list = feed(room);
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && contents(list).size() >= 3);
        return screen;
    }

    private static ListView feed(GraphicVideoLiveCopyActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof GraphicLiveLeftMoreFragment) {
                return (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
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
