package com.mivaro.mobile.mp.snmodule.common;

import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * Finds mini-program views by the id the page gave them (kept as the name tag of the view's tag).
 */
public class FindViewUtil {

    /** The page's id of a view, or null when it has none. */
    public static String getNativeId(View view) {
        if (view != null && view.getTag() instanceof SBaseViewTag) {
            return ((SBaseViewTag) view.getTag()).getNameTag();
        }
        return null;
    }

    /** The first view under root (root included, depth first) with the page's id, or null. */
    public static View findView(View root, String id) {
        if (root == null || id == null) {
            return null;
        }
        if (id.equals(getNativeId(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of a scrolling view (its first child), or null when it has none. */
    public static View findContentView(View view) {
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return ((ViewGroup) view).getChildAt(0);
        }
        return null;
    }
}
