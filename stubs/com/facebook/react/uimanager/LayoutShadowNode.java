package com.facebook.react.uimanager;

/*
 * Stand-in for React Native's LayoutShadowNode (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The layout node of ordinary views.
 */
public class LayoutShadowNode extends ReactShadowNode {
}
