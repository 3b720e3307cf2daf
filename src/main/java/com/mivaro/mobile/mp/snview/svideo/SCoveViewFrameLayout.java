/*
 * A FrameLayout whose layout pass does nothing, so its children keep whatever positions and sizes
 * are set on them directly instead of being arranged by FrameLayout's gravity rules.
 */
package com.mivaro.mobile.mp.snview.svideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SCoveViewFrameLayout extends FrameLayout {
    public SCoveViewFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SCoveViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SCoveViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are deliberately not laid out here.
    }
}
