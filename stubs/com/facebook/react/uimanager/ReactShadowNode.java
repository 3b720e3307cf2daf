package com.facebook.react.uimanager;

/*
 * Stand-in for React Native's ReactShadowNode (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A node of the layout tree; here it only holds its view tag.
 */
public class ReactShadowNode {
    private int reactTag;

    public int getReactTag() {
        return reactTag;
    }

    public void setReactTag(int reactTag) {
        this.reactTag = reactTag;
    }
}
