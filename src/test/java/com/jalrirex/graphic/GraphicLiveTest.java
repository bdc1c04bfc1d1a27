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
        StoreTestSupport.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicVideoLiveCopyActivity.class).putExtra("catID", "7001");
        org.robolectric.android.controller.ActivityController<GraphicVideoLiveCopyActivity> screen =
                Robolectric.buildActivity(GraphicVideoLiveCopyActivity.class, intent).setup();
        GraphicVideoLiveCopyActivity room = screen.get();
        StoreTestSupport.waitFor(() -> "灯会开幕式图文直播".equals(((TextView) room.findViewById(R.id.title_text_view)).getText().toString()));
        ListView feed = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof GraphicLiveLeftMoreFragment) {
                feed = (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        final ListView list = feed;
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && contents(list).size() == 2);
        assertEquals(Arrays.asList("主灯组点亮。", "观众已陆续入场。"), contents(list));

        GraphicLiveRoutes.post("7001", "现场记者", "灯组巡游开始。");
        // The room's timer (every "timeing" = 1 s) asks for posts after the last one.
        StoreTestSupport.waitFor(() -> contents(list).size() == 3);
        assertEquals(Arrays.asList("灯组巡游开始。", "主灯组点亮。", "观众已陆续入场。"), contents(list));
        screen.pause().stop().destroy(); // leaving the room stops its timed refresh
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
