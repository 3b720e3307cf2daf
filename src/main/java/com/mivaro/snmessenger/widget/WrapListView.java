package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list for popups: as tall as its items and as wide as its widest item, but no narrower than
 * the width set with setListWidth.
 */
public class WrapListView extends ListView {

    private int mListWidth;

    public WrapListView(Context context) {
        super(context);
    }

    public WrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The least width in pixels.
     */
    public void setListWidth(int width) {
        mListWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mListWidth;
        int height = getPaddingTop() + getPaddingBottom();
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                // a new view each time: a measured view without layout params cannot take new text
                View child = adapter.getView(i, null, this);
                child.measure(unspecified, unspecified);
                width = Math.max(width, child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
                height += child.getMeasuredHeight() + (i > 0 ? getDividerHeight() : 0);
            }
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
