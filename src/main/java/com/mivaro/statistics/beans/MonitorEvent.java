package com.mivaro.statistics.beans;

/**
 * A main-thread message that took long: when it started and how long it ran.
 */
public class MonitorEvent {
    public long startTime;
    public long elapsed;
    public String message;

    public MonitorEvent(long startTime, long elapsed, String message) {
        this.startTime = startTime;
        this.elapsed = elapsed;
        this.message = message;
    }
}
