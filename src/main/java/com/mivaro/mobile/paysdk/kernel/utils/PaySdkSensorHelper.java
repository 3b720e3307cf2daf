/*
 * Detects shakes from the accelerometer and calls an OnShakeListener. One shared instance is kept
 * through getInstance. start registers it with SensorManager and resets the stored readings; stop
 * unregisters it. onSensorChanged skips events less than MIN_INTERVAL_MS apart, then compares the
 * change in x, y and z, scaled by the elapsed time, with SHAKE_THRESHOLD. setOnShakeListener must
 * come before start, because a detected shake calls the listener without a null check.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class PaySdkSensorHelper implements SensorEventListener {

    //摇一摇监听
    public static PaySdkSensorHelper instance;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public OnShakeListener shakeListener;
    public Context context;
    // 晃动响应力度
    public final int SHAKE_THRESHOLD = 5000;
    public final int MIN_INTERVAL_MS = 50;
    public float lastX, lastY, lastZ;
    public long lastUpdateTime;

    public PaySdkSensorHelper(Context context) {
        this.context = context;
    }

    /**
     * The first caller's Context is kept for the life of the instance; later calls ignore their
     * argument.
     */
    public static synchronized PaySdkSensorHelper getInstance(Context context) {
        if (null == instance) {
            instance = new PaySdkSensorHelper(context);
        }
        return instance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastUpdateTime;
        // After start sets lastUpdateTime to 0, the first event's interval is the whole epoch
        // time, so its speed is tiny and it only seeds lastX, lastY and lastZ.
        if (timeInterval < MIN_INTERVAL_MS) {
            return;
        }
        lastUpdateTime = currentTime;
        // 传感器信息改变时执行该方法
        float[] values = event.values;
        float x = values[0]; // x轴方向的重力加速度，向右为正
        float y = values[1]; // y轴方向的重力加速度，向前为正
        float z = values[2]; // z轴方向的重力加速度，向上为正

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // At the 50 ms minimum interval, a shake needs a total change of at least 25: 25 / 50 *
        // 10000 = 5000.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SHAKE_THRESHOLD) {
            shakeListener.onShake();
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 接口
     */
    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        shakeListener = listener;
    }

    /**
     * 启动监听
     */
    public void start() {
        // Without a SensorManager or an accelerometer nothing is registered and no shake is
        // reported, though the readings are still reset.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//TYPE_ACCELEROMETER：加速度传感器
        }
        if (null != accelerometer) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);//SENSOR_DELAY_GAME：获取传感器信息的频率为game
        }
        lastX = 0;
        lastY = 0;
        lastZ = 0;
        lastUpdateTime = 0;
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (null != sensorManager) {
            // stop before start does nothing, because sensorManager is only set in start.
            sensorManager.unregisterListener(this);
        }
    }
}
