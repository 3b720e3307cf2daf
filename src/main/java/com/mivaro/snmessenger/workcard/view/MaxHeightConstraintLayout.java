/*
 * Caps the height of a ConstraintLayout while the flag is on. Before measuring, an AT_MOST or
 * UNSPECIFIED height spec is swapped for an EXACTLY spec of the smaller of the offered size and
 * maxHeight, so the layout fills exactly that height.
 */
package com.mivaro.snmessenger.workcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MaxHeightConstraintLayout extends ConstraintLayout {

    private int maxHeight = Integer.MAX_VALUE;
    private boolean measureMethodAva = true;

    public MaxHeightConstraintLayout(Context context) {
        super(context);
    }

    public MaxHeightConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With maxHeight 300 and AT_MOST 800, the spec becomes EXACTLY 300. EXACTLY specs pass
        // through untouched, and so does every spec while the flag is false.
        if (measureMethodAva && (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;

    }

    public void setMeasureMethodAva(boolean measureMethodAva) {
        this.measureMethodAva = measureMethodAva;
    }
}
