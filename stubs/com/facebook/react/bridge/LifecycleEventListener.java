package com.facebook.react.bridge;

/*
 * Stand-in for React Native's LifecycleEventListener (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Told when the host activity resumes, pauses and goes.
 */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
