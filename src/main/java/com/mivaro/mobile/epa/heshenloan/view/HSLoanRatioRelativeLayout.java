/*
 * Forces its own height to a fixed multiple of the width it is given and otherwise measures like a
 * normal RelativeLayout. The multiple comes from the ratio XML attribute or from setRatio.
 */
package com.mivaro.mobile.epa.heshenloan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.mobile.heshenloan.R;

public class HSLoanRatioRelativeLayout extends RelativeLayout {
    public float ratio; // 高宽比

    public HSLoanRatioRelativeLayout(Context context) {
        super(context);
    }

    public HSLoanRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.HSLoanRatioRelativeLayout);
        ratio = typeArray.getFloat(R.styleable.HSLoanRatioRelativeLayout_ratio, 0);
        typeArray.recycle();
    }

    public HSLoanRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureSpec_ = 0;
        // With a non-zero ratio the height becomes exactly width × ratio, truncated: a width of
        // 1080 and a ratio of 0.5625 give 607 (607.5 truncated). With 0 the parent's height spec
        // passes through unchanged, and the width spec is never altered.
        if (ratio != 0) {
            heightMeasureSpec_ = View.MeasureSpec.makeMeasureSpec((int) (widthSize * ratio), View.MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec_ = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
