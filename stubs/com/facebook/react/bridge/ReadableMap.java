package com.facebook.react.bridge;

import java.util.HashMap;

/*
 * Stand-in for React Native's ReadableMap (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A map passed from script to native code.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
