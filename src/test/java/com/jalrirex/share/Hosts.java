package com.jalrirex.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.util.SystemInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Test helpers: the backend replacement with its remote config applied, screens opened by route, popup views. */
public final class Hosts {

    public static void apply() throws Exception {
        Backend.start();
        final AtomicReference<SingleResult<SystemInfo>> config = new AtomicReference<>();
        AppInfoApi.getInstance().getSystemInfo(new JsonResultCallback<SingleResult<SystemInfo>>() {
            @Override
            public void onSuccess(SingleResult<SystemInfo> response) {
                config.set(response);
            }
        });
        Backend.waitFor(() -> config.get() != null);
        SystemInfoManager.applyServerConfig(config.get().getData());
    }

    /** Navigates to the route and creates the screen from the intent ARouter started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Postcard postcard) throws Exception {
        postcard.navigation();
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return (T) start(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** What a picture shows at its level: the same object for the same picture. */
    public static Object shownPicture(android.widget.ImageView view) {
        return view.getDrawable().getCurrent().getConstantState();
    }

    /** The colour that the view draws at its centre (native graphics). */
    public static int centreColour(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Taps 链接 in the activity's open share sheet; answers what it put on the clipboard. */
    public static String copyLink(Activity activity) throws Exception {
        Backend.waitFor(() -> windowView(activity, R.id.grid_view_2) != null
                && ((android.widget.GridView) windowView(activity, R.id.grid_view_2)).getChildCount() > 1);
        ((android.widget.GridView) windowView(activity, R.id.grid_view_2)).getChildAt(1).performClick();
        return ((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A view of the newest window (popup) of the activity that has the id. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V windowView(Activity activity, int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                return (V) v;
            }
        }
        return null;
    }
}
