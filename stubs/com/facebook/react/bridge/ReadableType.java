package com.facebook.react.bridge;

/*
 * Stand-in for React Native's ReadableType (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The kinds of value a ReadableMap or ReadableArray holds.
 */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
