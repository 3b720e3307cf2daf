package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
