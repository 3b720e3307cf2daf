package com.facebook.react.views.textinput;

import android.content.Context;
import android.widget.EditText;

/*
 * Stand-in for React Native's ReactEditText (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The text input of script pages.
 */
public class ReactEditText extends EditText {

    public ReactEditText(Context context) {
        super(context);
    }

    public void requestFocusFromJS() {
        requestFocus();
    }

    public void clearFocusFromJS() {
        clearFocus();
    }
}
