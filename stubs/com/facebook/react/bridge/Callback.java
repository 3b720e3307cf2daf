package com.facebook.react.bridge;

/*
 * Stand-in for React Native's Callback (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A script function native code answers through.
 */
public interface Callback {
    void invoke(Object... args);
}
