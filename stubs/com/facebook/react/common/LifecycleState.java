package com.facebook.react.common;

/*
 * Stand-in for React Native's LifecycleState (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Where the host activity is in its life.
 */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
