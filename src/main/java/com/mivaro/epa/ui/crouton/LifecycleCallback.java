package com.mivaro.epa.ui.crouton;

/**
 * Told when a crouton is put on screen and when it is taken off.
 */
public interface LifecycleCallback {
    void onDisplayed();

    void onRemoved();
}
