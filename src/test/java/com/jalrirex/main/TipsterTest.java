/*
 * Exercises the news-tip flow against the backend: a signed-in user fills the submit form,
 * attaches a photo and a place through simulated activity results, then finds the tip in its
 * category list, in their own tips and in its detail, where a second support is refused. Other
 * tests cover the form's checks and login gate, the place and type pickers, paging a category
 * list, and a detail's process timeline. The static helpers are shared with the other screen
 * tests, and setUp gives each test a connected Wi-Fi network and a signed-out user.
 */
package com.jalrirex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.main.tipster.view.TipsterContentListView;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** News tips: submit with a photo, see it in its category and in my tips, support it once; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class TipsterTest {

    /**
     * Seeded from the clock to a value between 500000 and 1499999, so titles built from it are
     * unlikely to repeat ones stored by earlier runs; a reading ending in 123456 gives 623456, and
     * the first title then ends in 623457.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) + 500000);

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        UserManager.clearUser();
        // The device is on Wi-Fi.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        // The type name is written directly so that getTypeName() reports WIFI alongside the type
        // constant.
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Registers and signs in a new user through the app's user API. */
    static void signUp() throws Exception {
        com.jalrirex.app.comment.Accounts.loginNew();
    }

    /** Text of every TextView under the view. */
    static String texts(View v) {
        if (v instanceof TextView) {
            // Each TextView, including EditText and Button, contributes its text plus a newline,
            // so the result can be compared line by line as in the place-picker test.
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        // Children are visited depth first in order; visibility is not checked, so the text of
        // hidden views is included too.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    static void layout(View v) {
        // Exact specs of 720 by 2400 force a full measure and layout pass, so adapter-backed lists
        // create their rows and their text becomes readable.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 2400);
    }

    static void waitText(View root, String part) throws Exception {
        try {
            // Each poll first runs main-looper work and lays the tree out again, since new text
            // often appears only after a posted callback and a layout pass.
            Backend.waitFor(() -> {
                // Let posted delays (refresh starts 200 ms after the list scrolls up) come due.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                layout(root);
                return texts(root).contains(part);
            });
        } catch (AssertionError e) {
            // A timed-out wait is rethrown with everything the tree shows, naming the missing text
            // and what was there instead.
            throw new AssertionError("no \"" + part + "\" in: " + texts(root));
        }
    }

    static Activity addTipster() throws Exception {
        return Hosts.open(ARouter.getInstance().build("/universal_main/AddTipster")
                .withString("classify_name", "城市管理").withString("classify_type", "101"));
    }

    /** Typing focuses the field, as a user's tap does. */
    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static void fill(Activity add, String title, String content, String place) {
        type(add, R.id.tipster_title_et, title);
        ((EditText) add.findViewById(R.id.tipster_content_et)).setText(content);
        // Delivering request code 99 with a location extra sets the place without the picker; the
        // content field, unlike the title, is set without focus.
        shadowOf(add).callOnActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("location", place));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submitWithPhotoShowsInCategoryAndMineThenSupportOnce() throws Exception {
        signUp();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tip.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Native graphics mode makes compress write real JPEG bytes for the 40 by 30 bitmap,
            // so the upload carries an actual image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String title = "井盖缺失" + SEQ.incrementAndGet();
        Activity add = addTipster();
        fill(add, title, "人民路口井盖缺失，夜间危险。", "人民路");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Request code 101 with select_result hands the form one picked path, as a returning
        // picture chooser would.
        shadowOf(add).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The picked photo is drawn as a picture, with its delete icon.
        layout(add.getWindow().getDecorView());
        View picked = ((ViewGroup) add.findViewById(R.id.select_pic_rv)).getChildAt(0);
        assertEquals(View.VISIBLE, picked.findViewById(R.id.item_delete_pic_img).getVisibility());
        add.findViewById(R.id.report_btn).performClick();
        // The finished panel appears only after the submit reply, so it is polled rather than
        // asserted.
        Backend.waitFor(() -> add.findViewById(R.id.add_finish_layout).getVisibility() == View.VISIBLE);

        // The category list (as the tips tab hosts it) shows the new tip first, with its counts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is hosted in a bare Activity and given the same name and type as the form, so
        // it loads category 101 by itself.
        TipsterContentListView list = new TipsterContentListView(host);
        host.setContentView(list);
        list.initWithClassify("城市管理", "101");
        waitText(list, title);

        // My tips: opened from the finished panel.
        add.findViewById(R.id.view_tipster_btn).performClick();
        Activity mine = Hosts.start(shadowOf(add).getNextStartedActivity());
        waitText(mine.getWindow().getDecorView(), title);

        // Detail: the photo came along; support it once, a second time is refused by the server.
        String id = lastTipId(title);
        Activity detail = Hosts.open(ARouter.getInstance().build("/universal_main/TipsterDetail").withString("id", id));
        waitText(detail.getWindow().getDecorView(), "报料已提交");
        detail.findViewById(R.id.img_share).performClick();
        assertTrue(Hosts.copyLink(detail).endsWith("/breaking/show/" + id));
        detail.findViewById(R.id.support_btn_img).performClick();
        Backend.waitFor(() -> "帮顶成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count is read from the support area alone, so other text in the detail cannot match
        // it.
        assertTrue(texts(detail.findViewById(R.id.support_layout)).contains("1人帮顶"));
        detail.findViewById(R.id.support_btn_img).performClick();
        Backend.waitFor(() -> "您已经帮顶过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void placeIsPickedFromNearbyOfficesOrSuggestions() throws Exception {
        // The app's location client (started with the application) gets a fix in Dujiangyan.
        com.baidu.location.BDLocation fix = new com.baidu.location.BDLocation();
        fix.setLatitude(30.9990);
        fix.setLongitude(103.6280);
        // The fix is delivered and the permission granted before the form opens, so the picker has
        // a position to search around.
        com.baidu.location.LocationClient.testDeliverLocation(fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity add = addTipster();
        add.findViewById(R.id.tipster_location_layout).performClick();
        Intent pickIntent = shadowOf(add).getNextStartedActivity();
        // The picker is started from the intent that the row click recorded; that same intent is
        // needed later to route its result back.
        Activity pick = Hosts.start(pickIntent);
        View rows = pick.findViewById(R.id.location_rv);
        // Office buildings within 3 km, nearest first (Chengdu's is out of reach).
        waitText(rows, "幸福路金融大厦");
        // Exact equality checks both that only these three rows exist and the order they come in.
        assertEquals("青城大厦\n宝瓶口商务中心\n幸福路金融大厦\n", texts(rows));
        // Typing asks for suggestions in the city of the nearby places.
        type(pick, R.id.location_seach_et, "大厦");
        Backend.waitFor(() -> {
            layout(rows);
            // Suggestions replace the rows asynchronously, so the list is laid out again on each
            // poll until only the two matching names remain.
            return "青城大厦\n幸福路金融大厦\n".equals(texts(rows));
        });
        ((View) findText(rows, "幸福路金融大厦").getParent()).performClick();
        assertTrue(pick.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the picker's
        // code and intent are passed to the form here.
        shadowOf(add).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("幸福路金融大厦", ((TextView) add.findViewById(R.id.tipster_location_tv)).getText().toString());
    }

    /** The id of the newest tip with the title, read from the backend's list as the app gets it. */
    static String lastTipId(String title) throws Exception {
        // Only page 1 of category 101 is read, over plain HTTP, so a tip pushed past the first
        // page would not be found.
        java.net.URL url = new java.net.URL(com.jalrirex.app.common.config.ApiConstants.ServerUrls.paiOpenHostAlt + "/api/breaking/lists?catid=101&page=1");
        String body = new String(readAll(url.openStream()), "UTF-8");
        com.alibaba.fastjson.JSONArray lists = com.alibaba.fastjson.JSON.parseObject(body).getJSONObject("data").getJSONArray("lists");
        for (int i = 0; i < lists.size(); i++) {
            if (title.equals(lists.getJSONObject(i).getString("title"))) {
                // The matching entry must also carry a .jpg file path, which checks that the photo
                // was stored with the tip.
                assertTrue(lists.getJSONObject(i).getString("file_path").endsWith(".jpg"));
                return lists.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError("not listed: " + title);
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void typeRowOpensTheTypePicker() throws Exception {
        Activity add = addTipster();
        add.findViewById(R.id.tipster_type_layout).performClick();
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The type row opens a PopupWindow, not an activity, so the application's latest popup is
        // checked for its prompt.
        assertTrue(picker != null && picker.isShowing() && texts(picker.getContentView()).contains("请选择报料类型"));
    }

    @Test
    public void formChecksAndLoginGate() throws Exception {
        Activity add = addTipster();
        add.findViewById(R.id.tipster_title_et).requestFocus();
        add.findViewById(R.id.report_btn).performClick();
        // Each click reports only the first missing field, in the order title, content, place, so
        // filling one field at a time walks through the three toasts.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tipster_title_et, "标题");
        add.findViewById(R.id.report_btn).performClick();
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tipster_content_et, "描述");
        add.findViewById(R.id.report_btn).performClick();
        assertEquals("请选择事件地点", ShadowToast.getTextOfLatestToast());
        // fill() sets the place through the result path, the only way the third check is passed
        // here.
        fill(add, "标题", "描述", "人民路");
        add.findViewById(R.id.report_btn).performClick();
        // Logged out: the login screen comes first.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrirex.app.user.ui.act.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void categoryListPagesToItsEnd() throws Exception {
        signUp();
        final AtomicInteger done = new AtomicInteger();
        // Twelve tips are submitted one after another, each awaited before the next, so their
        // order on the server runs from 0 to 11.
        for (int i = 0; i < 12; i++) {
            com.jalrirex.main.tipster.api.TipsterApi.getInstance().submitReport("分页" + i, "100", "内容" + i, "人民路", 0, 0, null,
                    new com.jalrirex.app.common.api.JsonResultCallback<com.jalrirex.app.base.model.template.SingleResult<com.jalrirex.app.common.model.tipster.model.TipsterListData>>() {
                        @Override
                        public void onResult(com.jalrirex.app.base.model.template.SingleResult<com.jalrirex.app.common.model.tipster.model.TipsterListData> r) {
                            done.incrementAndGet();
                        }
                    });
            final int n = i + 1;
            Backend.waitFor(() -> done.get() == n);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TipsterContentListView list = new TipsterContentListView(host);
        host.setContentView(list);
        list.initWithClassify("新闻线索", "100");
        // Titles are matched as substrings, and no other title contains 分页11 or 分页0, so each wait
        // targets exactly one tip.
        waitText(list, "分页11");
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.common_recycler_view);
        int firstPage = rv.getAdapter().getItemCount();
        rv.scrollToPosition(firstPage - 1);
        waitText(list, "点击加载更多");
        findText(list, "点击加载更多").performClick();
        // Loading more must add exactly two items to the adapter before the end-of-data footer is
        // expected.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == firstPage + 2);
        rv.scrollToPosition(firstPage + 1);
        waitText(list, "没有更多数据了");
        waitText(list, "分页0");
    }

    @Test
    public void detailShowsProcessStepsAndOfficialReply() throws Exception {
        Activity detail = Hosts.open(ARouter.getInstance().build("/universal_main/TipsterDetail").withString("id", "4001"));
        waitText(detail.getWindow().getDecorView(), "回复部门:城市管理局");
        String shown = texts(detail.getWindow().getDecorView());
        // Before the timeline is expanded, one step's text must be absent, so the timeline starts
        // collapsed.
        assertTrue(shown, shown.contains("街口路灯不亮") && shown.contains("已办结") && !shown.contains("已转交城管部门"));
        // The timeline opens to every step.
        detail.findViewById(R.id.show_process_layout).performClick();
        waitText(detail.getWindow().getDecorView(), "已转交城管部门");
        // Logged out, a support is refused by the server.
        detail.findViewById(R.id.support_btn_img).performClick();
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth first, the first match in child order wins; null means no TextView holds exactly
        // that text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
