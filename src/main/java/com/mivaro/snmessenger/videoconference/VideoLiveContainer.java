/*
 * A FrameLayout that trims its width or height so its size keeps a set width-to-height ratio, then
 * measures its children against that exact size.
 */
package com.mivaro.snmessenger.videoconference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VideoLiveContainer extends FrameLayout {
    private float mWHRatio = 0;

    public VideoLiveContainer(@NonNull Context context) {
        super(context);
    }

    public VideoLiveContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLiveContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // A ratio of 0 leaves both sizes as given; otherwise the dimension that is too large
        // shrinks. With 1080x1080 and ratio 16/9 the width is the smaller side, so the height
        // becomes 607.
        if (mWHRatio != 0) {
            if (measuredWidth > mWHRatio * measuredHeight) {
                measuredWidth = (int) (mWHRatio * measuredHeight);
            } else if (measuredWidth < mWHRatio * measuredHeight) {
                measuredHeight = (int) (measuredWidth * 1.f / mWHRatio);
            }
        }
        // Both sizes go on as EXACTLY whatever the incoming modes were, so an AT_MOST bound is
        // filled completely.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWHRatio(float ratio) {
        mWHRatio = ratio;
        // A new ratio changes the measured size, so a layout pass must rerun onMeasure.
        requestLayout();
    }

}
