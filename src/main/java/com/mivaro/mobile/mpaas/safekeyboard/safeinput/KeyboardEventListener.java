package com.mivaro.mobile.mpaas.safekeyboard.safeinput;

/**
 * Told when the keyboard popup is shown and when it goes away.
 */
public interface KeyboardEventListener {
    void onKeyboardShown();

    void onKeyboardDismissed();
}
