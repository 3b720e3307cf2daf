package com.mivaro.mobile.epa.paypwdinputview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The busy cover of a password sheet while a submitted password is being checked.
 */
public class SheetPayLoadingView extends FrameLayout {

    public SheetPayLoadingView(Context context) {
        this(context, null);
    }

    public SheetPayLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetPayLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        setClickable(true);
        ProgressBar progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
