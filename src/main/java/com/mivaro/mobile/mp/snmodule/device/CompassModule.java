/*
 * Emits compass headings to JavaScript as "compassEvent" events. startCompass registers for
 * accelerometer and magnetic-field events. onSensorChanged keeps the latest copy of each in
 * volatile fields. Every 200 ms a scheduler combines the two into a rotation matrix, derives the
 * orientation and sends the azimuth in degrees. stopCompass and onHostDestroy shut down the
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
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CompassModule extends SBaseModule implements SensorEventListener, LifecycleEventListener {
    private SensorManager mSensorManager;
    /**
     * Both sensors are looked up together in startCompass and registered with the same listener.
     */
    private Sensor mAccelerometer, magnetic;
    /**
     * Zero until the first events arrive. The sensor callback later swaps these arrays for
     * copies of the event's value arrays.
     */
    private volatile float[] accelerometerValues = new float[3];
    /**
     * Volatile so the scheduler thread sees each newly swapped array without locking.
     */
    private volatile float[] magneticFieldValues = new float[3];
    private ReactApplicationContext reactContext;

    public CompassModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "SCompassModule";
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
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
            SMPLog.i(getName(), "timestamp:" + sensorEvent.timestamp + "accuracy:" + sensorEvent.accuracy);

        // This stores a copy of the event's values array, not a reference.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            accelerometerValues = sensorEvent.values.clone();
        // Each event updates only the array for its own sensor type; other sensor types are
        // ignored.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            magneticFieldValues = sensorEvent.values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private ScheduledExecutorService mScheduledExecutorService;
    private Runnable eventRunnable = new Runnable() {
        @Override
        public void run() {
            float[] values = new float[3];
            // R receives the 3x3 rotation matrix in row-major order. The inclination matrix
            // argument is null because it is not needed.
            float[] R = new float[9];
            // If getRotationMatrix returns false, R stays all zeros and no heading is sent.
            if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues))
                return;
            // getOrientation fills azimuth, pitch and roll in radians, and only the azimuth is
            // used. Converted to degrees it falls in -180 to 180; for example, π/2 rad becomes
            // 90.0.
            SensorManager.getOrientation(R, values);
            values[0] = (float) Math.toDegrees(values[0]);// 方位角
            if (SMPLog.logEnabled)
                SMPLog.i(getName(), "direction:" + values[0]);
            WritableMap map = Arguments.createMap();
            map.putDouble("direction", values[0]);
            sendEventToJs("compassEvent", map);
        }
    };

    /**
     * The sensor service and both sensors are looked up only when the manager or accelerometer is
     * null. The listener is registered again on every call.
     */
    @ReactMethod
    public void startCompass(Callback successCallback, Callback failCallback) {
        if (mSensorManager == null || mAccelerometer == null) {
            mSensorManager = (SensorManager) reactContext.getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_NORMAL);
        successCallback.invoke("success startCompass");

        // Unlike the accelerometer module, an existing loop is kept. Repeated starts therefore
        // never create a second 200 ms loop.
        if (mScheduledExecutorService == null) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            mScheduledExecutorService.scheduleAtFixedRate(eventRunnable, 200, 200,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The fail callback fires only when no manager is held. This method does not clear
     * mSensorManager, so after the first start, later stops report success; only onHostDestroy
     * clears it.
     */
    @ReactMethod
    public void stopCompass(Callback successCallback, Callback failCallback) {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
        if (mSensorManager == null) {
            failCallback.invoke("failed stopCompass");
        } else {
            mSensorManager.unregisterListener(this);
            successCallback.invoke("success stopCompass");
        }
    }

}
