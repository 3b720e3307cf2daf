package com.facebook.react.views.scroll;

/*
 * Stand-in for React Native's FpsListener (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Told when a scroll view starts and stops a fling it measures.
 */
public interface FpsListener {
    void enable(String tag);

    void disable(String tag);

    boolean isEnabled();
}
