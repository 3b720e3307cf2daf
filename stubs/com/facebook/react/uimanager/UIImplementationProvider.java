package com.facebook.react.uimanager;

/*
 * Stand-in for React Native's UIImplementationProvider (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Makes the UI implementation; nothing to choose here.
 */
public class UIImplementationProvider {
}
