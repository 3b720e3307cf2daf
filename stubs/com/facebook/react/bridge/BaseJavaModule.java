package com.facebook.react.bridge;

import java.util.Map;

/*
 * Stand-in for React Native's BaseJavaModule (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A native module with no constants.
 */
public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }
}
