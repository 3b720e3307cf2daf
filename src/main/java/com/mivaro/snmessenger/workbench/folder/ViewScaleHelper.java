package com.mivaro.snmessenger.workbench.folder;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The zoomed-out mode of the workbench (a double tap switches it on and off): every item view
 * registered with it shrinks to {@link #SCALE}, so the apps are easier to arrange; items created
 * while zoomed take the same scale, and the workspace is laid out again after each switch.
 */
public class ViewScaleHelper {

    public static final float SCALE = 0.8f;

    private View mContentView;
    private final List<WeakReference<View>> mVerticalViews = new ArrayList<WeakReference<View>>();
    private boolean mInScaleMode;

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public boolean isInScaleMode() {
        return mInScaleMode;
    }

    public float getScale() {
        return mInScaleMode ? SCALE : 1.0f;
    }

    /** Registers an item view, scaled at once when the mode is on. */
    public void addVerticalView(View view) {
        mVerticalViews.add(new WeakReference<View>(view));
        apply(view, false);
    }

    public void toggleScaleModel() {
        mInScaleMode = !mInScaleMode;
        Iterator<WeakReference<View>> it = mVerticalViews.iterator();
        while (it.hasNext()) {
            View view = it.next().get();
            if (view == null) {
                it.remove();
            } else {
                apply(view, true);
            }
        }
        if (mContentView != null) {
            mContentView.requestLayout();
        }
    }

    private void apply(View view, boolean animate) {
        float scale = getScale();
        if (animate) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
