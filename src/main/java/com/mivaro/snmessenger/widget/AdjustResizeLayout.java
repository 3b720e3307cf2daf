package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * This is a layout for listening to the softKeyboard state.<br>
 * The listener is notified on every measure pass.
 */
public class AdjustResizeLayout extends LinearLayout {

    /**
     * Minimum share of the root view height that counts as a shown softKeyboard
     */
    private static final float SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE = 0.25f;
    /**
     * Rect for receive the Activity available space size
     */
    private Rect mRect;
    private ResizeListener mResizeListener;

    public AdjustResizeLayout(Context context) {
        this(context, null);
    }

    public AdjustResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The visible display frame leaves out whatever the soft keyboard covers, so heightDiff is
        // the share of the root view that is hidden. Example: root 1920, visible 1100 gives 820 >
        // 480, so the keyboard counts as shown. A 70 px status bar alone gives 70 < 480, so it
        // counts as hidden.
        getWindowVisibleDisplayFrame(mRect);
        int height = getRootView().getHeight();
        int heightDiff = height - (mRect.bottom - mRect.top);
        if (heightDiff > height * SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE) {
            if (null != mResizeListener) {
                mResizeListener.onResize(true);
            }
        } else {
            if (null != mResizeListener) {
                mResizeListener.onResize(false);
            }
        }
        // The listener runs before the children are measured. It fires on every pass, so it can
        // report the same state many times in a row.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setResizeListener(ResizeListener resizeListener) {
        mResizeListener = resizeListener;
    }

    public interface ResizeListener {
        /**
         * Invoke when the AdjustResizeLayout resizing.
         *
         * @param isKeyboardShow {@code true} if the softKeyboard is show, otherwise {@code false}
         */
        void onResize(boolean isKeyboardShow);
    }
}
