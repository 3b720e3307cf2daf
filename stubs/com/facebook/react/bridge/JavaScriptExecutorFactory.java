package com.facebook.react.bridge;

/*
 * Stand-in for React Native's JavaScriptExecutorFactory (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Would make the script engine; this build has none.
 */
public interface JavaScriptExecutorFactory {
}
