/*
 * Caps a ListView's height at min(item count, limit) × item height after normal measuring. The
 * limit and item height come from XML attributes or the setters, and either one at 0 or less
 * leaves the normal height. Example: 8 items, a limit of 5 and 48px rows give 240px.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.mivaro.calendar.library.R;

public class LimitedVisibleItemsListView extends ListView {
    private int mMaxVisibleItem = 0;
    private int mItemHeight = 0;

    public LimitedVisibleItemsListView(Context context) {
        this(context, null);
    }


    private void resetListViewHeight() {
        if (mMaxVisibleItem <= 0 || mItemHeight <= 0) {
            return;
        }
        // Keeps the last measured width; the setters follow with requestLayout so a full measure
        // applies the new height.
        setMeasuredDimension(getMeasuredWidth(), Math.min(getCount(), mMaxVisibleItem) * mItemHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        resetListViewHeight();
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        resetListViewHeight();
        requestLayout();
    }

    public LimitedVisibleItemsListView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedVisibleItemsListView(final Context context, final AttributeSet attrs,
                                       final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both attributes default to 0, which turns off the cap until a setter supplies values.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LimitedVisibleItemsListView, 0, defStyleAttr);
        mMaxVisibleItem = a.getInt(R.styleable.LimitedVisibleItemsListView_maxVisibleItem, 0);
        mItemHeight = a.getDimensionPixelSize(R.styleable.LimitedVisibleItemsListView_itemHeight, 0);
        a.recycle();
    }

    public void setLimitedItemsCount(final int maxItemCount) {
        mMaxVisibleItem = maxItemCount;
        resetListViewHeight();
        requestLayout();
    }
}
