/*
 * Measures how much battery a playback session used. start() records the charging state and the
 * level. PowerConnectionReceiver calls powerStatusChange() if the plug state flips during play.
 * stop() decides whether the reading is valid and records the end level. getPowerExpendInPlay()
 * reports the drop. Callers must keep the order start, stop, then getPowerExpendInPlay, because
 * every step reads and writes the public fields of one shared instance.
 */
package com.mivaro.oneplayer.commonutils.battery;

import android.content.Context;

import com.mivaro.oneplayer.utils.log.LogUtils;

public class PowerMonitorHelper {

    /**
     * Process-wide instance; once it exists, the Context passed to later getInstance calls is
     * ignored.
     */
    public static PowerMonitorHelper instance;
    public Context context;

    /**
     * 充放电状态是否在开始播放之后经过修改
     */
    public boolean chargeStateChanged = false;
    /**
     * 开始播放
     */
    public boolean inPlay = false;
    /**
     * 开始时的充放电状态
     */
    public boolean chargeWhenStart = false;
    /**
     * 开始播放电量
     */
    public float powerLevelWhenStart = 0.0f;
    /**
     * 结束播放电量
     */
    public float powerLevelWhenStop = 0.0f;

    /**
     * 电量监控是否有效
     */
    public boolean powerMonitorEnable = false;

    public PowerMonitorHelper(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation, so only the Context from the first call is kept and used for every
     * later battery read.
     */
    public static PowerMonitorHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PowerMonitorHelper.class) {
                if (instance == null) {
                    instance = new PowerMonitorHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the drop in whole percentage points, truncated. For example, a start of 0.80 and a
     * stop of 0.70 give 0.1000000x, times 100, cast to 10.
     */
    public int getPowerExpendInPlay() {
        float expendPower = powerLevelWhenStart - powerLevelWhenStop;
        LogUtils.error("Power getPowerExpendInPlay expendPower: " + expendPower
                + " powerLevelWhenStop：" + powerLevelWhenStop
                + " powerLevelWhenStart： " + powerLevelWhenStart);
        // Returns -1 when stop() judged the run invalid, or when the level rose during play and
        // made the difference negative.
        if (powerMonitorEnable && expendPower >= 0) {
            return (int) (expendPower * 100);
        }
        return -1;
    }

    /**
     * 在 PowerConnectionReceiver 中 使用，在播放过程中，如果电源状态发生变化，扔掉这次测量
     */
    public void powerStatusChange(){
        // Plug changes outside a start/stop window are ignored, because start() clears the flag
        // anyway.
        if (inPlay) {
            chargeStateChanged = true;
        }
    }

    public void start() {
        LogUtils.error("Power monit start");
        inPlay = true;
        chargeStateChanged = false;
        // Cleared on start, so querying between start() and stop() yields -1 until stop()
        // validates the run.
        powerMonitorEnable = false;
        chargeWhenStart = PowerUtil.isCharging(context);
        powerLevelWhenStart = PowerUtil.getCurrentChangeLevel(context);
        // 初始化 powerLevelWhenStop
        powerLevelWhenStop = PowerUtil.getCurrentChangeLevel(context);
        LogUtils.error("Power monit start: powerMonitorEnable: "
                + powerMonitorEnable + " powerLevelWhenStart: "
                + powerLevelWhenStart + " chargeWhenStart:" + chargeWhenStart);
    }

    public void stop() {
        LogUtils.error("Power monit stop");
        // A run is valid only if it ran on battery from start to stop with no plug change in
        // between; charging at start makes the drop meaningless.
        if (chargeStateChanged || chargeWhenStart) {
            // 充放电状态发生变化/开始播放时 有在充电，则监控无效
            powerMonitorEnable = false;
        }else{
            powerMonitorEnable = true;
        }
        powerLevelWhenStop = PowerUtil.getCurrentChangeLevel(context);
        // Cleared after the end level is read, so powerStatusChange stops flagging once the window
        // is closed.
        inPlay = false;
        LogUtils.error("Power monit stop: powerMonitorEnable: "
                + powerMonitorEnable + " powerLevelWhenStop: "
                + powerLevelWhenStop);
    }
}
