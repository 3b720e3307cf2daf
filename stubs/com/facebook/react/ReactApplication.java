package com.facebook.react;

/*
 * Stand-in for React Native's ReactApplication (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). An application that holds a ReactNativeHost.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
