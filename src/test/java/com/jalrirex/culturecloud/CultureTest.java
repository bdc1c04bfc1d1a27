/*
 * Exercises the culture screens and the distance-based cluster algorithm under Robolectric. The
 * screens covered are the venue map, its filter drawer, the activity calendar and its month view.
 * Map tests read markers straight from BaiduMap, tap them with synthetic touch events at their
 * projected screen point, and watch the marker types change as the zoom steps in. Calendar tests
 * draw the month view onto a recording canvas, count its event dots and compare the count with
 * servedDays. servedDays assumes activities on fixed day offsets from today. The text helper
 * returns "" for a missing view, so waitFor conditions can compare screens that have not loaded
 * yet.
 */
package com.jalrirex.culturecloud;

import static com.jalrirex.action.ActionTest.find;
import static com.jalrirex.store.StoreTestSupport.next;
import static com.jalrirex.store.StoreTestSupport.route;
import static com.jalrirex.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.jalrirex.culturecloud.ui.act.CultureActionDetailsActivity;
import com.jalrirex.culturecloud.ui.act.CultureCalendarActvity;
import com.jalrirex.culturecloud.ui.act.CultureMapActivity;
import com.jalrirex.culturecloud.ui.act.CultureOraganizationDetailsActivity;
import com.jalrirex.culturecloud.ui.view.MonthDateView;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Legacy graphics mode lets marks read the circle history of the shadow canvas the month view
 * draws on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CultureTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly started app, so the screens opened by route have data to
        // load.
        StoreTestSupport.startApp();
    }

    @Test
    public void mapShowsDistrictsThenClustersThenVenues() throws Exception {
        CultureMapActivity activity = route("/universal_cluture_cloud/CultureMap", CultureMapActivity.class);
        MapView mapView = (MapView) activity.findViewById(R.id.map_view);
        BaiduMap map = mapView.getMap();
        // At the starting zoom only district markers show, one for each of the two districts.
        waitFor(() -> types(map).equals(Arrays.asList("area", "area")));
        assertEquals(14f, map.getMapStatus().zoom, 0f);

        tap(mapView, marker(map, "area", "青羊区"));   // zoom 15: the district's venues in one cluster
        waitFor(() -> types(map).equals(Arrays.asList("cluster")));
        tap(mapView, marker(map, "cluster", null));    // zoom 16: the near pair stays a cluster, the street venue stands alone
        // The test waits for exactly two markers with at least one venue among them: the cluster
        // that kept the near pair, and the lone venue.
        waitFor(() -> types(map).size() == 2 && types(map).contains("oraganization"));
        assertEquals(16f, map.getMapStatus().zoom, 0f);

        tap(mapView, marker(map, "oraganization", "少城文化站"));
        waitFor(() -> mapView.findViewById(R.id.culture_station_title) != null);
        assertEquals("少城文化站", ((TextView) mapView.findViewById(R.id.culture_station_title)).getText().toString());
        // The popup shows "暂无" for this venue's phone.
        assertEquals("暂无", ((TextView) mapView.findViewById(R.id.culture_station_phone_txt)).getText().toString());
        com.jalrirex.app.common.util.LocationHelper.locationText = "104.0700:30.6600";
        mapView.findViewById(R.id.culture_station_navigation).performClick();   // no Baidu Map app here
        // With no navigation app to start under Robolectric, the click ends in this toast.
        assertEquals("无法打开百度导航", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        mapView.findViewById(R.id.culture_detail_layout).performClick();
        CultureOraganizationDetailsActivity detail = next(CultureOraganizationDetailsActivity.class);
        // The detail screen fills its fields after it loads, so the name is polled for before the
        // district is checked.
        waitFor(() -> "少城文化站".equals(text(detail, R.id.station_name_txt)));
        assertEquals("青羊区", text(detail, R.id.station_area_txt));
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        CultureMapActivity activity = route("/universal_cluture_cloud/CultureMap", CultureMapActivity.class);
        BaiduMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        View filter = activity.findViewById(R.id.culture_filter_txt);
        // Filtering starts only once the filter button shows and both district markers are placed,
        // so the later count of one is a real narrowing.
        waitFor(() -> filter.getVisibility() == View.VISIBLE && types(map).size() == 2);
        filter.performClick();
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        // 5 is Gravity.RIGHT, the edge the drawer comes in from.
        drawer.openDrawer(5, false);   // ends the opening slide, which needs drawn frames that this test runs without
        ViewGroup filters = (ViewGroup) activity.findViewById(R.id.culture_filter_layout);
        // The filter panel is complete once it holds its two groups. 博物馆 is taken from the second
        // group.
        waitFor(() -> filters.getChildCount() == 2);
        find(filters.getChildAt(1), "博物馆").performClick();
        activity.findViewById(R.id.culture_filter_confirm_txt).performClick();
        drawer.closeDrawer(5, false);   // ends the closing slide, which needs drawn frames that this test runs without
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.con_listview);
        // After the filter the list holds a single venue under all its groups.
        waitFor(() -> children(list).equals(Arrays.asList("锦江区博物馆")));
        assertEquals(1, types(map).size());   // only the district with a museum keeps its marker
    }

    @Test
    public void calendarMarksServedDaysAndListsTheDay() throws Exception {
        CultureCalendarActvity activity = route("/universal_cluture_cloud/CultureCalendar", CultureCalendarActvity.class);
        MonthDateView month = (MonthDateView) activity.findViewById(R.id.monthDateView);
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // The test waits for both the day's two events in the list and one dot per served day of
        // this month. For example, if today is the 30th of a 31-day month, offsets 0 and 1 give
        // the 30th and 31st, -3 gives the 27th and +5 falls in the next month, so there are 3
        // dots.
        waitFor(() -> list.getAdapter().getCount() == 2 && marks(month) == servedDays(Calendar.getInstance()));
        View row = find(list, "少儿书法公益课");
        // The row's adapter position is looked up from the view, so the click reaches the list's
        // item listener like a real tap.
        list.performItemClick(row, list.getPositionForView(row), 0);
        CultureActionDetailsActivity detail = next(CultureActionDetailsActivity.class);
        waitFor(() -> "青羊区图书馆".equals(text(detail, R.id.action_hold_unit_txt)));
        assertEquals("青羊区文化路1号", text(detail, R.id.action_address_txt));

        activity.findViewById(R.id.iv_right).performClick();
        Calendar nextMonth = Calendar.getInstance();
        // Day 1 keeps nextMonth a plain month marker. Only its year and month are read by
        // servedDays and the title.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        // Calendar.MONTH is zero-based, hence the +1: index 0 gives "1月".
        String title = nextMonth.get(Calendar.YEAR) + "年" + (nextMonth.get(Calendar.MONTH) + 1) + "月";
        // In the next month only the offsets that spill past the month's end count. For example,
        // today the 28th of a 30-day month gives just +5, the 3rd, so there is 1 dot.
        waitFor(() -> marks(month) == servedDays(nextMonth) && title.equals(text(activity, R.id.date_text)));
    }

    @Test
    public void monthNavigationKeepsTheDayInsideTheMonth() {
        MonthDateView month = new MonthDateView(org.robolectric.RuntimeEnvironment.getApplication());
        // The month argument takes the zero-based Calendar constants. Day 30 does not exist in the
        // following month, so nextMonth must pull it back to that month's last day.
        month.setSelectYearMonth(2027, Calendar.JANUARY, 30);
        month.nextMonth();
        assertEquals("20270228", month.getYearAndMonthDay());
        month.setSelectYearMonth(2027, Calendar.MARCH, 31);
        // previousMonth, started from day 31, must likewise land on the last day of the shorter
        // month.
        month.previousMonth();
        assertEquals("20270228", month.getYearAndMonthDay());
    }

    @Test
    public void clustersGroupItemsCloserThanTheScreenDistance() {
        NonHierarchicalDistanceBasedAlgorithm<Item> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
        algorithm.addItems(Arrays.asList(new Item(30.670, 104.06), new Item(30.672, 104.06), new Item(30.674, 104.06),
                new Item(30.690, 104.06)));
        // 0.002 degrees of latitude are about 258 Mercator metres here; 100 px are 800 m at zoom 15, 400 m at 16.
        assertEquals(Arrays.asList(3, 1), sizes(algorithm.getClusters(15)));
        // At 400 m the three-item run no longer fits in one cluster, so it splits into a pair and
        // a single.
        assertEquals(Arrays.asList(2, 1, 1), sizes(algorithm.getClusters(16)));
        // 100 px doubles with each zoom step down: 800 m at 15, 1600 m at 14, 3200 m at 13. That
        // covers the roughly 2.6 km spread of all four items.
        assertEquals(Arrays.asList(4), sizes(algorithm.getClusters(13)));
    }

    // ------------------------------------------------------------------ helpers

    private static final class Item implements ClusterItem {
        private final LatLng position;

        Item(double lat, double lng) {
            position = new LatLng(lat, lng);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return null;
        }
    }

    /**
     * The order of the sizes follows the iteration order of the returned set.
     */
    private static List<Integer> sizes(Set<? extends Cluster<Item>> clusters) {
        List<Integer> sizes = new ArrayList<>();
        for (Cluster<Item> c : clusters) {
            sizes.add(c.getSize());
        }
        return sizes;
    }

    /**
     * Markers are gathered inside the bounds from getMapStatusLimit, not the current viewport.
     */
    private static List<Marker> markers(BaiduMap map) {
        return map.getMarkersInBounds(map.getMapStatusLimit());
    }

    /**
     * Each marker's kind is the "type" string in its extra-info bundle.
     */
    private static List<String> types(BaiduMap map) {
        List<String> types = new ArrayList<>();
        for (Marker m : markers(map)) {
            types.add(m.getExtraInfo().getString("type"));
        }
        return types;
    }

    /**
     * A null name matches the first marker of the type. Because of short-circuiting, the data is
     * cast to OraganizationBeanLight only when a name is given, so cluster markers can be looked
     * up by type alone. If no marker matches, an AssertionError naming the type and name fails the
     * test.
     */
    private static Marker marker(BaiduMap map, String type, String name) {
        for (Marker m : markers(map)) {
            Object data = m.getExtraInfo().getSerializable("data");
            if (type.equals(m.getExtraInfo().getString("type"))
                    && (name == null || name.equals(((com.jalrirex.culturecloud.model.OraganizationBeanLight) data).getName()))) {
                return m;
            }
        }
        throw new AssertionError("no " + type + " marker " + name);
    }

    /** A finger tap on the marker's point of the map view. */
    private static void tap(MapView view, Marker marker) {
        // The marker's LatLng is projected to the map view's pixel so the touch lands where the
        // map drew it.
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Both events share downTime t and the same point, and the up comes 50 ms later, so they
        // form one short tap gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /**
     * Flattens the venue names of all groups in order. With no adapter it gives an empty list.
     */
    private static List<String> children(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.add(((com.jalrirex.culturecloud.model.OraganizationBeanLight) adapter.getChild(g, c)).getName());
            }
        }
        return names;
    }

    /** Event dots drawn by the month view: the circles of its dot radius (6 px), not the today/selected rings. */
    private static int marks(MonthDateView month) {
        // The bitmap is at least 1x1 because Bitmap.createBitmap rejects a zero width or height,
        // which a view not yet laid out would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, month.getWidth()), Math.max(1, month.getHeight()), Bitmap.Config.ARGB_8888));
        month.draw(canvas);
        int dots = 0;
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            // Only circles with a radius of exactly 6f count as event dots.
            dots += shadowOf(canvas).getDrawnCircle(i).radius == 6f ? 1 : 0;
        }
        return dots;
    }

    /** Days of the month of the given day on which a served activity runs (offsets 0..1, 5, -3 from today). */
    private static int servedDays(Calendar month) {
        java.util.Set<Integer> days = new java.util.HashSet<>();
        for (int offset : new int[]{0, 1, 5, -3}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, offset);
            if (day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                days.add(day.get(Calendar.DAY_OF_MONTH));
            }
        }
        return days.size();
    }

    /** The text of a view of the screen, or "" while the view is not there yet. */
    private static String text(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
