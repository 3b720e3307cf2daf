package com.facebook.react.views.text;

/*
 * Stand-in for React Native's ReactTextShadowNode (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The layout node of a text view.
 */
public class ReactTextShadowNode extends ReactBaseTextShadowNode {
}
