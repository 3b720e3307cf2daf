/*
 * Holds its measured height at the root view's full height while a soft keyboard appears to be
 * shown, so the keyboard covers the layout instead of shrinking it.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UnResizeRelativeLayout extends RelativeLayout {

    private static final float SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE = 0.25f;

    public UnResizeRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public UnResizeRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnResizeRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Rect rect = new Rect();
        final int height;
        getWindowVisibleDisplayFrame(rect);
        height = getRootView().getHeight();

        // The keyboard counts as shown when the visible frame is more than 25% shorter than the
        // root view. With a 2000 px root and a 1200 px visible frame, 800 > 500, so the height is
        // forced to exactly 2000.
        if (height - (rect.bottom - rect.top) > SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE * height) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
