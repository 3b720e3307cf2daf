package com.facebook.react.bridge;

/*
 * Stand-in for React Native's ReadableMapKeySetIterator (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Walks the keys of a map.
 */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
