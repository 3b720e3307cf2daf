package com.facebook.react.views.text;

import com.facebook.react.uimanager.LayoutShadowNode;

/*
 * Stand-in for React Native's ReactBaseTextShadowNode (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The layout node of text.
 */
public abstract class ReactBaseTextShadowNode extends LayoutShadowNode {
}
