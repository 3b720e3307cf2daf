package com.facebook.react.views.text;

import android.text.Spannable;

/*
 * Stand-in for React Native's ReactTextUpdate (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Text with its spans, handed from the layout tree to a text view.
 */
public class ReactTextUpdate {

    private final Spannable text;
    private final int jsEventCounter;
    private final boolean containsImages;

    public ReactTextUpdate(Spannable text, int jsEventCounter, boolean containsImages) {
        this.text = text;
        this.jsEventCounter = jsEventCounter;
        this.containsImages = containsImages;
    }

    public Spannable getText() {
        return text;
    }

    public int getJsEventCounter() {
        return jsEventCounter;
    }

    public boolean containsImages() {
        return containsImages;
    }
}
