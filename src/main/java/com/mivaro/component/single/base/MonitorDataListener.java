/*
 * Receives each reading a monitor reports, one callback per reading: frame-rate results, network
 * state, CPU use, memory sizes, dropped frames, traffic byte counts and battery values.
 */
package com.mivaro.component.single.base;

import com.mivaro.component.single.fps.FPSResult;

public interface MonitorDataListener {

    void onShowFPS(FPSResult result);

    void onShowNetState(String netState);

    void onShowCPU(String useRateSum);

    void onShowCpuSate(float cpuRatioState);

    void onShowPss(long size);

    void onShowDropped(int dropped);

    void onShowPrivateDirty(long size);

    void uploadDownBytes(long upload, long download);

    /**
     * These five battery callbacks have the same names and signatures as the methods of
     * BatteryCallback.
     */
    void voltage(int voltage);

    void temperature(int temperature);

    void levelPercent(int levelPercent, boolean isLow);

    void strStatus(String status);

    void strHealth(String health);
}
