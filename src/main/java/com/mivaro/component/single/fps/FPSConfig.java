/*
 * Holds frame-timing settings, a 60 Hz rate, a 16.6 ms interval and a sample window, with
 * nanosecond conversions.
 */
package com.mivaro.component.single.fps;

import java.util.concurrent.TimeUnit;

public class FPSConfig {

    public float refreshRate = 60;
    public float refreshIntervalMs = 16.6f;
    public long sampleTimeMs = 1000;

    public FPSConfig(long sampleTimeMs) {
        this.sampleTimeMs = sampleTimeMs;
    }

    public long getDeviceRefreshRateInNs() {
        // 16.6 ms becomes 16,600,000 ns, truncated to long.
        return (long) (refreshIntervalMs * 1_000_000);
    }

    public long getSampleTimeInNs() {
        return TimeUnit.NANOSECONDS.convert(sampleTimeMs, TimeUnit.MILLISECONDS);
    }

}
