/*
 * A LinearLayout that logs its layout and measure calls. On each size change it tells an optional
 * OnResizeListener whether its height grew.
 */
package com.mivaro.snmessenger.friendcircle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mivaro.imengine.util.LogX;

public class OnListenerKeyBoardChange extends LinearLayout {
    private static final String TAG = OnListenerKeyBoardChange.class.getSimpleName();
    private OnResizeListener mListener = null;

    public OnListenerKeyBoardChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        String format = "onLayout() ---- l=%s, t=%s, r=%s, b=%s";
        LogX.d(TAG, String.format(format, l, t, r, b));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        String format = "onMeasure() ---- widthMeasureSpec=%s, heightMeasureSpec=%s";
        LogX.d(TAG, String.format(format, widthMeasureSpec, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // isOpen is true only when the new height is larger; an equal or smaller height reports
        // false. The first size change, from a height of 0, reports true.
        if (oldh < h) {
            if (mListener != null) {
                mListener.onResize(true);
            }
            String format = "onSizeChanged() ---- w=%s, h=%s, oldw=%s, oldh=%s";
            LogX.d(TAG, String.format(format, w, h, oldw, oldh));
        } else {
            if (mListener != null) {
                mListener.onResize(false);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    public interface OnResizeListener {
        void onResize(boolean isOpen);
    }
}
