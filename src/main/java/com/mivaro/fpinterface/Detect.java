package com.mivaro.fpinterface;

/**
 * The lock that device probes hold while they read device state, so that probes do not run at
 * the same time.
 */
public final class Detect {
    private Detect() {
    }
}
