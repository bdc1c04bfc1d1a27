/*
 * Drives the topic screens under Robolectric after StoreTestSupport.startApp has brought the app
 * up. The first test checks four things: a topic page lists each category's leading items, its
 * share link and item rows lead to pages that Backend.fetch can read, and a category's more-link
 * opens the small topic screen for that category. The second test checks the small screen's grid.
 * Each test builds its activity from an explicit Intent carrying catId, title and pageName. It
 * polls for rows that arrive later with waitFor and picks up each screen a click starts with
 * StoreTestSupport.next. The titles helper reads ContentStruct titles from the adapter, so the
 * count covers every item and not only the rows on screen.
 */
package com.jalrirex.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.JumpModel;

import com.jalrirex.action.ActionTest;
import com.jalrirex.app.Backend;
import com.jalrirex.category.activity.ZhuanTiActivity;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.share.Hosts;
import com.jalrirex.category.activity.ZhuanTiSmallActivity;
import com.jalrirex.store.StoreTestSupport;
import com.jalrirex.wap.activity.WebInnerOpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A topic page shows its categories with their first items; "更多" opens the category's full list. */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

    /**
     * The topic is category 60. The expected link later in the test shows that the row tapped here
     * belongs to category 61.
     */
    @Test
    public void topicMoreOpensTheFullCategoryList() throws Exception {
        StoreTestSupport.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanTiActivity.class)
                .putExtra("catId", "60").putExtra("title", "城市更新专题").putExtra("pageName", "专题");
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // exists for the text searches below.
        ZhuanTiActivity topic = Robolectric.buildActivity(ZhuanTiActivity.class, intent).setup().get();
        View root = topic.getWindow().getDecorView();
        // Rows come after the page loads, so the test waits for the first title before it checks
        // anything that depends on the list.
        StoreTestSupport.waitFor(() -> ActionTest.find(root, "西街片区完成风貌整治") != null);
        assertNotNull(ActionTest.find(root, "走马河步道贯通"));
        // The first 4 items only; the category with 4 or more has "更多", the one with 2 has not.
        assertNull(ActionTest.find(root, "文庙街试行步行化"));
        // The topic's share link is its web page, which links its items' pages.
        topic.findViewById(R.id.bottom_share).performClick();
        // copyLink is read only after the share button's click has run on this activity.
        String link = Hosts.copyLink(topic);
        // The expected link is mainHost + "/h5/list/" + catId + ".html": for catId 60 that is
        // mainHost + "/h5/list/60.html".
        assertEquals(ServerConfig.mainHost + "/h5/list/60.html", link);
        // The fetched bytes are decoded as UTF-8 so the Chinese anchor text can be matched. The
        // item's link carries category 61 in its path.
        assertTrue(new String(Backend.fetch(link), "UTF-8").contains("/h5/61-6101.html\">西街片区完成风貌整治</a>"));
        // An item opens its article, a page that the server serves.
        com.jalrirex.gov.GovTest.clickRow(ActionTest.find(root, "西街片区完成风貌整治"));
        WebInnerOpenActivity article = StoreTestSupport.next(WebInnerOpenActivity.class);
        // The article screen gets its page through the JumpModel in the "jump" extra. Its second
        // value is the URL fetched below.
        String url = ((JumpModel) article.getIntent().getSerializableExtra("jump")).getSecondValue();
        assertTrue(new String(Backend.fetch(url), "UTF-8").contains("<h1>西街片区完成风貌整治</h1>"));
        ((View) ActionTest.find(root, "更多").getParent()).performClick();

        ZhuanTiSmallActivity more = StoreTestSupport.next(ZhuanTiSmallActivity.class);
        // The more-link passes the category's own id (61), not the topic's id (60).
        assertEquals("61", more.getIntent().getStringExtra("catId"));
        ListView list = (ListView) more.findViewById(R.id.listview);
        StoreTestSupport.waitFor(() -> titles(list).contains("老城区垃圾分类示范"));
        // The full list has six items, against the at most four the topic page shows for a
        // category.
        assertEquals(6, titles(list).size());
        more.findViewById(R.id.bottom_share).performClick();
        // The small screen shares by the same pattern as the topic, with its own catId in the
        // path.
        assertEquals(ServerConfig.mainHost + "/h5/list/61.html", Hosts.copyLink(more));
    }

    @Test
    public void gridCategoryItemOpensTheTappedItem() throws Exception {
        StoreTestSupport.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanTiSmallActivity.class)
                .putExtra("catId", "62").putExtra("title", "滨水空间").putExtra("pageName", "专题");
        ZhuanTiSmallActivity small = Robolectric.buildActivity(ZhuanTiSmallActivity.class, intent).setup().get();
        GridView grid = (GridView) small.findViewById(R.id.gridview);
        // The adapter must hold more than two entries so that position 2, the first item after the
        // header, exists when it is clicked.
        StoreTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        Thread.sleep(750);   // TouchHelper.isFastClick drops taps within 700 ms
        grid.performItemClick(null, 2, 0);   // the first item, after the header's two cells
        WebInnerOpenActivity article = StoreTestSupport.next(WebInnerOpenActivity.class);
        String url = ((JumpModel) article.getIntent().getSerializableExtra("jump")).getSecondValue();
        assertTrue(new String(Backend.fetch(url), "UTF-8").contains("<h1>走马河步道贯通</h1>"));
    }

    /**
     * The loop re-checks the adapter on every pass, so a list with no adapter yet gives an empty
     * list and waitFor can keep polling without a NullPointerException. Entries that are not
     * ContentStruct are skipped, so only real items are counted.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ContentStruct) {
                titles.add(((ContentStruct) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }
}
