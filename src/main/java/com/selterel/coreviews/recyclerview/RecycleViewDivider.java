/*
 * Item decoration that reserves a strip of dividerHeight pixels under every child row and paints
 * it in onDraw. Constructors given a color build a solid fill Paint; the color-less one loads the
 * theme's listDivider drawable instead. drawHorizontal prefers the Paint when present, so only one
 * of the two ever draws for a given instance.
 */
package com.selterel.coreviews.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selterel.coreviews.ViewUtils;

public class RecycleViewDivider  extends RecyclerView.ItemDecoration{

    public int dividerHeight = 2;
    public int leftInset = 0;
    public int rightInset = 0;

    public Paint dividerPaint;
    public Drawable divider;

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public RecycleViewDivider(Context context, float dividerHeightDp) {
        this.dividerHeight = ViewUtils.dp2px(context, dividerHeightDp);
        // Reads the theme's android.R.attr.listDivider; dividerPaint stays null here, so
        // drawHorizontal falls to the drawable branch, and the TypedArray is recycled once the
        // drawable is taken.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public RecycleViewDivider(Context context, float dividerHeightDp, int color) {
        this(context, 0, 0, dividerHeightDp, color);
    }

    public RecycleViewDivider(Context context, int leftInsetDp, int rightInsetDp, float dividerHeightDp, int color) {
        this.leftInset = ViewUtils.dp2px(context, leftInsetDp);
        this.rightInset = ViewUtils.dp2px(context, rightInsetDp);
        this.dividerHeight = ViewUtils.dp2px(context, dividerHeightDp);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set with bottom-only space, so every item, the last included,
        // gets room for a divider below it.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
    }

    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // Right edge is measured width minus right padding, so the divider spans the padded
        // content width.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin; e.g. child bottom 300, margin 10,
            // height 4 gives a rect from 310 to 314.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            // Insets apply only on the Paint path; the drawable always spans the full padded
            // width.
            if (dividerPaint != null) {
                c.drawRect(left + leftInset, top, right - rightInset, bottom, dividerPaint);
            } else if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
