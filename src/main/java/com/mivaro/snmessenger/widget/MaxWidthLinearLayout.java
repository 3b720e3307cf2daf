/*
 * Caps a LinearLayout's measured width at its maxLayoutWidth attribute, leaving height and
 * everything else to LinearLayout. When the attribute is absent the cap is 0 and the layout
 * measures as usual.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mivaro.snmessenger.R;

public class MaxWidthLinearLayout extends LinearLayout {

    private float mMaxWidth;

    public MaxWidthLinearLayout(Context context) {
        this(context, null);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout);
        mMaxWidth = a.getDimension(R.styleable.MaxWidthLinearLayout_maxLayoutWidth, 0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // With a 300 px cap and a parent offering 500 px, the layout is measured against 300 px in
        // the parent's own mode; offers of 300 px or less pass through unchanged.
        if (mMaxWidth > 0 && widthSize > mMaxWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) Math.min(mMaxWidth, widthSize), widthMode),
                    heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
