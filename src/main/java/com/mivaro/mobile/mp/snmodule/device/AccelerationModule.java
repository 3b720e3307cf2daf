/*
 * Streams accelerometer readings to JavaScript as "accelerationEvent" events. startAccelerometer
 * registers the module as a sensor listener and starts a single-thread scheduler. At a fixed
 * interval the scheduler copies the latest x, y and z and emits them. The sensor callback only
 * overwrites those fields under the module's monitor. The sensor rate and the emit interval are
 * both chosen from the "interval" option. stopAccelerometer and onHostDestroy shut down the
 * scheduler and unregister the listener.
 */
package com.mivaro.mobile.mp.snmodule.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AccelerationModule extends SBaseModule implements SensorEventListener, LifecycleEventListener {
    private ReactApplicationContext reactContext;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * Latest axis readings, written on the sensor callback thread and read by the scheduler
     * thread. Both sides lock on this module. They stay 0 until the first event arrives.
     */
    private float x, y, z;

    public AccelerationModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "SAccelerationModule";
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Tears down both the emit loop and the sensor registration when the host is destroyed, so
        // nothing keeps emitting after the module's host is gone.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (SMPLog.logEnabled)
            SMPLog.i(getName(), "timestamp:" + (new Date(sensorEvent.timestamp)).toString()
                    + " " + "accuracy:" + sensorEvent.accuracy);

        // Stop and destroy set mSensorManager to null, so events still in flight after that are
        // dropped.
        if (mSensorManager != null) {
            // the x axis is reported with inverted sign
            synchronized (this) {
                x = -sensorEvent.values[0];
                y = sensorEvent.values[1];
                z = sensorEvent.values[2];
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    private ScheduledExecutorService mScheduledExecutorService;
    private Runnable eventRunnable = new Runnable() {
        @Override
        public void run() {
            float cx, cy, cz;
            // The three values are copied under one lock so an emitted event never mixes axes from
            // two readings.
            synchronized (AccelerationModule.this) {
                cx = x;
                cy = y;
                cz = z;
            }
            if (SMPLog.logEnabled)
                SMPLog.i(getName(), "x:" + cx + " " + "y:" + cy + " " + "z" + cz);

            WritableMap map = Arguments.createMap();
            map.putDouble("x", cx);
            map.putDouble("y", cy);
            map.putDouble("z", cz);
            sendEventToJs("accelerationEvent", map);
        }
    };

    /**
     * "game" gives the game sensor rate with a 20 ms emit interval, and "ui" gives the UI rate
     * with 60 ms. A missing option or any other string keeps the normal rate with 200 ms. The
     * option is read as a string.
     */
    @ReactMethod
    public void startAccelerometer(ReadableMap options, Callback successCallback, Callback failCallback) {
        int delay = SensorManager.SENSOR_DELAY_NORMAL;
        long interval = 200;
        if (options.hasKey("interval")) {
            String pick = options.getString("interval");
            if (pick.equals("game")) {
                delay = SensorManager.SENSOR_DELAY_GAME;
                interval = 20;
            } else if (pick.equals("ui")) {
                delay = SensorManager.SENSOR_DELAY_UI;
                interval = 60;
            }
        }
        // The sensor service is fetched again whenever either field is null, which covers both the
        // first start and a start after a stop.
        if (mSensorManager == null || mAccelerometer == null) {
            mSensorManager = (SensorManager) reactContext.getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        mSensorManager.registerListener(this, mAccelerometer, delay);
        successCallback.invoke("success startAccelerometer");

        // Any earlier loop is shut down before a new one is created, so a second start replaces
        // the interval. For example, "game" then "ui" stops the 20 ms loop and starts a 60 ms one.
        if (mScheduledExecutorService != null)
            mScheduledExecutorService.shutdown();
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first event fires one interval after start. Events sent before any sensor reading
        // arrive carry zeros.
        mScheduledExecutorService.scheduleAtFixedRate(eventRunnable, interval, interval,
                TimeUnit.MILLISECONDS);

    }

    /**
     * The scheduler is always shut down. The fail callback fires only when no sensor manager is
     * held, meaning start was never called or stop already ran.
     */
    @ReactMethod
    public void stopAccelerometer(Callback successCallback, Callback failCallback) {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
        if (mSensorManager == null) {
            failCallback.invoke("failed stopAccelerometer");
        } else {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
            successCallback.invoke("success stopAccelerometer");
        }
    }

}
