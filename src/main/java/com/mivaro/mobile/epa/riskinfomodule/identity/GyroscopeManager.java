package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the latest gyroscope reading in DeviceInfoStore while started. Needs the store's context;
 * a device without a gyroscope records nothing.
 */
public class GyroscopeManager implements SensorEventListener {
    private static GyroscopeManager instance;
    private SensorManager sensorManager;
    private boolean started;

    public static synchronized GyroscopeManager getInstance() {
        if (instance == null) {
            instance = new GyroscopeManager();
        }
        return instance;
    }

    public synchronized void start() {
        Context context = DeviceInfoStore.getContext();
        if (started || context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public synchronized void stop() {
        if (started && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null && event.values != null && event.values.length >= 3) {
            DeviceInfoStore.setGyroscope(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
