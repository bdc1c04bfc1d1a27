/*
 * Drives the app as a manual run would. The manifest's launcher activity is built and set up.
 * Then, for fifteen rounds, one second of main-looper clock is run, and any activity started in
 * that round is built and set up in place of the current one. At the end the visible texts of the
 * last activity are printed, capped at twenty rows for a tab page, and its decor view is drawn to
 * a bitmap and written as PNG. The static rows counter is shared by start and the recursive print.
 */
package com.jalrirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app from its manifest under Robolectric, with the backend
 * replacement running; follows the launcher to the screens it opens, prints what the last one
 * shows and saves a PNG of it (target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the backend replacement and points ARouter at this test's application before any
        // screen makes a request.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", channel " + CustomApplication.channelId);
        // the user allows storage when the app asks
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This is null when the manifest has no launcher activity, and the run then ends without
        // failing.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("No launcher activity in the manifest yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int second = 0; second < 15; second++) {
            Backend.waitFor(() -> true);
            // idleFor advances the paused looper's clock by one second and runs everything due by
            // then. Posts delayed by up to about fifteen seconds in total therefore get to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // Each call takes one started intent off the queue. A second activity started in the
            // same round is picked up in the next round.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("-> " + next.getComponent().getClassName());
                // The new activity only replaces the reference, and the previous one is not
                // finished here. Only the last one built is printed and drawn.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // The real sleep gives background threads, such as HTTP callbacks, time to post their
            // results before the next round.
            Thread.sleep(100);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // getIdentifier looks the id up by its resource name and returns 0 when no such name
        // exists.
        View tabs = root.findViewById(app.getResources().getIdentifier("table", "id", app.getPackageName()));
        View pager = root.findViewById(app.getResources().getIdentifier("viewpager", "id", app.getPackageName()));
        if (tabs != null && pager instanceof android.support.v4.view.ViewPager) {
            System.out.println("Tabs:");
            print(tabs);
            // getCurrentFragment is found by reflection on the adapter's runtime class. An adapter
            // without a public method of that name makes getMethod throw, and the run fails.
            Object page = ((android.support.v4.view.ViewPager) pager).getAdapter().getClass()
                    .getMethod("getCurrentFragment").invoke(((android.support.v4.view.ViewPager) pager).getAdapter());
            System.out.println("Shown tab (first rows):");
            // Set only after the tab strip has been printed, so the tabs print in full while the
            // shown page is capped at twenty text rows.
            rows = 20;
            print(((android.support.v4.app.Fragment) page).getView());
        } else {
            print(root);
        }
        // Math.max keeps both sides at least 1, since createBitmap rejects a zero size, which a
        // root that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // The path is relative to the working directory, and mkdirs creates target/ when it
        // doesn't exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Starts unlimited and is only lowered by print. Once a run sets it to 20, it stays at the
     * current value for any later call in the same class loader.
     */
    private static int rows = Integer.MAX_VALUE;

    private static void print(View view) {
        // Hidden and gone views are skipped with their whole subtree, and once rows reaches 0 no
        // further view is visited.
        if (view == null || view.getVisibility() != View.VISIBLE || rows <= 0) {
            return;
        }
        // Empty texts are not printed and don't use up a row.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
            rows--;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
