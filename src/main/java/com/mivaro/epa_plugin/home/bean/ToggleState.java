/*
 * Wraps one boolean enabled flag, set at construction and publicly writable afterwards.
 */
package com.mivaro.epa_plugin.home.bean;

public class ToggleState {

    public boolean getEnabled() {
        return enabled;
    }

    public boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }


}
