/*
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview_new; no registry serves that
 * package): told the custom layout once it is inflated, so the caller can wire its buttons.
 */
package com.bigkoo.pickerview_new.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
