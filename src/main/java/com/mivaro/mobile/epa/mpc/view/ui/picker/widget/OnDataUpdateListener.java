package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

import java.util.Map;

/**
 * Receives what a picker dialog submits, keyed by field name.
 */
public interface OnDataUpdateListener {

    void updateValue(Map<String, String> data);
}
