/*
 * Adds a fake accelerometer and magnetometer to Robolectric's sensor manager, then opens the AR
 * news screen from the local channel and feeds it readings. It first checks that a flat reading
 * shows no cards. It then keeps sending an upright reading until the screen has added at least one
 * NewsView. Tapping the first card must open the gallery screen with the jump value the card was
 * served with.
 */
package com.jalrirex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.main.MainStartTest;
import com.jalrirex.qrcode.arnews.ArNewsActivity;
import com.jalrirex.qrcode.arnews.view.NewsView;
import com.jalrirex.store.StoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** AR news: cards come up once the phone is held upright; a tapped card flips and opens its content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ArNewsTest {

    @Test
    public void cardsAppearWhenUprightAndATapOpensTheContent() throws Exception {
        // The app is started inside the test, before the sensors are added and the screen is
        // opened.
        StoreTestSupport.startApp();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the screen opens so it finds them when it registers its
        // listeners.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        ArNewsActivity ar = MainStartTest.openFromLocalChannel("AR看新闻");
        // Readings sent before the activity listens would reach no listener, so the test waits for
        // the registration first.
        StoreTestSupport.waitFor(() -> shadowOf(sensors).hasListener(ar));
        // Advancing the main looper by a second lets delayed work started on opening run before
        // any readings are sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // Lying flat: no cards.
        send(sensors, magnetometer, 0f, 0f, -40f);
        // Gravity of 9.8 along z alone means the phone lies face up.
        send(sensors, accelerometer, 0f, 0f, 9.8f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(cards(ar.getWindow().getDecorView()).isEmpty());

        // Held upright (pitch about 84°): the cards come up.
        // (sent again while the list and the opening animation are still on their way)
        StoreTestSupport.waitFor(() -> {
            send(sensors, magnetometer, 0f, 0f, -40f);
            // With gravity at 9.8 along y and 1 along z, atan(9.8 / 1) gives about 84.2 degrees of
            // pitch.
            send(sensors, accelerometer, 0f, 9.8f, 1f);
            return !cards(ar.getWindow().getDecorView()).isEmpty();
        });

        cards(ar.getWindow().getDecorView()).get(0).performClick();
        // next returns the started gallery activity, whose intent carries the card's jump model.
        Intent opened = StoreTestSupport.next(com.jalrirex.images.activity.PicsWatchGalleryActivity.class).getIntent();
        assertEquals("50;;5001", ((JumpModel) opened.getSerializableExtra("jump")).getSwitch_value());
    }

    /**
     * Sends one three-axis reading from the given sensor to every registered listener, stamped
     * with the current nanosecond time.
     */
    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Walks the view tree depth first and collects each NewsView in drawing order; it does not
     * look inside a NewsView, so nested cards would not be counted twice.
     */
    private static List<NewsView> cards(View root) {
        List<NewsView> found = new ArrayList<>();
        if (root instanceof NewsView) {
            found.add((NewsView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(cards(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
