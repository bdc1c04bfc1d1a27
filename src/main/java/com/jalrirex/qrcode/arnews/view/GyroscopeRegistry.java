/*
 * Shares one gyroscope listener among GyroscopeLayout instances. Registering the first layout
 * starts the sensor, and removing the last one stops it and resets the angles. Each sensor event
 * multiplies the rotation rates by the elapsed time and adds them to two angles held within ±π/4.
 * It then hands every registered layout each angle divided by π/4, y angle first.
 */
package com.jalrirex.qrcode.arnews.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the gyroscope while any GyroscopeLayout is attached, integrates the rotation rate
 * into angles and hands each layout a progress in [-1, 1] (a quarter turn either way = ±1).
 */
public class GyroscopeRegistry implements SensorEventListener {

    /**
     * Converts the sensor's nanosecond timestamps to seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    private static final double MAX_ANGLE = Math.PI / 4;
    private static GyroscopeRegistry instance;

    private final List<GyroscopeLayout> layouts = new ArrayList<>();
    private SensorManager sensorManager;
    /**
     * Zero means no baseline yet, so the next event only records its timestamp.
     */
    private long lastTimestamp;
    private double angleX, angleY;

    public static GyroscopeRegistry getInstance() {
        if (instance == null) {
            instance = new GyroscopeRegistry();
        }
        return instance;
    }

    public void register(GyroscopeLayout layout) {
        if (layouts.contains(layout)) {
            return;
        }
        layouts.add(layout);
        // Only the first layout starts the sensor; later layouts share the running listener.
        if (layouts.size() == 1) {
            sensorManager = (SensorManager) layout.getContext().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor gyroscope = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                // Resetting the baseline stops the first event after a restart from integrating
                // over the whole idle gap.
                lastTimestamp = 0;
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void unregister(GyroscopeLayout layout) {
        layouts.remove(layout);
        if (layouts.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(this);
            // The angles go back to level, so the next session starts from progress 0.
            angleX = angleY = 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            // For example, a rate of 0.5 rad/s over 20 ms adds 0.01 rad, which is a progress of
            // about 0.0127.
            float dT = (event.timestamp - lastTimestamp) * NS2S;
            angleX = clamp(angleX + event.values[0] * dT);
            angleY = clamp(angleY + event.values[1] * dT);
            // Iterating over a copy lets a layout register or unregister from inside setProgress
            // without breaking the loop.
            for (GyroscopeLayout layout : new ArrayList<>(layouts)) {
                layout.setProgress((float) (angleY / MAX_ANGLE), (float) (angleX / MAX_ANGLE));
            }
        }
        lastTimestamp = event.timestamp;
    }

    private static double clamp(double angle) {
        return Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
