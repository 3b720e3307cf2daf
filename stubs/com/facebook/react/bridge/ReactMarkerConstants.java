package com.facebook.react.bridge;

/*
 * Stand-in for React Native's ReactMarkerConstants (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Names of the start-up steps the host marks.
 */
public enum ReactMarkerConstants {
    BUILD_REACT_INSTANCE_MANAGER_START,
    BUILD_REACT_INSTANCE_MANAGER_END,
    CREATE_REACT_CONTEXT_START,
    CREATE_REACT_CONTEXT_END
}
