package com.facebook.react.bridge;

/*
 * Stand-in for React Native's JavaScriptModule (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A script-side module native code sends to.
 */
public interface JavaScriptModule {
}
