package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

/*
 * Stand-in for React Native's ViewGroupManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A view manager of views with children.
 */
public abstract class ViewGroupManager<T extends ViewGroup> extends BaseViewManager<T, LayoutShadowNode> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }

    public void removeView(T parent, View view) {
        parent.removeView(view);
    }

    public void removeAllViews(T parent) {
        parent.removeAllViews();
    }

    public boolean needsCustomLayoutForChildren() {
        return false;
    }

    public void addViews(T parent, java.util.List<View> views) {
        for (int i = 0; i < views.size(); i++) {
            addView(parent, views.get(i), getChildCount(parent));
        }
    }
}
