package com.facebook.react.bridge;

import java.util.ArrayList;

/*
 * Stand-in for React Native's ReadableArray (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A list passed from script to native code.
 */
public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    ArrayList<Object> toArrayList();
}
