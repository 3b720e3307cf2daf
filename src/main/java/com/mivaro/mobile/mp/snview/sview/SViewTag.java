package com.mivaro.mobile.mp.snview.sview;

import android.view.View;

import com.mivaro.mobile.mp.snview.base.SBaseViewTag;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;

/**
 * The tag of a view with hover props (button, view): its props, its own long-click listener and the
 * runnable that times the long press.
 */
public class SViewTag extends SBaseViewTag {
    private SViewProps sViewProps;
    private View.OnLongClickListener listener;
    private SEventClickHelper.SViewLongClickRunnable sViewLongClickRunnable;

    public SViewProps getsViewProps() {
        return sViewProps;
    }

    public void setsViewProps(SViewProps sViewProps) {
        this.sViewProps = sViewProps;
    }

    public View.OnLongClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnLongClickListener listener) {
        this.listener = listener;
    }

    public SEventClickHelper.SViewLongClickRunnable getSViewLongClickRunnable() {
        return sViewLongClickRunnable;
    }

    public void setSViewLongClickRunnable(SEventClickHelper.SViewLongClickRunnable sViewLongClickRunnable) {
        this.sViewLongClickRunnable = sViewLongClickRunnable;
    }
}
