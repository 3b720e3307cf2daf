package com.mivaro.mobile.mpaas.safekeyboard.safeinput;

import android.view.View;

/**
 * Told when the delete key is pressed on the input's keyboard.
 */
public interface OnDelClickedListener {
    void onDelClicked(View view);
}
