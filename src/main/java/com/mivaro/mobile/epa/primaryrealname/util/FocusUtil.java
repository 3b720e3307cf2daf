package com.mivaro.mobile.epa.primaryrealname.util;

import android.widget.EditText;

/**
 * The text cursor of the form fields: hidden while a field is not being edited.
 */
public class FocusUtil {

    public static void hideCursor(EditText editText) {
        if (editText != null) {
            editText.setCursorVisible(false);
        }
    }

    public static void showCursor(EditText editText) {
        if (editText != null) {
            editText.setCursorVisible(true);
        }
    }
}
