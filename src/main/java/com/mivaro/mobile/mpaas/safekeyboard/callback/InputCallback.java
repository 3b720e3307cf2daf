package com.mivaro.mobile.mpaas.safekeyboard.callback;

import com.mivaro.mobile.mpaas.safekeyboard.safeinput.BaseSafeEditText;

/**
 * Told which input a keyboard popup has been bound to when the popup is built.
 */
public interface InputCallback {
    void bindEditText(BaseSafeEditText editText);
}
