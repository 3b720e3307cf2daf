/*
 * Declares a monitor that callers start and stop.
 */
package com.mivaro.component.single.base;

public interface BaseMonitor {

    void start();

    void stop();

}
