/*
 * Draws solid-colour dividers between the children of a RecyclerView and reserves room for them.
 * The constructor checks the orientation, reads an inset from resources and prepares a fill Paint
 * in the given colour. getItemOffsets adds dividerSize pixels below every item. onDraw then picks
 * one of two loops by orientation, each drawing a strip after every visible child except the last.
 * A Drawable is drawn as well when the divider field has been set.
 */
package com.mivaro.epa_plugin.view.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.epa_plugin.R;

/**
 * 自定义分割线
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    public String tag = "RecyclerViewDivider";

    public Drawable divider;                           //分割线Drawable

    public int dividerSize = 1;                       //间隔大小

    public int orientation = LinearLayoutManager.HORIZONTAL;     //方向

    public Paint paint;

    public int[] attrs = new int[]{android.R.attr.listDivider};

    /**
     * Inset in pixels applied at the start edge of each divider, read from the
     * divide_padding_left_or_top dimension.
     */
    public int leftOrTopPadding = 0;               //左或上内边距

    public DividerItemDecoration2(Context context, int orientation, int dividerSize, int dividerColor) {
        // 1. 验证参数合法性
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        leftOrTopPadding = context.getResources().getDimensionPixelSize(R.dimen.divide_padding_left_or_top);
        this.orientation = orientation;

        this.dividerSize = dividerSize;      //两行或者两列的间隔
        // paint is always null at this point of construction, so a new anti-aliased Paint is made.
        paint = (paint == null) ? new Paint(Paint.ANTI_ALIAS_FLAG) : paint;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制垂直方向的分割线
     */
    public final void drawVertical(Canvas c, RecyclerView parent) {

        // Strips run across the width, from the left padding plus the inset to the right padding
        // edge.
        final int left = parent.getPaddingLeft() + leftOrTopPadding;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Stops one short of childCount so no divider follows the last visible child; with a
        // single child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {          //最后一项不需要分割线
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each strip starts just under the child's bottom margin and is dividerSize tall. A
            // child bottom of 200, margin 4 and size 2 cover 204 to 206.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;   //绘制在底部
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }


    /**
     * 绘制水平方向的分割线
     */
    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        // Bars span the height, from the top padding plus the inset to the bottom padding edge.
        final int top = parent.getPaddingTop() + leftOrTopPadding;
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {          //最后一项不需要分割线
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each bar begins right of the child's right margin and is dividerSize wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 2. 设置itemview的偏移，在底部留出分割线的位置
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 绘制Divider
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
