/*
 * Listens to the gyroscope through the system SensorManager and copies each reading's x, y and z
 * values as strings into DeviceUtil. One listener is built when the object is first used, with the
 * manager fetched from Tracker's context. startGyroscope and stopGyroscope register and unregister
 * that same listener, guarded by a flag checked twice: once outside and once inside a lock on the
 * object.
 */
package com.mivaro.mobile.epa.device.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.mivaro.mobile.epa.device.Tracker

/**
 * 功能描述:用于获取传感器数据
 */
object RiskSensorUtil {

    private var sensorManager: SensorManager?
    private var gyroscopeRegistered: Boolean
    private var sensorListener:SensorEventListener
    init {
        sensorManager = Tracker.inst().context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        gyroscopeRegistered =false
        sensorListener = object: SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                // Null events, or events with no sensor, are ignored.
                val e = event ?: return
                val sensor = e.sensor ?: return
                // 陀螺仪
                if (sensor.type == Sensor.TYPE_GYROSCOPE) {
                    val sensorData: FloatArray = e.values
                    // Readings with fewer than three values are dropped, so the three setters
                    // always get x, y and z from the same event.
                    if (sensorData.isNotEmpty() && sensorData.size >= 3) {
                        val sensorxValue = sensorData[0].toString()
                        val sensoryValue = sensorData[1].toString()
                        val sensorzValue = sensorData[2].toString()
                        DeviceUtil.setSensorX(sensorxValue)
                        DeviceUtil.setSensorY(sensoryValue)
                        DeviceUtil.setSensorZ(sensorzValue)
                    }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            }

        }
    }


    /**
     * 功能描述: 启动陀螺仪
     */
    fun startGyroscope() {
      sensorManager ?: return
        // The unlocked check avoids taking the lock once registered. The second check inside the
        // lock stops two threads from both registering.
        if (!gyroscopeRegistered) {
            synchronized(this) { //加锁
                if (!gyroscopeRegistered) { //重新判断
                    sensorManager!!.registerListener(sensorListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL)
                    gyroscopeRegistered = true
                }
            }
        }
    }

    /**
     * 功能描述: 停止陀螺仪
     */
    fun stopGyroscope() {
        sensorManager ?: return
        if (gyroscopeRegistered) {
            synchronized(this) { //加锁
                if (gyroscopeRegistered) { //重新判断
                    // This removes the listener from every sensor it was registered with.
                    sensorManager!!.unregisterListener(sensorListener)
                    gyroscopeRegistered = false
                }
            }
        }


    }
}
