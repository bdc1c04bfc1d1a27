/*
 * Walks the government-affairs and district screens under Robolectric. Most screens are opened
 * through ARouter paths with Bundle extras by open, and each screen a click starts is picked up
 * with StoreTestSupport.next. The shared helpers find a shown TextView by exact text and tap the
 * adapter row that holds a view once the fast-click guard has passed. They also read grid cell
 * labels and return "" for missing views. clickRow is public because tests in other packages call
 * it. Served pictures are checked by waiting until an ImageView's drawable no longer comes from
 * the placeholder resource.
 */
package com.jalrirex.gov;

import static com.jalrirex.store.StoreTestSupport.next;
import static com.jalrirex.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.culturecloud.ui.act.CultureMapActivity;
import com.jalrirex.gov.ui.act.AffairCategoryActivity;
import com.jalrirex.gov.ui.act.AffairContentActivity;
import com.jalrirex.gov.ui.act.AffairQueryActivity;
import com.jalrirex.gov.ui.act.AffairQueryResultActivity;
import com.jalrirex.gov.ui.act.GovAreaSelectedActivity;
import com.jalrirex.gov.ui.act.GovDocCategoryActivity;
import com.jalrirex.store.StoreTestSupport;
import com.jalrirex.sys.ui.act.GovAreaActivity;
import com.jalrirex.sys.ui.act.OneServiceActivity;
import com.jalrirex.sys.ui.view.ServiceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GovTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a freshly started app before any route is opened.
        StoreTestSupport.startApp();
    }

    @Test
    public void categoryTabOpensItsContentList() throws Exception {
        // The cats string gives two tabs: 5 (办事指南, a category list) and 8 (政府领导, a content list).
        AffairCategoryActivity category = affairs("5", "办事指南", "5,办事指南,category_list,list|8,政府领导,content_list,zhengwu_leader_list");
        waitFor(() -> find(category.getWindow().getDecorView(), "企业办事") != null);
        assertEquals(View.VISIBLE, category.findViewById(R.id.header_right_txt).getVisibility());
        // The label sits inside a list row, so clickRow taps the row that holds it rather than the
        // label.
        clickRow(find(category.getWindow().getDecorView(), "企业办事"));
        AffairContentActivity contents = next(AffairContentActivity.class);
        // The content screen takes the tapped row's name as its header title.
        assertEquals("企业办事", text(contents, R.id.header_title_txt));
        waitFor(() -> find(contents.getWindow().getDecorView(), "企业设立登记") != null);
    }

    /** The affairs category page as its route opens it, with its tabs ("id,title,type,style|..."). */
    private static AffairCategoryActivity affairs(String catId, String title, String cats) throws Exception {
        // The same catId is passed as both catId and defaultCatId.
        Bundle extras = new Bundle();
        extras.putString("catId", catId);
        extras.putString("defaultCatId", catId);
        extras.putString("title", title);
        extras.putString("cats", cats);
        return open("/universal_gov/AffairCategory", extras, AffairCategoryActivity.class);
    }

    @Test
    public void documentCategoryRowOpensItsTabsWhoseRowsOpenTheDocumentPage() throws Exception {
        // A single tab whose style is the document category list, so rows render as cover
        // pictures.
        AffairCategoryActivity category = affairs("6", "政府文件", "6,政府文件,category_list,zhengwu_faw_category_list");
        // The document categories are cover pictures: 规范性文件, then 部门文件.
        android.widget.ListView covers = category.findViewById(R.id.affair_list_view);
        waitFor(() -> covers.getChildCount() == 2);
        for (int i = 0; i < 2; i++) { // each shows the cover the server gives it
            // Each cover is passed only once its drawable no longer comes from the 1059x336
            // placeholder.
            waitForServedPicture(covers.getChildAt(i).findViewById(R.id.item_gov_doc_category_img), R.drawable.app_config_placeholder_img_1059x336);
        }
        // Child 1 is the second cover, 部门文件, as the header check below confirms.
        clickRow(covers.getChildAt(1));
        // Not a last level: the next level opens, one tab per sub-category.
        GovDocCategoryActivity docs = next(GovDocCategoryActivity.class);
        View root = docs.getWindow().getDecorView();
        assertEquals("部门文件", text(docs, R.id.header_title_txt));
        waitFor(() -> find(root, "关于做好秋季学期开学工作的通知") != null);
        find(root, "卫健委文件").performClick();
        // The pager slides as it is drawn; the page loads as it scrolls in.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            root.draw(screen);
            return find(root, "关于做好冬春季传染病防控工作的通知") != null;
        });
        clickRow(find(root, "关于做好冬春季传染病防控工作的通知"));
        // The web page is read from the next started Intent rather than through next. Its class is
        // compared by name.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrirex.wap.activity.WebInnerOpenActivity", page.getComponent().getClassName());
        String url = page.getStringExtra("webUrl");
        // The document's URL is mainHost + "/gov/622-9.html", and the fetched page must carry the
        // title as its heading.
        assertEquals(com.jalrirex.config.ServerConfig.mainHost + "/gov/622-9.html", url);
        assertTrue(new String(com.jalrirex.app.Backend.fetch(url), java.nio.charset.StandardCharsets.UTF_8)
                .contains("<h1>关于做好冬春季传染病防控工作的通知</h1>"));
    }

    @Test
    public void serialNumberQueryShowsTheStatusOrTheRefusal() throws Exception {
        AffairQueryActivity query = open("/universal_gov/AffairQuery", new Bundle(), AffairQueryActivity.class);
        ((EditText) query.findViewById(R.id.serial_number_edit)).setText("NO-SUCH-1");
        query.findViewById(R.id.search_btn_img).performClick();
        waitFor(() -> "未查询到该办件，请核对办件流水号".equals(text(query, R.id.notice_txt)));

        ((EditText) query.findViewById(R.id.serial_number_edit)).setText("SW2026002");
        query.findViewById(R.id.search_btn_img).performClick();
        // A known serial number opens the result screen, which shows the number, the affair and
        // its status.
        AffairQueryResultActivity result = next(AffairQueryResultActivity.class);
        assertEquals("SW2026002", text(result, R.id.serial_number_txt));
        assertEquals("企业设立登记", text(result, R.id.affair_content_txt));
        assertEquals("审核中", text(result, R.id.affair_status_txt));
    }

    @Test
    public void districtListOpensTheDistrictServicePage() throws Exception {
        Bundle extras = new Bundle();
        // The district list is opened with menuid "900".
        extras.putString("menuid", "900");
        GovAreaActivity areas = open("/universal_sys/GovArea", extras, GovAreaActivity.class);
        waitFor(() -> find(areas.getWindow().getDecorView(), "青羊区") != null);
        View first = find(areas.getWindow().getDecorView(), "青羊区");
        // Both arrays hold [x, y] window coordinates. Only index 1, the y value, is compared.
        int[] row = new int[2], header = new int[2];
        first.getLocationInWindow(row);
        for (int id : new int[]{R.id.header_layout, R.id.header_layout_1}) { // the first row lies under no header
            View shown = areas.findViewById(id);
            shown.getLocationInWindow(header);
            // Each header must be hidden or end at or above the row's top. For example, a header
            // at y 0 with a height of 120 needs the row at y 120 or lower.
            assertTrue(!shown.isShown() || row[1] >= header[1] + shown.getHeight());
        }
        // On a scroll (the list as long as a long one) the fading header comes in as the first scrolls away.
        ((ViewGroup) areas.findViewById(R.id.main_layout)).addView(new View(areas), new ViewGroup.LayoutParams(1, 5000));
        // Idling the main looper runs the layout pass, so the scroll view knows its new height
        // before it scrolls.
        shadowOf(Looper.getMainLooper()).idle();
        areas.findViewById(R.id.main_scroll_view).scrollTo(0, 1000);
        // A second idle runs the work the scroll has queued before the headers are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(areas.findViewById(R.id.header_layout).isShown());
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        assertFalse(areas.findViewById(R.id.header_layout_1).getGlobalVisibleRect(new android.graphics.Rect()));
        clickRow(first);
        GovAreaSelectedActivity district = next(GovAreaSelectedActivity.class);
        waitFor(() -> find(district.getWindow().getDecorView(), "政府领导") != null);
        waitForServedPicture(district.findViewById(R.id.gov_area_title_img), R.drawable.app_config_placeholder_img_1125x330); // the district's banner
        // The district's grid holds exactly these two cells, in this order.
        assertEquals(texts((ViewGroup) district.findViewById(R.id.gov_area_grid_view)), list("办事指南", "政府领导"));
        clickRow(find(district.getWindow().getDecorView(), "办事指南"));
        AffairCategoryActivity guide = next(AffairCategoryActivity.class);
        assertEquals("办事指南", text(guide, R.id.header_title_txt));
    }

    @Test
    public void serviceWidgetShowsEightCellsWithAllLeadingToTheBlockGrid() throws Exception {
        // A bare Activity hosts the widget, so only ServiceView's own behaviour is tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceView widget = new ServiceView(host);
        host.setContentView(widget);
        Block block = new Block();
        block.setBlock_id("20");
        block.setName("便民服务");
        List<Block.MenusEntity> menus = new ArrayList<>();
        // Nine menus are one more than the eight cells the widget shows.
        for (String name : new String[]{"办事指南", "区县政务", "文化地图", "文化日历", "政务号", "政府文件", "政府领导", "锦江区", "青羊区"}) {
            Block.MenusEntity menu = new Block.MenusEntity();
            menu.setName(name);
            menus.add(menu);
        }
        block.setMenus(menus);
        widget.setData(block, "服务");
        ViewGroup grid = (ViewGroup) widget.findViewById(R.id.grid_view);
        // Eight cells means seven menus plus 全部 in the last cell, index 7.
        waitFor(() -> grid.getChildCount() == 8);
        assertEquals("全部", texts(grid).get(7));
        clickRow(find(grid, "全部"));
        OneServiceActivity all = next(OneServiceActivity.class);
        // The full screen opened from 全部 lists all nine menus of the block it was given.
        waitFor(() -> ((ViewGroup) all.findViewById(R.id.topView)).getChildCount() == 9);

        Bundle extras = new Bundle();
        extras.putString("blockId", "20");
        // Opened by route with only blockId "20", the screen loads the block itself and must again
        // show nine cells.
        OneServiceActivity served = open("/universal_sys/OneService", extras, OneServiceActivity.class);
        ViewGroup servedGrid = (ViewGroup) served.findViewById(R.id.topView);
        waitFor(() -> servedGrid.getChildCount() == 9);
        clickRow(find(servedGrid, "文化地图"));
        assertNotNull(next(CultureMapActivity.class));
    }

    // ------------------------------------------------------------------ helpers

    /** Waits until the picture shows what the server gave in place of its loading placeholder. */
    private static void waitForServedPicture(android.widget.ImageView picture, int placeholder) throws Exception {
        // Passes once a drawable is set and its shadow shows it was not created from the
        // placeholder resource id.
        waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != placeholder);
    }

    static <T extends Activity> T open(String path, Bundle extras, Class<T> type) throws Exception {
        // navigation() starts the activity for the path, and next returns that started screen as
        // the given type.
        ARouter.getInstance().build(path).with(extras).navigation();
        return next(type);
    }

    /** A tap on the list or grid row holding the view (after the app's fast-click guard has passed). */
    public static void clickRow(View view) throws InterruptedException {
        Thread.sleep(750);   // TouchHelper.isFastClick drops taps within 700 ms of wall-clock time
        // The sleep covers the guard's wall-clock check, and idling the looper for 1 s lets
        // pending main-thread work run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = view;
        // The walk climbs from the view to the direct child of an AdapterView, so the view must
        // lie inside one.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from getPositionForView and the id is 0, so the list's item listener
        // gets the row as a real tap would give it.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * A depth-first search in child order that returns the first TextView whose text equals the
     * given text and which isShown. It returns null when there is none.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One entry per grid child, with "" when a child has no gridview_text, so indexes in the
     * result match cell positions.
     */
    static List<String> texts(ViewGroup grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.gridview_text);
            texts.add(cell == null ? "" : ((TextView) cell).getText().toString());
        }
        return texts;
    }

    static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }

    /**
     * Returns "" for a missing or non-text view, so waitFor conditions can compare before the
     * screen has loaded.
     */
    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
