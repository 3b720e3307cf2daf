package com.selterel.coreviews.lzpickerview.listener;

/**
 * Told when a picker is closed, whether or not a value was chosen.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
