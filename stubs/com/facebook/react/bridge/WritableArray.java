package com.facebook.react.bridge;

/*
 * Stand-in for React Native's WritableArray (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A list native code fills for script.
 */
public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushArray(WritableArray array);

    void pushMap(WritableMap map);
}
