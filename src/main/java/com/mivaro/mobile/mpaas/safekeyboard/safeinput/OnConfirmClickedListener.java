package com.mivaro.mobile.mpaas.safekeyboard.safeinput;

import android.view.View;

/**
 * Told when the confirm key is pressed on the input's keyboard.
 */
public interface OnConfirmClickedListener {
    void onConfirmClicked(View view);
}
