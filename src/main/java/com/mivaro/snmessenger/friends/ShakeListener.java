/*
 * Detects a shake from accelerometer readings and reports it through OnShakeListener. The
 * constructor registers for sensor events via start(), using the application context rather than
 * the one passed in. stop() unregisters at most once until start() registers again. A shake needs
 * two axes beyond the threshold together with a sign flip on some axis since the previous reading.
 */
package com.mivaro.snmessenger.friends;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mivaro.snmessenger.SnApp;

public class ShakeListener implements SensorEventListener {
    private static final int ACCELERATED_SPEED_SHRESHOLD = 15;//当加速度达到该速度时，判断为摇一摇
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;

    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Keeps stop() from unregistering twice; start() clears it after registering.
     */
    private boolean alreadyUnregister = false;
    public ShakeListener(Context context) {
        start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Two of the three axes must exceed 15 at the same time. For example x = 18, y = -16, z =
        // 3 qualifies, while a single strong axis does not.
        if ((Math.abs(x) > ACCELERATED_SPEED_SHRESHOLD && Math.abs(y) > ACCELERATED_SPEED_SHRESHOLD)
                || (Math.abs(y) > ACCELERATED_SPEED_SHRESHOLD && Math.abs(z) > ACCELERATED_SPEED_SHRESHOLD)
                || (Math.abs(x) > ACCELERATED_SPEED_SHRESHOLD && Math.abs(z) > ACCELERATED_SPEED_SHRESHOLD)) {//摇一摇
            // With lastX = 12 and x = -18 the product is negative and the shake fires. The first
            // reading compares against 0, so the product is 0 and it cannot fire.
            if (lastX * x < 0 || lastY * y < 0 || lastZ * z < 0) {//手机方向变化，方向变化后才能触发摇一摇操作
                onShakeListener.onShake();
            }
        }

        // The previous values are updated on every reading, shake or not, so the sign test always
        // compares with the event just before.
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    /**
     * Looks up the default accelerometer. Without one it returns before registering, and
     * alreadyUnregister keeps its current value.
     */
    public void start() {
        sensorManager = (SensorManager) SnApp.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor == null) {//当sensor为空时，则无法获得传感器
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        alreadyUnregister = false;
    }

    public void stop() {
        if(!alreadyUnregister){
            sensorManager.unregisterListener(this);
            alreadyUnregister = true;
        }
    }
}
