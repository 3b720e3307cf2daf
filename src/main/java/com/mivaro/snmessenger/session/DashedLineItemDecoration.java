/*
 * Separates list rows with a grey dashed line. Each item gets two pixels of bottom space. After
 * the children are drawn, a dashed stroke runs across the list's padded width at the bottom of
 * each attached child except the last.
 */
package com.mivaro.snmessenger.session;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DashedLineItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 10 pixels are drawn, then 10 are skipped, repeating; the path effect is built from these
     * values when the fields are initialised.
     */
    private int dashWidth = 10; // Dash width
    private int dashGap = 10;  // Dash gap

    private Paint paint;

    // Dash style
    private DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashWidth, dashGap}, 0);

    public DashedLineItemDecoration() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#BBBBBB"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(dashPathEffect); // Set dash style
    }

    /**
     * Two pixels matches the stroke width set on the paint.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reserve space for measure drawing border
        outRect.set(0, 0, 0, 2);
    }

    /**
     * Draws a dashed line below every child except the last one, on top of the children.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        // The loop stops at childCount - 1, so the last attached view gets no line, and with zero
        // or one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            int bottom = view.getBottom();
            c.drawLine(left, bottom, right, bottom + 1, paint);
        }
    }
}
