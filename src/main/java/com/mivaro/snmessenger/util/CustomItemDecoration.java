/*
 * Draws a divider under every attached child except the last, across the parent's width less its
 * left and right padding. It draws in onDrawOver, so the divider is painted above the item views
 * rather than beneath them.
 */
package com.mivaro.snmessenger.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能：CustomItemDecoration继承ItemDecoration实现自定义分割线的绘制
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration
{
    private Drawable mDivider;

    public CustomItemDecoration(Drawable divider)
    {
        mDivider = divider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // 只绘制前childCount-1个子条目的分割线
        for (int i = 0; i < childCount - 1; i++)
        {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height. With bottom 100, margin 4 and height 2, the bounds run from 104 to
            // 106.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

}
