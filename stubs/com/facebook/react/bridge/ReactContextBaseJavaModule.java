package com.facebook.react.bridge;

import android.app.Activity;

/*
 * Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A native module that keeps its ReactApplicationContext.
 */
public abstract class ReactContextBaseJavaModule extends BaseJavaModule {

    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule() {
        this(null);
    }

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    protected final Activity getCurrentActivity() {
        return reactContext == null ? null : reactContext.getCurrentActivity();
    }
}
