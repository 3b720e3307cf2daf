/*
 * Receives battery values: voltage, temperature, charge percentage with a low flag, status text
 * and health text.
 */
package com.mivaro.component.single.battery;

public interface BatteryCallback {

    void voltage(int voltage);

    void temperature(int temperature);

    void levelPercent(int levelPercent, boolean isLow);

    void strStatus(String status);

    void strHealth(String health);

}
