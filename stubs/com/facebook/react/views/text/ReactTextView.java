package com.facebook.react.views.text;

import android.content.Context;
import android.widget.TextView;

/*
 * Stand-in for React Native's ReactTextView (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The text view of script pages.
 */
public class ReactTextView extends TextView {

    public ReactTextView(Context context) {
        super(context);
    }

    public void setText(ReactTextUpdate update) {
        setText(update.getText());
    }

    public void setBorderColor(int position, float rgb, float alpha) {
    }

    public void setBorderRadius(float borderRadius) {
    }

    public void setBorderWidth(int position, float width) {
    }
}
