package com.jalrirex.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.comment.Accounts;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.util.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Points mall and my-points tests: backend, the app's remote config, a signed-in user, screens by route. */
public final class StoreTestSupport {

    /** Starts the backend and applies its config the way the app's start does (all hosts on the backend). */
    public static void startApp() throws Exception {
        com.jalrirex.share.Hosts.apply();
    }

    /** Signs in for real through the app's user API: the account of the phone, or a new one when none is given. */
    public static UserInfo signIn(String phone) throws Exception {
        if (phone == null) {
            return Accounts.loginNew();
        }
        Accounts.login(phone);
        return UserManager.getCurrentUser();
    }

    /** Navigates by ARouter path and builds the screen that the navigation started. */
    public static <T extends Activity> T route(String path, Class<T> type) throws Exception {
        ARouter.getInstance().build(path).navigation();
        return next(type);
    }

    /** Builds the next screen the app started (it must be of the given type). */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent started = started();
        if (!type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The next screen the app started, once it has started one. */
    private static Intent started() throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Delivers the screen the app started back to the open one (on top again) as Android would by
     * the manifest's launch mode: the standard mode starts a new copy, the others bring the open one.
     */
    public static void handBack(ActivityController<? extends Activity> open) throws Exception {
        Intent started = started();
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_MULTIPLE) {
            Robolectric.buildActivity(open.get().getClass(), started).setup();
        } else {
            open.newIntent(started);
        }
    }

    /** Waits for the condition while the main looper's clock moves on (the screens post delayed work). */
    public static void waitFor(final Callable<Boolean> condition) throws Exception {
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    public static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Waits until the view's text is the given one. */
    public static void waitText(Activity activity, int id, String expected) throws Exception {
        waitFor(() -> expected.equals(text(activity, id)));
    }

    private StoreTestSupport() {
    }
}
