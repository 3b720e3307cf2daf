package com.mivaro.mobile.mpaas.safekeyboard.util;

/**
 * Keyboard layouts an input can switch to; the type is the number style NewSafeKeyboard takes
 * (3 is the plain number pad; 5, like any style it does not list, the letter keyboard).
 */
public enum KeyboardTypeUtils {
    NUMBER(3),
    CHARACTER(5);

    private final int type;

    KeyboardTypeUtils(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
