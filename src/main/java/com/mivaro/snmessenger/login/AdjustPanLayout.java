package com.mivaro.snmessenger.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * AdjustPanLayout
 * 软键盘弹出时向上平移的布局
 */
public class AdjustPanLayout extends LinearLayout {

    /** 
     * Define the minimum fraction of the root view height hidden from the visible frame <p>
     *      which is considered as showing soft keyboard. 
     * */
    private static final float SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE = 0.25f;
    /** Y方向移动距离 */
    private int mTransitionY = 0;
    /** View可显示范围 */
    private Rect mRect = new Rect();
    /** 基准View，参考该view的位置进行移动 */
    private View mBenchmarkView;

    /**
     * @param context 上下文
     */
    public AdjustPanLayout(Context context) {
        this(context, null);
    }

    @Override
    @SuppressLint("NewApi")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setTranslationY needs Honeycomb (API 11) or later. Older devices are measured normally
        // and never shifted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 操作区域显示高度
        int shownHeight;
        // 可用的最大高度
        int maxHeight;
        // 是否由键盘弹出而变小
        boolean isSoftKeyboardShown;
        // 需要上移的距离
        int keyboardHeight = 0;

        getWindowVisibleDisplayFrame(mRect);
        maxHeight = getRootView().getHeight();
        shownHeight = mRect.bottom;
        // The keyboard counts as shown when more than 25% of the root height is hidden. For
        // example, a root of 1920 with a visible frame of 1000 hides 920, which is more than 480.
        isSoftKeyboardShown = (maxHeight - (mRect.bottom - mRect.top)) > (maxHeight * SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE);

        if (isSoftKeyboardShown) {
            int[] location = new int[2];
            if (mBenchmarkView != null) {
                mBenchmarkView.getLocationInWindow(location);
                // getLocationInWindow already includes the current translation, so mTransitionY is
                // added back to get the total shift. For example, a view bottom at 1500 with a
                // visible bottom of 1000 gives 500. On the next pass the bottom reads 1000, and
                // 1000 + 500 - 1000 gives 500 again, so the shift stays stable.
                keyboardHeight = location[1] + mBenchmarkView.getHeight() - shownHeight + mTransitionY;
            } else {
                getLocationInWindow(location);
                // 根据自身位置计算上移距离
                keyboardHeight = location[1] + getHeight() - shownHeight + mTransitionY;
            }

            // NOTE: Ensure that only up movement is allowed
            mTransitionY = keyboardHeight >= 0 ? keyboardHeight : 0;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The view is shifted upwards by the computed distance.
            setTranslationY(mTransitionY * -1);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // When the keyboard is hidden, the translation goes back to 0.
            mTransitionY = 0;
            setTranslationY(mTransitionY);
        }
    }

    /**
     * @param attrs attrs
     * @param context 上下文
     */
    public AdjustPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 基准view
     * @param view 基准view
     */
    public void setBenchmarkView(View view) {
        mBenchmarkView = view;
    }

}
