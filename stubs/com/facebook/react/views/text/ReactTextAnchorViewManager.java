package com.facebook.react.views.text;

import com.facebook.react.uimanager.Spacing;
import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;

/*
 * Stand-in for React Native's ReactTextAnchorViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A manager of views that show text.
 */
public abstract class ReactTextAnchorViewManager<T extends View, C extends ReactBaseTextShadowNode> extends BaseViewManager<T, C> {

    /**
     * Sets one border colour: index follows the prop group (borderColor, borderLeftColor,
     * borderRightColor, borderTopColor, borderBottomColor, borderStartColor, borderEndColor); a null
     * colour clears it.
     */
    public void setBorderColor(ReactTextView view, int index, Integer color) {
        int[] spacing = {Spacing.ALL, Spacing.LEFT, Spacing.RIGHT, Spacing.TOP, Spacing.BOTTOM, Spacing.START, Spacing.END};
        if (index < 0 || index >= spacing.length) {
            return;
        }
        float rgb = color == null ? Float.NaN : (float) (color & 0x00FFFFFF);
        float alpha = color == null ? Float.NaN : (float) (color >>> 24);
        view.setBorderColor(spacing[index], rgb, alpha);
    }
}
