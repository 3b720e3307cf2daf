/*
 * A LinearLayout subclass that adds no behaviour; its three constructors forward to LinearLayout
 * so it can be built in code or inflated from XML.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LoacationHeadLayout extends LinearLayout {
    public LoacationHeadLayout(Context context) {
        super(context);
    }

    public LoacationHeadLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoacationHeadLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
