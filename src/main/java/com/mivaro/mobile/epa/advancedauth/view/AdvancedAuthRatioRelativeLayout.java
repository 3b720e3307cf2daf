/*
 * RelativeLayout whose height follows its width. The ratio comes from the XML ratio attribute
 * (default 0) or from setRatio. onMeasure forces an exact height of width times ratio whenever
 * ratio is nonzero; at 0 the parent's height spec is used unchanged.
 */
package com.mivaro.mobile.epa.advancedauth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.mobile.advancedauth.R;

/**
 * 比例不为0时，高度按宽度乘以比例确定
 **/

public class AdvancedAuthRatioRelativeLayout extends RelativeLayout {
    public float ratio;

    public AdvancedAuthRatioRelativeLayout(Context context) {
        super(context);
    }

    public AdvancedAuthRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AdvancedAuthRatioRelativeLayout);
        ratio = array.getFloat(R.styleable.AdvancedAuthRatioRelativeLayout_ratio, 0);
        array.recycle();
    }

    /**
     * This constructor does not read the ratio attribute, so ratio stays 0 unless setRatio is
     * called.
     */
    public AdvancedAuthRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (ratio != 0) {
            // Example: width 300 and ratio 0.5 give an exact height of 150; the product is
            // truncated toward zero by the int cast.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width * ratio),
                    View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; nothing here requests a new layout.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
