/*
 * Exercises the points screen against an app started fresh before each test. The first test checks
 * in once and watches the total, the button label and the history list change. It then redraws the
 * screen during a refresh and checks that a second check-in the same day is refused. Finally it
 * queries the point-detail API directly to confirm the one entry falls in the current month and
 * none in the previous forty days. The second test changes the password through the user API, then
 * reopens the points page with the old token and expects the re-login dialog.
 */
package com.jalrirex.mypoints;

import static com.jalrirex.store.StoreTestSupport.route;
import static com.jalrirex.store.StoreTestSupport.signIn;
import static com.jalrirex.store.StoreTestSupport.text;
import static com.jalrirex.store.StoreTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.jalrirex.mypoints.api.PointApi;
import com.jalrirex.mypoints.model.PointDetailBean;
import com.jalrirex.mypoints.ui.act.MyPointActivity;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each test runs under Robolectric, so activities, loopers, toasts and dialogs are shadows that
 * the test can read back.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPointTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state this support helper sets up
        // rather than from the previous test's sign-in or follows.
        StoreTestSupport.startApp();
    }

    /**
     * The tall screen qualifier gives the decor view enough height for the header, the button and
     * the history rows drawn in the frame loop below.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void checkInRaisesPointsOnceADayAndHistoryIsByMonth() throws Exception {
        signIn(null);
        MyPointActivity screen = route("/universal_my_points/MyPoint", MyPointActivity.class);
        // Waiting on the button label before clicking also ensures the screen's first load has
        // finished, so the click is not lost on an empty view.
        waitText(screen, R.id.sign_in_btn_txt, "立即签到");
        waitText(screen, R.id.total_point_txt, "0");

        screen.findViewById(R.id.sign_in_btn_txt).performClick();
        // One check-in moves the total from 0 to 10 and the label to a one-day streak.
        waitText(screen, R.id.sign_in_btn_txt, "已连续签到1天");
        waitText(screen, R.id.total_point_txt, "10");
        ListView history = (ListView) screen.findViewById(R.id.point_detail_list_view);
        // Adapter positions count list headers first, so position getHeaderViewsCount() is the
        // first data row, and the wait lasts until the reloaded history has filled it.
        StoreTestSupport.waitFor(() -> history.getAdapter().getItem(history.getHeaderViewsCount()) instanceof PointDetailBean);
        assertEquals("每日签到", ((PointDetailBean) history.getAdapter().getItem(history.getHeaderViewsCount())).getAction_name());
        // a refresh (as after a check-in) draws the history, its row in sight, while it reloads
        ((PtrFrameLayout) screen.findViewById(R.id.ptr_layout)).autoRefresh(true);
        // The bitmap takes the decor view's current size, so the view must already be laid out
        // with a non-zero width and height, or createBitmap throws.
        View root = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Each of the 300 steps runs one queued main-thread task and then draws, so the history
        // list is drawn between every step of the refresh; the loop asserts nothing and passes if
        // no step throws.
        for (int task = 0; task < 300; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // a frame: the layout that a change asked for, then the drawing
            if (root.isLayoutRequested()) {
                // EXACTLY specs at the current size keep the root at the same bounds while letting
                // children re-measure.
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getWidth(), root.getHeight());
            }
            root.draw(canvas);
            // The short sleep lets wall-clock time advance by about 600 ms over the loop for any
            // code that times itself by the real clock.
            Thread.sleep(2);
        }

        // A second check-in on the same day is refused with a toast, and the total stays at 10.
        screen.findViewById(R.id.sign_in_btn_txt).performClick();
        StoreTestSupport.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", text(screen, R.id.total_point_txt));

        // Only day and hour are reset, so minutes, seconds and milliseconds keep their current
        // values; at 14:37:12 on the 20th this gives the 1st at 00:37:12.
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        // The API takes seconds, so the millisecond time is divided by 1000.
        long thisMonth = monthStart.getTimeInMillis() / 1000;
        // Forty days (3,456,000 s) from the start of this month reaches past its end, so this
        // window must hold exactly the one check-in.
        assertEquals(1, details(thisMonth, thisMonth + 40L * 86400));
        // The forty days ending one second before this month's start must hold no entries.
        assertEquals(0, details(thisMonth - 40L * 86400, thisMonth - 1));
    }

    @Test
    public void aTokenRevokedByAPasswordChangeIsAskedToLogInAgain() throws Exception {
        // The auth token is kept before the password change so it can be sent to the change
        // request.
        String token = signIn(null).getAuth();
        final AtomicReference<com.jalrirex.app.base.model.template.SingleResult<String>> changed = new AtomicReference<>();
        // The encrypted array carries the account's current password, the new password twice and a
        // final "0", passed as given.
        com.jalrirex.app.user.account.UserApi.getInstance().changePassword(token, "app", com.jalrirex.app.common.crypto.CryptoUtil.encrypt(
                new String[]{com.jalrirex.app.comment.Accounts.PASSWORD, "changed-1", "changed-1", "0"}),
                new JsonResultCallback<com.jalrirex.app.base.model.template.SingleResult<String>>() {
                    @Override
                    public void onSuccess(com.jalrirex.app.base.model.template.SingleResult<String> response) {
                        changed.set(response);
                    }
                });
        // Only onSuccess stores the response, so a failed request leaves the reference null and
        // the condition false.
        StoreTestSupport.waitFor(() -> changed.get() != null);
        assertEquals(0, changed.get().getCode());

        // The points page still carries the old token: the server refuses it and the app asks to log in again.
        route("/universal_my_points/MyPoint", MyPointActivity.class);
        // The condition also requires the message view, so the cast and getText below have a view
        // to read.
        StoreTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("登录已失效，请重新登录", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_message)).getText().toString());
    }

    /**
     * Asks for page 1 of point details between two second-based times, waits until the callback
     * stores the result, and returns the size of that first page only.
     */
    private static int details(long start, long end) throws Exception {
        final AtomicReference<ListResult<PointDetailBean>> result = new AtomicReference<>();
        PointApi.getInstance().loadPointDetails(start, end, 1, new JsonResultCallback<ListResult<PointDetailBean>>() {
            @Override
            public void onSuccess(ListResult<PointDetailBean> response) {
                result.set(response);
            }
        });
        StoreTestSupport.waitFor(() -> result.get() != null);
        return result.get().getData().size();
    }
}
