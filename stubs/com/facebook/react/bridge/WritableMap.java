package com.facebook.react.bridge;

/*
 * Stand-in for React Native's WritableMap (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A map native code fills for script.
 */
public interface WritableMap extends ReadableMap {
    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, WritableArray value);

    void putMap(String key, WritableMap value);

    void merge(ReadableMap source);
}
