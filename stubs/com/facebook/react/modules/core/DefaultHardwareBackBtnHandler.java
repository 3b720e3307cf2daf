package com.facebook.react.modules.core;

/*
 * Stand-in for React Native's DefaultHardwareBackBtnHandler (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). What to do with a back press script did not take.
 */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
