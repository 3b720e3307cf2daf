/*
 * A ListView whose height is capped at a number of rows. After normal measurement, if both the row
 * limit and the item height are positive (from XML attributes or the setters), the measured height
 * is overridden with itemHeight × min(limit, item count). Otherwise the normal measurement stands.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.mivaro.snmessenger.R;

public class LimitedVisibleItemsListView extends ListView {

    private int mMaxVisibleItem   = 0;
    private int mItemHeight       = 0;

    public LimitedVisibleItemsListView(Context context) {
        this(context, null);
    }

    public LimitedVisibleItemsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedVisibleItemsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LimitedVisibleItemsListView, 0, defStyle);
        mMaxVisibleItem = a.getInt(R.styleable.LimitedVisibleItemsListView_maxVisibleItemNum, 0);
        mItemHeight = a.getDimensionPixelSize(R.styleable.LimitedVisibleItemsListView_itemHeight, 0);
        a.recycle();
    }

    private void resetListViewHeight(){
        if(mMaxVisibleItem > 0 && mItemHeight > 0){
            int itemNum = getCount();
            // For example, itemHeight 48px and a limit of 5 give 144px with 3 items and 240px with
            // 8 items. Padding and dividers are not added.
            int displayHeight = mItemHeight * Math.min(mMaxVisibleItem, itemNum);
            setMeasuredDimension(getMeasuredWidth(), displayHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        resetListViewHeight();
    }

    public void setItemHeight(int height) {
        mItemHeight = height;
        resetListViewHeight();
        // The measured size set above is recomputed on the next pass; requestLayout schedules that
        // pass so the new height takes effect.
        requestLayout();
    }

    public void setLimitedItemsCount(int limitedNum) {
        mMaxVisibleItem = limitedNum;
        resetListViewHeight();
        requestLayout();
    }
}
