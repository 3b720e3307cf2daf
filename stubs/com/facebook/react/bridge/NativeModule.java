package com.facebook.react.bridge;

/*
 * Stand-in for React Native's NativeModule (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A native module script can reach by name.
 */
public interface NativeModule {
    String getName();

    default void initialize() {
    }

    default boolean canOverrideExistingModule() {
        return false;
    }

    default void onCatalystInstanceDestroy() {
    }
}
