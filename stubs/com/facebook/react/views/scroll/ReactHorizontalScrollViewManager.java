package com.facebook.react.views.scroll;

import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/*
 * Stand-in for React Native's ReactHorizontalScrollViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The manager of ReactHorizontalScrollView.
 */
public class ReactHorizontalScrollViewManager extends ViewGroupManager<ReactHorizontalScrollView> {

    protected final FpsListener fpsListener;

    public ReactHorizontalScrollViewManager() {
        this(null);
    }

    public ReactHorizontalScrollViewManager(FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    @Override
    public String getName() {
        return "AndroidHorizontalScrollView";
    }

    @Override
    public ReactHorizontalScrollView createViewInstance(ThemedReactContext context) {
        return new ReactHorizontalScrollView(context, fpsListener);
    }

    /**
     * Sets one border colour: index follows the prop group (borderColor, borderLeftColor,
     * borderRightColor, borderTopColor, borderBottomColor, borderStartColor, borderEndColor); a null
     * colour clears it.
     */
    public void setBorderColor(ReactHorizontalScrollView view, int index, Integer color) {
        int[] spacing = {Spacing.ALL, Spacing.LEFT, Spacing.RIGHT, Spacing.TOP, Spacing.BOTTOM, Spacing.START, Spacing.END};
        if (index < 0 || index >= spacing.length) {
            return;
        }
        float rgb = color == null ? Float.NaN : (float) (color & 0x00FFFFFF);
        float alpha = color == null ? Float.NaN : (float) (color >>> 24);
        view.setBorderColor(spacing[index], rgb, alpha);
    }
}
