package com.facebook.react.bridge;

/*
 * Stand-in for React Native's JSIModulesProvider (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Would list JSI modules; this build has none.
 */
public interface JSIModulesProvider {
}
